/*
 * Shows a feed of posts, or a single post when launched with the "isDetail" extra, in a
 * pull-to-refresh list backed by one shared item list. In list mode, pages of the normal feed are
 * fetched until the server reports the last page or returns nothing. A "no more" marker item is
 * then appended, and paging restarts from page 1 against the fallback feed (type=1). Post ids
 * already shown are remembered, so repeats within and across both feeds are dropped. Publishing
 * first checks real-name verification; new posts and comments return through onActivityResult.
 */
package com.telvario.chat.biz.sweetcircle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.ItemDecoration.SpacesItemDecoration;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.base.ui.view.dialog.ConfirmDialog;
import com.telvario.chat.bean.http.RealNameResponse;
import com.telvario.chat.bean.http.SweetCircleDetailResponse;
import com.telvario.chat.bean.http.SweetCircleListResponse;
import com.telvario.chat.bean.sweetcircle.SweetCircleDynamic;
import com.telvario.chat.bean.sweetcircle.SweetCircleEmpty;
import com.telvario.chat.bean.sweetcircle.SweetCircleImg;
import com.telvario.chat.bean.sweetcircle.SweetCircleLove;
import com.telvario.chat.biz.nim.api.NimMsgApi;
import com.telvario.chat.biz.permission.PermissionSuccessCallback;
import com.telvario.chat.biz.media.TELVARIOVideoAuthPlayActivity;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.rn.HybridRouterModule;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.GlideEngine;
import com.xmbtaoliao.chat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TELVARIOSweetCircleListActivity extends BaseActivity implements View.OnClickListener, OnImgsSelectedListener {
    /**
     * Wrapped by wrapperAdapter; every notify call goes through the wrapper, never through
     * dynamicAdapter directly.
     */
    private LRecyclerView recyclerView;
    private SweetCircleAdapter dynamicAdapter;
    private LRecyclerViewAdapter wrapperAdapter = null;
    /**
     * The same list instance is handed to SweetCircleAdapter, so any change here must be followed
     * by a matching notify call on wrapperAdapter. It can hold posts, an optional love item at
     * index 0, and the "no more" marker.
     */
    private List<SweetCircleItem> dynamicList = new ArrayList<>();
    /**
     * 1-based page of whichever feed is active; reset to 1 on refresh and again when switching to
     * the fallback feed.
     */
    private int pageIndex = 1;
    private boolean isFallbackList = false;//是否已切换到兜底模式
    /**
     * Ids of every post already added, kept across the normal and fallback feeds and cleared only
     * by reloadFromFirstPage. contains() on this list is a linear scan.
     */
    private List<String> seenDynamicIds = new ArrayList<>();
    /**
     * Set while a verification request is in flight so repeated taps do not start a second
     * request; both callbacks clear it.
     */
    private boolean checkingPermission = false;

    /**
     * 检测动态发布权限
     */
    private void checkPublishPermission() {
        // A second call while a check is running is ignored rather than queued.
        if (checkingPermission) {
            return;
        }
        checkingPermission = true;
        HashMap<String, String> httpParams = CommonUtils.getAuthParams();
        String url = ApiUrls.buildApiUrl("/account/verifyInfo_v2");
        HttpRestClient.postSilently(url, new RequestParams(httpParams), new BaseJsonHandler(RealNameResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                ToastHelper.showText(getString(R.string.fail_to_net));
                checkingPermission = false;
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                // Both server flags must be "1" to publish. A state of "0" or an IDstats of "-1"
                // means review is pending; any other combination, or missing data, leads to the
                // verification prompt.
                if (response.getResult() == 1) {
                    RealNameResponse realNameResponse = (RealNameResponse) response;
                    if (realNameResponse.getData() != null) {
                        RealNameResponse.RealName realName = realNameResponse.getData();
                        //拥有发布权限
                        if ("1".equals(realName.getState()) && "1".equals(realName.getIDstats())) {
                            Intent intent = new Intent(TELVARIOSweetCircleListActivity.this, TELVARIOSweetCirclePublicActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            // Request code 100 is matched in onActivityResult, which inserts the
                            // returned post at the top of the list.
                            startActivityForResult(intent, 100);
                        } else if ("0".equals(realName.getState()) || "-1".equals(realName.getIDstats())) {
                            //认证审核中
                            ConfirmDialog confirmDialog = new ConfirmDialog(TELVARIOSweetCircleListActivity.this);
                            confirmDialog.setCancelable(false);
                            confirmDialog.setCanceledOnTouchOutside(false);
                            confirmDialog.addText("你的实名认证正在审核中，通过后即可发布动态。");
                            confirmDialog.setPositiveButtonWithText("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    confirmDialog.dismiss();
                                }
                            });
                            confirmDialog.show();
                        } else {
                            showVerifyDialog();
                        }
                    } else {
                        showVerifyDialog();
                    }
                } else {
                    ToastHelper.showText(response.getMsg());
                }
                // Reached for every successful response, including a non-1 result, so the guard is
                // always released.
                checkingPermission = false;
            }
        });
    }

    /**
     * 返回列表数据
     */
    private void onDynamicListLoaded(SweetCircleListResponse.SweetCircleListData data) {
        // The normal feed's page 1 replaces the list. Fallback pages, even page 1, append below
        // the existing posts and the "no more" marker.
        if (pageIndex == 1 && !isFallbackList) {
            dynamicList.clear();
        }
        // Taken after any clearing, so it is the adapter position where the new rows begin.
        int beforeSize = dynamicList.size();//刷新UI之前，列表的大小
        int itemCount = 0;//刷新UI的条目数量
        if (data != null) {
            List<SweetCircleDynamic> list = data.getList();
            if (list != null && list.size() > 0) {
                if(pageIndex == 1 && !isFallbackList) {
                    // Queued only for a fresh first page that has posts; the love item is inserted
                    // asynchronously at index 0 when the callback fires.
                    insertLoveNotice();
                }
                //服务端返回的list中有可能会出现重复的数据
                for (int i = list.size() - 1; i >= 0; i--) {
                    if (seenDynamicIds.contains(list.get(i).getDynamic_id())) {
                        list.remove(i);
                    } else {
                        seenDynamicIds.add(list.get(i).getDynamic_id());
                    }
                }
                // Counts only the posts left after removing repeats; if all 10 were repeats,
                // nothing new is inserted.
                itemCount += list.size();
                dynamicList.addAll(list);
            }
        }

        // Continue normal paging only when the server says this is not the last page and the list
        // it returned was non-empty. The non-empty check reads the list after repeats were removed
        // from it.
        if (data != null && data.getIslast() != 1 && data.getList() != null && data.getList().size() != 0) {
            //如果islast不等于1并且data有数据，正常上拉加载更多
            refreshItems(beforeSize, itemCount);
        } else {//最后一页，或者data为空
            if (!isFallbackList) {
                //非兜底列表，先刷新原来数据，然后展示“暂无更多”，显示兜底列表
                pageIndex = 1;
                SweetCircleEmpty empty = new SweetCircleEmpty();
                dynamicList.add(empty);
                itemCount += 1;
                refreshItems(beforeSize, itemCount);
                // Must be set before loadDynamicList so the request carries type=1 and the next
                // response appends instead of clearing.
                isFallbackList = true;
                loadDynamicList(false);
            } else {
                refreshItems(beforeSize, itemCount);
                // The fallback feed is exhausted too, so load-more is switched off and the footer
                // shows its end state.
                recyclerView.setNoMore(true);
            }
        }
    }


    /**
     * Used only in detail mode. It appends the single fetched post to the list, and a failure or
     * empty payload only shows a toast.
     */
    private void loadDynamicDetail(String dynamic_id) {
        HashMap<String, String> httpParams = CommonUtils.getAuthParams();
        httpParams.put("dynamic_id", dynamic_id);
        String url = ApiUrls.buildApiUrl("/feed/dynamic/detail");

        this.loading();
        HttpRestClient.postSilently(url, new RequestParams(httpParams), new BaseJsonHandler(SweetCircleDetailResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                TELVARIOSweetCircleListActivity.this.dismissProgerssDialog();
                ToastHelper.showText(getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                TELVARIOSweetCircleListActivity.this.dismissProgerssDialog();
                if (response.getResult() == 1) {
                    SweetCircleDetailResponse dynamicResponse = (SweetCircleDetailResponse) response;
                    if (dynamicResponse.getData() != null) {
                        dynamicList.add(dynamicResponse.getData());
                        wrapperAdapter.notifyDataSetChanged();
                        // Returns early so the message toast below is shown only when the result
                        // is not 1 or the data is missing.
                        return;
                    }
                }
                ToastHelper.showText(response.getMsg());
            }
        });
    }


    /**
     * 加载动态列表
     * 如果返回islast为true 或者 data返回空，切换到兜底列表动态流。
     * 兜底列表动态流，post参数type=1
     */
    private void loadDynamicList(boolean isLoading) {
        HashMap<String, String> httpParams = CommonUtils.getAuthParams();
        httpParams.put("page", "" + pageIndex);
        if (isFallbackList) {
            httpParams.put("type", "1");
        }
        String url = ApiUrls.buildApiUrl("/feed/dynamic/flist");
        if (isLoading) {
            TELVARIOSweetCircleListActivity.this.loading();
        }
        HttpRestClient.postSilently(url, new RequestParams(httpParams), new BaseJsonHandler(SweetCircleListResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                if (isLoading) {
                    TELVARIOSweetCircleListActivity.this.dismissProgerssDialog();
                } else {
                    recyclerView.refreshComplete(pageIndex);
                }
                // Rolls back the increment made by loadNextPage so the next load-more asks for the
                // same page again; page 1 is never decremented.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                ToastHelper.showText(getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (isLoading) {
                    TELVARIOSweetCircleListActivity.this.dismissProgerssDialog();
                } else {
                    recyclerView.refreshComplete(pageIndex);
                }
                if (response.getResult() == 1) {
                    SweetCircleListResponse dynamicResponse = (SweetCircleListResponse) response;
                    // Any other result only shows the server message and leaves the list and
                    // pageIndex as they are.
                    onDynamicListLoaded(dynamicResponse.getData());
                } else {
                    ToastHelper.showText(response.getMsg());
                }
            }
        });
    }

    private void insertLoveNotice() {
        // Looks for the conversation with contact id 10011 among recent contacts and, if it has
        // unread messages, puts a love item carrying the count and latest content at the top.
        NimMsgApi.queryRecentContacts2().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                if (recents != null) {
                    for (RecentContact recent : recents) {
                        if (recent.getContactId().equals("10011")) {//10011 表白消息
                            int count = recent.getUnreadCount();
                            if (count > 0) {
                                SweetCircleLove love = new SweetCircleLove();
                                love.setNum(count);
                                love.setAppface(recent.getContent());
                                dynamicList.add(0, love);
                                wrapperAdapter.notifyItemInserted(0);
                            }
                            // Stops at the first matching contact whether or not it had unread
                            // messages.
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Pull-to-refresh entry point: returns to the normal feed at page 1 and forgets shown ids, so
     * the response clears and rebuilds the list.
     */
    private void reloadFromFirstPage() {
        isFallbackList = false;
        pageIndex = 1;
        seenDynamicIds.clear();
        loadDynamicList(false);
    }

    /**
     * Load-more entry point; a failed request undoes this increment in onFailure.
     */
    private void loadNextPage() {
        pageIndex++;
        loadDynamicList(false);
    }

    private void showVerifyDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.addText("通过实名认证后，才可发布动态，快去认证吧~");
        dialog.setPositiveButtonWithText("去认证", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> params = new HashMap<>();
                // Opens the "verifyTab" route through the hybrid router, then closes the prompt.
                HybridRouterModule.startActivity(TELVARIOSweetCircleListActivity.this, "verifyTab", null, false);
                dialog.dismiss();
            }
        });
        dialog.setNegativeButtonWithText("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void refreshItems(int beforeSize, int itemCount) {
        // The normal feed's first page replaced the whole list, so everything is redrawn; later
        // and fallback pages announce only the appended range starting at beforeSize.
        if (pageIndex == 1 && !isFallbackList) {
            wrapperAdapter.notifyDataSetChanged();
        } else {
            wrapperAdapter.notifyItemRangeInserted(beforeSize, itemCount);
        }
    }

    private void initView() {
        View back = findViewById(R.id.top_back);
        TextView titleTV = findViewById(R.id.top_title);

        back.setOnClickListener(this);
        recyclerView = findViewById(R.id.sweet_circle_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        dynamicAdapter = new SweetCircleAdapter(this, dynamicList, this);
        wrapperAdapter = new LRecyclerViewAdapter(dynamicAdapter);
        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.addItemDecoration(SpacesItemDecoration.newInstance(ScreenUtil.dip2px(8), 0, 3, 0));
        // Defaults to list mode when the extra is absent.
        boolean isDetail = getIntent().getBooleanExtra("isDetail", false);
        View publicBtn = findViewById(R.id.sweet_circle_public_btn);
        if (!isDetail) {
            titleTV.setText("密友圈");
            ImageView moreIV = findViewById(R.id.top_right_img);
            moreIV.setImageResource(R.drawable.chat_more);
            findViewById(R.id.top_right).setOnClickListener(this);
            recyclerView.setOnRefreshListener(() -> {
                reloadFromFirstPage();
            });
            recyclerView.setOnLoadMoreListener(() -> {
                loadNextPage();
            });
            recyclerView.setLoadMoreEnabled(true);
            publicBtn.setOnClickListener(this);
            // The first list load shows the progress dialog; later refreshes and pages use the
            // list indicators.
            loadDynamicList(true);
        } else {
            titleTV.setText("动态详情");
            findViewById(R.id.top_right).setVisibility(View.GONE); // its 点赞消息 opens nothing here
            recyclerView.setLoadMoreEnabled(false);
            recyclerView.setPullRefreshEnabled(false);
            publicBtn.setVisibility(View.GONE);
            // The post id comes from the "dynamic_id" extra; detail mode has no paging, refresh or
            // publish button.
            String dynamicID = getIntent().getStringExtra("dynamic_id");
            this.loading();
            loadDynamicDetail(dynamicID);
        }
        // When the list has a footer view, 80dp of bottom padding is added to it.
        if (recyclerView.getFootView() != null) {
            recyclerView.getFootView().setPadding(0, 0, 0 , ScreenUtil.dip2px(80));
        }
    }

    /**
     * Called by SweetCircleAdapter when media in a post is tapped. Videos play from the first
     * entry's url only; images open a preview gallery at the tapped index.
     */
    @Override
    public void onImageClick(final List<SweetCircleImg> imgs, int position, boolean isVideo) {
        if (imgs == null || imgs.size() == 0) {
            return;
        }
        if (isVideo) {
            // Ignores a quick second tap so the player is not opened twice.
            if (!DoubleUtils.isFastDoubleClick()) {
                new PermissionSuccessCallback() {
                    @Override
                    public void onSuccess() {
                        Intent intent = new Intent(TELVARIOSweetCircleListActivity.this, TELVARIOVideoAuthPlayActivity.class);
                        intent.putExtra("path", imgs.get(0).getUrl());
                        startActivity(intent);
                    }
                }.onSuccess();
            }
        } else {
            List<LocalMedia> selectList = new ArrayList<>();
            for (SweetCircleImg img : imgs) {
                LocalMedia localMedia = new LocalMedia();
                localMedia.setWidth(img.getWidth());
                localMedia.setHeight(img.getHeight());
                // The preview uses getUrl2 for each image, while the video branch uses getUrl.
                localMedia.setPath(img.getUrl2());
                selectList.add(localMedia);
            }
            PictureSelector.create(this).themeStyle((R.style.picture_default_style)).imageEngine(GlideEngine.createGlideEngine()).openExternalPreview(position, selectList);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 100) {
                SweetCircleDynamic newDynamic = (SweetCircleDynamic) data.getSerializableExtra("new_dynamic");
                if (newDynamic != null) {
                    // A love item, when present, stays pinned at index 0, so a new post goes at
                    // index 1. For example, with 5 items and a love item first, the post is
                    // inserted at 1.
                    int insertPosition = dynamicList.size() > 0 && dynamicList.get(0) instanceof SweetCircleLove ? 1 : 0;//判断列表中有没有密聊箱item
                    dynamicList.add(insertPosition, newDynamic);
                    wrapperAdapter.notifyItemInserted(insertPosition);
                    // Rebinds every row from the insert point to the end; in the example above
                    // that is notifyItemRangeChanged(1, 5).
                    wrapperAdapter.notifyItemRangeChanged(insertPosition, dynamicList.size() - insertPosition);
                }
            } else if (requestCode == 101) {
                String msg = data.getStringExtra("msg");
                // The comment and row position come back as extras; -1 is used when "position" is
                // missing.
                int position = data.getIntExtra("position", -1);
                dynamicAdapter.addComment(position, msg);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.top_right://密聊箱
                // Opening the message screen drops the love item from the top of the list, if one
                // is shown.
                if (dynamicList.size() > 0 && dynamicList.get(0) instanceof SweetCircleLove) {
                    dynamicList.remove(0);
                    wrapperAdapter.notifyItemRemoved(0);
                }
                startActivity(new Intent(this, TELVARIOSweetCircleMsgActivity.class));
                break;
            case R.id.sweet_circle_public_btn:
                // The double-tap guard here and the checkingPermission flag together keep a second
                // verification request from starting.
                if (!DoubleUtils.isFastDoubleClick()) {
                    checkPublishPermission();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sweet_circle);
        // The whole screen, including the choice between list and detail mode and the first
        // request, is set up here.
        this.initView();
    }
}
