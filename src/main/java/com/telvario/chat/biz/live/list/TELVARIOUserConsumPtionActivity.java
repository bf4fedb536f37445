/*
 * Shows two spending leaderboards, one for the day and one for the week, as two pages of a
 * ViewPager with a tab strip and a sliding indicator. onCreate wires the views, builds both pages,
 * then requests the day list; swiping, tapping a tab or pulling down calls loadRanking with "cost"
 * and "day" or "week". The reply is routed by the requested period to showDayRanking or
 * showWeekRanking and also fills the shared header row. Scrolling either list slides the bottom
 * bar out of view, and it slides back when scrolling stops. initViews must run before initPagers,
 * which reads tabLine and viewPager.
 */
package com.telvario.chat.biz.live.list;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.loopj.android.http.RequestParams;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.base.ui.view.pulltorefresh.PullToRefreshBase;
import com.telvario.chat.base.ui.view.pulltorefresh.PullToRefreshListView;
import com.telvario.chat.bean.CouponHttpResponse;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.adapter.RankingPagerAdapter;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.ScreenInsets;
import com.xmbtaoliao.chat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TELVARIOUserConsumPtionActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout topBack;
    private TextView titleView;
    private ImageView myHeadImage;
    private TextView myStarCount;
    private TextView myRankText;
    private TextView myTitleText;


    private LayoutInflater layoutInflater;
    private ViewPager viewPager;
    private Resources resources;
    private TextView tabLine;
    private LinearLayout todayTab;
    private LinearLayout weekTab;
    /**
     * Tab labels in page order; index 0 is the day tab and index 1 the week tab, matching the
     * pager positions used by selectTab.
     */
    private TextView[] tabViews = new TextView[2];
    /**
     * Indicator width in pixels, set in initPagers and also used as the unit of its left margin.
     */
    private int tabLineWidth;
    /**
     * Index of the highlighted tab; selectTab compares against it to skip reloading an already
     * selected page.
     */
    private int currentTab = 0;
    private PullToRefreshListView weekRefreshList;
    private PullToRefreshListView todayRefreshList;
    private ListView weekListView;
    private ListView todayListView;
    private RelativeLayout todayEmptyView;
    private RelativeLayout weekEmptyView;
    private RelativeLayout bottomBar;

    private DayRankAdapter2 todayAdapter;
    private CouponRankAdapter weekAdapter;

    /**
     * Backing list for the day adapter; once the adapter exists, showDayRanking refills this same
     * list instead of replacing it.
     */
    private List<CouponHttpResponse.CouponClass> dayData = new ArrayList<>();
    private List<CouponHttpResponse.CouponClass> weekData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_consumption_layout);
        layoutInflater = LayoutInflater.from(this);
        resources = getResources();
        initViews();
        initPagers();
        // Page 0 is shown first, and selectTab returns early for it, so the first day load has to
        // be started here.
        loadRanking("cost", "day");
    }

    private class TabPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // The indicator moves three tab-line widths per page
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tabLine.getLayoutParams();
            // Example with tabLineWidth 180: page 0 at rest gives 180, page 1 at rest gives 180 +
            // 540 = 720, and halfway from page 0 (offset 0.5) gives 180 + 270 = 450.
            layoutParams.leftMargin = (int) (tabLineWidth + (tabLineWidth * position * 3) + (3 * tabLineWidth * positionOffset));
            tabLine.setLayoutParams(layoutParams);
        }

        @Override
        public void onPageSelected(int position) {
            // Swipes and the tab clicks in onClick both reach here, so this is the single place a
            // page change triggers a reload.
            selectTab(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }


    public void initPagers() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tabLine.getLayoutParams();
        // The indicator is one sixth of ScreenInsets.rightInset; with 1080 that is 180 pixels,
        // which the margin formula in onPageScrolled builds on.
        tabLineWidth = (int) (ScreenInsets.rightInset / 6.0f);
        layoutParams.width = tabLineWidth;
        ArrayList<View> pagerList = new ArrayList<View>();
        // Both pages inflate the same layout, so the ids todaylist and todaynotcontentinfo are
        // looked up inside each page root to get that page's own views.
        LinearLayout day = (LinearLayout) layoutInflater.inflate(R.layout.todayranking_layout, null);
        pagerList.add(day);
        todayRefreshList = day.findViewById(R.id.todaylist);
        // Pull-up loading is off and scroll loading is on, yet onPullUpToRefresh is empty and
        // loadRanking sets no more data after every successful reply.
        todayRefreshList.setPullLoadEnabled(false);
        todayRefreshList.setScrollLoadEnabled(true);
        todayRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadRanking("cost", "day");
            }
        });
        todayListView = todayRefreshList.getRefreshableView();
        todayEmptyView = day.findViewById(R.id.todaynotcontentinfo);
        todayListView.setOnScrollListener(todayScrollListener);
        LinearLayout lvp2 = (LinearLayout) layoutInflater.inflate(R.layout.todayranking_layout, null);
        pagerList.add(lvp2);
        weekRefreshList = lvp2.findViewById(R.id.todaylist);
        weekRefreshList.setPullLoadEnabled(false);
        weekRefreshList.setScrollLoadEnabled(true);
        weekRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadRanking("cost", "week");
            }
        });
        weekListView = weekRefreshList.getRefreshableView();
        weekEmptyView = lvp2.findViewById(R.id.todaynotcontentinfo);
        weekListView.setOnScrollListener(weekScrollListener);
        viewPager.setAdapter(new RankingPagerAdapter(pagerList));
        viewPager.setOnPageChangeListener(new TabPageChangeListener());
        // Item 0 equals currentTab's starting value, so selectTab makes no request from here.
        viewPager.setCurrentItem(0);

    }

    private void selectTab(int i) {
        // Re-selecting the current tab does nothing, so a pager callback for an unchanged page
        // neither recolors nor reloads.
        if (i == currentTab) {
            return;
        }
        // The old tab is grayed before currentTab changes, otherwise the new tab would be
        // recolored twice and the old one left black.
        tabViews[currentTab].setTextColor(resources.getColor(R.color.gray_99));
        currentTab = i;
        tabViews[currentTab].setTextColor(resources.getColor(R.color.black));
        if (currentTab == 0) {
            loadRanking("cost", "day");
        } else if (currentTab == 1) {
            loadRanking("cost", "week");
        }
    }

    public void initViews() {

        topBack = (RelativeLayout)findViewById(R.id.top_back);
        titleView = (TextView)findViewById(R.id.top_title);
        titleView.setText(R.string.usercenter_couson);
        topBack.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.usercenterstar_viewpager);
        tabLine = (TextView) findViewById(R.id.usercenter_tab_line);
        tabViews[0] = (TextView) findViewById(R.id.todaycoupon_text);
        tabViews[1] = (TextView) findViewById(R.id.week_text);
        todayTab = (LinearLayout) findViewById(R.id.today);
        weekTab = (LinearLayout) findViewById(R.id.week);
        todayTab.setOnClickListener(this);
        weekTab.setOnClickListener(this);
        myHeadImage = (ImageView) findViewById(R.id.myuserimg);
        myStarCount = (TextView) findViewById(R.id.myuserstarnumber);
        myRankText = (TextView) findViewById(R.id.myuserstar);
        bottomBar = (RelativeLayout) findViewById(R.id.mycouponbottom);
        myTitleText = (TextView) findViewById(R.id.myuserstartitle);
    }

    public void showDayRanking(List<CouponHttpResponse.CouponClass> data) {
        // After the adapter exists, rows are copied into the list it already holds so the adapter
        // sees them; the data != dayData check keeps clear from emptying the source when both are
        // the same list.
        if (todayAdapter != null && data != null && data != dayData) {
            dayData.clear();
            dayData.addAll(data);
        } else if (todayAdapter == null) {
            // Before the first adapter, the incoming list is adopted by reference and the adapter
            // is later built over it, so later copies land in that list.
            this.dayData = data;
        }
        // A null list changes nothing on screen; an empty list shows the empty view and hides the
        // refresh list.
        if (data != null) {
            if (dayData.size() > 0) {
                todayRefreshList.setVisibility(View.VISIBLE);
                todayEmptyView.setVisibility(View.GONE);
                // The adapter is created only once, on the first non-empty result; later results
                // just refresh it.
                if (todayAdapter == null) {
                    todayAdapter = new DayRankAdapter2(this.dayData, this);
                    todayListView.setAdapter(todayAdapter);
                }
                todayAdapter.notifyDataSetChanged();
            } else {
                todayRefreshList.setVisibility(View.GONE);
                todayEmptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void loadRanking(final String type, final String daytype) {
        // The request carries the auth parameters from CommonUtils plus the ranking type and the
        // period ("day" or "week").
        HashMap<String, String> params = CommonUtils.getAuthParams();
        params.put("type", type);
        params.put("daytype", daytype);
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/rank/getrank"), new RequestParams(params), new BaseJsonHandler(CouponHttpResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                // Which list gets its indicators reset and its data is decided by the daytype that
                // was requested, not by currentTab when the response arrives.
                if ("day".equals(daytype)) {
                    todayRefreshList.onPullDownRefreshComplete();
                    todayRefreshList.onPullUpRefreshComplete();
                    // The refresh indicators are reset even when result is not 1, so a failed
                    // business reply still ends the spinner.
                    todayRefreshList.setHasMoreData(false);
                } else {
                    weekRefreshList.onPullDownRefreshComplete();
                    weekRefreshList.onPullUpRefreshComplete();
                    weekRefreshList.setHasMoreData(false);
                }
                // Only a result code of 1 updates the lists or header; other codes leave the
                // screen as it was apart from the reset indicators.
                if (response.getResult() == 1) {
                    CouponHttpResponse.Coupon data = ((CouponHttpResponse) response).getData();
                    // A successful reply with no data shows the empty view for the requested tab and
                    // leaves the header row as it was.
                    if (data != null) {
                        if ("day".equals(daytype)) {
                            // The header title is set per requested period, so a late reply for
                            // the other period overwrites the title of the visible tab.
                            myTitleText.setText("我今日消费");
                            showDayRanking(data.getRank());
                        } else {
                            myTitleText.setText("我本周消费");
                            showWeekRanking(data.getRank());
                        }
                        CommonUtils.loadRoundAvatarFallback(TELVARIOUserConsumPtionActivity.this, data.getMy_appface(), R.drawable.default_newblogfaceico, myHeadImage);
                        myStarCount.setText(" " + data.getMy_value() + " 钻石");
                        // A rank of zero or below shows the unranked text; a positive rank is
                        // shown with the number highlighted through Html.fromHtml.
                        if (data.getMy_rank() > 0) {
                            myRankText.setText(Html.fromHtml("排 <font color='#ffdb36'>" + data.getMy_rank() + "</font> 位"));
                        } else {
                            myRankText.setText("未上榜");
                        }

                    } else {
                        if ("day".equals(daytype)) {
                            todayRefreshList.setVisibility(View.GONE);
                            todayEmptyView.setVisibility(View.VISIBLE);
                        } else {
                            weekRefreshList.setVisibility(View.GONE);
                            weekEmptyView.setVisibility(View.VISIBLE);
                        }

                    }
                }
            }

            @Override
            public void onFailure(Throwable e) {
                // Unlike onSuccess, failure also dismisses the progress dialog and does not call
                // setHasMoreData.
                dismissProgerssDialog();
                if ("day".equals(daytype)) {
                    todayRefreshList.onPullDownRefreshComplete();
                    todayRefreshList.onPullUpRefreshComplete();
                } else {
                    weekRefreshList.onPullDownRefreshComplete();
                    weekRefreshList.onPullUpRefreshComplete();
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.today:
                // Switching the pager fires onPageSelected, which calls selectTab and starts the
                // load, so no request is made here directly.
                viewPager.setCurrentItem(0);
                break;
            case R.id.week:
                viewPager.setCurrentItem(1);
                break;
            case R.id.top_back:
                finish();
                break;
        }
    }

    public void showWeekRanking(List<CouponHttpResponse.CouponClass> arrayList) {
        // Same adopt-then-copy handling as showDayRanking, applied to the week list and its
        // adapter.
        if (weekAdapter != null && arrayList != null && arrayList != weekData) {
            weekData.clear();
            weekData.addAll(arrayList);
        } else if (weekAdapter == null) {
            this.weekData = arrayList;
        }
        if (arrayList != null) {
            if (weekData.size() > 0) {
                weekRefreshList.setVisibility(View.VISIBLE);
                weekEmptyView.setVisibility(View.GONE);
                if (weekAdapter == null) {
                    weekAdapter = new CouponRankAdapter(this.weekData, this);
                    weekListView.setAdapter(weekAdapter);
                }
                weekAdapter.notifyDataSetChanged();
            } else {
                weekRefreshList.setVisibility(View.GONE);
                weekEmptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Touch scrolling hides the bottom bar and going idle shows it again; the fling state matches
     * neither branch, so the bar keeps its position during a fling.
     */
    AbsListView.OnScrollListener todayScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                hideBottomBar();
            } else if (scrollState == SCROLL_STATE_IDLE) {
                showBottomBar();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    /**
     * Same bottom-bar behavior as todayScrollListener, attached to the week list.
     */
    AbsListView.OnScrollListener weekScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                hideBottomBar();
            } else if (scrollState == SCROLL_STATE_IDLE) {
                showBottomBar();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    };

    /**
     * The two running bottom-bar animations; each method cancels the other's animation before
     * starting its own.
     */
    private AnimatorSet showAnimator;
    private AnimatorSet hideAnimator;

    private void showBottomBar() {
        // Cancelling a running hide first means the condition below then holds, so a show always
        // starts, from wherever the hide stopped.
        if (hideAnimator != null && hideAnimator.isRunning()) {
            hideAnimator.cancel();
        }
        if (hideAnimator == null || (hideAnimator != null && !hideAnimator.isRunning())) {
            showAnimator = new AnimatorSet();
            List<Animator> animators = new ArrayList<Animator>();
            if (bottomBar != null) {
                // Starting from the current translationY lets an interrupted slide continue
                // smoothly instead of jumping to the end position.
                float y = bottomBar.getTranslationY();
                ObjectAnimator animator = ObjectAnimator.ofFloat(bottomBar, "translationY", y, 0);
                animators.add(animator);
            }
            // The bar returns to translation 0 over 500 ms; with bottomBar null the set runs with
            // no animators.
            showAnimator.setDuration(500);
            showAnimator.playTogether(animators);
            showAnimator.start();
        }

    }

    private void hideBottomBar() {
        if (showAnimator != null && showAnimator.isRunning()) {
            showAnimator.cancel();
        }
        if (showAnimator == null || (showAnimator != null && !showAnimator.isRunning())) {
            hideAnimator = new AnimatorSet();
            List<Animator> animators = new ArrayList<Animator>();
            if (bottomBar != null) {
                float y = bottomBar.getTranslationY();
                // The bar moves down by its own height, which takes it out of view when it sits at
                // the bottom of the screen; this slide lasts 300 ms, quicker than showing.
                ObjectAnimator animator = ObjectAnimator.ofFloat(bottomBar, "translationY", y, bottomBar.getHeight());
                animators.add(animator);
            }
            hideAnimator.setDuration(300);
            hideAnimator.playTogether(animators);
            hideAnimator.start();
        }

    }
}
