/*
 * Shows a ranking screen with two swipeable pages, a daily list and a weekly list, each filled
 * from the "/rank/getrank" endpoint with type "rcost". onCreate finds the views, builds both
 * pages, then loads the day ranking. Tab clicks only move the ViewPager; its page listener
 * recolours the tab labels and triggers a fresh load for the newly selected period. Each response
 * fills the matching page and also the shared bottom bar showing the user's own value, avatar and
 * rank. Scrolling either list slides that bar out of view, and it slides back once scrolling
 * stops.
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
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.loopj.android.http.RequestParams;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.base.ui.view.pulltorefresh.PullToRefreshBase;
import com.telvario.chat.base.ui.view.pulltorefresh.PullToRefreshListView;
import com.telvario.chat.bean.CouponHttpResponse;
import com.telvario.chat.bean.CouponHttpResponse.Coupon;
import com.telvario.chat.bean.CouponHttpResponse.CouponClass;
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

public class TELVARIOUserConsumStarActivity extends BaseActivity implements OnClickListener {

    private RelativeLayout backLayout;
    private TextView titleView;
    private ViewPager viewPager;
    private TextView tabLine;
    /**
     * Width of the tab indicator, set in initPages; onPageScrolled also uses it as the unit for
     * moving the indicator.
     */
    private int tabWidth;
    private LayoutInflater inflater;
    private Resources resources;

    private LinearLayout totalListTab;
    private LinearLayout sensationTab;
    private ImageView myAvatar;
    private TextView myValueText;
    private TextView myRankText;

    private PullToRefreshListView dayList;
    private PullToRefreshListView weekList;
    private RelativeLayout bottomBar;

    /**
     * Index into tabTexts of the highlighted tab; it starts at 0 to match the first page, so
     * selectTab(0) does nothing until another page has been chosen.
     */
    private int currentTab = 0;
    private TextView[] tabTexts = new TextView[2];
    /**
     * Replaced by whatever list showDayRanks or showWeekRanks receives, so these can become null
     * after a response.
     */
    private List<CouponClass> dayRanks = new ArrayList<>();
    private List<CouponClass> weekRanks = new ArrayList<>();
    private ListView dayListView;
    private DayRankAdapter dayAdapter;
    private ListView weekListView;
    private WeekRankAdapter weekAdapter;
    private RelativeLayout dayEmptyView;
    private RelativeLayout weekEmptyView;

    /**
     * hideBottomBar stores its slide-down set in showAnimator and showBottomBar stores its
     * slide-up set in hideAnimator; each method cancels the set held by the other field before
     * starting its own.
     */
    private AnimatorSet showAnimator;
    private AnimatorSet hideAnimator;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;

            // Clicks only change the page; recolouring and loading happen through
            // TabPageChangeListener calling selectTab.
            case R.id.totallist:
                viewPager.setCurrentItem(0);
                break;

            case R.id.sensation3:
                viewPager.setCurrentItem(1);
                break;


            default:
                break;
        }

    }

    AbsListView.OnScrollListener dayScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Only a finger drag hides the bar and only the idle state shows it, so during a fling
            // the bar stays hidden until the list comes to rest.
            if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                hideBottomBar();
            } else if (scrollState == SCROLL_STATE_IDLE) {
                showBottomBar();
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int i, int i1, int i2) {

        }
    };

    /**
     * Same hide-on-drag and show-on-idle behaviour as dayScrollListener, attached to the week
     * list.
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
        public void onScroll(AbsListView absListView, int i, int i1, int i2) {

        }
    };

    // Slides the bottom bar back into place
    private void showBottomBar() {
        // Stops a slide-down still in progress so two animators do not drive translationY at the
        // same time.
        if (showAnimator != null && showAnimator.isRunning()) {
            showAnimator.cancel();
        }
        if (showAnimator == null || !showAnimator.isRunning()) {
            hideAnimator = new AnimatorSet();
            List<Animator> animators = new ArrayList();
            if (bottomBar != null) {
                // Starting from the current translationY lets an interrupted slide-down reverse
                // from where it stopped; 0 is the bar's laid-out position.
                animators.add(ObjectAnimator.ofFloat(bottomBar, "translationY", bottomBar.getTranslationY(), 0));
            }
            // The slide-in runs over 500 ms, slower than the 300 ms slide-out in hideBottomBar.
            hideAnimator.setDuration(500);
            hideAnimator.playTogether(animators);
            hideAnimator.start();
        }

    }

    // Slides the bottom bar down out of view
    private void hideBottomBar() {
        if (hideAnimator != null && hideAnimator.isRunning()) {
            hideAnimator.cancel();
        }
        if (hideAnimator == null || !hideAnimator.isRunning()) {
            showAnimator = new AnimatorSet();
            List<Animator> animators = new ArrayList();
            if (bottomBar != null) {
                // Ending at the bar's own height moves it down by exactly its full height, out of
                // view at the bottom edge.
                animators.add(ObjectAnimator.ofFloat(bottomBar, "translationY", bottomBar.getTranslationY(), bottomBar.getHeight()));
            }
            showAnimator.setDuration(300);
            showAnimator.playTogether(animators);
            showAnimator.start();
        }
    }

    private void selectTab(int index) {
        // Because of this early return, reselecting the current page does not reload it, and the
        // first day load has to come from onCreate.
        if (index == currentTab) {
            return;
        }
        tabTexts[currentTab].setTextColor(resources.getColor(R.color.gray_99));
        currentTab = index;
        tabTexts[currentTab].setTextColor(resources.getColor(R.color.black));
        // Each switch to a different page sends a new request, so a page's list is refreshed every
        // time it is selected.
        if (index == 0) {
            loadRanking("rcost", "day");
        } else if (index == 1) {
            loadRanking("rcost", "week");
        }
    }

    public void showDayRanks(List<CouponClass> coupons) {
        this.dayRanks = coupons;
        // A null and an empty result are treated alike: the list is hidden and the page's
        // placeholder is shown.
        if (dayRanks == null || dayRanks.size() <= 0) {
            dayList.setVisibility(View.GONE);
            dayEmptyView.setVisibility(View.VISIBLE);
        } else {
            dayList.setVisibility(View.VISIBLE);
            dayEmptyView.setVisibility(View.GONE);
            // The adapter is built on every non-empty result so it always holds the current list.
            dayAdapter = new DayRankAdapter(dayRanks, this);
            dayListView.setAdapter(dayAdapter);
            dayAdapter.notifyDataSetChanged();
        }
    }

    public void showWeekRanks(List<CouponClass> coupons) {
        this.weekRanks = coupons;
        if (weekRanks == null || weekRanks.size() <= 0) {
            weekList.setVisibility(View.GONE);
            weekEmptyView.setVisibility(View.VISIBLE);
        } else {
            weekList.setVisibility(View.VISIBLE);
            weekEmptyView.setVisibility(View.GONE);
            weekAdapter = new WeekRankAdapter(weekRanks, this);
            weekListView.setAdapter(weekAdapter);
            weekAdapter.notifyDataSetChanged();
        }
    }

    public void initPages() {
        // Tab indicator is a sixth of the screen width
        RelativeLayout.LayoutParams params = (LayoutParams) tabLine.getLayoutParams();
        // For example, a rightInset of 1080 gives a tabWidth of 180, which onPageScrolled then
        // uses as its unit.
        tabWidth = params.width = (int) (ScreenInsets.rightInset / 6.0f);
        ArrayList<View> views = new ArrayList<>();
        // Both pages inflate the same layout; the ids are looked up inside each inflated view, so
        // each page gets its own list and placeholder.
        LinearLayout dayLayout = (LinearLayout) inflater.inflate(R.layout.startranking_layout, null);
        views.add(dayLayout);
        dayList = dayLayout.findViewById(R.id.startlist);
        // Pull-up loading is off and scroll loading is on, but the pull-up handler is empty and
        // onSuccess sets hasMoreData to false, so only pull-down triggers a reload.
        dayList.setPullLoadEnabled(false);
        dayList.setScrollLoadEnabled(true);
        dayList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadRanking("rcost", "day");
            }
        });
        dayListView = dayList.getRefreshableView();
        dayEmptyView = dayLayout.findViewById(R.id.startnotcontentinfo);
        dayListView.setOnScrollListener(dayScrollListener);
        LinearLayout isupLayout = (LinearLayout) inflater.inflate(R.layout.startranking_layout, null);
        views.add(isupLayout);
        weekList = isupLayout.findViewById(R.id.startlist);
        weekList.setPullLoadEnabled(false);
        weekList.setScrollLoadEnabled(true);
        weekList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadRanking("rcost", "week");
            }
        });
        weekListView = weekList.getRefreshableView();
        weekEmptyView = isupLayout.findViewById(R.id.startnotcontentinfo);
        weekListView.setOnScrollListener(weekScrollListener);
        viewPager.setAdapter(new RankingPagerAdapter(views));
        // The listener is installed before setCurrentItem(0); with currentTab already 0, selectTab
        // returns early either way.
        viewPager.setOnPageChangeListener(new TabPageChangeListener());
        viewPager.setCurrentItem(0);
    }

    public void initViews() {
        backLayout = findViewById(R.id.top_back);
        titleView = findViewById(R.id.top_title);
        titleView.setText(R.string.usercenter_star);
        backLayout.setOnClickListener(this);
        viewPager = findViewById(R.id.usercenterstar_viewpager);
        tabLine = findViewById(R.id.usercenter_tab_line);
        tabTexts[0] = findViewById(R.id.totallist_text);
        tabTexts[1] = findViewById(R.id.sensation3_text);
        totalListTab = findViewById(R.id.totallist);
        sensationTab = findViewById(R.id.sensation3);
        totalListTab.setOnClickListener(this);
        sensationTab.setOnClickListener(this);
        myAvatar = findViewById(R.id.myuserimg);
        myValueText = findViewById(R.id.myuserstarnumber);
        myRankText = findViewById(R.id.myuserstar);
        bottomBar = findViewById(R.id.mycouponbottom);
    }

    public void loadRanking(String type, final String daytype) {
        // Auth parameters from CommonUtils are sent along with type and daytype; in both callbacks
        // any daytype other than "day" is handled as the week page.
        HashMap<String, String> params = CommonUtils.getAuthParams();
        params.put("type", type);
        params.put("daytype", daytype);
        RequestParams param = new RequestParams(params);
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/rank/getrank"),
                param, new BaseJsonHandler(CouponHttpResponse.class) {

                    @Override
                    public void onFailure(Throwable error) {
                        // Both refresh states are reset on failure so the pull-down spinner does
                        // not stay stuck on the requested list.
                        dismissProgerssDialog();
                        if ("day".equals(daytype)) {
                            dayList.onPullDownRefreshComplete();
                            dayList.onPullUpRefreshComplete();
                        } else {
                            weekList.onPullDownRefreshComplete();
                            weekList.onPullUpRefreshComplete();
                        }
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        // Results go to the list for the daytype that was requested.
                        if ("day".equals(daytype)) {
                            // Refresh states are cleared before the result is checked, so the
                            // spinner stops even when result is not 1; in that case the lists and
                            // bottom bar keep their previous content.
                            dayList.onPullDownRefreshComplete();
                            dayList.onPullUpRefreshComplete();
                            dayList.setHasMoreData(false);
                        } else {
                            weekList.onPullDownRefreshComplete();
                            weekList.onPullUpRefreshComplete();
                            weekList.setHasMoreData(false);
                        }
                        Coupon data = ((CouponHttpResponse) response).getData();
                        if (response.getResult() == 1) {
                            if (data != null) {
                                if ("day".equals(daytype)) {
                                    // The bottom bar is shared by both pages, so after quick tab
                                    // switches it shows the values from whichever response arrives
                                    // last.
                                    myValueText.setText("我今日收益 " + data.getMy_value() + " 积分");
                                    showDayRanks(data.getRank());
                                } else {
                                    myValueText.setText("我本周收益 " + data.getMy_value() + " 积分");
                                    showWeekRanks(data.getRank());
                                }
                                CommonUtils.loadRoundAvatarFallback(TELVARIOUserConsumStarActivity.this, data.getMy_appface(), R.drawable.default_newblogfaceico, myAvatar);
                                // A rank of 0 or less is shown as the not-ranked text; a positive
                                // rank is shown with its number coloured via Html.fromHtml.
                                if (data.getMy_rank() > 0) {
                                    myRankText.setText(Html.fromHtml("排 <font color='#ffdb36'>" + data.getMy_rank() + "</font> 位"));
                                } else {
                                    myRankText.setText("未上榜");
                                }
                            } else {
                                // A result of 1 with no data shows the placeholder for the
                                // requested page and leaves the bottom bar unchanged.
                                if ("day".equals(daytype)) {
                                    dayList.setVisibility(View.GONE);
                                    dayEmptyView.setVisibility(View.VISIBLE);
                                } else {
                                    weekList.setVisibility(View.GONE);
                                    weekEmptyView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }

                });
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_star_layout);

        // inflater and resources must be set before initPages and selectTab use them, and
        // initViews must run before initPages, which needs tabLine and viewPager.
        inflater = LayoutInflater.from(this);
        resources = getResources();

        initViews();
        initPages();
        loadRanking("rcost", "day");
    }

    private class TabPageChangeListener implements OnPageChangeListener {

        @Override
        public void onPageScrolled(int i, float v, int i1) {
            // Moves the tab indicator along with the page swipe
            LayoutParams params = (LayoutParams) tabLine.getLayoutParams();
            // With tabWidth 180: page 0 at rest gives 180, halfway through the swipe (v = 0.5)
            // gives 180 + 270 = 450, and page 1 gives 180 + 540 = 720, so the indicator starts one
            // tabWidth in and moves three tabWidths per page.
            params.leftMargin = (int) (tabWidth + i * tabWidth * 3 + tabWidth * 3 * v);
            tabLine.setLayoutParams(params);
        }

        @Override
        public void onPageSelected(int index) {
            // Called once a page settles, both for swipes and for tab clicks, so loading for the
            // new period starts from here.
            selectTab(index);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }

    }
}
