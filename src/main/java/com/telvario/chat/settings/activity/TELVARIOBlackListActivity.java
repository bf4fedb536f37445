/*
 * Lists the users on the account's blacklist and lets one be removed. onCreate binds the views,
 * attaches an adapter over blackFriends and requests the list. The reply appends entries to that
 * same list and switches between the list and the empty placeholder. A long press opens a popup,
 * any popup choice opens a confirm dialog, and confirming posts the removal; only a reply with
 * result 1 drops the row locally.
 */
package com.telvario.chat.settings.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.popuwindow.RecentConstactsItemLongClickPopuWindow;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.base.ui.view.dialog.ConfirmDialog;
import com.telvario.chat.bean.Friends;
import com.telvario.chat.bean.http.BlackListResponse;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.recharge.adapter.FriendsAdapter;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.utils.CommonUtils;
import com.xmbtaoliao.chat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TELVARIOBlackListActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout backLayout;
    private TextView titleView;
    private ListView blackListView;
    /**
     * The adapter is built over this exact list, so changes made here appear after
     * notifyDataSetChanged.
     */
    private List<Friends> blackFriends = new ArrayList<>();
    private FriendsAdapter adapter;
    private LinearLayout emptyView;
    private void loadBlackList() {

        // Paired with dismissProgerssDialog in both callbacks, so the progress indicator closes
        // whether the request succeeds or fails.
        loading();
        HashMap<String, String> paramMap = CommonUtils.getAuthParams();
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/user/list_black"),
                new RequestParams(paramMap), new BaseJsonHandler(
                        BlackListResponse.class) {

                    @Override
                    public void onFailure(Throwable error) {
                        dismissProgerssDialog();
                        ToastHelper
                                .showText(TELVARIOBlackListActivity.this.getString(R.string.fail_to_net));
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        dismissProgerssDialog();
                        // The cast comes before the null check below, so that check guards the
                        // result read, not the cast.
                        BlackListResponse blackListResponse = (BlackListResponse) response;
                        if (blackListResponse != null && blackListResponse.getResult() == 1) {

                            if (blackListResponse.getData() != null
                                    && blackListResponse.getData().getBlacklist() != null
                                    && blackListResponse.getData().getBlacklist().size() > 0) {
                                emptyView.setVisibility(View.GONE);
                                blackListView.setVisibility(View.VISIBLE);
                                // Entries are appended to whatever the list already holds rather
                                // than replacing it.
                                blackFriends.addAll(blackListResponse.getData().getBlacklist());
                                adapter.notifyDataSetChanged();
                            } else {
                                // A reply with result 1 but no data, a null blacklist or zero
                                // entries shows the placeholder instead of the list.
                                emptyView.setVisibility(View.VISIBLE);
                                blackListView.setVisibility(View.GONE);
                            }

                        } else {
                            // Any result other than 1 shows the server message and leaves both
                            // views as they were.
                            ToastHelper.showText(blackListResponse.getMsg());
                        }

                    }

                });
    }

    public void initView() {
        backLayout = (RelativeLayout) findViewById(R.id.top_back);
        titleView = (TextView) findViewById(R.id.top_title);
        titleView.setText(getString(R.string.settings_blacklist));
        blackListView = (ListView) findViewById(R.id.my_black_list);
        emptyView = (LinearLayout) findViewById(R.id.no_content);
    }

    /**
     * Needs the views from initView. Must also run before loadBlackList, because the success
     * callback calls notifyDataSetChanged on this adapter.
     */
    private void setupAdapterAndListeners() {
        backLayout.setOnClickListener(this);
        adapter = new FriendsAdapter(blackFriends, this);
        blackListView.setAdapter(adapter);
        blackListView
                .setOnItemLongClickListener((parent, view, position, id) -> TELVARIOBlackListActivity.this.onItemLongClick(parent, view, position, id));
    }

    private RecentConstactsItemLongClickPopuWindow popupMenu;

    private boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (popupMenu == null) {
            // Built on the first long press and reused after that.
            popupMenu = new RecentConstactsItemLongClickPopuWindow(this, 104, -1, false);
        }
        // Replaced on every long press so the callback carries the position of the row just
        // pressed.
        popupMenu.setOnPopuItemclickListener((item) -> onPopupItemClick(position, item));

        popupMenu.showAtLocation(
                this.<View>findViewById(R.id.my_black_list_layout),
                Gravity.CENTER, 0, 0);
        // Returning true consumes the long press, so no normal click follows.
        return true;
    }

    private void onPopupItemClick(int position, int item) {
        // The chosen popup item is not inspected; every choice leads to the remove confirmation.
        showRemoveConfirm(position);
    }

    private void removeFromBlacklist(int position) {
        Map<String, String> paramMap = CommonUtils.getAuthParams();
        // The target uid is read from the row at position when the request is built.
        paramMap.put("touid", "" + blackFriends.get(position).getUid());
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/user/remove_black"),
                new RequestParams(paramMap), new BaseJsonHandler(
                        HttpBaseResponse.class) {

                    @Override
                    public void onFailure(Throwable error) {
                        ToastHelper.showText(TELVARIOBlackListActivity.this.getString(R.string.fail_to_net));
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        if (response != null && response.getResult() == 1) {
                            // Removes by the position captured at the long press, so the list must
                            // not change order or size while the request is in flight.
                            blackFriends.remove(position);
                            adapter.notifyDataSetChanged();
                            // Removing the last entry switches to the empty placeholder.
                            if (blackFriends.size() <= 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                blackListView.setVisibility(View.GONE);
                            }

                            ToastHelper.showText("操作成功");

                        } else {
                            ToastHelper.showText(response.getMsg());
                        }
                    }

                });

    }

    private void showRemoveConfirm(final int position) {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.addText("确定移除吗？");
        dialog.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent first and then the dialog closes. The outcome is reported
                // only by a toast.
                removeFromBlacklist(position);
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton((view) -> dialog.dismiss());
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_back) {
            // Reports RESULT_OK with an empty intent to the caller before finishing.
            Intent intent = new Intent();
            setResult(Activity.RESULT_OK, intent);
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_black_list_layout);
        initView();
        setupAdapterAndListeners();
        loadBlackList();
    }
}
