/*
 * Shows the users the current user follows as a paged server list, with pull-down to reload and
 * reaching the end to load more. onViewCreated binds the views, creates followList and its
 * adapter, then requests page 1. loadFollows sends pageNumber with the auth params, and the
 * response either goes to addFollowList or switches to a placeholder via showEmptyState.
 * pageNumber and hasMoreData are shared by the refresh listener and the handler: a pull-up raises
 * the page before the request, and a failed later page lowers it back. Both handlers return early
 * once the fragment is detached. Tapping a row opens that user's profile screen.
 */
package com.telvario.chat.biz.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.telvario.chat.base.ui.view.LazyFragment;
import com.telvario.chat.base.ui.view.pulltorefresh.PullToRefreshBase;
import com.telvario.chat.base.ui.view.pulltorefresh.PullToRefreshListView;
import com.telvario.chat.bean.FollowFriends;
import com.telvario.chat.bean.http.FollowFriendsResponse;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.friend.FollowAdapter;
import com.telvario.chat.my.activity.TELVARIOUserInfoActivity;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.SensorsTracker;
import com.belroVio.helper.ToastHelper;
import com.xmbtaoliao.chat.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 好友的界面
 */
public class FollowListFragment extends LazyFragment {
    /**
     * Refresh wrapper; its inner ListView is held in listView.
     */
    private PullToRefreshListView refreshListView;
    private ListView listView;
    /**
     * Backing rows, shared by reference with the adapter and changed in place.
     */
    private List<FollowFriends> followList;
    private FollowAdapter adapter;
    /**
     * Page of the latest request, counting from 1; page 1 replaces the rows and any other page
     * appends.
     */
    private int pageNumber = 1;
    private boolean hasMoreData = true; // 是否有更多页

    private ScrollView emptyScrollView;
    private ImageView emptyImage;
    private TextView emptyText;

    /**
     * True when the fragment is detached or its host activity is missing or destroyed; onFailure
     * checks it before touching views or resources.
     */
    private boolean isActivityGone() {
        return !isAdded() || getActivity() == null || getActivity().isDestroyed();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No parent is passed, so the layout root's layout parameters are not applied against
        // container.
        return inflater.inflate(R.layout.fragment_follow_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first so listView exists for initAdapter, and followList must exist
        // before loadFollows' response arrives.
        initViews(view);
        initAdapter();
        loadFollows();
    }

    @Override
    public void onLazyLoad() {
        // Loading is not driven from here; page 1 is requested directly in onViewCreated.
        if (created && !visible) {

        }
    }

    /**
     * Page 1 reshows the list, hides the placeholder and clears earlier rows, so a pull-down
     * reload replaces the content. For example, 50 returned rows keep hasMoreData true, but 12
     * rows set it false and the refresh view stops offering a next page.
     */
    private void addFollowList(List<FollowFriends> list) {
        if (pageNumber == 1) {
            listView.setVisibility(View.VISIBLE);
            showEmptyState(0);
            followList.clear();
        }

        if (list != null && list.size() > 0) {
            hasMoreData = true;
            followList.addAll(list);
            adapter.notifyDataSetChanged();

            // A page under 50 rows is treated as the final one.
            if (list.size() < 50) {
                hasMoreData = false;
            }
        } else {
            hasMoreData = false;
        }

        //告知刷新控件是否还有下一页
        refreshListView.setHasMoreData(hasMoreData);
    }


    private void loadFollows() {
        Map params = CommonUtils.getAuthParams();
        // The page number is sent as a string, for example "2".
        params.put("page", "" + pageNumber);
        String url = ApiUrls.buildApiUrl("/live/fans/follow_list");
        HttpRestClient.postSilently(url, new RequestParams(params), new BaseJsonHandler(FollowFriendsResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                if (isActivityGone()) {
                    return;
                }
                if (!isAdded()) {
                    return;
                }
                // Only a failed first page swaps in the network placeholder; a failed later page
                // keeps the rows listed and is asked for again on the next scroll.
                if (pageNumber == 1) {
                    listView.setVisibility(View.GONE);
                    showEmptyState(2);
                } else {
                    // Rolls back the pull-up increment, so after a failed page 4 the next pull-up
                    // requests page 4 again.
                    pageNumber--;
                }
                ToastHelper.showText(getString(R.string.fail_to_net));
                // Both completions are signalled because the request could have been started by
                // either gesture.
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                // Skips the update once the fragment is detached, since the code below changes its
                // views.
                if (!isAdded()) {
                    return;
                }
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
                // Only result code 1 is acted on; any other code leaves the rows and placeholder
                // as they were.
                if (response != null && response.getResult() == 1) {
                    FollowFriendsResponse followResponse = (FollowFriendsResponse) response;
                    // A missing or empty list shows the no-content placeholder on page 1 only. On
                    // later pages, rows and hasMoreData are left unchanged.
                    if (followResponse.getData() != null && followResponse.getData().getFollow_list() != null
                            && followResponse.getData().getFollow_list().size() > 0) {
                        addFollowList(followResponse.getData().getFollow_list());
                        adapter.notifyDataSetChanged();
                    } else if (pageNumber == 1) {
                        // 第一页就返回空列表
                        listView.setVisibility(View.GONE);
                        showEmptyState(1);
                    }
                }
            }
        });
    }

    private void initAdapter() {
        followList = new ArrayList<>();
        // The adapter reads the same followList instance that addFollowList fills.
        adapter = new FollowAdapter(followList, getActivity());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), TELVARIOUserInfoActivity.class);
                // The tapped row comes from the adapter by position; its uid is tracked under the
                // source tags "msg" and "contact_follow".
                SensorsTracker.getInstance().trackUserMainPage("msg","contact_follow",((FollowFriends) parent.getAdapter().getItem(position)).getUid());
                // The uid goes to the profile screen as an Integer extra "touid", and the avatar
                // as "appface".
                intent.putExtra("touid", Integer.valueOf(((FollowFriends) parent.getAdapter().getItem(position)).getUid()));
                intent.putExtra("appface", ((FollowFriends) parent.getAdapter().getItem(position)).getAppface());

                startActivity(intent);
            }
        });
    }

    private void initViews(View view) {
        refreshListView = view.findViewById(R.id.follow_lv);
        // The pull-up gesture is off; next pages come through the scroll-load path.
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        listView = refreshListView.getRefreshableView();
        listView.setDividerHeight(0);
        emptyScrollView = view.findViewById(R.id.no_content_scrollview);
        emptyImage = view.findViewById(R.id.no_content_img);
        emptyText = view.findViewById(R.id.no_content_text);
        // The placeholder stays hidden until page 1 fails or comes back empty.
        showEmptyState(0);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Back to page 1 so the arriving response clears and refills the list; hasMoreData
                // is reset so scrolling can load again.
                pageNumber = 1;
                hasMoreData = true;
                //加载数据
                loadFollows();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With no further pages, nothing is requested and pageNumber is left unchanged.
                if (hasMoreData) {
                    pageNumber++;
                    //加载数据
                    loadFollows();
                }
            }
        });
    }

    /**
     * 显示空状态
     *
     * @param emptyType 0，不显示，1，显示空状态，2，显示网络失败状态
     */
    private void showEmptyState(int emptyType) {
        // Affects only the placeholder; callers switch listView themselves. Values outside 0 to 2
        // are ignored.
        if (emptyType == 0) {
            emptyScrollView.setVisibility(View.GONE);
        } else if (emptyType == 1) {//无内容
            emptyScrollView.setVisibility(View.VISIBLE);
            emptyImage.setImageResource(R.drawable.no_content_contact);
            // Clears any message left by an earlier network-failure state.
            emptyText.setText("");
        } else if (emptyType == 2) {
            emptyScrollView.setVisibility(View.VISIBLE);
            emptyImage.setImageResource(R.drawable.no_content_net);
            emptyText.setText("你的网络不好，请稍候重试");
        }
    }

}
