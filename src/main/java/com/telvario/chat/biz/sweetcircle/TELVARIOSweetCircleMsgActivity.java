package com.telvario.chat.biz.sweetcircle;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.ItemDecoration.SpacesItemDecoration;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.business.session.helper.SystemMessageUnreadManager;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.bean.http.SweetCircleListResponse;
import com.telvario.chat.bean.sweetcircle.SweetCircleDynamic;
import com.telvario.chat.bean.sweetcircle.SweetCircleEmpty;
import com.telvario.chat.biz.nim.api.NimMsgApi;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.t.manager.UnreadManager;
import com.telvario.chat.utils.CommonUtils;
import com.xmbtaoliao.chat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TELVARIOSweetCircleMsgActivity extends BaseActivity implements View.OnClickListener {
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter wrapperAdapter = null;
    private List<SweetCircleItem> likeList = new ArrayList<>();
    private int pageIndex = 1;
    private boolean isFallbackList = false;

    private void onLikeListLoaded(SweetCircleListResponse.SweetCircleListData data) {
        if (pageIndex == 1 && !isFallbackList) {
            likeList.clear();
        }
        int beforeSize = likeList.size();//刷新UI之前，列表的大小
        int itemCount = 0;//刷新UI的条目数量
        if (data != null) {
            List<SweetCircleDynamic> list = data.getList();
            if (list != null && list.size() > 0) {
                if(isFallbackList && pageIndex == 1) {//如果已经在兜底模式，刚切到兜底模式，需要按需插入空布局
                    if (beforeSize > 0) {
                        SweetCircleEmpty empty = new SweetCircleEmpty();
                        likeList.add(empty);
                        itemCount += 1;
                    }
                }
                itemCount += list.size();
                likeList.addAll(list);
            }
        }

        if (data != null && data.getIslast() != 1 && data.getList() != null && data.getList().size() != 0) {
            //如果islast不等于1并且data有数据，正常上拉加载更多
            refreshItems(beforeSize, itemCount);
        } else {//最后一页，或者data为空
            if (!isFallbackList) {
                //非兜底列表，先刷新原来数据，然后显示兜底列表
                pageIndex = 1;
                refreshItems(beforeSize, itemCount);
                isFallbackList = true;
                loadLikeList(beforeSize == 0 ? true : false);//没有正常列表数据时需要显示加载
            } else {
                if (beforeSize + itemCount == 0) {
                    //如果正常列表没有数据，兜底列表也没有数据，直接把列表隐藏，只显示底部布局
                    recyclerView.setVisibility(View.GONE);
                }
                refreshItems(beforeSize, itemCount);
                recyclerView.setNoMore(true);
            }
        }

        try {
            if (likeList != null && likeList.size() > 0) {
                findViewById(R.id.sweet_circle_item_empty).setVisibility(View.GONE);
            } else {
                findViewById(R.id.sweet_circle_item_empty).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            findViewById(R.id.sweet_circle_item_empty).setVisibility(View.GONE);
            e.printStackTrace();
        }


    }

    private void loadLikeList(boolean isLoading) {
        HashMap<String, String> httpParams = CommonUtils.getAuthParams();
        httpParams.put("page", "" + pageIndex);
        if (isFallbackList) {
            httpParams.put("type", "1");
        }
        String url = ApiUrls.buildApiUrl("/feed/social/zanlist");
        if (isLoading) {
            TELVARIOSweetCircleMsgActivity.this.loading();
        }
        HttpRestClient.postSilently(url, new RequestParams(httpParams), new BaseJsonHandler(SweetCircleListResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                if (isLoading) {
                    TELVARIOSweetCircleMsgActivity.this.dismissProgerssDialog();
                } else {
                    recyclerView.refreshComplete(pageIndex);
                }
                ToastHelper.showText(getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (isLoading) {
                    TELVARIOSweetCircleMsgActivity.this.dismissProgerssDialog();
                } else {
                    recyclerView.refreshComplete(pageIndex);
                }
                if (response.getResult() == 1) {
                    SweetCircleListResponse dynamicResponse = (SweetCircleListResponse) response;
                    onLikeListLoaded(dynamicResponse.getData());
                } else {
                    ToastHelper.showText(response.getMsg());
                }
            }
        });
    }

    private void refreshItems(int beforeSize, int itemCount) {
        if (pageIndex == 1 && !isFallbackList) {
            wrapperAdapter.notifyDataSetChanged();
        } else {
            wrapperAdapter.notifyItemRangeChanged(beforeSize, itemCount);
        }
    }

    private void initView() {
        View back = findViewById(R.id.top_back);
        TextView titleTV = findViewById(R.id.top_title);
        titleTV.setText("点赞消息记录");
        back.setOnClickListener(this);

        ((TextView) findViewById(R.id.txt_sweet_cicle_item_empty_content)).setText("暂时没有数据哦");
        ((View) findViewById(R.id.v_sweet_cicle_item_empty_bottom_line)).setVisibility(View.GONE);

        recyclerView = findViewById(R.id.sweet_circle_msg_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        wrapperAdapter = new LRecyclerViewAdapter(new DynamicAdapter(this, likeList));
        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.addItemDecoration(SpacesItemDecoration.newInstance(ScreenUtil.dip2px(8), 0, 3, 0));
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                isFallbackList = false;
                pageIndex = 1;
                loadLikeList(false);
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                pageIndex++;
                loadLikeList(false);
            }
        });
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setNestedScrollingEnabled(false);
        loadLikeList(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sweet_circle_msg);
        this.initView();

        NimMsgApi.queryRecentContacts2().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                if (recents != null) {
                    for (RecentContact recent : recents) {
                        if (recent.getContactId().equals("10011")) {//10011 表白消息
                            int count = recent.getUnreadCount();
                            count = SystemMessageUnreadManager.getInstance().getSysMsgUnreadCount() - count;
                            SystemMessageUnreadManager.getInstance().setSysMsgUnreadCount(count);
                            NimMsgApi.clearUnreadCount2("10011", SessionTypeEnum.P2P);
                            UnreadManager.getInstance().refresh(count);
                            break;
                        }
                    }
                }
            }
        });
    }
}
