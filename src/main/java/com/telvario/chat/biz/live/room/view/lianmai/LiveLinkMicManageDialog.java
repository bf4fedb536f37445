/*
 * Lets a host view and manage the users in link mic for a room, and switch a link-mic push
 * setting. setRoomId starts the first load from /live/linkmic/mng, and a pull-down refresh reloads
 * the whole list. A remove tap on a row asks for confirmation, posts /live/linkmic/deny and drops
 * the row locally. The status image posts /pushsetting/set and mirrors the accepted state into the
 * "file_settings" preferences. manageList is shared with LiveManageAdapter by reference, so each
 * change to it is followed by notifyDataSetChanged. The constructor must build the views before
 * any request callback touches them.
 */
package com.telvario.chat.biz.live.room.view.lianmai;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.belroVio.helper.ToastHelper;
import com.telvario.chat.base.ui.view.pulltorefresh.PullToRefreshBase;
import com.telvario.chat.base.ui.view.pulltorefresh.PullToRefreshListView;
import com.telvario.chat.bean.LiveManageBean;
import com.telvario.chat.bean.http.LiveManageResponse;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.common.utils.SpHelper;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.ScreenInsets;
import com.xmbtaoliao.chat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LiveLinkMicManageDialog extends Dialog implements LiveManageAdapter.OnRemoveClickListener, View.OnClickListener {
    private Context context;
    /**
     * This is the same instance the adapter reads, so it is mutated in place and never replaced.
     */
    private List<LiveManageBean> manageList = new ArrayList<>();
    private LiveManageAdapter adapter;
    private ListView listView;
    private ImageView statusImage;
    private String roomId;
    private PullToRefreshListView pullListView;
    private View emptyView;
    /**
     * Matches the on/off image, and changes only inside a successful /pushsetting/set callback.
     */
    private boolean pushEnabled;
    private SpHelper prefs;

    public LiveLinkMicManageDialog(Context context, boolean pushEnabled) {
        super(context, R.style.DialogStyleUPNoTranslucent);
        this.context = context;
        this.pushEnabled = pushEnabled;
        this.prefs = SpHelper.of(context, "file_settings");
        this.setupWindow();
    }

    /**
     * Reads roomId, so it has to run after setRoomId has stored it.
     */
    private void loadManageList() {
        HashMap<String, String> params = CommonUtils.getAuthParams();
        params.put("roomid", roomId + "");
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/live/linkmic/mng"), new RequestParams(params), new BaseJsonHandler(LiveManageResponse.class) {

            @Override
            public void onFailure(Throwable error) {
                // On a network failure, both refresh indicators are ended and the empty view is
                // shown.
                emptyView.setVisibility(View.VISIBLE);
                pullListView.onPullDownRefreshComplete();
                pullListView.onPullUpRefreshComplete();
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                pullListView.onPullDownRefreshComplete();
                pullListView.onPullUpRefreshComplete();
                // Result 1 means success, and the list is then replaced rather than appended to.
                if (response.getResult() == 1) {
                    manageList.clear();
                    LiveManageResponse managerResponse = (LiveManageResponse) response;
                    // Only a non-empty server list hides the empty view.
                    if (managerResponse.getData() != null && managerResponse.getData().getList() != null && managerResponse.getData().getList().size() > 0) {
                        emptyView.setVisibility(View.GONE);
                        manageList.addAll(managerResponse.getData().getList());
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // Any result other than 1 shows the server message and the empty view.
                    ToastHelper.showText(response.getMsg());
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void setupWindow() {
        Window window = this.getWindow();
        if (null != window) {
            window.setContentView(R.layout.dialog_live_lianmai_manager_layout);
            WindowManager.LayoutParams params = window.getAttributes();
            // The window takes ScreenInsets.rightInset as its width and fills the height.
            params.width = (int) ScreenInsets.rightInset;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
            // Views are looked up only when a window exists, so the view fields stay null
            // otherwise.
            this.initViews();
        }
    }

    private void initViews() {
        findViewById(R.id.top_back).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.top_title)).setText("连麦管理");
        // A tap on the bottom area closes the dialog through onClick.
        findViewById(R.id.live_lianmai_manager_bottom_layout).setOnClickListener(this);
        statusImage = (ImageView) findViewById(R.id.live_lianmai_manager_status);
        // The initial image reflects the flag passed to the constructor, before any server round
        // trip.
        if (this.pushEnabled) {
            statusImage.setImageResource(R.drawable.on);
        } else {
            statusImage.setImageResource(R.drawable.off);
        }

        statusImage.setOnClickListener(this);

        pullListView = (PullToRefreshListView) findViewById(R.id.live_lianmai_manager_listview);
        // Pull-up loading is off and hasMoreData is false, so only the pull-down refresh triggers
        // a reload, of a single page.
        pullListView.setPullLoadEnabled(false);
        pullListView.setScrollLoadEnabled(true);
        pullListView.setHasMoreData(false);
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadManageList();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        listView = pullListView.getRefreshableView();
        // The adapter receives manageList itself, so rows follow every clear, addAll and remove
        // here.
        adapter = new LiveManageAdapter(context, manageList, this);
        listView.setAdapter(adapter);
        emptyView = findViewById(R.id.live_lianmai_manager_empty);

    }

    /**
     * Posts the target uid and room, and on success removes the first row whose uid matches.
     */
    private void denyLinkMic(final int tuid) {
        HashMap<String, String> params = CommonUtils.getAuthParams();
        params.put("tuid", tuid + "");
        params.put("roomid", roomId + "");
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/live/linkmic/deny"), new RequestParams(params), new BaseJsonHandler(HttpBaseResponse.class) {

            @Override
            public void onFailure(Throwable error) {
                ToastHelper.showText(context.getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                // A null response or a result other than 1 shows an error toast and leaves the
                // list unchanged.
                if (response == null || response.getResult() != 1) {
                    // When response is null, the generic network failure text is shown instead.
                    ToastHelper.showText(response == null ? context.getString(R.string.fail_to_net) : response.getMsg());
                } else {
                    ToastHelper.showText("操作成功");
                    // The break right after remove ends the for-each loop before its iterator
                    // advances again, which would otherwise throw ConcurrentModificationException.
                    // For example, with rows for uids 5 and 9 and tuid 9, the second row goes and
                    // one row stays.
                    for (LiveManageBean item : manageList) {
                        if (item.getUid() == tuid) {
                            manageList.remove(item);
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }

                    // When the last row has been removed, the empty view reappears.
                    if (manageList.size() <= 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }

        });
    }


    /**
     * Setting type "20" is sent with status "0" when enabled is true and "1" when it is false. The
     * only caller passes !pushEnabled, so switching on sends "0".
     */
    private void setPushEnabled(final boolean enabled) {
        HashMap<String, String> params = CommonUtils.getAuthParams();
        params.put("type", "20");
        if (enabled) {
            params.put("status", "0");
        } else {
            params.put("status", "1");
        }
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/pushsetting/set"), new RequestParams(params), new BaseJsonHandler(HttpBaseResponse.class) {

            @Override
            public void onFailure(Throwable error) {
                ToastHelper.showText(context.getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    // The stored flag is flipped rather than assigned from the argument. The image
                    // and the setting_link_mis preference then take the new value.
                    pushEnabled = !pushEnabled;
                    if (pushEnabled) {
                        statusImage.setImageResource(R.drawable.on);
                        prefs.put("setting_link_mis", true);

                    } else {
                        statusImage.setImageResource(R.drawable.off);
                        prefs.put("setting_link_mis", false);
                    }
                } else {
                    ToastHelper.showText(response.getMsg());
                }

            }

        });
    }


    @Override
    public void onRemoveClick(int position) {
        // The position comes from the adapter row, which indexes the same manageList.
        final LiveManageBean bean = manageList.get(position);
        final LianMaiInviteDialog dialog = new LianMaiInviteDialog(context);
        // The confirmation names the user's nickname. Confirming dismisses the dialog and then
        // denies by uid, while cancelling only dismisses.
        dialog.bindSimple("你确定中断和" + bean.getNickname() + "的语音连麦吗！", "确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                denyLinkMic(bean.getUid());
            }
        }, "取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_lianmai_manager_bottom_layout:
                this.dismiss();
                break;
            case R.id.live_lianmai_manager_status: {
                // Asks for the opposite of the current state, and the UI changes only once the
                // server returns success.
                this.setPushEnabled(!pushEnabled);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Each call stores the room and reloads the list straight away.
     */
    public void setRoomId(String roomId) {
        this.roomId = roomId;
        this.loadManageList();
    }

    @Override
    public void show() {
        super.show();
        // start_live_lianmai_tips defaults to true, so the first show displays LinkMicTipsDialog
        // on top of this dialog. The flag is then saved as false, so later shows skip the tips.
        boolean startFlag = (Boolean) prefs.getValue("start_live_lianmai_tips", true);
        if (startFlag) {
            new LinkMicTipsDialog(this.context).show();
            prefs.put("start_live_lianmai_tips", false);
        }
    }
}
