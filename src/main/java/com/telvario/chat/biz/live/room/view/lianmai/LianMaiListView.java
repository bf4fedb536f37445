/*
 * Live room panel listing link-mic users as avatars, loaded from the server for the current room.
 * getList posts the request silently; on a result of 1 it replaces the shared item list and
 * refreshes the adapter. The panel is visible only while the list has entries. Tapping an avatar
 * asks the room listener to show that user's card.
 */
package com.telvario.chat.biz.live.room.view.lianmai;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.RequestParams;
import com.telvario.chat.base.ui.view.scrollview.SmoothLinearLayoutManager;
import com.telvario.chat.bean.http.LianMaiListResponse;
import com.telvario.chat.biz.live.view.LiveRoomListener;
import com.telvario.chat.biz.live.state.RoomState;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.utils.CommonUtils;
import com.xmbtaoliao.chat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LianMaiListView extends LinearLayout {

    private Context context;

    /**
     * The same list object the adapter reads. It is only cleared and refilled, never reassigned,
     * so the adapter stays in step.
     */
    private List<LianMaiListResponse.LianMaiInfo> items = new ArrayList<LianMaiListResponse.LianMaiInfo>();

    private LianMaiListAdapter adapter;
    private RecyclerView listView;

    private LiveRoomListener roomListener;

    public LianMaiListView(Context context) {
        super(context);
        init(context);
    }

    /**
     * A null list clears the panel. For example, a response with 3 entries shows 3 avatars and
     * makes the view visible, while 0 entries hides it.
     */
    private void updateItems(List<LianMaiListResponse.LianMaiInfo> items) {
        this.items.clear();
        if (null != items) {
            this.items.addAll(items);
        }
        adapter.notifyDataSetChanged();

        if (this.items.size() > 0) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    private void init(Context context) {
        this.context = context;
        listView = (RecyclerView) LayoutInflater.from(context).inflate(R.layout.room_lianmai_list_layout, this, true).findViewById(R.id.room_lianmai_list_view);
        // The click looks up the entry in this view's list by position. Nothing happens until
        // setRoomListener has been called.
        adapter = new LianMaiListAdapter(context, items, new LianMaiListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                LianMaiListResponse.LianMaiInfo user = items.get(position);
                if (null != user && null != roomListener) {
                    // Only the uid is passed; the other arguments are empty or zero.
                    roomListener.showUserCard(user.getUid(), "", 0, null);
                }
            }
        });
        listView.setAdapter(adapter);
        SmoothLinearLayoutManager manager = new SmoothLinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(manager);
        listView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
            }
        });
    }

    public void clearItems() {
        // Empties the list and hides the panel without a network call.
        updateItems(null);
    }

    public void getList() {
        HashMap<String, String> httpParams = CommonUtils.getAuthParams();
        httpParams.put("roomid", "" + RoomState.getInstance().getRoomId());
        // Any other result code leaves the current list unchanged, and a response without data
        // clears it.
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/live/linkmic/getlist"), new RequestParams(httpParams), new BaseJsonHandler(LianMaiListResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse task) {
                if (task.getResult() == 1) {
                    if (((LianMaiListResponse) task).getData() != null) {
                        updateItems(((LianMaiListResponse) task).getData().getList());
                    } else {
                        updateItems(null);
                    }
                }
            }
        });
    }

    public void setRoomListener(LiveRoomListener roomListener) {
        this.roomListener = roomListener;
    }

    /**
     * Both XML constructors run the same init as the plain one.
     */
    public LianMaiListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public LianMaiListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
}
