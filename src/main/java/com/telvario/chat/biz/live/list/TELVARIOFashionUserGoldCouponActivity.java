/*
 * Shows a room's fan contribution ranking in three tabs (week, month, all-time) inside a
 * ViewPager, with a collapsible header holding the top three and a bottom bar holding the viewer's
 * own score and rank. initPages builds one scrolling page per tab and then calls
 * refreshCurrentTab, which fetches the room rank; handleRoomRankData splits the first three
 * entries off for the header and gives the rest to that tab's list. The tab index currentPage is
 * shared state: it picks which list and which score fields are read, and it is compared with
 * requestPage so that a reply for a tab the user has left is dropped. Tabs that were filled are
 * remembered in roomRankCache and loadedPages, so returning to them redraws without a new request.
 * The week tab also fetches last week's top three avatars.
 */
package com.telvario.chat.biz.live.list;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.belroVio.glide.GlideRequestFactory;
import com.belroVio.helper.ToastHelper;
import com.google.android.material.appbar.AppBarLayout;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.bean.CouponHttpResponse;
import com.telvario.chat.bean.HonorRoom;
import com.telvario.chat.bean.UserInfo;
import com.telvario.chat.bean.http.UserTopRankResponse;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.my.view.AppBarStateChangeListener;
import com.telvario.chat.my.view.CustomSlidingTablayout;
import com.telvario.chat.my.view.WrapContentListView;
import com.telvario.chat.adapter.CouponListAdapter;
import com.telvario.chat.adapter.RankingPagerAdapter;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.SensorsTracker;
import com.xmbtaoliao.chat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * The activity is the click listener for both the back button and the last-week area; init and
 * initPages register it on those views.
 */
public class TELVARIOFashionUserGoldCouponActivity extends BaseActivity implements View.OnClickListener {

    private AppBarLayout appBarLayout;//可以折叠的部分（头部）
    private CustomSlidingTablayout stickyTabLayout;//粘性部分（tab）

    private LayoutInflater layoutInflater;
    private Resources resources;
    /**
     * Only this inflater builds the pages, and it is set in init, so initPages has to run after
     * init.
     */
    private LayoutInflater inflater;
    private RelativeLayout myCouponBottomLayout;//我的贡献底部栏
    private ImageView myUserImage;
    private TextView myStarNumber;
    private TextView myCouponRank;

    private CustomSlidingTablayout tabLayout;

    private TextView topNameText;//用户姓名
    private TextView secondNameText;//用户姓名
    private TextView thirdNameText;//用户姓名
    private TextView topLevelText;//等级
    private TextView secondLevelText;//等级
    private TextView thirdLevelText;//等级
    private TextView topNumText;//编号
    private TextView secondNumText;//编号
    private TextView thirdNumText;//编号
    private ImageView topImage;
    private ImageView secondImage;
    private ImageView thirdImage;
    private LinearLayout topHonorLayout;//头衔
    private LinearLayout secondHonorLayout;//头衔
    private LinearLayout thirdHonorLayout;//头衔

    private String roomId;
    private View lastWeekTopLayout;
    private CouponListAdapter listAdapter;
    private AnimatorSet showAnimator;
    private AnimatorSet hideAnimator;
    /**
     * Index order matters: 0 is week, 1 is month and 2 is all-time in every currentPage branch.
     * The arrays below are sized from this array's length.
     */
    private String[] tabTitles = {"周榜", "月榜", "总榜"};
    private NestedScrollView[] pageViews = new NestedScrollView[tabTitles.length];//中间滑动区域可滑动的对象view
    private WrapContentListView[] listViews = new WrapContentListView[tabTitles.length];//row List
    private View[] emptyViews = new View[tabTitles.length];//空 View
    /**
     * Filled only from the week page in initPages; loadWeekTopRank reads all three slots, so it
     * needs initPages to have run first.
     */
    private ImageView[] rankImages = new ImageView[3];
    /**
     * Maps a tab index to the top three entries cut from its list, so a cached tab can redraw the
     * shared header.
     */
    private HashMap<Integer, ArrayList<CouponHttpResponse.CouponClass>> roomRankCache = new HashMap<>();
    /**
     * Tab indexes whose list was set with at least one entry beyond the top three; loadRoomRank
     * skips the request for these.
     */
    private HashSet<Integer> loadedPages = new HashSet<>();
    /**
     * One object serves all tabs, because showMyCoupon picks week, month or history fields from it
     * by currentPage.
     */
    private CouponHttpResponse.MyCoupon myCouponCache;
    private ViewPager viewPager;//viewPager
    int currentPage = 0;
    /**
     * Tab index at the time of the last room-rank request; a reply is used only if this still
     * equals currentPage.
     */
    int requestPage = 0;
    private boolean pageLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goldcoupon_layout_fashion);
        this.layoutInflater = LayoutInflater.from(this);
        this.resources = getResources();
        // A missing extra leaves roomId null. init then hides the bottom bar, and the null value
        // is still passed into the request parameters.
        roomId = getIntent().getStringExtra("roomid");
        // init must come first: initPages uses the inflater, pager and tab layouts that init looks
        // up.
        init();
        initPages();
    }

    public void init() {
        TextView toptitle = findViewById(R.id.top_title);
        toptitle.setText("粉丝贡献榜");
        findViewById(R.id.top_back).setOnClickListener(this);
        inflater = LayoutInflater.from(this);
        myUserImage = findViewById(R.id.myuserimg);
        myStarNumber = findViewById(R.id.myuserstarnumber);
        myCouponRank = findViewById(R.id.myusercoupon);
        myCouponBottomLayout = findViewById(R.id.mycouponbottom);
        viewPager = findViewById(R.id.viewPager);
        appBarLayout = findViewById(R.id.app_bar);
        topNameText = findViewById(R.id.topNameTv);
        secondNameText = findViewById(R.id.secondNameTv);
        thirdNameText = findViewById(R.id.thirdNameTv);
        topLevelText = findViewById(R.id.topLevleTv);
        secondLevelText = findViewById(R.id.secondLevleTv);
        thirdLevelText = findViewById(R.id.thirdLevleTv);
        topNumText = findViewById(R.id.topNumTv);
        secondNumText = findViewById(R.id.secondNumTv);
        thirdNumText = findViewById(R.id.thirdNumTv);
        topImage = findViewById(R.id.topIv);
        secondImage = findViewById(R.id.secondIv);
        thirdImage = findViewById(R.id.thirdIv);
        topHonorLayout = findViewById(R.id.topHonorLl);
        secondHonorLayout = findViewById(R.id.secondHonorLl);
        thirdHonorLayout = findViewById(R.id.thirdHonorLl);
        SensorsTracker.getInstance();
        // Records the first tab's title for tracking; onPageSelected updates it on every tab
        // change.
        SensorsTracker.rankingModule = tabTitles[currentPage];
        // The bottom bar with the viewer's own rank is shown only when a room id is given and it
        // differs from the value returned by SessionState's getUid().
        if (!TextUtils.isEmpty(roomId) && !roomId.equals(SessionState.getInstance().getUid())) {
            myCouponBottomLayout.setVisibility(View.VISIBLE);
        } else {
            myCouponBottomLayout.setVisibility(View.GONE);
        }
        tabLayout = findViewById(R.id.tablayout);
        stickyTabLayout = findViewById(R.id.tablayout1);
        // The sticky tab strip is shown only while the header is fully collapsed. The bottom bar
        // slides in on full expansion and slides out on collapse.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                if (state == State.EXPANDED) {
                    stickyTabLayout.setVisibility(View.INVISIBLE);
                    showBottomPanel();
                } else if (state == State.COLLAPSED) {
                    hideBottomPanel();
                    //设置stickyTabLayout可见
                    stickyTabLayout.setVisibility(View.VISIBLE);
                } else {
                    stickyTabLayout.setVisibility(View.INVISIBLE);
                }

            }
        });
    }

    private void showBottomPanel() {
        // Stops a running hide so the two animations don't both drive translationY.
        if (hideAnimator != null && hideAnimator.isRunning()) {
            hideAnimator.cancel();
        }
        if (hideAnimator != null && hideAnimator.isRunning()) {
            return;
        }
        showAnimator = new AnimatorSet();
        List<Animator> animators = new ArrayList<>();
        // The animation starts from the current translationY, so a reversal part-way through
        // continues from where the bar stopped.
        if (myCouponBottomLayout != null) animators.add(ObjectAnimator.ofFloat(myCouponBottomLayout, "translationY", myCouponBottomLayout.getTranslationY(), 0));
        showAnimator.setDuration(500);
        showAnimator.playTogether(animators);
        showAnimator.start();
    }

    private void hideBottomPanel() {
        if (showAnimator != null && showAnimator.isRunning()) {
            showAnimator.cancel();
        }
        if (showAnimator != null && showAnimator.isRunning()) {
            return;
        }
        hideAnimator = new AnimatorSet();
        List<Animator> hideAnimators = new ArrayList<>();
        // Pushes the bar down by its own height plus 15 dp. For example, a 120 px bar on a screen
        // where 15 dp is 45 px ends at 165 px.
        if (myCouponBottomLayout != null) hideAnimators.add(ObjectAnimator.ofFloat(myCouponBottomLayout, "translationY", myCouponBottomLayout.getTranslationY(), myCouponBottomLayout.getHeight() + ScreenUtil.dip2px(15)));
        hideAnimator.setDuration(300);
        hideAnimator.playTogether(hideAnimators);
        hideAnimator.start();
    }

    private void dismissLoadingDialog() {
        dismissProgerssDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.top_back:
            finish();
            break;
        case R.id.lastWeekTopLayout:
            Intent intent = new Intent(this, TELVARIOUserLastWeekRankActivity.class);
            intent.putExtra("roomid", roomId);
            startActivity(intent);
            break;
        }
    }

    //初始化显示当前用户的信息
    private void showMyCoupon(CouponHttpResponse.MyCoupon data) {
        // Null data leaves the bar as it was.
        if (data != null) {
            // The tab picks week, month or history fields. A rank of zero or less shows "未上榜";
            // weekRank 7 shows "排 7 位" with the number in yellow.
            if (currentPage == 0) {
                CommonUtils.loadAvatar(getApplicationContext(), data.getAppface(), R.drawable.default_newblogfaceico, myUserImage);
                myStarNumber.setText(Html.fromHtml("贡献" + " <font color='#ffffff'>" + data.getWeekScore() + "</font>"));
                if (data.getWeekRank() > 0) {
                    myCouponRank.setText(Html.fromHtml("排" + " <font color='#ffdb36'>" + data.getWeekRank() + "</font>" + " 位"));
                } else {
                    myCouponRank.setText("未上榜");
                }
            } else if (currentPage == 1) {
                CommonUtils.loadAvatar(getApplicationContext(), data.getAppface(), R.drawable.default_newblogfaceico, myUserImage);
                myStarNumber.setText(Html.fromHtml("贡献" + " <font color='#ffffff'>" + data.getMonthScore() + "</font>"));
                if (data.getMonthRank() > 0) {
                    myCouponRank.setText(Html.fromHtml("排" + " <font color='#ffdb36'>" + data.getMonthRank() + "</font>" + " 位"));
                } else {
                    myCouponRank.setText("未上榜");
                }
            } else {
                CommonUtils.loadAvatar(this, data.getAppface(), R.drawable.default_newblogfaceico, myUserImage);
                myStarNumber.setText(Html.fromHtml("贡献" + " <font color='#ffffff'>" + data.getHistoryScore() + "</font>"));
                if (data.getHistoryRank() > 0) {
                    myCouponRank.setText(Html.fromHtml("排" + " <font color='#ffdb36'>" + data.getHistoryRank() + "</font>" + " 位"));
                } else {
                    myCouponRank.setText("未上榜");
                }
            }
        }
    }

    /**
     * Every tab refresh reloads last week's avatars on the week tab, with no caching; the room
     * rank may come from cache.
     */
    private void refreshCurrentTab() {
        if (currentPage == 0) {
            //周榜有上周前三
            loadWeekTopRank();
        }
        loadRoomRank();
    }

    /**
     * Fills the three header slots from top3 in order. It expects the list to hold at most three
     * entries, as handleRoomRankData builds it.
     */
    private void showTopThree(ArrayList<CouponHttpResponse.CouponClass> top3) {
        for (int i = 0; i < 3; i++) {
            TextView nameText;
            TextView levelText;
            TextView numText;
            ImageView headImage;
            LinearLayout honorLayout;
            // Slots past the end of the list are cleared. With two entries the third slot is
            // emptied, so a user from a previously shown tab doesn't remain.
            if (i >= top3.size()) {
                if (i == 0) {
                    nameText = topNameText;
                    levelText = topLevelText;
                    numText = topNumText;
                    headImage = topImage;
                    honorLayout = topHonorLayout;
                } else if (i == 1) {
                    nameText = secondNameText;
                    levelText = secondLevelText;
                    numText = secondNumText;
                    headImage = secondImage;
                    honorLayout = secondHonorLayout;
                } else {
                    nameText = thirdNameText;
                    levelText = thirdLevelText;
                    numText = thirdNumText;
                    headImage = thirdImage;
                    honorLayout = thirdHonorLayout;
                }
                nameText.setText("");
                levelText.setText("");
                headImage.setImageDrawable(null);
                honorLayout.removeAllViews();
                numText.setText("");
                continue;
            }
            CouponHttpResponse.CouponClass couponClass = top3.get(i);
            if (i == 0) {
                nameText = topNameText;
                levelText = topLevelText;
                numText = topNumText;
                headImage = topImage;
                honorLayout = topHonorLayout;
            } else if (i == 1) {
                nameText = secondNameText;
                levelText = secondLevelText;
                numText = secondNumText;
                headImage = secondImage;
                honorLayout = secondHonorLayout;
            } else {
                nameText = thirdNameText;
                levelText = thirdLevelText;
                numText = thirdNumText;
                headImage = thirdImage;
                honorLayout = thirdHonorLayout;
            }
            numText.setText(couponClass.getSocre() + "");
            // The avatar is cropped to a circle and not cached on disk.
            GlideRequestFactory.withFragmentActivity(this).load(couponClass.getAppface()).placeholder(R.drawable.default_newblogface).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).transform(new CircleCrop()).into(headImage);
            nameText.setText(couponClass.getNickname());
            if (couponClass.getIsmystery() == 1) {
                levelText.setVisibility(View.GONE);
            } else {
                levelText.setVisibility(View.VISIBLE);
            }
            // This check runs after the getIsmystery one and sets visibility again, so getMystery
            // decides the final state of the level badge.
            if (couponClass.getMystery() == 1) {
                levelText.setVisibility(View.GONE);
            } else {
                levelText.setVisibility(View.VISIBLE);
                // The badge style, 1 or 2, follows the signed-in viewer's gender from
                // SessionState, not the ranked user's.
                if (SessionState.getInstance().isMale()) {
                    CommonUtils.setLevelBadgeDefault(levelText, 1, couponClass.getLevel());
                } else {
                    CommonUtils.setLevelBadgeDefault(levelText, 2, couponClass.getLevel());
                }
            }
            // Honor icons are rebuilt from scratch each time; with no honors the row is hidden.
            if (couponClass.getHonor() != null && couponClass.getHonor().getU() != null && couponClass.getHonor().getU().size() > 0) {
                honorLayout.setVisibility(View.VISIBLE);
                honorLayout.removeAllViews();
                List<HonorRoom> honorUser = couponClass.getHonor().getU();
                for (HonorRoom honor : honorUser) {
                    //这里显示动态添加用户佩戴的头衔
                    int width = honor.getWidth();
                    // The honor width is halved with integer division before the dp conversion, so
                    // a width of 61 gives 30 dp. The height is fixed at 15 dp with a 4 dp right
                    // margin.
                    LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(ScreenUtil.dip2px(width / 2), ScreenUtil.dip2px(15));
                    imageLayoutParams.rightMargin = ScreenUtil.dip2px(4);
                    ImageView honorImage = new ImageView(this);
                    honorImage.setLayoutParams(imageLayoutParams);
                    honorImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    honorLayout.addView(honorImage);
                    GlideRequestFactory.withFragmentActivity(this).load(ApiUrls.getHonorIconUrl("user", honor.getHid())).placeholder(0).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).into(honorImage);
                }
            } else {
                honorLayout.setVisibility(View.GONE);
            }
        }
    }

    //加载上周前三榜的接口
    public void loadWeekTopRank() {
        HashMap<String, String> paramsMap = CommonUtils.getBaseParams();
        paramsMap.put("tuid", roomId);
        paramsMap.put("last", "1");
        // Requests the previous week's ranking for this room: roomId goes in as tuid, and last is
        // "1".
        HttpRestClient.request(ApiUrls.getApiUrl("/rank/user_top1_rank"), new RequestParams(paramsMap), new BaseJsonHandler(UserTopRankResponse.class) {
            @Override
            public void onFailure(Throwable throwable) {
                ToastHelper.showToast(getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                // All three avatars are hidden first, so a failed result or a shorter list leaves
                // no stale faces.
                rankImages[0].setVisibility(View.GONE);
                rankImages[1].setVisibility(View.GONE);
                rankImages[2].setVisibility(View.GONE);
                if (response.getResult() == 1) {
                    UserTopRankResponse topRankResponse = (UserTopRankResponse) response;
                    if (topRankResponse.getData() != null && topRankResponse.getData().getWeekList() != null && topRankResponse.getData().getWeekList().size() > 0) {
                        List<UserInfo> userList = topRankResponse.getData().getWeekList();
                        for (int i = 0, size = userList.size(); i < size; i++) {
                            // An entry without an avatar URL keeps its slot hidden, without
                            // shifting later entries into it.
                            if (userList.get(i).getAppface() != null) {
                                rankImages[i].setVisibility(View.VISIBLE);
                                CommonUtils.loadAvatar(getApplicationContext(), userList.get(i).getAppface(), R.drawable.default_newblogfaceico, rankImages[i]);
                            } else {
                                rankImages[i].setVisibility(View.GONE);
                            }
                            // Stops after the third entry, so a longer list never indexes past
                            // rankImages.
                            if (i == rankImages.length - 1) {
                                break;
                            }
                        }
                    }
                }
            }
        });
    }

    //初始化page和pageView
    public void initPages() {
        // This local list shadows the field of the same name and holds the same page views for the
        // pager adapter.
        ArrayList<View> pageViews = new ArrayList<View>();
        for (int i = 0; i < tabTitles.length; i++) {
            this.pageViews[i] = (NestedScrollView) inflater.inflate(R.layout.fashion_user_gold_coupon_list, null);
            this.listViews[i] = this.pageViews[i].findViewById(R.id.gold_coupon_list);
            this.emptyViews[i] = this.pageViews[i].findViewById(R.id.emptyRl);
            // Only the week page shows the last-week area. Tapping it opens the last-week ranking
            // for this room through onClick.
            if (tabTitles[i].equals("周榜")) {//周榜有上周冠军头像显示的区域，点击可查看上周周榜前三的用户详情
                lastWeekTopLayout = this.pageViews[i].findViewById(R.id.lastWeekTopLayout);
                lastWeekTopLayout.setVisibility(View.VISIBLE);
                rankImages[0] = lastWeekTopLayout.findViewById(R.id.rank1);
                rankImages[1] = lastWeekTopLayout.findViewById(R.id.rank2);
                rankImages[2] = lastWeekTopLayout.findViewById(R.id.rank3);
                lastWeekTopLayout.setOnClickListener(this);
            }
            pageViews.add(this.pageViews[i]);
        }
        this.viewPager.setAdapter(new RankingPagerAdapter(pageViews));
        this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Reselecting the current tab does nothing.
                if (currentPage == position) return;
                currentPage = position;
                SensorsTracker.getInstance();
                SensorsTracker.rankingModule = tabTitles[currentPage];
                Handler handler = new Handler();
                // The refresh runs 200 ms later and reads currentPage at that time, so after quick
                // swipes it loads the tab the user is on then.
                handler.postDelayed(() -> refreshTab(), 200);

            }

            private void refreshTab() {
                refreshCurrentTab();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
        //加载榜单
        refreshCurrentTab();
        //设置tablayout
        tabLayout.setViewPager(this.viewPager, this.tabTitles);
        // Both tab strips bind to the same pager, so the header strip and the sticky strip stay in
        // step.
        stickyTabLayout.setViewPager(this.viewPager, this.tabTitles);
    }

    //加载房间榜数据
    public void loadRoomRank() {
        // pageLoaded ends true only if currentPage is found, because the loop breaks on a match.
        // For example, with {0, 1} and page 1 it ends true; with {0} and page 2 it ends false.
        // With an empty set the loop doesn't run and the previous value stays.
        for (Integer requestPage : loadedPages) {
            if (currentPage == requestPage) {
                pageLoaded = true;
                break;
            } else {
                pageLoaded = false;
            }
        }
        if (!pageLoaded) {
            //当前请求的页面
            requestPage = currentPage;
            // Shows the progress dialog; either callback or the 5-second timer below closes it.
            loading();
            HashMap<String, String> paramsMap = CommonUtils.getBaseParams();
            paramsMap.put("roomid", roomId);
            // The response carries the week, month and history lists together, but only the
            // current tab's list is used. Each tab therefore makes its own request.
            HttpRestClient.request(
                ApiUrls.getApiUrl("/live/rank/room_rank"), new RequestParams(paramsMap), new BaseJsonHandler(CouponHttpResponse.class) {
                    @Override
                    public void onFailure(Throwable throwable) {
                        dismissProgerssDialog();
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        CouponHttpResponse.Coupon data = ((CouponHttpResponse) response).getData();
                        if (response.getResult() == 1) {
                            // A reply that arrives after the user changed tabs is ignored, so one
                            // tab's data never fills another.
                            if (currentPage >= 0 && currentPage < tabTitles.length && requestPage == currentPage) {
                                handleRoomRankData(currentPage, data);
                                myCouponCache = data.getMyRank();
                                showMyCoupon(myCouponCache);
                            }
                            dismissProgerssDialog();
                        } else {
                            dismissProgerssDialog();
                        }
                    }
                });
            // Fallback: the dialog is closed after 5 seconds whether or not the request has
            // finished.
            Handler handler = new Handler();
            //5S之后关闭加载框
            handler.postDelayed(() -> {
                dismissLoadingDialog();
            }, 5000);
        } else {
            // A cached page redraws the shared top-three header and the bottom bar from the last
            // loaded rank. Its list adapter was already set on that page's own list view.
            if (roomRankCache.get(currentPage) != null) showTopThree(roomRankCache.get(currentPage));
            // A cached tab redraws the shared header and the bottom bar from memory. Its list
            // adapter is still set on that page's own list view.
            showMyCoupon(myCouponCache);
        }
    }

    /**
     * page is where the top three and the adapter are stored, while currentPage picks the list and
     * the empty view; loadRoomRank calls this only when the two are equal.
     */
    public void handleRoomRankData(int page, CouponHttpResponse.Coupon couponData) {
        if (couponData != null) {
            List<CouponHttpResponse.CouponClass> rankList;
            if (currentPage == 0) {
                rankList = couponData.getWeekList();
            } else if (currentPage == 1) {
                rankList = couponData.getMonthList();
            } else {
                rankList = couponData.getHistoryList();
            }
            //头 top3
            ArrayList<CouponHttpResponse.CouponClass> top3 = new ArrayList<CouponHttpResponse.CouponClass>();
            //只收集前3个
            for (int i = 0; i < 3 && rankList != null && rankList.size() > 0; i++) {
                // Entries are removed from the response list itself. Of five entries, three go to
                // the header and the remaining two stay in rankList for the adapter.
                top3.add(rankList.remove(0));
            }
            roomRankCache.put(page, top3);
            showTopThree(top3);
            // A list of three or fewer shows the empty view under the header and is not added to
            // loadedPages, so selecting that tab again sends a new request.
            if (rankList != null && rankList.size() > 0) {
                // Making the bottom bar visible here overrides the room-id check in init whenever
                // the list has more than three entries.
                myCouponBottomLayout.setVisibility(View.VISIBLE);
                emptyViews[currentPage].setVisibility(View.GONE);
                loadedPages.add(currentPage);
                listAdapter = new CouponListAdapter(rankList, this);
                this.listViews[page].setAdapter(listAdapter);
            } else {
                emptyViews[currentPage].setVisibility(View.VISIBLE);
                myCouponBottomLayout.setVisibility(View.GONE);
                emptyViews[currentPage].setVisibility(View.VISIBLE);
            }
        } else {
            // A null data object, as with an empty list, hides the bottom bar and shows the empty
            // view, but the header is left unchanged.
            myCouponBottomLayout.setVisibility(View.GONE);
            emptyViews[currentPage].setVisibility(View.VISIBLE);
        }
    }
}
