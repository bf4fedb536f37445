/*
 * Lists live-start reminder entries, each with an on/off switch icon that sends its new state to
 * the server when tapped. getView draws the avatar, nickname, level badge and icon from the item's
 * status, where 0 means on. A tap flips the item's status in memory, posts the new state through
 * requestLivePushStatus and swaps the icon at once, without waiting for the reply. Rows are
 * recycled through a LiveViewHolder kept in the view's tag.
 */
package com.telvario.chat.recharge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.belroVio.glide.GlideRequestFactory;
import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.telvario.chat.bean.http.PushLiveListResponse;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.utils.CommonUtils;
import com.xmbtaoliao.chat.R;

import java.util.HashMap;
import java.util.List;

public class LiveListAdapter extends BaseAdapter {
    private List<PushLiveListResponse.PushLive> liveList;
    private Context context;

    public LiveListAdapter(List<PushLiveListResponse.PushLive> list, Context context) {
        this.liveList = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no row is ever requested from it.
        return liveList != null ? liveList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return liveList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LiveViewHolder liveViewHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.begin_list_layout, null);
            liveViewHolder = new LiveViewHolder(view);
            view.setTag(liveViewHolder);
        } else {
            liveViewHolder = (LiveViewHolder) view.getTag();
        }

        final PushLiveListResponse.PushLive pushLive = liveList.get(i);
        // The holder is copied into a final local so the anonymous click listener can capture it.
        final LiveViewHolder tempHolder = liveViewHolder;

        GlideRequestFactory.withContext(context)
                .load(pushLive.getAppface())
            .transform(new CircleCrop())
                .placeholder(0)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(liveViewHolder.avatar);

        liveViewHolder.nickname.setText(pushLive.getNickname());
        CommonUtils.setLevelBadgeDefault(liveViewHolder.level, 2, pushLive.getLevel());

        // Status 0 shows the on drawable and any other value shows off, the same mapping that
        // setSwitchIcon and the server request use.
        if (pushLive.getStatus() == 0) {
            liveViewHolder.stateIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.on));
        } else {
            liveViewHolder.stateIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.off));
        }

        // A new listener replaces the old one on every bind, so a recycled row always acts on the
        // item it shows now.
        liveViewHolder.clickContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag holds the state after the tap. For status 1 (off) it is true, status
                // becomes 0, "0" is posted and the on icon is shown. For status 0 it is false,
                // status becomes 1, "1" is posted and the icon turns off.
                boolean isLivePushOn = pushLive.getStatus() != 0;
                // The item is updated before the request, so a later rebind draws the new state.
                // onFailure only shows a toast and does not restore the old status.
                pushLive.setStatus(isLivePushOn ? 0 : 1);
                requestLivePushStatus(pushLive.getUid(), isLivePushOn);
                setSwitchIcon(tempHolder.stateIcon, isLivePushOn);
            }
        });

        return view;
    }

    /**
     * 根据开关状态设置图标
     */
    private void setSwitchIcon(ImageView imageView, boolean on) {
        if (on) {
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.on));
        } else {
            imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.off));
        }
    }

    /**
     * 开播提醒 点击后请求
     * 1.on --> off 关闭推送 status = 1
     * 2.off --> on 开启推送 status = 0
     */
    public void requestLivePushStatus(int roomId, boolean on){
        // The login parameters from CommonUtils are sent with the room id and status. The room id
        // is the uid passed in by the click handler.
        HashMap<String,String> map = CommonUtils.getAuthParams();
        map.put("roomid", roomId + "");
        if (on) {
            map.put("status", "0");
        } else {
            map.put("status", "1");

        }

        // The reply is not used to change the list. Only a network failure is shown to the user,
        // through a string resource.
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/pushsetting/setLivePush"),
            new RequestParams(map), new BaseJsonHandler(HttpBaseResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                ToastHelper.showText(context.getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse result) {
                result.getResult();
            }
        });
    }

    /**
     * Caches the row's widgets. clickContainer is the tap target for toggling the reminder.
     */
    class LiveViewHolder {
        ImageView avatar;
        ImageView stateIcon;
        TextView nickname;
        TextView level;
        LinearLayout clickContainer;

        public LiveViewHolder(View view) {
            avatar = (ImageView) view.findViewById(R.id.img_item_portrait);
            nickname = (TextView) view.findViewById(R.id.item_nickname);
            level = (TextView) view.findViewById(R.id.item_level);
            stateIcon = (ImageView) view.findViewById(R.id.item_state);
            clickContainer = (LinearLayout) view.findViewById(R.id.click_container);
        }
    }
}
