/*
 * Loads pages of gift records of type TAB_SEND from the /account/charge_gift endpoint and shows
 * them in a pull-to-refresh list. A placeholder panel covers an empty first page or a failed first
 * request. onViewCreated binds the views, attaches the adapter and requests page 1. Scrolling to
 * the end asks for the next page while hasMore is true, and a pull-down starts over at page 1. The
 * refresh listener and the request callbacks share gifts, pageIndex and hasMore; the callbacks
 * change the list in place and then notify the adapter.
 */
package com.telvario.chat.gift.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.base.ui.view.LazyFragment;
import com.telvario.chat.base.ui.view.pulltorefresh.PullToRefreshBase;
import com.telvario.chat.base.ui.view.pulltorefresh.PullToRefreshListView;
import com.telvario.chat.bean.http.MyGiftResponse;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.recharge.adapter.MyGiftAdapter;
import com.telvario.chat.settings.activity.TELVARIOMyGiftActivity;
import com.telvario.chat.utils.CommonUtils;
import com.belroVio.helper.ToastHelper;
import com.xmbtaoliao.chat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ReceivedGiftFragment extends LazyFragment {
    private PullToRefreshListView refreshList;
    private ListView listView;
    private MyGiftAdapter adapter;
    private LinearLayout noContentLayout;
    private ImageView noContentImage;
    private TextView noContentText;

    /**
     * Rows behind the adapter. A page 1 result replaces the contents and a later page is appended.
     * Both are done on this same list object, followed by notifyDataSetChanged.
     */
    private List<MyGiftResponse.MyGift> gifts = new ArrayList<>();
    /**
     * 1-based page number sent as the page parameter. A pull-up raises it before the request and a
     * pull-down resets it to 1. A failed later page lowers it again.
     */
    private int pageIndex = 1;
    /**
     * Cleared by a response page with no rows. While it is false, scrolling requests no further
     * pages.
     */
    private boolean hasMore = true;

    private void loadGifts(final int type) {
        // Only later pages show the blocking loading dialog; a page 1 request shows none.
        if (pageIndex > 1) {
            ((BaseActivity) getActivity()).loading();
        }
        HashMap<String, String> params = CommonUtils.getAuthParams();
        params.put("page", pageIndex + "");
        params.put("type", type + "");
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/account/charge_gift"), new RequestParams(params), new BaseJsonHandler(MyGiftResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // The loading dialog and both refresh indicators are finished before the result is
                // checked so none stays on an error result.
                BaseActivity activity = (BaseActivity) getActivity();
                if (activity != null) {
                    activity.dismissProgerssDialog();
                }
                refreshList.onPullDownRefreshComplete();
                refreshList.onPullUpRefreshComplete();
                final MyGiftResponse mygiftResponse = (MyGiftResponse) response;
                // Rows are used only when the result code is 1. Any other code only shows the
                // server message and leaves the rows and paging state as they were.
                if (response.getResult() == 1 && mygiftResponse != null) {
                    if (mygiftResponse.getData() != null && mygiftResponse.getData().size() > 0) {
                        // On page 1 the old rows are dropped first, so a pull-down replaces the
                        // list instead of duplicating it. For example, 20 shown rows and a 10-row
                        // page 1 leave 10 rows.
                        if (pageIndex == 1) {
                            gifts.clear();
                            listView.setVisibility(View.VISIBLE);
                            showEmptyState(0);
                        }
                        gifts.addAll(mygiftResponse.getData());
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty first page means there are no records, so the list is hidden
                        // behind the empty-gift placeholder. An empty later page only stops paging
                        // and keeps the rows already shown.
                        if (pageIndex == 1) {
                            hasMore = false;
                            showEmptyState(1);
                            listView.setVisibility(View.GONE);
                        } else
                            hasMore = false;

                    }
                    // An empty page ends paging until the next pull-down refresh.
                    refreshList.setHasMoreData(hasMore);
                } else {
                    ToastHelper.showText(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable e) {
                BaseActivity activity = (BaseActivity) getActivity();
                if (activity != null) {
                    activity.dismissProgerssDialog();
                }
                // Only a failed first page swaps in the network placeholder; failed later pages
                // keep the rows already loaded and are requested again on the next scroll.
                if (pageIndex == 1) {
                    showEmptyState(2);
                    listView.setVisibility(View.GONE);
                } else {
                    // Undoes the increment made in onPullUpToRefresh. A failed page 3 puts
                    // pageIndex back to 2, so the next scroll asks for page 3 again.
                    pageIndex--;
                }
                refreshList.onPullDownRefreshComplete();
                refreshList.onPullUpRefreshComplete();
            }
        });
    }

    private void setupAdapter() {
        // The adapter wraps the shared gifts list and gets TAB_SEND, the same type value the
        // requests send.
        adapter = new MyGiftAdapter(ReceivedGiftFragment.this.getActivity(), gifts, TELVARIOMyGiftActivity.TAB_SEND);
        listView.setAdapter(adapter);
    }

    private void initViews(View v) {
        refreshList = (PullToRefreshListView) v.findViewById(R.id.my_gift_list);
        // Pull-up loading is switched off and scroll loading on; page requests are made from
        // onPullUpToRefresh below.
        refreshList.setPullLoadEnabled(false);
        refreshList.setScrollLoadEnabled(true);
        refreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Without this check, every scroll after the last page would push pageIndex past
                // the end.
                if (hasMore) {
                    pageIndex++;
                    loadGifts(TELVARIOMyGiftActivity.TAB_SEND);
                }
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting both fields lets the first response clear the list and turn paging
                // back on.
                pageIndex = 1;
                hasMore = true;
                loadGifts(TELVARIOMyGiftActivity.TAB_SEND);
            }
        });
        // listView is assigned here because setupAdapter and every response callback use it.
        listView = refreshList.getRefreshableView();

        noContentLayout = (LinearLayout) v.findViewById(R.id.no_content);
        noContentImage = (ImageView) v.findViewById(R.id.no_content_img);
        noContentText = (TextView) v.findViewById(R.id.no_content_text);
        // The placeholder starts hidden until a response decides what to show.
        showEmptyState(0);
    }

    /**
     * Picks the placeholder by code: 0 hides it, 1 shows the empty-gift image and text, 2 shows
     * the network image and text. Any other code changes nothing.
     */
    private void showEmptyState(int type) {
        if (type == 0) {//隐藏空界面
            noContentLayout.setVisibility(View.GONE);
        } else if (type == 1) {//显示一个空的界面，提示用户没有收到过礼物
            noContentLayout.setVisibility(View.VISIBLE);
            noContentImage.setImageResource(R.drawable.no_content_gift);
            noContentText.setText("还没有收到过礼物");
        } else if (type == 2) {//网络不好
            noContentLayout.setVisibility(View.VISIBLE);
            noContentImage.setImageResource(R.drawable.no_content_net);
            noContentText.setText("你的网络不好，请稍候重试");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the container's layout parameters are not applied to the
        // root view.
        View rootView = inflater.inflate(R.layout.my_gift_list_layout, null);
        return rootView;
    }

    @Override
    public void onLazyLoad() {
        if (created && !visible) {

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run before setupAdapter, which needs listView. Both must run before
        // loadGifts, whose callbacks use refreshList, listView and adapter.
        initViews(view);
        setupAdapter();
        // The request starts once the views exist: without a network its failure callback runs
        // at once and shows the network placeholder.
        loadGifts(TELVARIOMyGiftActivity.TAB_SEND);
    }
}
