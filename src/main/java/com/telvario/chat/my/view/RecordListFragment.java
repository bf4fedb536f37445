/*
 * Shows a paged list of wallet records that loads lazily. The "type" argument chooses the endpoint
 * and adapter: "cash" posts to /user/totalcash with CashRecordAdapter, and other types post to
 * /user/wallet_record with a type parameter and RecordAdapter. Pages are added to a single list
 * that the adapter shares. Scrolling onto the footer row increments page and loads the next page.
 * Empty and network-error states swap the list for a placeholder layout. onViewCreated must run
 * before any load, because loadRecords uses the views it builds.
 */
package com.telvario.chat.my.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.telvario.chat.base.ui.view.LazyFragment;
import com.telvario.chat.bean.http.RecordDetailsResponse;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.utils.NetworkUtils;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.adapter2.CashRecordAdapter;
import com.telvario.chat.adapter2.RecordAdapter;
import com.telvario.chat.utils.CommonUtils;
import com.xmbtaoliao.chat.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecordListFragment extends LazyFragment {

    private ListView listView;
    private WeakReference<Activity> activityRef;
    private BaseAdapter adapter;
    private String type;
    private View footerView;
    private TextView footerText;
    private ProgressBar footerProgress;
    /**
     * Set on the first non-empty success or on any failure, after which onLazyLoad does nothing.
     * An empty successful first page leaves it false, so a later lazy-load call requests again.
     */
    private boolean hasLoaded;

    private View noContentLayout;
    private ImageView noContentImg;
    private TextView noContentText;

    /**
     * 1-based page to request next. It is stepped back when a later page fails or there is no
     * network.
     */
    private int page = 1;

    public static final String TAG = RecordListFragment.class.getSimpleName();

    /**
     * The same instance is handed to the adapter, so it is changed in place and then followed by
     * notifyDataSetChanged.
     */
    private List<RecordDetailsResponse.RecordDetails> records = new ArrayList<>();

    /**
     * A null or empty list returns before touching the footer. Page 1 replaces the contents and
     * later pages append.
     */
    private void appendRecords(List<RecordDetailsResponse.RecordDetails> recordDetailsList) {

        if(recordDetailsList == null ||recordDetailsList.size() <= 0) {
            return;
        }

        if (page == 1) {
            records.clear();
        }

        records.addAll(recordDetailsList);
        adapter.notifyDataSetChanged();

        // Compares the running total, not the size of this page, against 30. Example: page 1
        // returns 20, and 20 < 30 shows the end text. Page 1 returns 30, then page 2 returns 10,
        // and the total of 40 still shows the loading text until an empty page arrives.
        if (records.size() < 30) {
            footerProgress.setVisibility(View.GONE);
            footerText.setVisibility(View.VISIBLE);
            footerText.setText("已经到底部了");//没有数据了
        } else {
            footerProgress.setVisibility(View.VISIBLE);
            footerText.setVisibility(View.VISIBLE);
            footerText.setText("正在加载...");
        }

    }

    /**
     * Stores the type in the arguments bundle, where onViewCreated reads it.
     */
    public static Fragment newInstance(String type) {
        Fragment fragment = new RecordListFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * 0 hides the placeholder, 1 shows the no-data image and text, 2 shows the network image and
     * text. Any other non-zero value shows the layout with whatever image and text it last had.
     */
    private void showEmptyState(int type){
        if(type == 0){
            noContentLayout.setVisibility(View.GONE);
        }else{
            noContentLayout.setVisibility(View.VISIBLE);
            if(type == 1){ //暂无数据
                noContentImg.setImageResource(R.drawable.no_content_hall);
                noContentText.setText("暂无数据");
            }else if(type == 2){
                noContentImg.setImageResource(R.drawable.no_content_net);
                noContentText.setText("你的网络不好，请稍候重试");
            }
        }
    }

    public void loadRecords() {
        // A network type of -1 counts as offline. For later pages, page-- undoes the increment
        // made by the scroll listener.
        if (NetworkUtils.getNetworkType(activityRef.get()) == -1) {
            ToastHelper.showText("没有网络连接,请检查你的网络环境");
            if(page == 1){
                showEmptyState(2);
                listView.setVisibility(View.GONE);
            } else {
                page--;
            }
            return;
        }
        HashMap<String, String> params = CommonUtils.getAuthParams();
        params.put("page", page + "");
        String url = "";
        // The cash endpoint gets no type parameter.
        if(!"cash".equals(type)){
            params.put("type", type);
            url = "/user/wallet_record";
        }else{
            url = "/user/totalcash";
        }
        HttpRestClient.postSilently(ApiUrls.buildApiUrl(url), new RequestParams(params), new BaseJsonHandler(RecordDetailsResponse.class) {
            @Override
            public void onFailure(Throwable error) {
               // Failure also sets hasLoaded, so only reload or a scroll retries after a failed
               // first load.
               hasLoaded = true;
                if(page == 1){
                    showEmptyState(2);
                    listView.setVisibility(View.GONE);
                } else {
                    page--;
                }
            }

            @Override
            public void onSuccess(HttpBaseResponse baseResponse) {
                // A result other than 1 changes nothing: no placeholder, no footer update and no
                // rollback of page.
                if (baseResponse.getResult() == 1) {
                    RecordDetailsResponse response = (RecordDetailsResponse) baseResponse;
                    if(response.getData() != null && response.getData().size() > 0) {
                        hasLoaded = true;
                        showEmptyState(0);
                        listView.setVisibility(View.VISIBLE);
                        appendRecords(response.getData());
                    } else {
                        // An empty later page shows the end text but does not step page back, so
                        // the next scroll asks for the page after it.
                        if(page == 1) {
                            showEmptyState(1);
                            listView.setVisibility(View.GONE);
                        } else {
                            //没有数据了
                            footerProgress.setVisibility(View.GONE);
                            footerText.setVisibility(View.VISIBLE);
                            footerText.setText("已经到底部了");//没有数据了
                        }
                    }
                }
            }
        });
    }


    /**
     * Acts only for "all", "pay" and "get". Resetting page to 1 makes appendRecords clear the old
     * rows first.
     */
    public void reload() {
        if ("all".equals(type) || "pay".equals(type) || "get".equals(type)){
            page=1;
            loadRecords();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_record, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assumes the arguments were set by newInstance.
        String type = getArguments().getString("type");
        this.type = type;

        activityRef = new WeakReference<Activity>(getActivity());
        listView = view.findViewById(R.id.newrecord_lv);
        // Inflated with no parent, so the footer's root layout params are not applied.
        footerView = getActivity().getLayoutInflater().inflate(R.layout.footer_layout, null);
        footerText = footerView.findViewById(R.id.fotter_refresh_text);
        footerProgress = footerView.findViewById(R.id.progressBar1);

        noContentLayout = view.findViewById(R.id.no_content_layout);
        noContentImg = view.findViewById(R.id.no_content_img);
        noContentText = view.findViewById(R.id.no_content_text);

        // The placeholder starts hidden, before any data is requested.
        showEmptyState(0);
        /* 空的头部占位布局 */
        View headerPlaceholder = getActivity().getLayoutInflater().inflate(R.layout.header_placeholder, listView, false);
        // Header and footer are added before setAdapter. On older platform levels, ListView
        // accepts a footer only before an adapter is set.
        listView.addHeaderView(headerPlaceholder);
        listView.addFooterView(footerView);

        if("cash".equals(type)){
            adapter = new CashRecordAdapter(records, activityRef);
        }else{
            adapter = new RecordAdapter(records, activityRef);
        }
        listView.setAdapter(adapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The footer counts toward getCount, so reaching the footer row triggers the next
                // page. page is incremented first; a failed load steps it back, an empty one does not.
                if (scrollState == SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == view.getCount() - 1) {
                    footerView.setVisibility(View.VISIBLE);
                    page++;
                    loadRecords();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }
        });
    }


    /**
     * LazyFragment hook. It loads only while hasLoaded is false.
     */
    @Override
    public void onLazyLoad() {
        if(!hasLoaded) {
            loadRecords();
        }
    }
}
