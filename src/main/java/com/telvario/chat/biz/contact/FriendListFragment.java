/*
 * Shows the user's friends in a list fetched page by page from the sweet_friend endpoint, and lets
 * the user either open a one-to-one chat or, in multi-select mode, pick friends for a bulk
 * message. onViewCreated binds views, builds the adapter and requests page 1; pulling down resets
 * to page 1, scrolling to the bottom requests the next page while hasMore holds, and appendFriends
 * merges each result into the friends list the adapter draws. The hosting screen drives sort order
 * through setSortType and selection mode through setMultiSelect, and selectedFriends, keyed by
 * uid, holds the picks only while that mode is on.
 */
package com.telvario.chat.biz.contact;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.telvario.chat.base.ui.view.LazyFragment;
import com.telvario.chat.base.ui.view.pulltorefresh.PullToRefreshBase;
import com.telvario.chat.base.ui.view.pulltorefresh.PullToRefreshListView;
import com.telvario.chat.bean.Friends;
import com.telvario.chat.bean.http.StudyFriendsResponse;
import com.telvario.chat.biz.p2p.P2PMessageHelper;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.friend.FriendsAdapter;
import com.telvario.chat.utils.CommonUtils;
import com.xmbtaoliao.chat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *  好友列表
 */

public class FriendListFragment extends LazyFragment {
    private View multiSendLayout;
    private TextView selectedCountText;
    private PullToRefreshListView refreshLayout;
    private ListView listView;
    private ScrollView noContentScroll;
    private ImageView noContentImage;
    private TextView  noContentText;
    private FriendsAdapter adapter;
    /**
     * Read by the adapter through isSelectionMode to decide how rows behave; it is set only in
     * setMultiSelect.
     */
    private boolean multiSelectMode;
    /**
     * Cap on how many friends can be picked at once, passed in by setMultiSelect.
     */
    private int maxSendCount;

    /**
     * Backing list shared with the adapter; it is cleared and refilled in place and only assigned
     * in initAdapter, so the adapter keeps seeing the same instance.
     */
    private List<Friends> friends;
    /**
     * Null outside multi-select mode, which isSelected and onMenuClick treat as nothing selected.
     */
    private Map<String, Friends> selectedFriends;
    /**
     * One-based page sent to the server; a value of 1 makes the next result replace the list
     * instead of extending it.
     */
    private int page = 1;
    private boolean hasMore = true;
    /**
     * 0 sends no sort field, 1 sorts by level, 2 by active time.
     */
    private int sortType = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_follow_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before initAdapter, which attaches the adapter to listView, and both
        // must exist before loadFriends, whose callbacks touch them.
        initViews(view);
        initAdapter();
        loadFriends();
    }

    private void appendFriends(List<Friends> list) {
        // A first page replaces whatever was shown, including the empty placeholder.
        if (page == 1) {
            listView.setVisibility(View.VISIBLE);
            showEmptyState(0);
            friends.clear();
        }
        if (list == null || list.size() <= 0) {
            hasMore = false;
        } else {
            friends.addAll(list);
            adapter.notifyDataSetChanged();
            // A full page of 50 rows means more may follow: 50 rows leave hasMore true so the next
            // scroll asks for page 2, while 37 rows end paging.
            hasMore = list.size() < 50 ? false : true;
        }
        refreshLayout.setHasMoreData(hasMore);
    }

    private void loadFriends() {
        // Each request carries the current page and sortType, so callers update those fields
        // before calling.
        Map<String, String> params = CommonUtils.getAuthParams();
        params.put("page", page + "");
        if (sortType == 1) {
            params.put("sort", "level");
        } else if (sortType == 2) {
            params.put("sort", "activetime");
        }
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/v1-1/match/sweet_friend"),
                new RequestParams(params), new BaseJsonHandler(StudyFriendsResponse.class) {
                    @Override
                    public void onFailure(Throwable error) {
                        // The fragment may have been detached while the request was in flight, and
                        // getString needs an attached fragment.
                        if (!isAdded()) {
                            return;
                        }
                        // Only a failed first page swaps in the network placeholder; a failed
                        // later page keeps the rows listed and is asked for again on the next
                        // scroll.
                        if (page == 1) {
                            listView.setVisibility(View.GONE);
                            showEmptyState(2);
                        } else {
                            page--;
                        }
                        ToastHelper.showText(getString(R.string.fail_to_net));
                        // Both indicators are stopped because the same request serves pull-down
                        // and scroll loading.
                        refreshLayout.onPullDownRefreshComplete();
                        refreshLayout.onPullUpRefreshComplete();
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        refreshLayout.onPullDownRefreshComplete();
                        refreshLayout.onPullUpRefreshComplete();
                        // Responses with any result other than 1 change nothing apart from
                        // stopping the indicators.
                        if (response != null && response.getResult() == 1) {
                            StudyFriendsResponse friendsResponse = (StudyFriendsResponse) response;
                            if (friendsResponse.getData() != null && friendsResponse.getData().getList() != null && friendsResponse.getData().getList().size() > 0) {
                                appendFriends(friendsResponse.getData().getList());
                                adapter.notifyDataSetChanged();
                            } else if (page == 1) {
                                listView.setVisibility(View.GONE);
                                showEmptyState(1);
                            }
                        }
                    }
                });
    }

    private void initAdapter() {
        friends = new ArrayList<>();
        adapter = new FriendsAdapter(friends, getActivity(), new FriendsAdapter.SelectionListener() {
            @Override
            public boolean isSelectionMode() {
                return multiSelectMode;
            }

            @Override
            public boolean isSelected(String selectUid) {
                return selectedFriends != null && selectedFriends.containsKey(selectUid);
            }

            @Override
            public void onMenuClick(Friends friend) {
                // Rows without a uid can be neither chatted with nor selected, so taps on them do
                // nothing.
                if (TextUtils.isEmpty(friend.getUid())) {
                    return;
                }
                if (selectedFriends != null && isSelectionMode()) {
                    if (friend.isGirl()) {
                        ToastHelper.showText("不支持给女生群发消息");
                        return;
                    }
                    // A tap toggles the friend, and adding is refused once the map holds
                    // maxSendCount entries: with a cap of 3 and 3 picked, a fourth tap only shows
                    // the limit toast, while tapping a picked one still removes it.
                    if (selectedFriends.containsKey(friend.getUid())) {
                        selectedFriends.remove(friend.getUid());
                    } else if (selectedFriends.size() == maxSendCount) {
                        ToastHelper.showText("单次群发人数最多" + maxSendCount + "人");
                    } else {
                        selectedFriends.put(friend.getUid(), friend);

                    }
                    // The count label and the send button's enabled state follow the map size
                    // after every tap, refused ones included.
                    selectedCountText.setText("(已选" + selectedFriends.size() + "人)");
                    multiSendLayout.setEnabled(selectedFriends.size() > 0);
                    adapter.notifyDataSetChanged();
                } else {
                    P2PMessageHelper.startP2PWithMessage(getActivity(), friend.getUid(), null, friend.getNickname());
                }
            }
        });
        listView.setAdapter(adapter);
    }

    private void initViews(View view) {
        multiSendLayout = view.findViewById(R.id.fragment_send_many_layout);
        selectedCountText = view.findViewById(R.id.fragment_send_many_num);
        multiSendLayout.setEnabled(false);
        multiSendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedFriends == null || selectedFriends.size() == 0) {
                    ToastHelper.showText("请至少选择1位好友");
                    return;
                }
                List<Friends> sendFriends = new ArrayList<>();
                // Copies the picks into a list in the map's iteration order, which a HashMap does
                // not tie to the order of selection.
                for (String id : selectedFriends.keySet()) {
                    sendFriends.add(selectedFriends.get(id));
                }
                P2PMessageHelper.sendToFriends(getActivity(), sendFriends);
            }
        });
        refreshLayout = view.findViewById(R.id.follow_lv);
        // Paging is triggered by scrolling to the end of the list rather than by a pull-up
        // gesture.
        refreshLayout.setPullLoadEnabled(false);
        refreshLayout.setScrollLoadEnabled(true);
        listView = refreshLayout.getRefreshableView();
        listView.setDividerHeight(0);
        noContentScroll = view.findViewById(R.id.no_content_scrollview);
        noContentImage = view.findViewById(R.id.no_content_img);
        noContentText = view.findViewById(R.id.no_content_text);
        showEmptyState(0);
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Without more data the scroll is ignored, so page stays on the last page loaded.
                if (hasMore) {
                    page++;
                    loadFriends();
                }
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resets paging so that appendFriends clears the list when the fresh first page
                // arrives.
                page = 1;
                hasMore = true;
                loadFriends();
            }
        });
    }

    // 0: hide the empty view, 1: no data, 2: network error
    private void showEmptyState(int type) {
        if (type == 0) {
            noContentScroll.setVisibility(View.GONE);
        } else if (type == 1) {
            noContentScroll.setVisibility(View.VISIBLE);
            noContentImage.setImageResource(R.drawable.no_content_contact);
            noContentText.setText("暂无数据");
        } else if (type == 2) {
            noContentScroll.setVisibility(View.VISIBLE);
            noContentImage.setImageResource(R.drawable.no_content_net);
            noContentText.setText("你的网络不好，请稍候重试");
        }
    }

    public void setSortType(int type) {
        if (sortType == type) {
            return;
        }
        sortType = type;
        // Reloads from page 1 so the re-sorted rows replace the old ones.
        page = 1;
        loadFriends();
    }

    public void setMultiSelect(boolean select, int count) {
        this.maxSendCount = count;
        this.multiSelectMode = select;
        if (select) {
            // Touch interception by the refresh layout is turned off while picking and turned back
            // on when the mode ends.
            refreshLayout.setInterceptTouchEventEnabled(false);
            multiSendLayout.setVisibility(View.VISIBLE);
            // Calling this with true while already selecting keeps the current picks and only
            // updates the cap.
            if (selectedFriends == null) {
                selectedFriends = new HashMap<>();
            }
        } else {
            refreshLayout.setInterceptTouchEventEnabled(true);
            multiSendLayout.setVisibility(View.GONE);
            selectedCountText.setText("(已选0人)");
            // Dropping the map discards all picks, so the next entry into the mode starts empty.
            selectedFriends = null;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLazyLoad() {

    }
}
