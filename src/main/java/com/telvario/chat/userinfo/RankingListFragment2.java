/*
 * Shows a ranking screen as a ViewPager of rank pages, with a header for each page's first-ranked
 * user and a bottom bar holding the viewer's own value and place. The set and order of tabs depend
 * on whether the session user is male. onActivityCreated binds views through the host activity and
 * replaces the tab titles; setupPages then builds one page per title, and selectInitialTab picks
 * the starting page from the intent. Each page change goes through loadCurrentRank, then loadRank,
 * which posts to the rank endpoint unless the page is in loadedPages, and showRankData fills the
 * header, bar and list. currentPage, requestedPage, valueLabel and topUsers are shared between
 * these steps and the network callbacks.
 */
package com.telvario.chat.userinfo;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import com.belroVio.glide.GlideRequestFactory;
import com.belroVio.helper.ToastHelper;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.telvario.chat.my.view.AppBarStateChangeListener;
import com.google.android.material.appbar.AppBarLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.telvario.chat.base.ui.view.LazyFragment;
import com.telvario.chat.bean.CouponHttpResponse;
import com.telvario.chat.bean.HallMasterData;
import com.telvario.chat.bean.http.chatroom.ChatRoomUserInfoResponse;
import com.telvario.chat.biz.h5.TELVARIOBannerWebViewActivity;
import com.telvario.chat.biz.p2p.P2PMessageHelper;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.jump.JumpHelper;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.my.activity.TELVARIORankLastHourActivity;
import com.telvario.chat.my.activity.TELVARIORankingListActivity;
import com.telvario.chat.my.view.CustomSlidingTablayout;
import com.telvario.chat.my.view.WrapContentListView;
import com.telvario.chat.adapter.RankingPagerAdapter;
import com.telvario.chat.adapter2.RankingAdapter2;
import com.telvario.chat.utils.CommonUtils;
import com.xmbtaoliao.chat.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * onActivityCreated casts the host to TELVARIORankingListActivity and looks up every view it
 * drives through that activity, so the fragment can only run inside that activity.
 */
public class RankingListFragment2 extends LazyFragment implements View.OnClickListener {

    /**
     * Its expanded or collapsed state decides whether the sticky tab strip shows and which way the
     * bottom bar slides.
     */
    private AppBarLayout appBarLayout;
    private TELVARIORankingListActivity activity;
    private LayoutInflater inflater;
    private CustomSlidingTablayout tabLayout;
    /**
     * Bound to the same ViewPager as tabLayout; it is visible only while the app bar is collapsed.
     */
    private CustomSlidingTablayout stickyTabLayout;

    private ImageView headImage;
    private TextView nameText;
    private TextView levelText;
    /**
     * chatText is shown for users who are not live and animationImage for live ones; showTopUser
     * reuses both for every page.
     */
    TextView chatText;
    SimpleDraweeView animationImage;

    /**
     * Bottom bar with the viewer's own rank: hidden when a page returns no entries, and moved by
     * the two animators.
     */
    private RelativeLayout myCouponLayout;

    private ImageView myUserImage;
    private TextView myStarNumText;
    private TextView myStarText;
    private View topRightView;
    private ImageView topRightImage;
    private ViewPager viewPager;
    private RankingAdapter2 rankAdapter;
    /**
     * Three slots for the hour page's previous-hour top list. setupPages fills them only for the
     * page titled 小时女神, and loadHourTopRanks reads them.
     */
    private View[] topRankViews = new View[3];
    private ImageView[] topRankImages = new ImageView[3];
    private View hourTopLayout;
    // replaced in onActivityCreated
    private String[] tabTitles = {"小时女神","今日女神","新晋女神","本周女神","本月女神","新晋富豪","今日富豪","本周富豪","本月富豪"};
    /**
     * These arrays are sized from the nine-title array at construction, so they keep nine slots
     * after tabTitles is cut to five; only the first five are filled.
     */
    private WrapContentListView[] rankLists = new WrapContentListView[tabTitles.length];
    private View[] emptyViews = new View[tabTitles.length];
    private NestedScrollView[] pageViews = new NestedScrollView[tabTitles.length];
    /**
     * Scratch flag for loadRank: after its loop it is true only when currentPage is in
     * loadedPages.
     */
    private boolean loaded2 = false;
    /**
     * First entry of each page's ranking, keyed by page index, so a cached page can restore the
     * header without a request.
     */
    private HashMap<Integer, CouponHttpResponse.CouponClass> topUsers = new HashMap<Integer, CouponHttpResponse.CouponClass>();

    /**
     * Page indexes whose list has been filled. Pages that came back empty are not added, so they
     * are fetched again on the next visit.
     */
    private HashSet<Integer> loadedPages = new HashSet<>();

    /**
     * Slides the bottom bar back to translationY 0 over 500 ms from wherever it is. A running hide
     * is cancelled first so the two animations do not both drive the same property.
     */
    private void showCouponBar() {if (hideAnimator != null && hideAnimator.isRunning()) {hideAnimator.cancel();
        }
        if (hideAnimator != null && hideAnimator.isRunning()) {
            // 已经在播动画的时候不在播
            return;
        }
        showAnimator = new AnimatorSet();
        List<Animator> list = new ArrayList<>();

        RelativeLayout view = myCouponLayout;

        if (view != null) {
            ObjectAnimator goneAnim = ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), 0);
            list.add(goneAnim);
        }

        showAnimator.setDuration(500);
        showAnimator.playTogether(list);
        showAnimator.start();

    }

    /**
     * Slides the bar down by its own height plus 15 dp over 300 ms. For example, a 60 px bar on a
     * density-3 screen (15 dp = 45 px) ends at translationY 105, fully below its resting place.
     */
    private void hideCouponBar() {
        if (showAnimator != null && showAnimator.isRunning()) {
            showAnimator.cancel();
        }
        if (showAnimator != null && showAnimator.isRunning()) {
            // 已经在播动画的时候不在播
            return;
        }
        hideAnimator = new AnimatorSet();
        List<Animator> list = new ArrayList<>();

        RelativeLayout view = myCouponLayout;

        if (view != null) {
            ObjectAnimator goneAnim = ObjectAnimator.ofFloat(view, "translationY", view.getTranslationY(), (view.getHeight() + ScreenUtil.dip2px(15)));
            list.add(goneAnim);
        }

        hideAnimator.setDuration(300);
        hideAnimator.playTogether(list);
        hideAnimator.start();
    }

    /**
     * Kept as fields so each direction can cancel the other's running set; a new set is built on
     * every call.
     */
    private AnimatorSet hideAnimator;
    private AnimatorSet showAnimator;

    /**
     * Asks the server for the live room of the given user id, sent as roomid. On result 1 with
     * data it enters that room. Failures are dropped without any message.
     */
    private void openChatRoom(String uid) {
        HashMap<String,String> params = CommonUtils.getAuthParams();
        params.put("roomid",uid);

        String url = ApiUrls.buildApiUrl("/live/room/user_chatroom_info");
        RequestParams rq = new RequestParams(params);
        HttpRestClient.postSilently(url, rq, new BaseJsonHandler(ChatRoomUserInfoResponse.class) {

            @Override
            public void onFailure(Throwable error) {
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                if(response.getResult()==1)
                {
                    ChatRoomUserInfoResponse chatRoomUserInfoResponse = (ChatRoomUserInfoResponse )response;
                    if(chatRoomUserInfoResponse.getData()!=null)
                    {
                        ChatRoomUserInfoResponse.ChatRoomUserInfo room = chatRoomUserInfoResponse.getData();
                        // The response fields are copied one by one into a new HallMasterData, the
                        // type that JumpHelper.enterLiveRoom takes.
                        HallMasterData item = new HallMasterData();
                        item.setRoomid(room.getRoomid());
                        item.setNumid(room.getNumid());
                        item.setAppface(room.getMasterIcon());
                        item.setNickname(room.getMasterName());
                        item.setRoomname(room.getRoomname());
                        item.setChatRoomid(room.getChatRoomid());
                        item.setPull_stream(room.getPushStream());
                        item.setRoombg(room.getRoombg());
                        // 跳转聊天室
                        JumpHelper.enterLiveRoom(new WeakReference<>(activity), item, false);
                    }
                }
            }
        });
    }

    /**
     * Maps the intent's page extra to a page index, which depends on the user's sex because the
     * two tab orders differ. Example: a male user opened with rank_cost_day gets 5, but only five
     * pages exist, so the range check resets it to 0. A female user with rank_rcost_hour gets 4,
     * the hour page.
     */
    private void selectInitialTab() {
        int position=0;
        Intent intent = activity.getIntent();
        if (intent != null) {
            String initialPage = intent.getStringExtra("page");
            if (!TextUtils.isEmpty(initialPage)) {
                if (initialPage.equals("rank_cost_day")) {
                    // 用户总榜
                    position=(SessionState.getInstance().isMale() ? 5 : 0);
                } else if (initialPage.equals("rank_rcost_day")) {
                    //主播日榜
                    position=(SessionState.getInstance().isMale() ? 1 : 5);
                } else if (initialPage.equals("rank_rcost_hour")) {
                    //主播小时榜
                    position=(SessionState.getInstance().isMale() ? 0 : 4);
                }
            }
        }
        // Any index past the last page falls back to the first page.
        if (position >= tabTitles.length) {
            position = 0;
        }
        viewPager.setCurrentItem(position);
        // The page listener returns early when the index equals currentPage, which starts at 0, so
        // page 0 has to be loaded directly here.
        if(position==0)
        {
            currentPage=position;
            loadCurrentRank();
        }
    }

    /**
     * Inflates one scroll page per entry in tabTitles, so it must run after onActivityCreated has
     * replaced the titles and set inflater. It then installs the page listener, loads the current
     * page and binds both tab strips to the pager.
     */
    private void setupPages() {
        ArrayList<View> pagerViews = new ArrayList<>();
        for(int i = 0;i<tabTitles.length;i++)
        {
            pageViews[i] = (NestedScrollView) inflater.inflate(R.layout.newranking_layout,null);
            rankLists[i] = pageViews[i].findViewById(R.id.ranking_list);
            emptyViews[i] = pageViews[i].findViewById(R.id.ranking_empty);
            // The hour page is found by its title, so it is picked up at whatever index the tab
            // order puts it. Its header shows the previous hour's top three and opens the
            // last-hour ranking on tap.
            if(tabTitles[i].equals("小时女神")){
                // Setup hour top 3 view for the hour page
                hourTopLayout = pageViews[i].findViewById(R.id.rank_hour_top_layout);
                hourTopLayout.setVisibility(View.VISIBLE); // hour page
                topRankViews[0] = hourTopLayout.findViewById(R.id.rank_hour_top_rank1);
                topRankViews[1] = hourTopLayout.findViewById(R.id.rank_hour_top_rank2);
                topRankViews[2] = hourTopLayout.findViewById(R.id.rank_hour_top_rank3);
                topRankImages[0] = hourTopLayout.findViewById(R.id.rank_hour_top_img1);
                topRankImages[1] = hourTopLayout.findViewById(R.id.rank_hour_top_img2);
                topRankImages[2] = hourTopLayout.findViewById(R.id.rank_hour_top_img3);
                hourTopLayout.setOnClickListener(view -> {
                    openLastHourRank(view);
                });
            }

            pagerViews.add(pageViews[i]);
        }

        // Setup ViewPager
        viewPager.setAdapter(new RankingPagerAdapter(pagerViews));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reselecting the page on screen does nothing. Otherwise currentPage changes at
                // once and the load runs 200 ms later through a Handler on the calling thread's
                // looper.
                if(currentPage==position){
                    return;
                }
                currentPage = position;
                Handler handler = new Handler();
                handler.postDelayed(()->{
                    reloadCurrentRank();
                },200);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            private void reloadCurrentRank() {
                loadCurrentRank();
            }
        });

        // Loads the page that currentPage points at, which is still 0 at this stage.
        loadCurrentRank();

        // Setup SlidingTab
        tabLayout.setViewPager(viewPager, tabTitles);
        // Both strips share the pager, so a tab tapped in either one changes the same page.
        stickyTabLayout.setViewPager(viewPager, tabTitles);
    }

    /**
     * Closes the host activity's progress dialog; it is posted 5 s after the hour top-three
     * request.
     */
    private void dismissLoading() {
        activity.dismissProgerssDialog();
    }

    /**
     * The tapped view is not used; the intent only names the last-hour ranking activity.
     */
    private void openLastHourRank(View view) {
        Intent intent = new Intent(activity, TELVARIORankLastHourActivity.class);
        startActivity(intent);
    }

    /**
     * Same dialog close, posted 5 s after each rank request so the dialog closes even if no
     * callback runs by then.
     */
    private void dismissLoadingTimeout() {
        activity.dismissProgerssDialog();
    }

    /**
     * Creates the fragment with an empty argument bundle; nothing in this class reads the
     * arguments.
     */
    public static RankingListFragment2 newInstance() {
        Bundle args = new Bundle();
        RankingListFragment2 fragment = new RankingListFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A null user does nothing, and a mystery user (ismystery 1) only gets a toast. Any other user
     * opens a private chat keyed by the uid as a string, passing the nickname.
     */
    private void chatWithUser(CouponHttpResponse.CouponClass user, View v) {
        if (user != null) {
            if (user.getIsmystery() == 1) {
                ToastHelper.showText("不支持和神秘人聊天哦");
            } else {
                P2PMessageHelper.startP2PWithMessage(activity, user.getUid() + "", null, user.getNickname());
            }
        }
    }

    /**
     * Uses the user's uid as the room id for openChatRoom.
     */
    private void openUserRoom(CouponHttpResponse.CouponClass user, View v) {
        openChatRoom(user.getUid()+"");
    }

    /**
     * Turns currentPage into a rank type (rcost for the 女神 lists, cost for the 富豪 lists) and a
     * period. It sets valueLabel and valueSuffix before the request so showRankData can label the
     * viewer's value. With five tabs only indexes 0 to 4 occur: a female user on page 4 asks for
     * rcost/hour and also loads the hour top three, while a male user gets that on page 0.
     */
    private void loadCurrentRank() {

        // Mode Pria: page0=小时女神, page1=今日女神, page2=新晋女神,page3=本周女神,page4=本月女神, page5=新晋富豪, page6=今日富豪, page7=本周富豪, page8=本月富豪
        // Mode Wanita: page0=新晋富豪, page1=今日富豪, page2=本周富豪, page3=本月富豪, page4=小时女神, page5=今日女神,page6=新晋女神,page7=本周女神,page8=本月女神
        if (SessionState.getInstance().isMale()) {
            // Mode PRIA
            if (currentPage == 0) {
                // 本小时女神
                valueLabel = "小时魅力  ";
                // Every branch sets valueSuffix to an empty string, but showRankData still appends
                // it.
                valueSuffix = "";
                loadRank("rcost", "hour");
                // Only the hour page also fills its previous-hour top-three header.
                loadHourTopRanks();
            } else if (currentPage == 1) {
                // 今天女神
                valueLabel = "今日魅力  ";
                valueSuffix = "";
                loadRank("rcost", "day");
            } else if (currentPage == 2) {
                // 新晋女神
                valueLabel = "今日魅力  ";
                // The rookie list uses the same label as the day list.
                valueSuffix = "";
                loadRank("rcost", "rookie");
            } else if (currentPage == 3) {
                // 本周女神
                valueLabel = "本周魅力  ";
                valueSuffix = "";
                loadRank("rcost", "week");
            } else if (currentPage == 4) {
                // 本月女神
                valueLabel = "本月魅力  ";
                valueSuffix = "";
                loadRank("rcost", "month");
            } else if (currentPage == 5) {
                // 新晋富豪
                valueLabel = "今日贡献  ";
                valueSuffix = "";
                loadRank("cost", "rookie");
            } else if (currentPage == 6) {
                // 本日富豪
                valueLabel = "今日贡献  ";
                valueSuffix = "";
                loadRank("cost", "day");
            } else if (currentPage == 7) {
                // 本周富豪
                valueLabel = "本周贡献  ";
                valueSuffix = "";
                loadRank("cost", "week");
            } else if (currentPage == 8) {
                // 本月富豪
                valueLabel = "本月贡献  ";
                valueSuffix = "";
                loadRank("cost", "month");
            }
        } else {
            // Mode Wanita
            if (currentPage == 0) {
                // 新晋富豪
                valueLabel = "今日贡献  ";
                valueSuffix = "";
                loadRank("cost", "rookie");
            } else if (currentPage == 1) {
                // 本日富豪
                valueLabel = "今日贡献  ";
                valueSuffix = "";
                loadRank("cost", "day");
            } else if (currentPage == 2) {
                // 本周富豪
                valueLabel = "本周贡献  ";
                valueSuffix = "";
                loadRank("cost", "week");
            } else if (currentPage == 3) {
                // 本月富豪
                valueLabel = "本月贡献  ";
                valueSuffix = "";
                loadRank("cost", "month");
            } else if (currentPage == 4) {
                // 本小时女神
                valueLabel = "小时魅力  ";
                valueSuffix = "";
                loadRank("rcost", "hour");
                loadHourTopRanks();
            } else if (currentPage == 5) {
                // 今天女神
                valueLabel = "今日魅力  ";
                valueSuffix = "";
                loadRank("rcost", "day");
            } else if (currentPage == 6) {
                // 新晋女神
                valueLabel = "今日魅力  ";
                valueSuffix = "";
                loadRank("rcost", "rookie");
            } else if (currentPage == 7) {
                // 本周女神
                valueLabel = "本周魅力  ";
                valueSuffix = "";
                loadRank("rcost", "week");
            } else if (currentPage == 8) {
                // 本月女神
                valueLabel = "本月魅力  ";
                valueSuffix = "";
                loadRank("rcost", "month");
            }
        }
    }

    /**
     * Fills the shared header with one page's first entry: a circle-cropped avatar that is not
     * disk-cached, the nickname, and a level badge that is hidden for mystery users. A user with
     * isLive 0 gets the chat button; any other value shows the looping animation that opens their
     * room. Click listeners are rebound on every call, so taps act on the entry shown last.
     */
    private void showTopUser(CouponHttpResponse.CouponClass items) {
        GlideRequestFactory.withFragment(this)
                .load(items.getAppface())
                .placeholder(R.drawable.default_newblogface)
                .centerCrop()
                .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                .transform(
                        new com.bumptech.glide.load.resource.bitmap.CircleCrop()
                ).into(headImage);

        nameText.setText(items.getNickname());
        if (items.getIsmystery() == 1) {
            levelText.setVisibility(View.GONE);
        } else {
            levelText.setVisibility(View.VISIBLE);
        }

        // The badge content is set from sex and level whether or not the badge is visible.
        CommonUtils.setLevelBadgeDefault(levelText,items.getSex(),items.getLevel());

        if(items.getIsLive() == 0){
            chatText.setVisibility(View.VISIBLE);
            animationImage.setVisibility(View.GONE);
        }else{
            chatText.setVisibility(View.GONE);
            animationImage.setVisibility(View.VISIBLE);

            // setOldController passes the previous controller to the builder, and auto-play starts
            // the animation once it has loaded.
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setAutoPlayAnimations(true)
                    .setUri(Uri.parse("res://" + activity.getPackageName() + "/2131234775"))
                    .setOldController(animationImage.getController())
                    .build();
            animationImage.setController(controller);
        }

        chatText.setOnClickListener(v -> {
            chatWithUser(items, v);
        });
        animationImage.setOnClickListener(v -> {
            openUserRoom(items, v);
        });
    }

    /**
     * Requests the hour rcost ranking with last=1 and fills the hour page's three slots from the
     * first entries. Every slot is hidden first, so a failure or a short list leaves the unused
     * slots hidden. Example: with five entries, slots 0 to 2 are filled and the loop stops at i 2.
     * An entry whose appface is null leaves its slot hidden.
     */
    public void loadHourTopRanks() {
        HashMap<String,String> params = CommonUtils.getAuthParams();
        params.put("type","rcost");
        params.put("daytype","hour");
        params.put("last","1");
        String url = ApiUrls.buildApiUrl("/rank/getrank");
        RequestParams rq = new RequestParams(params);
        HttpRestClient.postSilently(url, rq, new BaseJsonHandler(CouponHttpResponse.class) {

            @Override
            public void onFailure(Throwable error) {
                topRankViews[0].setVisibility(View.GONE);
                topRankViews[1].setVisibility(View.GONE);
                topRankViews[2].setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                topRankViews[0].setVisibility(View.GONE);
                topRankViews[1].setVisibility(View.GONE);
                topRankViews[2].setVisibility(View.GONE);
                if(response.getResult() ==1)
                {
                    CouponHttpResponse hr = (CouponHttpResponse) response;
                    CouponHttpResponse.Coupon responseData = hr.getData();
                    if (responseData != null && responseData.getRank() != null && responseData.getRank().size() > 0)
                    {
                        List<CouponHttpResponse.CouponClass> users = responseData.getRank();
                        int len = users.size();
                        for(int i=0;i<len;i++)
                        {
                            if(users.get(i).getAppface() != null)
                            {
                                topRankViews[i].setVisibility(View.VISIBLE);
                                CommonUtils.loadRoundAvatarFallback(getAppContext(),
                                        users.get(i).getAppface(),
                                        R.drawable.default_newblogfaceico,
                                        topRankImages[i]);
                            }

                            // Stops after the third slot, so a longer list never indexes past the
                            // three-element arrays.
                            if(i==topRankViews.length -1)
                                break;
                        }
                    }
                }
            }
        });

        // Closes the progress dialog after 5 s whether or not a reply has come.
        Handler handler = new Handler();
        handler.postDelayed(()->{
            dismissLoading();
        },5000);
    }

    /**
     * Index of the page on screen. It is set in onPageSelected and selectInitialTab and read by
     * every loading step and callback.
     */
    int currentPage = 0;
    /**
     * Page for which the latest request was sent; a reply is drawn only while this still equals
     * currentPage.
     */
    int requestedPage = 0;

    public void loadRank(String type,String daytype){
        // Each miss resets loaded2 to false until a match breaks out, so it ends true only when
        // currentPage is in loadedPages.
        for(Integer pageNum:loadedPages){
            if(currentPage == pageNum){
                loaded2 = true;
                break;
            }
            loaded2 = false;
        }
        // For a page not yet cached: record it in requestedPage, show the loading state, and post
        // type and daytype with the auth params.
        if(!loaded2) {
            requestedPage = currentPage;
            activity.loading();
            HashMap<String,String> params = CommonUtils.getAuthParams();
            params.put("type",type);
            params.put("daytype",daytype);
            String url = ApiUrls.buildApiUrl("/rank/getrank");
            RequestParams rq = new RequestParams(params);
            HttpRestClient.postSilently(url, rq, new BaseJsonHandler(CouponHttpResponse.class) {

                @Override
                public void onFailure(Throwable error) {
                    activity.dismissProgerssDialog();
                }

                @Override
                public void onSuccess(HttpBaseResponse response) {
                    CouponHttpResponse hr = (CouponHttpResponse) response;
                    CouponHttpResponse.Coupon responseData = hr.getData();
                    if (response.getResult() == 1) {
                        // Example: a request goes out for page 1, and the user swipes to page 2.
                        // If the reply arrives before page 2's delayed load runs, currentPage 2
                        // differs from requestedPage 1, so the reply is dropped.
                        if(currentPage >= 0 && currentPage < tabTitles.length && requestedPage == currentPage)
                            showRankData(currentPage,responseData);
                    }
                    // The dialog closes on every reply, including a result other than 1.
                    activity.dismissProgerssDialog();
                }
            });
            Handler handler = new Handler();
            handler.postDelayed(() -> {
                dismissLoadingTimeout();

            }, 5000);
        }else{
            // For a cached page the list adapter is already on that page's view, so only the
            // shared header is restored from topUsers.
            if(topUsers.get(currentPage) != null)
                showTopUser(topUsers.get(currentPage));
        }
    }

    /**
     * Text placed before and after the viewer's value. loadCurrentRank sets them and showRankData
     * reads them when the reply arrives, so they follow the latest page selection.
     */
    private String valueLabel = "";
    private String valueSuffix = "";

    /**
     * Splits a non-empty ranking: the first entry goes to the header and the rest go to a new
     * RankingAdapter2 on that page's list. For example, ten entries give a header with rank 1 and
     * a nine-row list. The bottom bar shows the viewer's value and avatar. A my_rank above 0 is
     * shown as a highlighted place; otherwise the bar shows the not-ranked text.
     */
    public void showRankData(int page,CouponHttpResponse.Coupon responseData){
        if (responseData != null && responseData.getRank() != null && responseData.getRank().size() > 0)
        {
            myCouponLayout.setVisibility(View.VISIBLE);
            List<CouponHttpResponse.CouponClass> items = responseData.getRank();
            // remove(0) changes the response's own list, so the adapter never receives the first
            // entry.
            CouponHttpResponse.CouponClass item = items.remove(0);
            topUsers.put(page,item);
            showTopUser(item);

            myStarNumText.setText(valueLabel + responseData.getMy_value() + valueSuffix);

            CommonUtils.loadRoundAvatarFallback(getAppContext(),
                    responseData.getMy_appface(),
                    R.drawable.default_newblogfaceico,
                    myUserImage);
            if (responseData.getMy_rank() > 0) {
                myStarText.setText(Html.fromHtml("排 <font color='#ff5676'>" + responseData.getMy_rank() + "</font> 位"));
            } else {
                myStarText.setText("未上榜");
            }

            emptyViews[currentPage].setVisibility(View.GONE);
            // Marks the page as cached, so later visits skip the request.
            loadedPages.add(currentPage);

            rankAdapter = new RankingAdapter2(items, activity, responseData.getShow_score(),page);

            rankLists[page].setAdapter(rankAdapter);

        }else{
            // An empty or missing ranking hides the bottom bar and shows the page's empty view;
            // the page stays uncached.
            myCouponLayout.setVisibility(View.GONE);
            emptyViews[currentPage].setVisibility(View.VISIBLE);
        }
    }

    /**
     * Order matters. Views are bound first; tabTitles is then cut to the five titles for the
     * user's sex; setupPages inflates pages from that array; and selectInitialTab uses the pager
     * that setupPages configured.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = ((TELVARIORankingListActivity) getActivity());


        TextView textView = activity.findViewById(R.id.top_title);
        textView.setText("排行榜");
        topRightView = activity.findViewById(R.id.top_right);
        topRightImage = activity.findViewById(R.id.top_right_img);
        // The top-right icon becomes the help button that opens the ranking rules.
        topRightImage.setImageDrawable(getResources().getDrawable(R.drawable.rank_top_help));
        topRightView.setVisibility(View.VISIBLE);
        topRightView.setOnClickListener(this);

        activity.findViewById(R.id.top_back).setOnClickListener(this);

        headImage = activity.findViewById(R.id.topHeadImg);
        nameText = activity.findViewById(R.id.topNameTv);
        levelText = activity.findViewById(R.id.user_levle);
        chatText = activity.findViewById(R.id.chatTv);
        animationImage = activity.findViewById(R.id.animation_iv);

        myUserImage = activity.findViewById(R.id.myuserimg);
        myStarNumText = activity.findViewById(R.id.myuserstarnumber);
        myStarText = activity.findViewById(R.id.myuserstar);
        appBarLayout = activity.findViewById(R.id.app_bar);
        viewPager = activity.findViewById(R.id.merchant_view_pager);
        myCouponLayout = activity.findViewById(R.id.mycouponbottom);

        tabLayout = activity.findViewById(R.id.tablayout);
        stickyTabLayout = activity.findViewById(R.id.tablayout1);

        // The header tab strip is on screen only while the app bar is expanded, so the sticky copy
        // and the bottom bar switch with its state.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                //展开状态
                if (state == State.EXPANDED) {
                    // Expanded: the header strip is visible, so the sticky copy is hidden and the
                    // bottom bar slides in.
                    stickyTabLayout.setVisibility(View.INVISIBLE);
                    showCouponBar();
                }
                //折叠状态
                else if (state == State.COLLAPSED) {
                    // Collapsed: the bottom bar slides away and the sticky strip takes over.
                    hideCouponBar();
                    stickyTabLayout.setVisibility(View.VISIBLE);
                }

                else {
                    // While the app bar is between states, the sticky strip stays hidden.
                    stickyTabLayout.setVisibility(View.INVISIBLE);
                }

            }
        });

        // setupPages uses this inflater for the page layouts.
        inflater = LayoutInflater.from(activity);

        // Each branch sets five titles in the sex-specific page order used by loadCurrentRank.
        if(SessionState.getInstance().isMale()) {
            tabTitles = new String[]{"小时女神","今日女神", "新晋女神", "本周女神", "本月女神"};
        }
        else{
            // The female order puts the hour page last, at index 4, matching the female branch of
            // loadCurrentRank.
            tabTitles = new String[]{"新晋富豪","今日富豪", "本周富豪", "本月富豪", "小时女神"};
        }

        // Setup ViewPager pages and SlidingTab
        setupPages();

        // Handle initial tab selection from intent extras
        selectInitialTab();
    }

    /**
     * Back finishes the host activity. The top-right icon opens the ranking rules page in the web
     * view activity, passing the page address under the hall_master_data extra.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                activity.finish();
                break;
            case R.id.top_right:
                Intent intent = new Intent(activity, TELVARIOBannerWebViewActivity.class);
                intent.putExtra("hall_master_data", "http://news.example/?p=917");
                intent.putExtra("title","排行榜排序规则");
                startActivity(intent);
                break;
        }
    }


    @Override
    public void initImmersionBar() {
        // Sets the status and navigation bars to the title colour with dark status-bar icons, and
        // leaves keyboard handling off.
        ImmersionBar.with(this).statusBarColor(R.color.main_title_bg).navigationBarColor(R.color.main_title_bg).keyboardEnable(false).statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With attachToRoot false, the fragment framework adds the returned view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_rankinglist2, container, false);
    }
}
