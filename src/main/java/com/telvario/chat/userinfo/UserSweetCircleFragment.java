/*
 * Shows a user's feed of dynamics as a profile tab, choosing between a paged list and a
 * placeholder. The list is used only when the user has dynamics and the viewer is either a friend
 * or that user. Otherwise a scroll view shows either an empty-state text or a locked panel whose
 * button opens a friend dialog. Pages are fetched from the server one at a time into a list behind
 * a wrapping adapter, and getScrollableView reports whichever of the two views is in use. Media
 * taps open either a video player or an image preview.
 */
package com.telvario.chat.userinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.belroVio.helper.ToastHelper;
import com.github.jdsjlzx.a.a_2;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.loopj.android.http.RequestParams;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.telvario.chat.base.ui.view.viewpager.headerviewpager.HeaderViewPagerFragment;
import com.telvario.chat.bean.http.SweetCircleListResponse;
import com.telvario.chat.bean.sweetcircle.SweetCircleDynamic;
import com.telvario.chat.bean.sweetcircle.SweetCircleImg;
import com.telvario.chat.biz.media.TELVARIOVideoAuthPlayActivity;
import com.telvario.chat.biz.permission.PermissionSuccessCallback;
import com.telvario.chat.biz.sweetcircle.OnImgsSelectedListener;
import com.telvario.chat.biz.sweetcircle.SweetCircleAdapter;
import com.telvario.chat.biz.sweetcircle.SweetCircleItem;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.my.view.FriendTipsDialog;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.GlideEngine;
import com.xmbtaoliao.chat.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserSweetCircleFragment extends HeaderViewPagerFragment implements OnImgsSelectedListener {

    /**
     * Weak reference to the host activity, taken in onViewCreated. It is used for the layout
     * manager, the adapter, the friend dialog and the media launches.
     */
    private WeakReference<Activity> activityRef;
    private String toUid;
    private int isFriend; // 是否是好友
    private int isFeed; // 是否有动态

    private LRecyclerView recyclerView;
    private ScrollView scrollView;
    private ViewGroup emptyLayout;
    private TextView emptyText;
    private ViewGroup forbiddenLayout;
    private View sweetButton;

    private SweetCircleAdapter dynamicAdapter;
    private LRecyclerViewAdapter wrappedAdapter = null;
    /**
     * Items shown by the list. It is passed to the adapter and filled by onDynamicsLoaded and
     * addDynamic.
     */
    private List<SweetCircleItem> dynamics = new ArrayList<>();
    /**
     * Server page number, starting at 1. Page 1 replaces the items and later pages append to them.
     */
    private int pageIndex = 1;

    @Override
    public View getScrollableView() {
        // Same condition as refreshContent, so the pager scrolls whichever view is visible. That
        // is the list when the user has dynamics and the viewer is a friend or the user, and the
        // scroll view otherwise.
        if (isFeed > 0 && (isFriend == 1 || (""+SessionState.getInstance().getUid()).equals(toUid))) {
            return recyclerView;
        } else {
            return scrollView;
        }
    }

    /**
     * Forwards a comment update to the list adapter. It does nothing while the placeholder branch
     * is in use, because no adapter exists then.
     */
    public void updateAdapterItem(int pos, String touid) {
        if (dynamicAdapter != null) {
            dynamicAdapter.addComment(pos, touid);
        }
    }

    private void onDynamicsLoaded(SweetCircleListResponse.SweetCircleListData data) {
        if (pageIndex == 1) {
            dynamics.clear();
        }

        int oldSize = dynamics.size();
        int newSize = 0;
        boolean noMoreData = false;

        if (data != null && data.getList() != null && data.getList().size() > 0) {
            newSize += data.getList().size();
            dynamics.addAll(data.getList());
            // When items arrive, only islast equal to 1 ends paging; an empty or missing list
            // always ends it. For example, page 1 with 10 items and islast 0 leaves 10 items with
            // load-more still on. Page 2 with 4 items and islast 1 then gives 14 items and stops
            // further loads.
            if (data.getIslast() == 1)
                noMoreData = true;
        } else {
            noMoreData = true;
        }

        if (noMoreData) {
            recyclerView.setNoMore(true);
        }

        // The whole list is refreshed, since the first page replaces the items and later pages
        // append to them.
        wrappedAdapter.notifyDataSetChanged();
    }

    /**
     * Posts the current pageIndex and the target uid. On both success and failure, the handler
     * calls recyclerView.l with the page before doing anything else.
     */
    private void loadDynamics() {
        HashMap<String, String> params = CommonUtils.getAuthParams();
        params.put("page", "" + pageIndex);
        params.put("tuid", toUid);
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/feed/dynamic/fuserlist"), new RequestParams(params), new BaseJsonHandler(SweetCircleListResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                if (!isAdded())
                    return;
                recyclerView.l(pageIndex);
                // On failure the page number is stepped back, so the next load-more asks for the
                // same page again. For example, loadNextPage moves 1 to 2, a failure moves it back
                // to 1, and the next load-more requests 2 again.
                if (pageIndex > 1)
                    pageIndex--;
                ToastHelper.showText(getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                recyclerView.l(pageIndex);
                // A result other than 1 shows the server message and leaves the items unchanged.
                if (response.getResult() == 1) {
                    SweetCircleListResponse dynamicListResponse = (SweetCircleListResponse)response;
                    onDynamicsLoaded(dynamicListResponse.getData());
                } else {
                    ToastHelper.showText(response.getMsg());
                }
            }
        });
    }

    /**
     * Sets up one of two views based on isFeed, isFriend and whether the viewer is the user. It
     * runs again when the viewer becomes a friend or a dynamic is added.
     */
    private void refreshContent(View rootView) {
        if (isFeed > 0 && (isFriend == 1 || (""+SessionState.getInstance().getUid()).equals(toUid))) {
            scrollView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setHasFixedSize(true);
            // Each run builds a new layout manager and adapter over the same item list and starts
            // loading the current page.
            recyclerView.setLayoutManager(new LinearLayoutManager(activityRef.get()));
            dynamicAdapter = new SweetCircleAdapter(activityRef.get(), dynamics, this);
            wrappedAdapter = new LRecyclerViewAdapter(dynamicAdapter);
            recyclerView.setAdapter(wrappedAdapter);
            recyclerView.addItemDecoration(a_2.r(ScreenUtil.dip2px(8), 0, 3, 0));
            // Reaching the end of the list advances the page and loads it.
            recyclerView.setOnLoadMoreListener(() -> {
                loadNextPage();
            });
            loadDynamics();
            recyclerView.setPullRefreshEnabled(false);
            recyclerView.setLoadMoreEnabled(true);
            recyclerView.setNestedScrollingEnabled(false);

            // Another user's feed gets 80dp of bottom padding on the list footer.
            if (!(""+SessionState.getInstance().getUid()).equals(toUid) && recyclerView.getFootView() != null) {
                recyclerView.getFootView().setPadding(0, 0, 0, ScreenUtil.dip2px(80));
            }
        } else {
            recyclerView.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);

            // The placeholder views are looked up only in this branch.
            emptyLayout = rootView.findViewById(R.id.userinfo_empty_layout);
            emptyText = rootView.findViewById(R.id.userinfo_empty_text);
            forbiddenLayout = rootView.findViewById(R.id.userinfo_forbidden_layout);
            sweetButton = rootView.findViewById(R.id.userinfo_sweet_btn);

            if (isFeed == 0) { // 暂时没有动态
                emptyLayout.setVisibility(View.VISIBLE);
                forbiddenLayout.setVisibility(View.GONE);
                if ((""+SessionState.getInstance().getUid()).equals(toUid)) { // 就是我自己
                    emptyText.setText("发布你的第一条动态，让大家快速认识你吧～");
                } else {
                    emptyText.setText("Ta还没发表动态，快去邀请Ta发布吧～");
                }
            } else { // 有动态，但不是好友无法查看
                forbiddenLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                // Sending through the friend dialog marks the viewer as a friend and reruns this
                // method on the stored root view. That switches to the list when isFeed is above
                // zero.
                sweetButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new FriendTipsDialog(activityRef, toUid, 1, new FriendTipsDialog.GiftSentCallback() {
                            @Override
                            public void onGiftSent() {
                                ToastHelper.showText("恭喜你成为Ta的好友");
                                isFriend = 1;
                                refreshContent(UserSweetCircleFragment.this.rootView);
                            }
                        }).show();
                    }
                });
            }
        }
    }

    /**
     * Puts a new dynamic at the top, marks the user as having dynamics, and reruns refreshContent
     * so the list branch can be chosen. It needs rootView, which is set in onViewCreated.
     */
    public void addDynamic(SweetCircleDynamic blogInfo) {
        if (blogInfo != null) {
            dynamics.add(0, blogInfo);
            isFeed = 1;
            refreshContent(rootView);
            wrappedAdapter.notifyItemInserted(0);
        }
    }

    /**
     * Finds the two candidate views and then sets up the content. It must run after the arguments
     * are read, since refreshContent uses toUid, isFriend and isFeed.
     */
    private void bindViews(View rootView) {
        recyclerView = rootView.findViewById(R.id.userinfo_recyclerview);
        scrollView = rootView.findViewById(R.id.userinfo_scrollview);

        refreshContent(rootView);
    }

    /**
     * Advances the page before loading; loadDynamics steps it back if the request fails.
     */
    private void loadNextPage() {
        ++pageIndex;
        loadDynamics();
    }

    /**
     * These argument keys must match the ones read in onViewCreated.
     */
    public static UserSweetCircleFragment newInstance(String uid, int isFriend, int isFeed) {
        Bundle bundle = new Bundle();
        bundle.putString("toUid", uid);
        bundle.putInt("isFriend", isFriend);
        bundle.putInt("isFeed", isFeed);
        UserSweetCircleFragment fragment = new UserSweetCircleFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Ignores null or empty media lists, then branches on whether the tapped item is a video.
     */
    @Override
    public void onImageClick(List<SweetCircleImg> list, int selectedIndex, boolean isVideo) {
        if (list == null || list.size() == 0) {
            return;
        }

        // A fast repeated tap is ignored. The callback is built and its onSuccess is called at
        // once, so the player starts directly with the first item's URL, whatever selectedIndex
        // is.
        if (isVideo) {
            if (!DoubleUtils.isFastDoubleClick()) {
                new PermissionSuccessCallback() {
                    @Override
                    public void onSuccess() {
                        Activity activity = activityRef.get();
                        Intent intent = new Intent(activity, TELVARIOVideoAuthPlayActivity.class);
                        intent.putExtra("path", list.get(0).getUrl());
                        activity.startActivity(intent);
                    }
                }.onSuccess();
            }
        } else {
            // For images, each item becomes a LocalMedia with its url2 path and size, and the
            // preview opens at selectedIndex.
            List<LocalMedia> medias = new ArrayList<>();
            for (SweetCircleImg i : list) {
                LocalMedia media = new LocalMedia();
                media.setPath(i.getUrl2());
                media.setWidth(i.getWidth());
                media.setHeight(i.getHeight());
                medias.add(media);
            }
            PictureSelector.create(activityRef.get())
                .themeStyle(R.style.picture_default_style)
                .imageEngine(GlideEngine.createGlideEngine())
                .openExternalPreview(selectedIndex, medias);
        }
    }

    /**
     * Root view saved in onViewCreated, so the friend dialog callback and addDynamic can rerun
     * refreshContent.
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_userinfo_sweet_circle_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        activityRef = new WeakReference<>(getActivity());

        // Missing arguments default to an empty uid, not a friend and no dynamics, which selects
        // the empty placeholder.
        toUid = getArguments().getString("toUid", "");
        isFriend = getArguments().getInt("isFriend", 0);
        isFeed = getArguments().getInt("isFeed", 0);
        this.rootView = view;
        bindViews(view);
    }
}
