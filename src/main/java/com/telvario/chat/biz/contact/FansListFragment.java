/*
 * Shows the current user's fans as a paged list loaded from the server, with pull-down to reload
 * and reaching the end to fetch the next page. onViewCreated binds the views, builds the adapter
 * over fansList and requests page 1; loadFans posts the page with the auth params, and its handler
 * either feeds the rows to addFansList or swaps the list for a placeholder through showEmptyState.
 * pageNumber and hasMoreData are shared between the refresh listener and the response handler. A
 * pull-up raises pageNumber before the request, and a failed later page lowers it again. Tapping a
 * row opens the profile screen for that row's uid.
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
import com.telvario.chat.bean.FansFriends;
import com.telvario.chat.bean.http.FansFriendsResponse;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.friend.FansAdapter;
import com.telvario.chat.my.activity.TELVARIOUserInfoActivity;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.SensorsTracker;
import com.belroVio.helper.ToastHelper;
import com.xmbtaoliao.chat.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 粉丝的界面
 */
public class FansListFragment extends LazyFragment {
    /**
     * Refresh wrapper; the ListView it wraps is kept in listView and carries the adapter.
     */
    private PullToRefreshListView refreshListView;
    private ListView listView;
    /**
     * Row store shared by reference with the adapter, so rows are changed in place and then
     * notifyDataSetChanged is called.
     */
    private List<FansFriends> fansList;
    private FansAdapter adapter;
    /**
     * One-based page of the latest request; while it is 1, an arriving page replaces the rows
     * instead of appending.
     */
    private int pageNumber = 1;
    /**
     * False once a page comes back short or empty, which makes a pull-up skip the request.
     */
    private boolean hasMoreData = true;
    private ScrollView emptyScrollView;
    private ImageView emptyImage;
    private TextView emptyText;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout root's own layout parameters are not resolved
        // against container.
        return inflater.inflate(R.layout.fragment_follow_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initViews sets listView before initAdapter attaches the adapter, and
        // fansList exists before any response reaches addFansList.
        initViews(view);
        initAdapter();
        loadFans();
    }

    /**
     * Left empty because the first page is requested in onViewCreated, not on lazy visibility.
     */
    @Override
    public void onLazyLoad() {

    }

    /**
     * On page 1 the list is shown again, the placeholder hidden and old rows cleared, so a
     * pull-down refresh replaces the content. For example, a page of 50 rows keeps hasMoreData
     * true, while a page of 37 sets it false and the refresh view is told there is no next page.
     */
    private void addFansList(List<FansFriends> list) {
        if (pageNumber == 1) {
            listView.setVisibility(View.VISIBLE);
            showEmptyState(0);
            fansList.clear();
        }

        if (list != null && list.size() > 0) {
            hasMoreData = true;
            fansList.addAll(list);
            adapter.notifyDataSetChanged();

            // 50 is taken as a full page; any shorter page is treated as the last one.
            if (list.size() < 50) {
                hasMoreData = false;
            }
        } else {
            hasMoreData = false;
        }

        //告知刷新控件是否还有下一页
        refreshListView.setHasMoreData(hasMoreData);
    }

    private void loadFans() {
        Map params = CommonUtils.getAuthParams();
        // The page goes as a string, for example "3", next to the auth parameters.
        params.put("page", "" + pageNumber);
        String url = ApiUrls.buildApiUrl("/live/fans/fans_list");
        HttpRestClient.postSilently(url, new RequestParams(params), new BaseJsonHandler(FansFriendsResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                if (!isAdded()) {
                    return;
                }
                // Only a failed first page swaps in the network placeholder; a failed later page
                // keeps the rows listed and is asked for again on the next scroll.
                if (pageNumber == 1) {
                    listView.setVisibility(View.GONE);
                    showEmptyState(2);
                } else {
                    // Undoes the increment from onPullUpToRefresh: a failed page 3 leaves
                    // pageNumber at 2, so the next pull-up requests 3 again.
                    pageNumber--;
                }
                ToastHelper.showText(getString(R.string.fail_to_net));
                // Both spinners are stopped because the request may have come from either a
                // pull-down or a scroll load.
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
                // Only result code 1 is handled; any other result stops the spinners and leaves
                // the rows and placeholder unchanged.
                if (response != null && response.getResult() == 1) {
                    FansFriendsResponse fansResponse = (FansFriendsResponse) response;
                    // When the page is missing or empty, page 1 shows the no-content placeholder.
                    // Later pages leave the rows and hasMoreData as they are.
                    if (fansResponse.getData() != null && fansResponse.getData().getFans_list() != null
                            && fansResponse.getData().getFans_list().size() > 0) {
                        addFansList(fansResponse.getData().getFans_list());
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
        fansList = new ArrayList<>();
        // The adapter reads the same fansList instance that addFansList fills.
        adapter = new FansAdapter(fansList, getActivity());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), TELVARIOUserInfoActivity.class);
                // The clicked row is read from the adapter by position, and its uid is tracked
                // with the source tags "msg" and "contact_fans".
                SensorsTracker.getInstance().trackUserMainPage("msg","contact_fans",((FansFriends) parent.getAdapter().getItem(position)).getUid());
                // The profile screen gets the uid as an Integer extra "touid" and the avatar as
                // "appface".
                intent.putExtra("touid", Integer.valueOf(((FansFriends) parent.getAdapter().getItem(position)).getUid()));
                intent.putExtra("appface", ((FansFriends) parent.getAdapter().getItem(position)).getAppface());
                startActivity(intent);
            }
        });
    }

    private void initViews(View view) {
        refreshListView = view.findViewById(R.id.follow_lv);
        // Pull-up gesture loading is turned off, so further pages are requested through the
        // scroll-load path.
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        listView = refreshListView.getRefreshableView();
        listView.setDividerHeight(0);
        emptyScrollView = view.findViewById(R.id.no_content_scrollview);
        emptyImage = view.findViewById(R.id.no_content_img);
        emptyText = view.findViewById(R.id.no_content_text);
        // The placeholder starts hidden until a first page fails or comes back empty.
        showEmptyState(0);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reset to page 1 so the response clears the list; the old rows stay on screen
                // until it arrives.
                pageNumber = 1;
                hasMoreData = true;
                //加载数据
                loadFans();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Once the last page has been seen, no request is sent and pageNumber stays put.
                if (hasMoreData) {
                    pageNumber++;
                    //加载数据
                    loadFans();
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
        // Toggles only the placeholder; callers show or hide listView themselves. Values other
        // than 0, 1 and 2 change nothing.
        if (emptyType == 0) {
            emptyScrollView.setVisibility(View.GONE);
        } else if (emptyType == 1) {//无内容
            emptyScrollView.setVisibility(View.VISIBLE);
            emptyImage.setImageResource(R.drawable.no_content_contact);
            // Clears any failure text left from an earlier network-error state.
            emptyText.setText("");
        } else if (emptyType == 2) {
            emptyScrollView.setVisibility(View.VISIBLE);
            emptyImage.setImageResource(R.drawable.no_content_net);
            emptyText.setText("你的网络不好，请稍候重试");
        }
    }

}
