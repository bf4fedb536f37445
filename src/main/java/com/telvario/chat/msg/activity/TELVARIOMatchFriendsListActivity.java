/*
 * Shows a paged list of matched friends, loaded from /v1-1/im/contacts into a pull-to-refresh
 * list. onCreate starts an asynchronous recent-contacts query and requests page 1. When a page
 * arrives, appendFriends copies each friend's last message content from those recent contacts into
 * the friend's sign. The refresh listener and the request callbacks share pageIndex and
 * hasMoreData: a pull-down resets to page 1, a scroll load moves to the next page, and failures
 * step the page back. showEmptyState switches between the list, a "no friends" view and a
 * network-error view.
 */
package com.telvario.chat.msg.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.base.ui.view.pulltorefresh.PullToRefreshBase;
import com.telvario.chat.base.ui.view.pulltorefresh.PullToRefreshListView;
import com.telvario.chat.bean.http.recharge.FriendMatchResponse;
import com.telvario.chat.biz.nim.api.NimMsgApi;
import com.telvario.chat.biz.p2p.P2PMessageHelper;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.utils.NetworkUtils;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.friend.FriendListAdapter;
import com.telvario.chat.utils.CommonUtils;
import com.xmbtaoliao.chat.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 已配对好友列表
 * 现已不用
 */

@Deprecated
public class TELVARIOMatchFriendsListActivity extends BaseActivity implements View.OnClickListener {

    private View backView;
    private TextView titleView;
    private PullToRefreshListView pullListView;
    private ListView listView;
    private FriendListAdapter adapter;
    private List<FriendMatchResponse.myFriends> friendList = new ArrayList<>();
    /**
     * Backs the adapter. It is cleared when page 1 arrives and grows as later pages are appended.
     */
    private List<FriendMatchResponse.myFriends> allFriends = new ArrayList<>();
    /**
     * Page number starting at 1, sent to the server as "page".
     */
    private int pageIndex = 1;
    private boolean hasMoreData = true;
    private LinearLayout emptyContainer;
    private ImageView emptyImage;
    private TextView emptyText;
    /**
     * Starts empty and is replaced when the query returns a non-null list. Pages that arrive
     * before then get no sign copied.
     */
    private List<RecentContact> recentContacts = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_friends_list);

        initViews();
        NimMsgApi.queryRecentContacts2().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {

            @Override
            public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                if (recents != null) {
                    recentContacts = recents;
                }
            }
        });
        loadFriends();
    }

    private void loadFriends() {
        // A network type of -1 means no connection. On page 1 the network-error view is shown; on
        // later pages the earlier increment is undone, so the next scroll asks for the same page
        // again.
        if(NetworkUtils.getNetworkType(this) == -1){
            ToastHelper.showText("没有网络连接,请检查你的网络环境");
            dismissProgerssDialog();
            if (pageIndex == 1) {
                showEmptyState(2);
            } else {
                pageIndex--;
            }
            // Both refresh indicators are completed, whichever gesture started the load.
            pullListView.onPullDownRefreshComplete();
            pullListView.onPullUpRefreshComplete();
            return;
        }
        Map<String, String> map = CommonUtils.getAuthParams();
        map.put("page", "" + pageIndex);
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/v1-1/im/contacts"), new RequestParams(map),
                new BaseJsonHandler(FriendMatchResponse.class) {
                    @Override
                    public void onFailure(Throwable error) {
                        // Handles failure the same way as the offline case: page 1 shows the error
                        // view, and later pages roll back pageIndex.
                        if (pageIndex == 1) {
                            showEmptyState(2);
                        } else {
                            pageIndex--;
                        }
                        pullListView.onPullDownRefreshComplete();
                        pullListView.onPullUpRefreshComplete();
                    }
                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        pullListView.onPullDownRefreshComplete();
                        pullListView.onPullUpRefreshComplete();
                        if (response != null) {
                            if (response.getResult() == 1) {
                                FriendMatchResponse resp = (FriendMatchResponse) response;
                                // An empty page shows the "no friends" view only on page 1. On
                                // later pages it returns without changing hasMoreData.
                                if (resp.getData() == null
                                        ||resp.getData().getContacts() == null
                                        ||resp.getData().getContacts().size()<=0) {
                                    if (pageIndex == 1) {
                                        showEmptyState(1);
                                    }
                                    return;
                                }
                                appendFriends(resp.getData().getContacts());
                            }
                        }
                    }
                });
    }

    private void initViews() {
        pullListView = (PullToRefreshListView) findViewById(R.id.match_friends_list_lv);
        pullListView.setPullLoadEnabled(false);
        pullListView.setScrollLoadEnabled(true);
        backView = findViewById(R.id.top_back);
        titleView = (TextView) findViewById(R.id.top_title);
        titleView.setText(getResources().getString(R.string.chatfridens));
        backView.setOnClickListener(this);
        listView = pullListView.getRefreshableView();
        emptyContainer = (LinearLayout) findViewById(R.id.no_content);
        emptyImage = (ImageView) findViewById(R.id.no_content_img);
        emptyText = (TextView) findViewById(R.id.no_content_text);
        showEmptyState(0);
        adapter = new FriendListAdapter(allFriends, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Items without a uid cannot open a chat, so taps on them are ignored.
                if (TextUtils.isEmpty(((FriendMatchResponse.myFriends)(parent.getAdapter().getItem(position))).getUid())) {
                    return;
                }
                P2PMessageHelper.startP2PWithMessage(TELVARIOMatchFriendsListActivity.this,
                        ((FriendMatchResponse.myFriends)(parent.getAdapter().getItem(position))).getUid(), null,
                        ((FriendMatchResponse.myFriends)(parent.getAdapter().getItem(position))).getNickname());
            }
        });
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A scroll load asks for the next page only while the last page was full.
                if (hasMoreData) {
                    pageIndex++;
                    loadFriends();
                }
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down starts again from page 1 and allows paging again.
                pageIndex = 1;
                hasMoreData = true;
                loadFriends();
            }
        });
    }

    private void appendFriends(List<FriendMatchResponse.myFriends> list) {
        // Page 1 replaces the current contents instead of appending to them.
        if (pageIndex == 1) {
            allFriends.clear();
        }
        // Compares every recent contact with every friend on the page. On an id match, the
        // friend's sign becomes that conversation's last message content.
        for (int i = 0; i < recentContacts.size(); i++) {
            for (int j = 0; j < list.size(); j++) {
                if (recentContacts.get(i).getContactId().equals(list.get(j).getUid())) {
                    list.get(j).setSign(recentContacts.get(i).getContent());
                }
            }

        }
        if (list != null && list.size() > 0) {
            showEmptyState(0);
            allFriends.addAll(list);
            if(adapter != null){
                adapter.notifyDataSetChanged();
            }
            // A page with fewer than 10 entries marks the end. Example: 7 entries set false, and
            // 10 set true, so a final page of exactly 10 needs one more request that returns
            // empty.
            hasMoreData = (list.size() < 10) ? false : true;
        } else {
            hasMoreData = false;
        }
        pullListView.setHasMoreData(hasMoreData);

    }

    /**
     * 0 shows the list, 1 shows "no friends", 2 shows the network error, and any other value
     * changes nothing.
     */
    private void showEmptyState(int what) {
        if (what == 0) {
            listView.setVisibility(View.VISIBLE);
            emptyContainer.setVisibility(View.GONE);
        } else if (what == 1) {
            listView.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.VISIBLE);
            emptyImage.setImageResource(R.drawable.no_content_contact);
            emptyText.setText("还没有聊天好友");
        } else if (what == 2) {
            listView.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.VISIBLE);
            emptyImage.setImageResource(R.drawable.no_content_net);
            emptyText.setText("你的网络不好，请稍候重试");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top_back) {
            finish();
        }
    }
}
