/*
 * Shows two paged lists for the live room of the signed-in user, in a two-page ViewPager: live
 * records, and collect (summary) records. onCreate builds both pages, then initData selects the
 * first tab and requests page 1 of each list. Each list has its own page counter, has-more flag,
 * backing list and adapter. The refresh callbacks change the counter before a request, and the
 * response handler reads it to decide whether to replace or append rows. showEmptyState switches
 * each page between its list, an empty notice and a network error notice, and tab clicks and page
 * swipes both end in selectTab.
 */
package com.telvario.chat.my.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.loopj.android.http.RequestParams;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.base.ui.view.pulltorefresh.PullToRefreshBase;
import com.telvario.chat.base.ui.view.pulltorefresh.PullToRefreshListView;
import com.telvario.chat.bean.http.LiveRecordCollectResponse;
import com.telvario.chat.bean.http.LiveRecordResponse;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.adapter2.LiveCollectAdapter;
import com.telvario.chat.adapter2.LiveRecordAdapter;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.viewpager.ViewListPagerAdapter;
import com.xmbtaoliao.chat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 直播间数据页
 */
public class TELVARIOLiveRoomDataActivity extends BaseActivity implements OnClickListener {

	private RelativeLayout backLayout;
	private TextView titleView;
	private LayoutInflater inflater;

	private LinearLayout tabOneLayout, tabTwoLayout;
	private TextView tabOneText, tabTwoText;
	private TextView tabOneLine, tabTwoLine;

	private ListView liveRecordListView, collectRecordListView;
	private LiveRecordAdapter liveRecordAdapter;
	private LiveCollectAdapter collectRecordAdapter;
	private PullToRefreshListView liveRecordRefresh, collectRecordRefresh;
	private LinearLayout collectTitleLayout;

	private ScrollView liveNoContentScroll, collectNoContentScroll;
	private LinearLayout liveNoContent, collectNoContent;
	private ImageView liveNoContentImage, collectNoContentImage;
	private TextView liveNoContentText, collectNoContentText;
	private ViewPager viewPager;

	/**
	 * Backing lists handed to the adapters when they are created; they are cleared and refilled in
	 * place, so notifyDataSetChanged is enough to show new rows.
	 */
	private List<LiveRecordResponse.LiveRecordBean> liveRecords = new ArrayList<>();
	private List<LiveRecordCollectResponse.LiveRecordCollectData> collectRecords = new ArrayList<>();

	/**
	 * Page numbers start at 1, and page 1 means the response replaces the list instead of being
	 * appended.
	 */
	private int livePage = 1;
	private int collectPage = 1;
	/**
	 * The summary flag starts false, so scrolling the summary tab loads nothing more until a first
	 * page arrives with 30 or more rows or a pull-down refresh sets it true.
	 */
	private boolean liveHasMore = true;
	private boolean collectHasMore = false;

	/**
	 * Starts at -1 so the first selectTab(0) is not taken as a repeat and the tab styles are
	 * applied.
	 */
	private int currentTab = -1;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.live_room_data_layout);
		inflater = LayoutInflater.from(this);
		initView();
		initData();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void initView() {
		titleView = (TextView) findViewById(R.id.top_title);
		backLayout = (RelativeLayout) findViewById(R.id.top_back);
		titleView.setText(getString(R.string.live_data_title));
		backLayout.setOnClickListener(this);

		tabOneLayout = (LinearLayout) findViewById(R.id.live_room_data_title_layout1);
		tabTwoLayout = (LinearLayout) findViewById(R.id.live_room_data_title_layout2);
		tabOneText = (TextView) findViewById(R.id.live_room_data_text1);
		tabTwoText = (TextView) findViewById(R.id.live_room_data_text2);
		tabOneLine = (TextView) findViewById(R.id.live_room_data_line1);
		tabTwoLine = (TextView) findViewById(R.id.live_room_data_line2);

		LinearLayout listLayout = (LinearLayout) inflater.inflate(R.layout.live_room_manager_list, null);
		liveRecordRefresh = (PullToRefreshListView) listLayout.findViewById(R.id.live_room_manage_listview);
		liveRecordRefresh.setPullLoadEnabled(false);
		liveRecordRefresh.setScrollLoadEnabled(true);
		liveRecordRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (liveHasMore) {
					// The page counter advances before the request and is rolled back on
					// failure, so after a failed load the next scroll asks for the same page
					// again.
					livePage++;
					requestLiveRecords();
				}
			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting to page 1 makes the handler clear the old rows, and resetting the flag
				// lets paging resume after an earlier short page ended it.
				livePage = 1;
				liveHasMore = true;
				requestLiveRecords();
			}
		});
		liveRecordListView = liveRecordRefresh.getRefreshableView();

		liveNoContentScroll = (ScrollView) listLayout.findViewById(R.id.no_content_scrollview);
		liveNoContent = (LinearLayout) listLayout.findViewById(R.id.no_content);
		liveNoContent.setBackgroundResource(R.color.gray_all_bg_f5f5f5);
		liveNoContentImage = (ImageView) listLayout.findViewById(R.id.no_content_img);
		liveNoContentText = (TextView) listLayout.findViewById(R.id.no_content_text);
		// The live page starts with its empty view hidden until a response decides otherwise.
		showEmptyState(0, 0);

		LinearLayout collectListLayout = (LinearLayout) inflater.inflate(R.layout.live_room_data_collect_list, null);
		collectRecordRefresh = (PullToRefreshListView) collectListLayout.findViewById(R.id.live_room_data_collect_listview);
		collectRecordRefresh.setPullLoadEnabled(false);
		collectRecordRefresh.setScrollLoadEnabled(true);
		collectRecordRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (collectHasMore) {
					collectPage++;
					requestCollectRecords();
				}
			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				collectPage = 1;
				collectHasMore = true;
				requestCollectRecords();
			}
		});
		collectRecordListView = collectRecordRefresh.getRefreshableView();

		collectNoContentScroll = (ScrollView) collectListLayout.findViewById(R.id.no_content_scrollview);
		collectNoContent = (LinearLayout) collectListLayout.findViewById(R.id.no_content);
		collectNoContent.setBackgroundResource(R.color.gray_all_bg_f5f5f5);
		collectNoContentImage = (ImageView) collectListLayout.findViewById(R.id.no_content_img);
		collectNoContentText = (TextView) collectListLayout.findViewById(R.id.no_content_text);
		collectTitleLayout = (LinearLayout) collectListLayout.findViewById(R.id.live_room_data_collect_title_layout);
		// For the summary page, state 0 also shows the column title row.
		showEmptyState(1, 0);

		ArrayList<View> pageViews = new ArrayList<>();
		pageViews.add(listLayout);
		pageViews.add(collectListLayout);
		viewPager = (ViewPager) findViewById(R.id.live_room_data_viewpager);
		// Page 0 is the live list and page 1 the summary list; onClick and selectTab rely on this
		// order.
		viewPager.setAdapter(new ViewListPagerAdapter(pageViews));
		viewPager.setOnPageChangeListener(new TabPageChangeListener());
		viewPager.setCurrentItem(0);
	}

	private void initData() {
		tabOneLayout.setOnClickListener(this);
		tabTwoLayout.setOnClickListener(this);
		// Tab styling is set directly here instead of waiting for a page-change callback.
		selectTab(0);
		// Both lists are fetched up front, so the summary tab already has data when it is first
		// shown.
		requestLiveRecords();
		requestCollectRecords();
	}

	private void requestLiveRecords() {
		// The body is the auth params plus page and roomid, where roomid is the session user's
		// uid, so the records are those of the user's own room.
		HashMap<String, String> map = CommonUtils.getAuthParams();
		map.put("page", livePage + "");
		map.put("roomid", SessionState.getInstance().getUid() + "");
		HttpRestClient.postSilently(ApiUrls.buildApiUrl("/live/record/get"),
				new RequestParams(map), new BaseJsonHandler(LiveRecordResponse.class) {
					@Override
					public void onSuccess(HttpBaseResponse response) {
						// Both refresh indicators are stopped whichever gesture started the load.
						// A result other than 1 only stops them and leaves rows, page and flags
						// unchanged.
						liveRecordRefresh.onPullDownRefreshComplete();
						liveRecordRefresh.onPullUpRefreshComplete();
						if (response.getResult() == 1) {
							LiveRecordResponse rsp = (LiveRecordResponse) response;
							if (rsp.getData() != null) {
								// On page 1, data makes the list visible and hides the empty view
								// again, undoing an earlier empty or error state.
								if (livePage == 1) {
									liveRecordRefresh.setVisibility(View.VISIBLE);
									showEmptyState(0, 0);
								}
								// showLiveRecords can still switch to the empty view if the
								// returned list is null or empty.
								showLiveRecords(rsp.getData().getList());
							} else {
								if (livePage == 1) {
									liveRecordRefresh.setVisibility(View.GONE);
									showEmptyState(0, 1);
								}
							}
						}
					}

					@Override
					public void onFailure(Throwable throwable) {
						// A failed page 1 hides the list and shows the network error even if rows
						// from an earlier load are still in the adapter.
						if (livePage == 1) {
							liveRecordRefresh.setVisibility(View.GONE);
							showEmptyState(0, 2);
						} else {
							livePage--;
						}
						liveRecordRefresh.onPullDownRefreshComplete();
						liveRecordRefresh.onPullUpRefreshComplete();
					}
				});
	}

	private void showLiveRecords(List<LiveRecordResponse.LiveRecordBean> recordList) {
		// The adapter is created on the first successful response and bound to liveRecords, so
		// later pages only change that list.
		if (liveRecordAdapter == null) {
			liveRecordAdapter = new LiveRecordAdapter(liveRecords, this);
			liveRecordListView.setAdapter(liveRecordAdapter);
		}
		// Page 1 replaces the old rows and later pages append. For example, after a pull-down with
		// 90 rows loaded, livePage is 1, the 90 rows are cleared and the new page fills the list.
		if (livePage == 1) {
			liveRecords.clear();
		}
		if (recordList != null && recordList.size() > 0) {
			liveRecords.addAll(recordList);
			liveRecordAdapter.notifyDataSetChanged();
			// 30 rows counts as a full page: 30 rows keeps paging on, while 12 rows turns it off
			// and further scrolling requests nothing.
			liveHasMore = recordList.size() >= 30;
		} else {
			// An empty first page shows the no-data notice; an empty later page only ends paging
			// and keeps the rows already shown.
			if (livePage == 1) {
				liveRecordRefresh.setVisibility(View.GONE);
				showEmptyState(0, 1);
			} else {
				liveHasMore = false;
			}
		}
		// Passes the flag to the refresh view on every call, including when the first page was
		// empty.
		liveRecordRefresh.setHasMoreData(liveHasMore);
	}

	private void requestCollectRecords() {
		HashMap<String, String> map = CommonUtils.getAuthParams();
		// Same parameters as the live request; the order in which they go into the map has no
		// effect.
		map.put("roomid", SessionState.getInstance().getUid() + "");
		map.put("page", collectPage + "");
		HttpRestClient.postSilently(ApiUrls.buildApiUrl("/live/record/collect"),
				new RequestParams(map), new BaseJsonHandler(LiveRecordCollectResponse.class) {
					@Override
					public void onSuccess(HttpBaseResponse response) {
						collectRecordRefresh.onPullDownRefreshComplete();
						collectRecordRefresh.onPullUpRefreshComplete();
						if (response.getResult() == 1) {
							LiveRecordCollectResponse rsp = (LiveRecordCollectResponse) response;
							if (rsp.getData() != null) {
								if (collectPage == 1) {
									collectRecordRefresh.setVisibility(View.VISIBLE);
									showEmptyState(1, 0);
								}
								// Here getData() is itself the row list, while the live response
								// keeps its rows under getData().getList().
								showCollectRecords(rsp.getData());
							} else {
								if (collectPage == 1) {
									collectRecordRefresh.setVisibility(View.GONE);
									showEmptyState(1, 1);
								}
							}
						}
					}

					@Override
					public void onFailure(Throwable throwable) {
						// Only a failed first page shows the network error; later page failures
						// keep the loaded rows and roll the page counter back.
						if (collectPage == 1) {
							collectRecordRefresh.setVisibility(View.GONE);
							showEmptyState(1, 2);
						} else {
							collectPage--;
						}
						collectRecordRefresh.onPullDownRefreshComplete();
						collectRecordRefresh.onPullUpRefreshComplete();
					}
				});
	}

	/**
	 * Same flow as showLiveRecords for the summary list: the adapter is created on first use, page
	 * 1 replaces rows and later pages append. A page of 30 or more rows keeps paging on, and an
	 * empty page either shows the no-data notice on page 1 or only stops paging.
	 */
	private void showCollectRecords(
			List<LiveRecordCollectResponse.LiveRecordCollectData> recordList) {
		if (collectRecordAdapter == null) {
			collectRecordAdapter = new LiveCollectAdapter(collectRecords, this);
			collectRecordListView.setAdapter(collectRecordAdapter);
		}
		if (collectPage == 1) {
			collectRecords.clear();
		}
		if (recordList != null && recordList.size() > 0) {
			collectRecords.addAll(recordList);
			collectRecordAdapter.notifyDataSetChanged();
			// For example, a first page of 30 rows sets the flag true and enables scroll loading,
			// and a later page of 5 rows sets it false.
			collectHasMore = recordList.size() >= 30;
		} else {
			if (collectPage == 1) {
				collectRecordRefresh.setVisibility(View.GONE);
				showEmptyState(1, 1);
			} else {
				collectHasMore = false;
			}
		}
		collectRecordRefresh.setHasMoreData(collectHasMore);
	}

	/**
	 * type -> 0 直播记录，1 直播汇总
	 * state -> 0 隐藏空布局, 1 显示空布局, 2 显示网络错误
	 */
	private void showEmptyState(int type, int state) {
		// Type 0 is the live page and type 1 the summary page; other values of type or state
		// change nothing.
		if (type == 0) {
			if (state == 0) {
				liveNoContentScroll.setVisibility(View.GONE);
			} else if (state == 1) {
				liveNoContentScroll.setVisibility(View.VISIBLE);
				liveNoContentImage.setImageResource(R.drawable.no_content_live_data);
				liveNoContentText.setText("暂无直播数据");
			} else if (state == 2) {
				liveNoContentScroll.setVisibility(View.VISIBLE);
				liveNoContentImage.setImageResource(R.drawable.no_content_net);
				liveNoContentText.setText("你的网络不好，请稍候重试");
			}
		} else if (type == 1) {
			// The summary page also toggles its column title row: it is shown with the list and
			// hidden with either notice.
			if (state == 0) {
				collectNoContentScroll.setVisibility(View.GONE);
				collectTitleLayout.setVisibility(View.VISIBLE);
			} else if (state == 1) {
				collectNoContentScroll.setVisibility(View.VISIBLE);
				collectNoContentImage.setImageResource(R.drawable.no_content_live_data);
				collectNoContentText.setText("暂无直播数据");
				collectTitleLayout.setVisibility(View.GONE);
			} else if (state == 2) {
				collectNoContentScroll.setVisibility(View.VISIBLE);
				collectNoContentImage.setImageResource(R.drawable.no_content_net);
				collectNoContentText.setText("你的网络不好，请稍候重试");
				collectTitleLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 设置TextView文字是否加粗
	 */
	private void setTabTextStyle(TextView textView, boolean bold) {
		// The current text is copied as a plain string into a new SpannableString with one style
		// span over its full length, so any earlier span is replaced rather than stacked.
		String text = textView.getText().toString();
		final SpannableString spannableString = new SpannableString(text);
		if (bold) {
			spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			spannableString.setSpan(new StyleSpan(Typeface.NORMAL), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		textView.setText(spannableString);
	}

	/**
	 * Any index other than 0 is styled as the second tab. The early return skips rebuilding spans
	 * when the same page is selected again.
	 */
	private void selectTab(int index) {
		if (index == currentTab) {
			return;
		}
		currentTab = index;
		if (index == 0) {
			tabOneText.setTextColor(getResources().getColor(R.color.black));
			tabOneLine.setVisibility(View.VISIBLE);
			setTabTextStyle(tabOneText, true);

			tabTwoText.setTextColor(getResources().getColor(R.color.black));
			tabTwoText.setTextColor(getResources().getColor(R.color.gray_99));
			tabTwoLine.setVisibility(View.INVISIBLE);
			setTabTextStyle(tabTwoText, false);

		} else {
			tabOneText.setTextColor(getResources().getColor(R.color.gray_99));
			tabOneLine.setVisibility(View.INVISIBLE);
			setTabTextStyle(tabOneText, false);

			tabTwoText.setTextColor(getResources().getColor(R.color.black));
			tabTwoLine.setVisibility(View.VISIBLE);
			setTabTextStyle(tabTwoText, true);
		}
	}

	/**
	 * Drives tab styling from the pager, so a swipe and a tab click both end in selectTab.
	 */
	private class TabPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			selectTab(position);
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	@Override
	public void onClick(View v) {
		// Tab clicks only move the pager; the styling follows through TabPageChangeListener.
		switch (v.getId()) {
			case R.id.top_back:
				finish();
				break;

			case R.id.live_room_data_title_layout1:
				viewPager.setCurrentItem(0);
				break;

			case R.id.live_room_data_title_layout2:
				viewPager.setCurrentItem(1);
				break;

			default:
				break;
		}
	}
}
