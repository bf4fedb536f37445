/*
 * Loads a paged list of follow messages from the "/message/follow" endpoint and shows it in a
 * pull-to-refresh list. onCreate builds the views and then requests page 1. Pulling down resets to
 * page 1, and scrolling to the bottom asks for the next page. Each successful response is appended
 * to the messages list that the adapter renders. The page counter and the hasMore flag are shared
 * between the refresh callbacks and the request handlers. A placeholder view covers the list when
 * there is no data or no network.
 */
package com.telvario.chat.msg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.base.ui.view.pulltorefresh.PullToRefreshBase;
import com.telvario.chat.base.ui.view.pulltorefresh.PullToRefreshListView;
import com.telvario.chat.bean.http.MsgSystem;
import com.telvario.chat.bean.http.MsgSystemOfficiResponse;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.common.utils.NetworkUtils;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.friend.MessageAdapter;
import com.telvario.chat.utils.CommonUtils;
import com.xmbtaoliao.chat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的粉丝
 */

@Deprecated
public class TAOLIAOIMFansMessageListActivity extends BaseActivity  implements View.OnClickListener{
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private View iv_back;
	private TextView titleView;
	private MessageAdapter adapter;
	private boolean loaded;
	/**
	 * The adapter holds this same list instance, so it is only ever cleared or appended to and
	 * then followed by notifyDataSetChanged; replacing the list would leave the adapter showing
	 * stale rows.
	 */
	private List<MsgSystem> messages = new ArrayList<MsgSystem>();

	/**
	 * 1-based page sent with each request; page 1 marks a fresh load that clears the list and
	 * decides between the list and the placeholder.
	 */
	private int page = 1;
	/**
	 * Gates scroll loading: onPullUpToRefresh only requests another page while this is true.
	 */
	private boolean hasMore = true;
	private ScrollView emptyScrollView;
	private ImageView emptyImage;
	private TextView emptyText;

	//改变显示状态
	private void showEmptyState(int state){
		/*0 有数据
		1 暂无数据
		2 网络不佳*/
		if(state==0){
			// State 0 only hides the placeholder; making the list visible again is left to the
			// caller. Values other than 0, 1 and 2 change nothing.
			this.emptyScrollView.setVisibility(View.GONE);
		}else if(state==1){
			this.emptyScrollView.setVisibility(View.VISIBLE);
			this.emptyImage.setImageResource(R.drawable.no_content_hall);
			this.emptyText.setText("暂无数据");
		}else if(state==2){
			this.emptyScrollView.setVisibility(View.VISIBLE);
			this.emptyImage.setImageResource(R.drawable.no_content_net);
			this.emptyText.setText("你的网络不好，请稍候重试");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imfans_message_list);
		// Views must exist before the first load, because loadFansMessages touches refreshListView
		// and listView even on its no-network early exit.
		initViews();
		loadFansMessages();
	}

	private void appendMessages(List<MsgSystem> data) {
		//刷新的时候需要清空列表
		if(page==1){
			// The list may have been hidden by an earlier empty or no-network state, so a fresh
			// page shows it again.
			this.listView.setVisibility(View.VISIBLE);
			this.showEmptyState(0);
			messages.clear();
		}

		if (data != null && data.size() > 0) {
			messages.addAll(data);
			adapter.notifyDataSetChanged();
			// A full page is taken as 20 items: a reply with 12 items means there is nothing
			// further, while one with 20 allows another scroll load.
			hasMore = data.size()<20?false:true;
		} else {
			hasMore = false;
		}
		// Keeps the widget's footer in step with whether more pages can be loaded.
		refreshListView.setHasMoreData(hasMore);
	}

	private void initViews() {
		this.refreshListView = (PullToRefreshListView) findViewById(R.id.im_fans_message_list_lv);
		// The pull-up gesture is off and scroll loading is on, so reaching the bottom of the list
		// is what triggers onPullUpToRefresh.
		this.refreshListView.setPullLoadEnabled(false);
		this.refreshListView.setScrollLoadEnabled(true);

		this.listView = this.refreshListView.getRefreshableView();

		this.listView.setDividerHeight(0);
		this.adapter = new MessageAdapter(this,messages);
		this.listView.setAdapter(adapter);

		this.emptyScrollView = (ScrollView)findViewById(R.id.no_content_scrollview);
		this.emptyImage = (ImageView)findViewById(R.id.no_content_img);
		this.emptyText = (TextView)findViewById(R.id.no_content_text);
		this.showEmptyState(0);


		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// page goes up before the request and is rolled back on failure, so a failed
				// load is retried on the next scroll.
				if (hasMore==true) {
					page++;
					loadFansMessages();
				}
			}

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Restarting at page 1 with hasMore set makes the next successful reply replace
				// the list instead of appending to it.
				page = 1;
				hasMore = true;
				loadFansMessages();
			}
		});

		this.iv_back = findViewById(R.id.top_back);
		this.titleView = (TextView) findViewById(R.id.top_title);
		this.titleView.setText("我的粉丝");

		this.iv_back.setOnClickListener(this);
	}

	public void loadFansMessages() {
		// -1 means there is no network. In that case the refresh spinners are completed.
		if (NetworkUtils.getNetworkType(this) == -1) {
			ToastHelper.showText("没有网络连接,请检查你的网络环境");
			// Both spinners are stopped because either gesture may have started this load.
			refreshListView.onPullDownRefreshComplete();
			refreshListView.onPullUpRefreshComplete();
			if(page==1){
				this.showEmptyState(2);
				this.listView.setVisibility(View.GONE);
			} else {
				// A later page that could not be sent is undone, so the next scroll asks for the
				// same page again.
				page--;
			}
			return;
		}
		// 请求数据
		HashMap params = CommonUtils.getAuthParams();
		// The page number is added on top of the auth parameters and sent as a string.
		params.put("page", page + "");
		HttpRestClient.postSilently(ApiUrls.buildApiUrl("/message/follow"), new RequestParams(params), new BaseJsonHandler(MsgSystemOfficiResponse.class) {
			@Override
			public void onFailure(Throwable error) {
				if(page==1){
					showEmptyState(2);
					listView.setVisibility(View.GONE);
				} else {
					page--;
				}
				refreshListView.onPullDownRefreshComplete();
				refreshListView.onPullUpRefreshComplete();
				loaded = true;
			}

			@Override
			public void onSuccess(HttpBaseResponse result) {
				refreshListView.onPullDownRefreshComplete();
				refreshListView.onPullUpRefreshComplete();
				loaded = true;
				// Only a result code of 1 is handled as data. Any other code shows the server's
				// message and keeps the already incremented page.
				if (result.getResult() == 1) {
					MsgSystemOfficiResponse response = (MsgSystemOfficiResponse) result;
					if(response.getData()!=null && response.getData().getList()!=null&& response.getData().getList().size()>0){
						appendMessages(response.getData().getList());
					}
					else{
						// An empty reply for a later page leaves the list as it is; only an empty
						// first page switches to the no-data placeholder.
						if(page==1) {
							showEmptyState(1);
							// This hides the whole refreshable widget, not just the inner
							// ListView, so the placeholder is what stays on screen.
							refreshListView.setVisibility(View.GONE);
						}
					}
				} else {
					ToastHelper.showText(result.getMsg());
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.top_back){
			finish();
		}
	}
}
