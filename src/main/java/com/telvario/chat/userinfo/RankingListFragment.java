/*
 * Shows a paged ranking screen in which a row of text tabs and a TabLayout both select pages of a
 * ViewPager, and each page lists a ranking fetched from the /rank/getrank endpoint. Setup runs
 * from onActivityCreated through initViews, buildTitleTabs and initViewPager, and then
 * selectInitialPage picks the page named by the activity's "page" extra. A page change updates
 * currentIndex; after a short delay, refreshCurrentPage restyles the tabs and calls
 * updateHeaderText, which turns the index and the session's gender flag into a type and daytype
 * for loadRank. loadRank either redraws a page from the per-index arrays that bindRankData filled
 * or requests fresh data, and both paths resize the pager to the list height. A bottom bar with
 * the user's own value and rank slides away while the scroll view scrolls and slides back when
 * scrolling stops.
 */
package com.telvario.chat.userinfo;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.belroVio.glide.GlideRequestFactory;
import com.gyf.immersionbar.ImmersionBar;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.telvario.chat.account.bind.LoginManager;
import com.telvario.chat.base.ui.view.LazyFragment;
import com.telvario.chat.base.ui.view.SlowHorizontalScrollView;
import com.telvario.chat.bean.CouponHttpResponse;
import com.telvario.chat.biz.h5.TELVARIOBannerWebViewActivity;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.my.activity.TELVARIORankLastHourActivity;
import com.telvario.chat.my.activity.TELVARIORankingListActivity;
import com.telvario.chat.my.view.ObservableScrollView;
import com.telvario.chat.my.view.ScrollListener;
import com.telvario.chat.my.view.TabLayout;
import com.telvario.chat.my.view.WrapContentListView;
import com.telvario.chat.adapter.RankingPagerAdapter;
import com.telvario.chat.adapter2.RankingAdapter2;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.ScreenInsets;
import com.telvario.chat.utils.SensorsTracker;
import com.xmbtaoliao.chat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RankingListFragment extends LazyFragment implements View.OnClickListener {
    /**
     * Index of the page being shown. The page-change handlers compare against it to skip repeats,
     * and loadRank and bindRankData use it to decide which page's data to load or fill.
     */
    int currentIndex = 0;
    private TELVARIORankingListActivity activity;
    private LayoutInflater inflater;
    private ViewPager viewPager;
    private View rightButton;
    private SlowHorizontalScrollView titleScrollView;
    private LinearLayout titleContent;
    /**
     * Starts with nine titles, so the per-page arrays below get nine slots. buildTitleTabs then
     * replaces this array with a five-title set before initViewPager runs, so pages exist only for
     * the first five slots.
     */
    private String[] titles = new String[]{"小时女神", "今日女神", "新晋女神", "本周女神", "本月女神", "今日富豪", "新晋富豪", "本周富豪", "本月富豪"};
    private WrapContentListView[] listViews = new WrapContentListView[titles.length];
    private View[] emptyViews = new View[titles.length];
    private LinearLayout[] itemLayouts = new LinearLayout[titles.length];
    /**
     * Page indexes whose ranking has been bound with a non-empty list. loadRank checks it to
     * redraw a page instead of requesting it again.
     */
    private List<Integer> loadedTypes = new ArrayList<>();
    /**
     * Label placed before the user's own value in the bottom bar. updateHeaderText sets it before
     * each load, so bindRankData and restoreRankPage use the current page's label.
     */
    private String prefix = "", suffix = "";
    /**
     * True until the first scrollToTab call, which jumps the tab strip instead of animating it.
     */
    private boolean firstScroll = true;
    private int screenWidth;
    private int screenHeight;
    private RelativeLayout backButton;
    private ImageView rightImage;
    private ImageView headerImage;
    private RankingAdapter2 rankAdapter;
    private TextView starNumberText;
    private TextView starText;
    private ImageView myUserImage;
    private ObservableScrollView scrollView;
    private RelativeLayout couponBottomLayout;
    private RelativeLayout headerLayout;
    private LinearLayout titleMenuLayout;

    /**
     * 75dp in pixels. bindRankData treats it as the height of one list row, and initViews divides
     * the free screen height by it.
     */
    private int itemWidth;
    /**
     * The ViewPager's own layout params. The code changes their height and passes them back
     * through setLayoutParams to resize the pager for the list being shown.
     */
    private LinearLayout.LayoutParams contentLayoutParams;
    private TabLayout tabLayout;

    /**
     * Result of the most recent cache check in loadRank.
     */
    private boolean rankLoaded;
    /**
     * Set once any page has been bound with a non-empty ranking; loadRank reuses a page only while
     * this is set.
     */
    private boolean hasRankData;
    private View hourTopLayout;
    private View[] hourTopRankViews = new View[3];
    private ImageView[] topRankImages = new ImageView[3];
    /**
     * Width of one text tab: a quarter of the screen width plus 20px. Together with the 10dp right
     * margin it gives the step used to size and scroll the tab strip.
     */
    private int itemWidthPx;
    private TextView titleText;
    /**
     * Number of itemWidth rows that fit in the screen height minus 144dp. Lists longer than this
     * make the pager grow to fit every row.
     */
    private int visibleItemCount;


    /**
     * Per-page caches filled by bindRankData and read by restoreRankPage, so a revisited page gets
     * its header, bottom bar and height back without a request.
     */
    private int[] myValues = new int[titles.length];
    private int[] myRanks = new int[titles.length];
    private String[] myAppfaces = new String[titles.length];
    private int[] listHeights = new int[titles.length];
    /**
     * Per-page sum of entry values, kept only in debug builds and shown in the title.
     */
    private long[] totalScores = new long[titles.length];

    /**
     * Bottom-bar animations. Each show or hide cancels the other one first, so the two do not
     * drive translationY at the same time.
     */
    private AnimatorSet showAnimator;
    private AnimatorSet hideAnimator;

    /**
     * Slides the bottom bar back to translationY 0 over 500ms. It starts from the current offset,
     * so a hide that was interrupted halfway continues from where it stopped.
     */
    private void showBottomBar() {
        if (hideAnimator != null && hideAnimator.isRunning()) {
            hideAnimator.cancel();
        }
        if (hideAnimator != null && hideAnimator.isRunning()) {
            return;
        }
        showAnimator = new AnimatorSet();
        List<Animator> animators = new ArrayList<>();
        if (couponBottomLayout != null) {
            animators.add(ObjectAnimator.ofFloat(couponBottomLayout, "translationY",
                    couponBottomLayout.getTranslationY(), 0));
        }
        showAnimator.setDuration(500);
        showAnimator.playTogether(animators);
        showAnimator.start();
    }

    /**
     * Slides the bottom bar down by its own height over 300ms, starting from the current offset.
     * If couponBottomLayout is null, the set has no animators and nothing moves.
     */
    private void hideBottomBar() {
        if (showAnimator != null && showAnimator.isRunning()) {
            showAnimator.cancel();
        }
        if (showAnimator != null && showAnimator.isRunning()) {
            return;
        }
        hideAnimator = new AnimatorSet();
        List<Animator> animators = new ArrayList<>();
        if (couponBottomLayout != null) {
            animators.add(ObjectAnimator.ofFloat(couponBottomLayout, "translationY",
                    couponBottomLayout.getTranslationY(), couponBottomLayout.getHeight()));
        }
        hideAnimator.setDuration(300);
        hideAnimator.playTogether(animators);
        hideAnimator.start();
    }


    /**
     * Chooses the first page from the activity's "page" extra, with different indexes for the two
     * values of the gender flag. An unknown or missing value gives page 0.
     */
    private void selectInitialPage() {
        int index = 0;
        Intent intent = activity.getIntent();
        if (intent != null) {
            String page = intent.getStringExtra("page");
            if (!TextUtils.isEmpty(page)) {
                if (page.equals("rank_cost_day")) {
                    if (!SessionState.getInstance().isMale()) {
                        index = 0;
                    } else {
                        index = 5;
                    }
                } else if (page.equals("rank_rcost_day")) {
                    if (SessionState.getInstance().isMale()) {
                        index = 1;
                    } else {
                        index = 5;
                    }
                } else if (page.equals("rank_rcost_hour")) {
                    if (SessionState.getInstance().isMale()) {
                        index = 0;
                    } else {
                        index = 4;
                    }
                }
            }
        }

        // The mapped indexes can go past the five-title set. For example, a male session with
        // rank_cost_day maps to 5, and because titles then has five entries, the index falls back
        // to 0.
        if (index >= titles.length) {
            index = 0;
        }
        viewPager.setCurrentItem(index);
        // onPageSelected returns early when the new index equals currentIndex, which starts at 0.
        // So for page 0 the styling and the first load are done here directly.
        if (index == 0) {
            currentIndex = index;
            SensorsTracker.getInstance().setRankingModule(titles[currentIndex]);
            updateTabStyles(currentIndex);
            updateHeaderText();
        }
    }


    /**
     * 构建顶部标签
     */
    private void buildTitleTabs() {
        // Rebuilds the text tabs from scratch and swaps titles for the five-title set that matches
        // the session's gender flag.
        titleContent.removeAllViews();
        boolean r = SessionState.getInstance().isMale();
        if (r) {
            titles = new String[]{"小时女神", "今日女神", "新晋女神", "本周女神", "本月女神"};
        } else {
            titles = new String[]{"今日富豪", "新晋富豪", "本周富豪", "本月富豪", "小时女神"};
        }
        SensorsTracker.getInstance().setRankingModule(titles[currentIndex]);
        FrameLayout.LayoutParams parentParams = (FrameLayout.LayoutParams) titleContent.getLayoutParams();
        // Tab-strip width: each tab takes itemWidthPx plus 10dp, and one of those steps is
        // replaced by the right inset. With 290px tabs and a 30px margin, five tabs give 320 * 4 +
        // rightInset.
        parentParams.width = (int) ((itemWidthPx + ScreenUtil.dip2px(10)) * titles.length +
                (ScreenInsets.rightInset - (itemWidthPx + ScreenUtil.dip2px(10))));


        for (int i = 0; i < titles.length; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidthPx,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            if (i == 0) {
                params.leftMargin = ScreenUtil.dip2px(10);
            }
            params.rightMargin = ScreenUtil.dip2px(10);
            TextView tabIcon = new TextView(activity);
            tabIcon.setTextAppearance(activity, R.style.top_category_scroll_view_item_text);
            tabIcon.setId(i);
            tabIcon.setGravity(Gravity.CENTER);
            tabIcon.setAlpha(0.7f);
            tabIcon.setText(titles[i]);
            tabIcon.setTextColor(getResources().getColor(R.color.color_cbcbcb));
            tabIcon.setLayoutParams(params);

            // The first tab starts styled as selected, which matches currentIndex 0 before any
            // page change.
            if (i == 0) {
                tabIcon.setTextColor(getResources().getColor(R.color.white));
                tabIcon.getPaint().setFakeBoldText(true);
                tabIcon.setTextSize(22);
            }

            final int j = i;

            // Clicking a text tab only moves the pager; onPageSelected then updates the state and
            // loads the page.
            tabIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    viewPager.setCurrentItem(j);
                }
            });
            titleContent.addView(tabIcon);
        }
    }

    private void dismissLoading() {
        activity.dismissProgerssDialog();
    }

    /**
     * Opens the last-hour ranking screen when the hour page's top-three block is clicked.
     */
    private void openLastHourRank(View v) {
        startActivity(new Intent(activity, TELVARIORankLastHourActivity.class));
    }

    /**
     * Handles a selection made in the TabLayout. currentIndex is updated before setCurrentItem, so
     * the onPageSelected call that follows sees the same index and returns, leaving a single
     * delayed refresh.
     */
    private void onTabSelected(int position) {
        if (currentIndex == position) {
            return;
        }
        // Resets the height to the screen height minus 144dp; the outgoing page's list view gets
        // the same height before the new page is loaded.
        contentLayoutParams.height = screenHeight - ScreenUtil.dip2px(144);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listViews[currentIndex].getLayoutParams();
        params.height = contentLayoutParams.height;
        viewPager.setLayoutParams(contentLayoutParams);
        currentIndex = position;
        SensorsTracker.getInstance().setRankingModule(titles[currentIndex]);
        viewPager.setCurrentItem(position);
        // Tab scrolling, restyling and loading run 200ms later through refreshCurrentPage, on a
        // Handler tied to the calling thread.
        Handler handler = new Handler();
        handler.postDelayed(()->refreshCurrentPage(), 200);
    }

    /**
     * 创建该fragment对象
     *
     * @return RankingListFragment
     */
    public static RankingListFragment newInstance() {
        // Attaches an empty argument bundle; the fragment takes its starting page from the host
        // activity's intent instead.
        Bundle bundle = new Bundle();
        RankingListFragment fragment = new RankingListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void updateTabStyles(int position) {
        // Restyles every text tab by its child position. The tab at position becomes white, bold,
        // 22sp and opaque; the others become grey, regular, 18sp at 0.7 alpha.
        for (int i = 0; i < titleContent.getChildCount(); i++) {
            TextView tabIcon = (TextView) titleContent.getChildAt(i);
            if (i == position) {
                tabIcon.setTextColor(getResources().getColor(R.color.white));
                tabIcon.setAlpha(1f);
                tabIcon.getPaint().setFakeBoldText(true);
                tabIcon.setTextSize(22);
            } else {
                tabIcon.setTextColor(getResources().getColor(R.color.color_cbcbcb));
                tabIcon.setAlpha(0.7f);
                tabIcon.getPaint().setFakeBoldText(false);
                tabIcon.setTextSize(18);
            }
        }
    }

    /**
     * buildTitleTabs has to run first, because initViewPager creates one page and one TabLayout
     * tab for each entry of the replaced titles array.
     */
    private void initTabs() {
        buildTitleTabs();
        initViewPager();
    }

    /**
     * Maps currentIndex to the bottom-bar label and to a type and daytype for loadRank. The
     * mapping depends on the gender flag because the two title sets list the pages in different
     * orders, and the hour page also calls loadHourTopRank.
     */
    private void updateHeaderText() {
        if (SessionState.getInstance().isMale()) {
            if (currentIndex == 0) {
                prefix = "小时魅力  ";
                suffix = "";
                loadRank("rcost", "hour");
                loadHourTopRank();
            } else if (currentIndex == 1) {
                prefix = "今日魅力  ";
                suffix = "";
                loadRank("rcost", "day");
            } else if (currentIndex == 2) {
                prefix = "今日魅力  ";
                suffix = "";
                loadRank("rcost", "rookie");
            } else if (currentIndex == 3) {
                prefix = "本周魅力  ";
                suffix = "";
                loadRank("rcost", "week");
            } else if (currentIndex == 4) {
                prefix = "本月魅力  ";
                suffix = "";
                loadRank("rcost", "month");
            } else if (currentIndex == 5) {
                prefix = "今日贡献  ";
                suffix = "";
                loadRank("cost", "day");
            } else if (currentIndex == 6) {
                prefix = "今日贡献  ";
                suffix = "";
                loadRank("cost", "rookie");
            } else if (currentIndex == 7) {
                prefix = "本周贡献  ";
                suffix = "";
                loadRank("cost", "week");
            } else if (currentIndex == 8) {
                prefix = "本月贡献  ";
                suffix = "";
                loadRank("cost", "month");
            }
        } else {
            // In this branch page 4 is the hour page, matching the last title of the second set.
            if (currentIndex == 0) {
                prefix = "今日贡献  ";
                suffix = "";
                loadRank("cost", "day");
            } else if (currentIndex == 1) {
                prefix = "今日贡献  ";
                suffix = "";
                loadRank("cost", "rookie");
            } else if (currentIndex == 2) {
                prefix = "本周贡献  ";
                suffix = "";
                loadRank("cost", "week");
            } else if (currentIndex == 3) {
                prefix = "本月贡献  ";
                suffix = "";
                loadRank("cost", "month");
            } else if (currentIndex == 4) {
                prefix = "小时魅力  ";
                suffix = "";
                loadRank("rcost", "hour");
                loadHourTopRank();
            } else if (currentIndex == 5) {
                prefix = "今日魅力  ";
                suffix = "";
                loadRank("rcost", "day");
            } else if (currentIndex == 6) {
                prefix = "今日魅力  ";
                suffix = "";
                loadRank("rcost", "rookie");
            } else if (currentIndex == 7) {
                prefix = "本周魅力  ";
                suffix = "";
                loadRank("rcost", "week");
            } else if (currentIndex == 8) {
                prefix = "本月魅力  ";
                suffix = "";
                loadRank("rcost", "month");
            }
        }


    }

    /**
     * After 150ms, moves headerImage up 110px over 1.5s and keeps it there through fillAfter. Any
     * exception raised while starting the animation is ignored.
     */
    public void animateHeaderImage() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Animation animation = new TranslateAnimation(0, 0, 0, -110);
                    animation.setDuration(1500);//设置动画持续时间
                    headerImage.setAnimation(animation);
                    animation.setFillAfter(true);
                    animation.start();
                } catch (Exception e) {

                }
            }
        }, 150);
    }

    /**
     * The offset is the tab step times the index: with itemWidthPx 290 and 10dp as 30px, page 3
     * scrolls to 960px. The first call jumps there, and later calls animate over 400ms.
     */
    public void scrollToTab(int position) {
        if (firstScroll) {
            firstScroll = false;
            titleScrollView.scrollTo((itemWidthPx + ScreenUtil.dip2px(10)) * position, 0);
        } else {
            titleScrollView.slowSmoothScrollTo((itemWidthPx + ScreenUtil.dip2px(10)) * position, 0, 400);
        }
    }

    /**
     * Requests the previous hour's rcost ranking (last=1) to fill the three avatar slots above the
     * hour page's list.
     */
    public void loadHourTopRank() {
        HashMap<String, String> loss = CommonUtils.getAuthParams();
        loss.put("type", "rcost");
        loss.put("daytype", "hour");
        loss.put("last", "1");
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/rank/getrank"), new RequestParams(loss), new BaseJsonHandler(CouponHttpResponse.class) {
            @Override
            public void onFailure(Throwable e) {
                // On failure, all three slots are hidden.
                hourTopRankViews[0].setVisibility(View.GONE);
                hourTopRankViews[1].setVisibility(View.GONE);
                hourTopRankViews[2].setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                // Hides every slot first, so slots from an earlier response do not stay visible
                // when the new list is shorter.
                hourTopRankViews[0].setVisibility(View.GONE);
                hourTopRankViews[1].setVisibility(View.GONE);
                hourTopRankViews[2].setVisibility(View.GONE);
                if (response.getResult() == 1) {
                    CouponHttpResponse.Coupon couponData = ((CouponHttpResponse) response).getData();
                    if (couponData != null && couponData.getRank() != null && couponData.getRank().size() > 0) {
                        List<CouponHttpResponse.CouponClass> coupons = couponData.getRank();
                        int count = coupons.size();
                        for (int i = 0; i < count; i++) {
                            // A slot is shown only when its entry has an avatar; an entry without
                            // one leaves its slot hidden.
                            if (coupons.get(i).getAppface() != null) {
                                hourTopRankViews[i].setVisibility(View.VISIBLE);
                                CommonUtils.loadRoundAvatarFallback(getAppContext(), coupons.get(i).getAppface(), R.drawable.default_newblogfaceico, topRankImages[i]);
                            }
                            // Stops after the third entry because only three slots exist. With two
                            // entries, the loop simply ends after i = 1.
                            if (i == hourTopRankViews.length - 1) {
                                break;
                            }
                        }
                    }

                }
            }
        });

        // Closes the loading dialog after five seconds, whatever the response.
        Handler handler = new Handler();
        handler.postDelayed(() -> dismissLoading(), 1000 * 5);
    }

    /**
     * Inflates one newranking_layout page per title and keeps each page's list and empty views by
     * index, so listViews and emptyViews line up with pager positions.
     */
    public void initViewPager() {
        ArrayList<View> list = new ArrayList<>();
        int i = 0;

        for (; i < titles.length; i++) {
            itemLayouts[i] = (LinearLayout) inflater.inflate(R.layout.newranking_layout, null);

            listViews[i] = itemLayouts[i].findViewById(R.id.ranking_list);
            emptyViews[i] = itemLayouts[i].findViewById(R.id.ranking_empty);

            // Only the hour page shows and wires the top-three block. Both five-title sets contain
            // this title, at index 0 in one and index 4 in the other.
            if (titles[i].equals("小时女神")) {
                hourTopLayout = itemLayouts[i].findViewById(R.id.rank_hour_top_layout);
                hourTopLayout.setVisibility(View.VISIBLE);
                hourTopRankViews[0] = hourTopLayout.findViewById(R.id.rank_hour_top_rank1);
                hourTopRankViews[1] = hourTopLayout.findViewById(R.id.rank_hour_top_rank2);
                hourTopRankViews[2] = hourTopLayout.findViewById(R.id.rank_hour_top_rank3);

                topRankImages[0] = hourTopLayout.findViewById(R.id.rank_hour_top_img1);
                topRankImages[1] = hourTopLayout.findViewById(R.id.rank_hour_top_img2);
                topRankImages[2] = hourTopLayout.findViewById(R.id.rank_hour_top_img3);

                hourTopLayout.setOnClickListener((v1) -> openLastHourRank(v1));
            }
            list.add(itemLayouts[i]);
        }

        viewPager.setAdapter(new RankingPagerAdapter(list));

        // The TabLayout mirrors the text tabs, using the same tab width and titles.
        tabLayout.setNormalColor(getResources().getColor(R.color.gray_99));
        tabLayout.setTabWidth(itemWidthPx, true);
        for (i = 0; i < titles.length; i++) {
            tabLayout.addTab(i, titles[i]);
        }
        tabLayout.notifyTabsChanged();

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offset2) {
                // Moves the tab indicator along with the swipe offset.
                tabLayout.scrollIndicator(position, offset);
            }

            @Override
            public void onPageSelected(int position) {
                // Ignores re-selection of the current page. This also absorbs the call that
                // follows onTabSelected, which has already set currentIndex.
                if (currentIndex == position) {
                    return;
                }
                // Same steps as onTabSelected, except that here the TabLayout is told about the
                // new tab instead of the pager.
                contentLayoutParams.height = screenHeight - ScreenUtil.dip2px(144);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listViews[currentIndex].getLayoutParams();
                params.height = contentLayoutParams.height;
                viewPager.setLayoutParams(contentLayoutParams);
                currentIndex = position;
                SensorsTracker.getInstance().setRankingModule(titles[currentIndex]);
                tabLayout.selectTab(position);
                Handler handler = new Handler();
                handler.postDelayed(() -> refreshCurrentPage(), 200);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Selections in the TabLayout go through onTabSelected.
        tabLayout.setOnSelectedCallBack((position) -> onTabSelected(position));
    }

    /**
     * Scrolls the text-tab strip to the current page, restyles the tabs, then loads through
     * updateHeaderText.
     */
    private void refreshCurrentPage() {
        scrollToTab(currentIndex);
        updateTabStyles(currentIndex);
        updateHeaderText();
    }

    /**
     * Looks up every view on the host activity rather than on the fragment's own view. It needs
     * screenHeight to be set already, because visibleItemCount is computed from it.
     */
    public void initViews() {
        backButton = activity.findViewById(R.id.top_back);
        titleText = activity.findViewById(R.id.top_title);
        titleText.setText("排行榜");
        backButton.setOnClickListener(this);
        rightButton = activity.findViewById(R.id.top_right);
        rightImage = activity.findViewById(R.id.top_right_img);
        rightImage.setImageDrawable(getResources().getDrawable(R.drawable.rank_top_help));
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);
        headerImage = activity.findViewById(R.id.titleimageView);
        viewPager = activity.findViewById(R.id.merchant_view_pager);
        titleScrollView = activity.findViewById(R.id.titleScrollView);
        titleContent = activity.findViewById(R.id.titleContent);
        myUserImage = activity.findViewById(R.id.myuserimg);
        starNumberText = activity.findViewById(R.id.myuserstarnumber);
        starText = activity.findViewById(R.id.myuserstar);
        scrollView = activity.findViewById(R.id.myScrollView);
        couponBottomLayout = activity.findViewById(R.id.mycouponbottom);
        headerLayout = activity.findViewById(R.id.myheader);
        titleMenuLayout = activity.findViewById(R.id.visibilitytitlemenu);
        tabLayout = activity.findViewById(R.id.tab_FindFragment_title);
        itemWidth = ScreenUtil.dip2px(75);
        // Example: a 2000px-tall screen at density 3 leaves 2000 - 432 = 1568px, and 1568 / 225
        // gives 6 rows.
        visibleItemCount = (screenHeight - ScreenUtil.dip2px(144)) / itemWidth;
        contentLayoutParams = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        initTabs();

        scrollView.setOnScrollChangedListener(new ScrollListener() {
            @Override
            public void onScrollChanged(int scrollY, int oldScrollY) {
                // The title menu appears once the scroll has passed the header's height. Above
                // that point it is made invisible but keeps its space.
                if ((scrollY - headerLayout.getHeight()) >= 0) {
                    titleMenuLayout.setVisibility(View.VISIBLE);
                } else {
                    titleMenuLayout.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onDragStateChanged(boolean isDragging) {

            }

            // The bottom bar hides when scrolling starts and comes back when scrolling ends.
            @Override
            public void onScrollEnd() {
                showBottomBar();
            }

            @Override
            public void onScrollStart() {
                hideBottomBar();
            }
        });
    }

    /**
     * Redraws the page from cache when currentIndex is in loadedTypes and hasRankData is set.
     * Otherwise it shows the loading dialog and requests the ranking for type and daytype.
     */
    public void loadRank(String type, String daytype) {
        for (int i = 0; i < loadedTypes.size(); i++) {
            // rankLoaded is overwritten on each pass until a match breaks the loop. When
            // loadedTypes is empty the body never runs, and rankLoaded keeps its previous value.
            if (currentIndex == loadedTypes.get(i) && hasRankData) {
                rankLoaded = true;
                break;
            } else {
                rankLoaded = false;
            }
        }
        if (rankLoaded) {
            restoreRankPage(currentIndex);
        } else {
            activity.loading();
            HashMap<String, String> loss = CommonUtils.getAuthParams();
            loss.put("type", type);
            loss.put("daytype", daytype);
            // Captures the index this request is for. onSuccess binds only if the user is still on
            // that page, so a late response cannot fill a different page.
            final int requestIndex = currentIndex;
            HttpRestClient.postSilently(ApiUrls.buildApiUrl("/rank/getrank"), new RequestParams(loss), new BaseJsonHandler(CouponHttpResponse.class) {
                @Override
                public void onFailure(Throwable e) {
                    activity.dismissProgerssDialog();
                }

                @Override
                public void onSuccess(HttpBaseResponse response) {
                    CouponHttpResponse.Coupon couponData = ((CouponHttpResponse) response).getData();
                    if (response.getResult() == 1) {
                        if (currentIndex == requestIndex && currentIndex >= 0 && currentIndex < titles.length) {
                            bindRankData(currentIndex, couponData);
                        }
                    }
                    activity.dismissProgerssDialog();
                }
            });
            // Closes the loading dialog after five seconds even if neither callback has run.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.dismissProgerssDialog();
                }
            }, 1000 * 5);
        }
    }

    /**
     * Fills page position from a response. A non-empty rank list sets the bottom bar, header
     * avatar and adapter and records the page's values for restoreRankPage; an empty or missing
     * list shows the empty view instead. In both cases it sizes the list and pager and stores the
     * height in listHeights.
     */
    public void bindRankData(int position, CouponHttpResponse.Coupon couponData) {
        if (couponData != null && couponData.getRank() != null && couponData.getRank().size() > 0) {
            couponBottomLayout.setVisibility(View.VISIBLE);
            emptyViews[currentIndex].setVisibility(View.GONE);
            hasRankData = true;

            // Marks the page as loaded, so loadRank restores it next time instead of requesting
            // it.
            loadedTypes.add(currentIndex);
            starNumberText.setText(prefix + couponData.getMy_value() + suffix);

            CommonUtils.loadRoundAvatarFallback(getAppContext(), couponData.getMy_appface(), R.drawable.default_newblogfaceico, myUserImage);

            // A rank of 0 or less shows the fixed text instead of the highlighted position.
            if (couponData.getMy_rank() > 0)
                starText.setText(Html.fromHtml("排 <font color='#ff5676'>" + couponData.getMy_rank() + "</font> 位"));
            else
                starText.setText("未上榜");

            myValues[position] = couponData.getMy_value();
            myRanks[position] = couponData.getMy_rank();
            // Stores the first entry's avatar, the same one loaded into headerImage just below,
            // for restoreRankPage.
            myAppfaces[position] = couponData.getRank().get(0).getAppface();
            GlideRequestFactory.withFragment(this)
                    .load(couponData.getRank().get(0).getAppface())
                    .placeholder(0)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(headerImage);
            animateHeaderImage();

            // Long lists make the pager tall enough for every row plus one. For example, 10
            // entries with 225px rows give 225 * 11 = 2475px, while 6 or fewer entries (with
            // visibleItemCount 6) use the screen height minus 144dp.
            if (couponData.getRank().size() > visibleItemCount) {
                contentLayoutParams.height = itemWidth * (couponData.getRank().size() + 1);
            } else {
                contentLayoutParams.height = screenHeight - ScreenUtil.dip2px(144);
            }
            // The hour page gets 70dp more for its top-three block.
            if (titles[position].equals("小时女神")) {
                contentLayoutParams.height += ScreenUtil.dip2px(70);
            }

            rankAdapter = new RankingAdapter2(couponData.getRank(), activity, couponData.getShow_score(), position);
            listViews[position].setAdapter(rankAdapter);

            // Debug builds show the sum of all entry values in the title and keep that sum per
            // page.
            if(LoginManager.getInstance().isDebugBuild()){
                int total = 0;
                if (couponData.getRank() != null && couponData.getRank().size() > 0) {
                    for (CouponHttpResponse.CouponClass c : couponData.getRank()) {
                        total += c.getValue();
                    }
                }
                titleText.setText("排行榜(" + total + ")");
                totalScores[position] = total;
            }
        } else {
            couponBottomLayout.setVisibility(View.GONE);
            emptyViews[currentIndex].setVisibility(View.VISIBLE);
            contentLayoutParams.height = screenHeight - ScreenUtil.dip2px(144);
        }

        // The list view and the pager get the same height, and listHeights keeps it for
        // restoreRankPage.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listViews[position].getLayoutParams();
        params.height = contentLayoutParams.height;
        listHeights[position] = contentLayoutParams.height;
        viewPager.setLayoutParams(contentLayoutParams);
    }

    /**
     * Redraws a page from cached values without a request. It relies on listViews[position]
     * already having the adapter that bindRankData set.
     */
    public void restoreRankPage(int position) {
        if (listViews[position].getAdapter().getCount() == 0) {
            couponBottomLayout.setVisibility(View.GONE);
        } else {
            GlideRequestFactory.withContext(getAppContext())
                    .load(myAppfaces[position])
                    .placeholder(0)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.NONE).into(headerImage);
            animateHeaderImage();
            starNumberText.setText(prefix + myValues[position] + suffix);

            if (myRanks[position] > 0)
                starText.setText(Html.fromHtml("排 <font color='#ff5676'>" + myRanks[position] + "</font> 位"));
            else
                starText.setText("未上榜");

            couponBottomLayout.setVisibility(View.VISIBLE);
        }
        // Restores the height recorded when the page was bound.
        contentLayoutParams.height = listHeights[position];
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listViews[position].getLayoutParams();
        params.height = listHeights[position];
        viewPager.setLayoutParams(contentLayoutParams);
        if(LoginManager.getInstance().isDebugBuild()){
            titleText.setText("排行榜(" + totalScores[position] + ")");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The screen size is read before initViews because itemWidthPx, visibleItemCount and the
        // list heights depend on it. selectInitialPage runs last because it needs the pager to be
        // built.
        activity= (TELVARIORankingListActivity) getActivity();
        inflater = LayoutInflater.from(activity);
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        screenWidth = point.x;
        screenHeight = point.y;

        // Example: a 1080px-wide screen gives 1080 / 4 + 20 = 290px per tab.
        itemWidthPx = screenWidth / 4 + 20;
        initViews();
        selectInitialPage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rankinglist, container, false);
    }

    @Override
    public void initImmersionBar() {
        // Marks the top layout as the title bar, uses the title background color for the status
        // and navigation bars, and sets dark status-bar icons.
        ImmersionBar.with(this).titleBar(R.id.topLayout).statusBarColor(R.color.main_title_bg).navigationBarColor(R.color.main_title_bg).keyboardEnable(false).statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    public void onClick(View v) {
        // The help button opens the ranking rules in the in-app web view with a fixed title; the
        // back button finishes the activity.
        switch (v.getId()) {
            case R.id.top_right:
                Intent helpUri = new Intent(activity, TELVARIOBannerWebViewActivity.class);
                helpUri.putExtra("hall_master_data", "http://news.example/?p=917");
                helpUri.putExtra("title", "排行榜排序规则");
                startActivity(helpUri);
                break;
            case R.id.top_back:
                activity.finish();
                break;
        }
    }
}
