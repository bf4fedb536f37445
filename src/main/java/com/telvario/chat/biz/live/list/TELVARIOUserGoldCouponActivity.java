/*
 * Shows a room's fan contribution ranking on three swipeable pages (week, month and all-time),
 * each a pull-to-refresh list, with a tab strip, a sliding underline and a bottom bar holding the
 * viewer's own rank. onCreate reads the "roomid" extra, wires views in init and pages in
 * initPages, then loads the first tab with loadRank. Swiping or tapping a tab goes through
 * PageChangeListener to selectTab, which recolors the tabs and calls loadRank again. Each reply is
 * sent to the render method of whichever tab is current when it arrives, and it also fills the
 * bottom bar. The week page adds a header of up to three avatars fetched by a second request.
 */
package com.telvario.chat.biz.live.list;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.base.ui.view.pulltorefresh.PullToRefreshBase;
import com.telvario.chat.base.ui.view.pulltorefresh.PullToRefreshListView;
import com.telvario.chat.bean.CouponHttpResponse;
import com.telvario.chat.bean.UserInfo;
import com.telvario.chat.bean.http.UserTopRankResponse;
import com.telvario.chat.biz.h5.TELVARIOBannerWebViewActivity;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.adapter.CouponListAdapter2;
import com.telvario.chat.adapter.RankingAdapter;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.ScreenInsets;
import com.telvario.chat.viewpager.ViewListPagerAdapter;
import com.xmbtaoliao.chat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TELVARIOUserGoldCouponActivity extends BaseActivity implements View.OnClickListener {

	private ViewPager viewPager;
	private RelativeLayout topBackLayout;
	private TextView tabLine;
	/**
	 * Underline width in pixels, set once in initPages and reused by onPageScrolled to center the
	 * line inside each tab's slot.
	 */
	private int tabWidth;
	private LinearLayout weekTab;
	private LinearLayout monthTab;
	private LinearLayout totalTab;
	private ImageView myAvatar;
	private TextView myScoreText;
	private TextView myRankText;
	private TextView titleText;
	private LayoutInflater inflater;
	private RelativeLayout myBottomBar;
	private Resources resources;
	/**
	 * Index of the selected page: 0 is week, 1 is month, 2 is all-time; it indexes tabTexts and
	 * picks the branch in every loadRank callback.
	 */
	private int currentTab = 0;
	private TextView[] tabTexts = new TextView[3];
	private String roomId;

	private AnimatorSet showAnimator;
	private AnimatorSet hideAnimator;
	/**
	 * Viewer's own ranking from the latest successful room rank reply, replaced on every load.
	 */
	private CouponHttpResponse.MyCoupon myRank;

	// First page
	private PullToRefreshListView weekPullList;
	private ListView weekListView;
	private CouponListAdapter2 weekAdapter;
	/**
	 * Backing list handed to the week adapter; it is cleared and refilled in place so the adapter
	 * keeps the same list object.
	 */
	private List<CouponHttpResponse.CouponClass> weekCoupons = new ArrayList<>();
	private RelativeLayout weekEmptyLayout;

	// The header view of first page
	private View headerView;
	private TextView tipsText;
	private View userLayout;
	/**
	 * Header avatar slots; the array length caps how many top users loadTopThreeAvatars can show.
	 */
	private ImageView[] topAvatars = new ImageView[3];

	// Second page
	private PullToRefreshListView monthPullList;
	private ListView monthListView;
	private RankingAdapter monthAdapter;
	private List<CouponHttpResponse.CouponClass> monthCoupons = new ArrayList<>();
	private RelativeLayout monthEmptyLayout;

	// Third page
	private PullToRefreshListView allPullList;
	private ListView allListView;
	private CouponListAdapter allAdapter;
	private List<CouponHttpResponse.CouponClass> allCoupons = new ArrayList<>();
	private RelativeLayout allEmptyLayout;

	/**
	 * The order matters: views must exist before initPages reads the underline's layout params,
	 * and loadRank is called here because selecting page 0 at startup equals currentTab, so
	 * selectTab does not load it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_goldcoupon_layout);

		// resources init
		inflater = LayoutInflater.from(TELVARIOUserGoldCouponActivity.this);
		resources = getResources();

		// May be null or empty; init then hides the bottom bar, and the value is still sent as-is
		// in both requests.
		roomId = getIntent().getStringExtra("roomid");
		init();
		initPages();

		loadRank();
	}

	public void init(){

		topBackLayout = (RelativeLayout)findViewById(R.id.top_back);
		titleText = (TextView)findViewById(R.id.top_title);
		titleText.setText("粉丝贡献榜");
		topBackLayout.setOnClickListener(this);

		viewPager = (ViewPager) findViewById(R.id.usercentercoupon_viewpager);

		tabLine = (TextView) findViewById(R.id.usercenter_tab_line);

		// The three tab item
		tabTexts[0] = (TextView) findViewById(R.id.weekcoupon_text);
		tabTexts[1] = (TextView) findViewById(R.id.monthcoupon_text);
		tabTexts[2] = (TextView) findViewById(R.id.totalcoupon_text);

		weekTab = (LinearLayout) findViewById(R.id.weekcoupon);
		monthTab = (LinearLayout) findViewById(R.id.monthcoupon);
		totalTab = (LinearLayout) findViewById(R.id.totalcoupon);

		weekTab.setOnClickListener(this);
		monthTab.setOnClickListener(this);
		totalTab.setOnClickListener(this);

		myAvatar = (ImageView) findViewById(R.id.myuserimg);
		myScoreText = (TextView) findViewById(R.id.myusercouponnumber);
		myRankText = (TextView) findViewById(R.id.myusercoupon);
		myBottomBar = (RelativeLayout) findViewById(R.id.mycouponbottom);

		// The viewer's own bar appears only for someone else's room; with no room id or the
		// viewer's own uid it stays hidden.
		if (!TextUtils.isEmpty(roomId) && !roomId.equals(SessionState.getInstance().getUid())) {
			myBottomBar.setVisibility(View.VISIBLE);
		} else {
			myBottomBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.top_back:
				finish();
				break;
			case R.id.weekcoupon:
				viewPager.setCurrentItem(0);
				break;
			case R.id.monthcoupon:
				viewPager.setCurrentItem(1);
				break;
			case R.id.totalcoupon:
				viewPager.setCurrentItem(2);
				break;
			// Tapping the avatar row in the week header opens the last-week ranking for the same
			// room.
			case R.id.user_top_rank_user_layout:
				Intent intent = new Intent(this,TELVARIOUserLastWeekRankActivity.class);
				intent.putExtra("roomid", roomId);
				startActivity(intent);
				break;
		}
	}

	/**
	 * Init viewPager and three page.
	 */
	public void initPages() {
		// The tab line's width, also used to center it under each tab
		final RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) tabLine
				.getLayoutParams();
		// One tenth of ScreenInsets.rightInset; with 1080 the line is 108 pixels wide. The value
		// goes both into the layout params and into tabWidth.
		tabWidth = linearParams.width = (int) (ScreenInsets.rightInset / 10.0f);

		ArrayList<View> pages = new ArrayList<View>();
		LinearLayout view0 = (LinearLayout) inflater.inflate(
				R.layout.weekcoupon_layout, null);
		pages.add(view0);

		weekPullList = (PullToRefreshListView) view0.findViewById(R.id.weekcouponlist);

		// Pull-up loading is off and scroll loading on; every onSuccess then sets hasMoreData
		// false, since the whole ranking arrives in one reply.
		weekPullList.setPullLoadEnabled(false);
		weekPullList.setScrollLoadEnabled(true);
		weekPullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling down reloads whichever tab is current, not necessarily the list that was
				// pulled.
				loadRank();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});

		weekListView = weekPullList.getRefreshableView();
		weekListView.setOnScrollListener(weekScrollListener);
		weekEmptyLayout = (RelativeLayout) view0.findViewById(R.id.weeknotcontentinfo);

		// The header is added before renderWeekCoupons sets the adapter, which older ListView
		// versions require for headers.
		headerView = inflater.inflate(R.layout.room_top_rank_layout, null);
		weekListView.addHeaderView(headerView);
		tipsText = headerView.findViewById(R.id.user_top_rank_tips);
		userLayout = headerView.findViewById(R.id.user_top_rank_user_layout);
		topAvatars[0] = headerView.findViewById(R.id.user_top_rank_user1);
		topAvatars[1] = headerView.findViewById(R.id.user_top_rank_user2);
		topAvatars[2] = headerView.findViewById(R.id.user_top_rank_user3);
		userLayout.setOnClickListener(TELVARIOUserGoldCouponActivity.this);

		LinearLayout view1 = (LinearLayout) inflater.inflate(
				R.layout.monthcoupon_layout, null);
		pages.add(view1);

		monthPullList = (PullToRefreshListView) view1.findViewById(R.id.monthcouponlist);

		monthPullList.setPullLoadEnabled(false);
		monthPullList.setScrollLoadEnabled(true);
		monthPullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadRank();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});

		monthListView = monthPullList.getRefreshableView();
		monthListView.setOnScrollListener(monthPullList);
		monthEmptyLayout = (RelativeLayout) view1.findViewById(R.id.monthnotcontentinfo);

		LinearLayout view2 = (LinearLayout) inflater.inflate(
				R.layout.allcoupon_layout, null);
		pages.add(view2);

		allPullList = (PullToRefreshListView) view2.findViewById(R.id.allcouponlist);

		allPullList.setPullLoadEnabled(false);
		allPullList.setScrollLoadEnabled(true);
		allPullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadRank();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});

		allListView = allPullList.getRefreshableView();
		allListView.setOnScrollListener(allScrollListener);
		allEmptyLayout = (RelativeLayout) view2.findViewById(R.id.allnotcontentinfo);

		// Page order in this list fixes the index mapping used by onClick, currentTab and
		// tabTexts.
		viewPager.setAdapter(new ViewListPagerAdapter(pages));
		viewPager.setOnPageChangeListener(new PageChangeListener());
		viewPager.setCurrentItem(0);
	}

	AbsListView.OnScrollListener allScrollListener = new AbsListView.OnScrollListener() {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// A finger drag hides the bottom bar and reaching idle brings it back; a fling changes
			// neither, so the bar keeps its current state.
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

	AbsListView.OnScrollListener monthScrollListener = new AbsListView.OnScrollListener() {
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
	 * Returns early for the current tab, so re-selecting the same page neither recolors nor
	 * reloads it. Otherwise it greys the old tab's text, blackens the new one and reloads; each
	 * branch does the same loadRank.
	 */
	private void selectTab(int position) {
		if (position == currentTab) {
			return;
		}

		tabTexts[currentTab].setTextColor(resources
				.getColor(R.color.gray_99));
		currentTab = position;
		tabTexts[currentTab]
				.setTextColor(resources.getColor(R.color.black));

		if (currentTab == 0) {
			loadRank();
		} else if (currentTab == 1) {
			loadRank();
		} else if (currentTab == 2) {
			loadRank();
		}
	}

	/**
	 * Asks for the room's top users and shows their avatars in the week header; it is called only
	 * from loadRank while tab 0 is current.
	 */
	public void loadTopThreeAvatars() {
		HashMap<String, String> headerParams =  CommonUtils.getAuthParams();
		headerParams.put("tuid", roomId);
		headerParams.put("last", "1");

		RequestParams params = new RequestParams(headerParams);

		BaseJsonHandler jsonHandler = new BaseJsonHandler(UserTopRankResponse.class) {
			@Override
			public void onFailure(Throwable error) {
				ToastHelper.showText(getString(R.string.fail_to_net));
			}

			@Override
			public void onSuccess(HttpBaseResponse response) {
				// Every slot is hidden first so avatars from an earlier load vanish even when the
				// new reply has fewer users or a failed result.
				topAvatars[0].setVisibility(View.GONE);
				topAvatars[1].setVisibility(View.GONE);
				topAvatars[2].setVisibility(View.GONE);

				if (response.getResult() == 1) {
					UserTopRankResponse res = (UserTopRankResponse) response;
					if (res.getData() != null && res.getData().getWeekList() != null && res.getData().getWeekList().size() > 0) {
						List<UserInfo> list = res.getData().getWeekList();

						int listNum = list.size();

						// Only entries with a non-null face get a visible slot; a two-user reply
						// where the second face is null shows just the first avatar.
						for (int i = 0; i < listNum; i++) {
							if (list.get(i).getAppface() != null) {
								topAvatars[i].setVisibility(View.VISIBLE);
								CommonUtils.loadRoundAvatarFallback(getApplicationContext(), list.get(i).getAppface(),
										R.drawable.default_newblogfaceico, topAvatars[i]);
							}

							// Stops after index 2, so a reply with more than three users never
							// reaches past the end of topAvatars.
							if (topAvatars.length - 1 == i) {
								break;
							}
						}
					}

				}
			}
		};

		HttpRestClient.postSilently(ApiUrls.buildApiUrl("/rank/user_top1_rank"), params, jsonHandler);
	}

	/**
	 * The adapter is built lazily on the first render. A non-empty month list replaces the rows;
	 * an empty or null one hides the list and shows the empty layout, leaving the old rows in
	 * monthCoupons.
	 */
	public void renderMonthCoupons(CouponHttpResponse.Coupon data) {
		if (monthAdapter == null) {
			monthAdapter = new RankingAdapter(monthCoupons, TELVARIOUserGoldCouponActivity.this);
			monthListView.setAdapter(monthAdapter);
		}

		if (data.getMonthList() != null && data.getMonthList().size() > 0) {
			monthEmptyLayout.setVisibility(View.GONE);
			monthPullList.setVisibility(View.VISIBLE);
			monthCoupons.clear();
			monthCoupons.addAll(data.getMonthList());
			monthAdapter.notifyDataSetChanged();
		} else {
			monthPullList.setVisibility(View.GONE);
			monthEmptyLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same flow as renderMonthCoupons, but it reads the history list and fills the all-time page.
	 */
	public void renderAllCoupons(final CouponHttpResponse.Coupon data) {
		if (allAdapter == null) {
			allAdapter = new CouponListAdapter(allCoupons, TELVARIOUserGoldCouponActivity.this);
			allListView.setAdapter(allAdapter);
		}
		if (data.getHistoryList() != null && data.getHistoryList().size() > 0) {
			allEmptyLayout.setVisibility(View.GONE);
			allPullList.setVisibility(View.VISIBLE);
			allCoupons.clear();
			allCoupons.addAll(data.getHistoryList());
			allAdapter.notifyDataSetChanged();
		} else {
			allPullList.setVisibility(View.GONE);
			allEmptyLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Unlike the other pages, the week list is never swapped for the empty layout, so the header
	 * row stays visible; an empty reply leaves one placeholder row.
	 */
	public void renderWeekCoupons(final CouponHttpResponse.Coupon data) {
		if (weekAdapter == null) {
			weekAdapter = new CouponListAdapter2(weekCoupons, TELVARIOUserGoldCouponActivity.this);
			weekListView.setAdapter(weekAdapter);
		}
		weekCoupons.clear();
		weekEmptyLayout.setVisibility(View.GONE);
		if (data.getWeekList() != null && data.getWeekList().size() > 0) {
			weekCoupons.addAll(data.getWeekList());
			weekAdapter.notifyDataSetChanged();
		} else {
			// Placeholder item with uid -1 for an empty week list
			CouponHttpResponse.CouponClass c = new CouponHttpResponse.CouponClass();
			c.setUid(-1);
			weekCoupons.add(c);
			weekAdapter.notifyDataSetChanged();
		}

		// Tips text is shown only when present. A click listener that opens the banner web view
		// with the link is attached only when a link also exists.
		if (data.getWeekTips() != null) {
			tipsText.setText(data.getWeekTips());
			if (data.getWeekLink() != null) {
				tipsText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(TELVARIOUserGoldCouponActivity.this, TELVARIOBannerWebViewActivity.class);
						intent.putExtra("hall_master_data",data.getWeekLink());
						startActivity(intent);
					}
				});
			}
		} else {
			tipsText.setVisibility(View.GONE);
		}
	}

	/**
	 * Posts the room id to the room rank endpoint. For the week tab it first fires the separate
	 * top-three request, so the header and the list load in parallel.
	 */
	public void loadRank() {

		if (currentTab == 0) {// 周排行榜
			loadTopThreeAvatars();
		}

		HashMap<String, String> headerParams = CommonUtils.getAuthParams();
		headerParams.put("roomid", roomId);
		RequestParams params = new RequestParams(headerParams);

		BaseJsonHandler jsonHandler = new BaseJsonHandler(CouponHttpResponse.class) {

			@Override
			public void onFailure(Throwable error) {
				dismissProgerssDialog();

				// On failure only the pull-to-refresh state of the current tab is reset and the
				// progress dialog dismissed; lists and the bottom bar keep their old contents.
				if (currentTab == 0) {
					weekPullList.onPullDownComplete();
					weekPullList.onPullUpComplete();
				} else if(currentTab == 1){
					monthPullList.onPullDownComplete();
					monthPullList.onPullUpComplete();
				}else{
					allPullList.onPullDownComplete();
					allPullList.onPullUpComplete();
				}
			}

			@Override
			public void onSuccess(HttpBaseResponse response) {
				// The refresh indicator of the tab current at reply time is finished even when the
				// result is not 1 or the data is null.
				if (currentTab == 0) {
					weekPullList.onPullDownComplete();
					weekPullList.onPullUpComplete();
					weekPullList.setHasMoreData(false);
				} else if (currentTab == 1) {
					monthPullList.onPullDownComplete();
					monthPullList.onPullUpComplete();
					monthPullList.setHasMoreData(false);
				} else {
					allPullList.onPullDownComplete();
					allPullList.onPullUpComplete();
					allPullList.setHasMoreData(false);
				}

				// Only a result of 1 with non-null data changes any list or the bottom bar.
				if (response.getResult() == 1) {
					CouponHttpResponse res = (CouponHttpResponse) response;
					final CouponHttpResponse.Coupon data = res.getData();


					if (data != null) {
						if (currentTab == 0) {
							renderWeekCoupons(data);
						} else if (currentTab == 1) {
							renderMonthCoupons(data);
						} else {
							renderAllCoupons(data);
						}

						// The bottom bar shows the score and rank for the current period; a rank
						// of 0 or less shows a fixed label instead of a number.
						myRank = data.getMyRank();

						if (myRank != null) {

							if (currentTab == 0) {
								CommonUtils.loadRoundAvatarFallback(getApplicationContext(),
										myRank.getAppface(), R.drawable.default_newblogfaceico, myAvatar);
								myScoreText.setText(Html.fromHtml("贡献 <font color='"
										+ "#ffffff" + "'>" + myRank.getWeekScore()
										+ "</font>"));
								if(myRank.getWeekRank()>0) {
									myRankText.setText(Html.fromHtml("排 <font color='"
											+ "#ffdb36" + "'>" + myRank.getWeekRank()
											+ "</font>"+" 位"));
								}else{
									myRankText.setText("未上榜");
								}
							} else if (currentTab == 1) {
								CommonUtils.loadRoundAvatarFallback(getApplicationContext(),
										myRank.getAppface(), R.drawable.default_newblogfaceico, myAvatar);
								myScoreText.setText(Html.fromHtml("贡献 <font color='"
										+ "#ffffff" + "'>" + myRank.getMonthScore()
										+ "</font>"));
								if(myRank.getMonthRank()>0) {
									myRankText.setText(Html.fromHtml("排 <font color='"
											+ "#ffdb36" + "'>" + myRank.getMonthRank()
											+ "</font>"+" 位"));
								}else{
									myRankText.setText("未上榜");
								}
							} else {
								CommonUtils.loadRoundAvatarFallback(TELVARIOUserGoldCouponActivity.this,
										myRank.getAppface(), R.drawable.default_newblogfaceico, myAvatar);
								myScoreText.setText(Html.fromHtml("贡献 <font color='"
										+ "#ffffff" + "'>" + myRank.getHistoryScore()
										+ "</font>"));
								if(myRank.getHistoryRank()>0) {
									myRankText.setText(Html.fromHtml("排 <font color='"
											+ "#ffdb36" + "'>" + myRank.getHistoryRank()
											+ "</font>"+" 位"));
								}else{
									myRankText.setText("未上榜");
								}
							}
						}
					}
				}
			}
		};

		HttpRestClient.postSilently(ApiUrls.buildApiUrl("/live/rank/room_rank"), params, jsonHandler);
	}

	/**
	 * ViewPager page change listener
	 *
	 */
	private class PageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Fires when a swipe settles or setCurrentItem moves the pager, which is how tab taps in
		 * onClick reach selectTab and trigger a reload.
		 */
		@Override
		public void onPageSelected(int arg0) {
			selectTab(arg0);
		}

		/**
		 * Keeps the underline following the finger; arg0 is the left page index and arg1 the
		 * fraction scrolled toward the next page.
		 */
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tabLine
					.getLayoutParams();
			// Each tab gets a slot of rightInset divided by three, and the line is centered in it
			// and moved by the scrolled fraction. With 1080 and width 108: slot 360, page 1 at
			// half way gives 126 + 360 + 180 = 666.
			lp.leftMargin = (int) ((ScreenInsets.rightInset / tabTexts.length - tabWidth)
					/ 2.0f
					+ arg0 * ScreenInsets.rightInset / tabTexts.length
					+ (ScreenInsets.rightInset / tabTexts.length) * arg1);
			tabLine.setLayoutParams(lp);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}

	/**
	 * Cancels a running hide first so the two animators do not fight over translationY, then
	 * slides the bar back to 0 over 500 ms.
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
		if (null != myBottomBar) {
			// Starts from the current translationY, so a hide cut off midway resumes from where
			// the bar stopped instead of jumping.
			ObjectAnimator animator = ObjectAnimator.ofFloat(myBottomBar, "translationY",
					myBottomBar.getTranslationY(), 0f);
			animators.add(animator);
		}
		showAnimator.setDuration(500);
		showAnimator.playTogether(animators);
		showAnimator.start();
	}

	/**
	 * Mirror of showBottomBar: cancels a running show, then moves the bar down by its own height
	 * over 300 ms, which pushes it off the bottom edge.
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
		if (null != myBottomBar) {
			ObjectAnimator animator = ObjectAnimator.ofFloat(myBottomBar, "translationY",
					myBottomBar.getTranslationY(), myBottomBar.getHeight());
			animators.add(animator);
		}
		hideAnimator.setDuration(300);
		hideAnimator.playTogether(animators);
		hideAnimator.start();
	}
}
