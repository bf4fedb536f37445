/*
 * Shows last week's contribution ranking for a live room in a pull-to-refresh list, plus a bottom
 * bar with the viewer's own avatar, score and rank. onCreate reads the room id, binds the views
 * and calls requestRank. The response refills weekList, which CouponListAdapter2 reads, and fills
 * the bottom bar from the response's own-rank entry. Pull-down repeats the same request. While the
 * list is dragged the bar slides out of view, and it slides back when scrolling stops.
 */
package com.telvario.chat.biz.live.list;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.base.ui.view.pulltorefresh.PullToRefreshBase;
import com.telvario.chat.base.ui.view.pulltorefresh.PullToRefreshListView;
import com.telvario.chat.bean.CouponHttpResponse;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.adapter.CouponListAdapter2;
import com.telvario.chat.utils.CommonUtils;
import com.xmbtaoliao.chat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TELVARIOUserLastWeekRankActivity extends BaseActivity implements View.OnClickListener{

	private RelativeLayout backLayout;
	private TextView titleText;
	//列表
	private CouponListAdapter2 couponAdapter;
	/**
	 * Created once and handed to the adapter; refreshWeekList clears and refills this same object
	 * rather than replacing it, so the adapter keeps seeing current data.
	 */
	private List<CouponHttpResponse.CouponClass> weekList = new ArrayList<>();
	private ListView listView;
	private CouponHttpResponse.MyCoupon myCoupon;
	//用户图片
	private ImageView myAvatarImage;
	//用户赠送的代币
	private TextView myScoreText;
	//排名
	private TextView myRankText;
	//直播roomId
    private String roomId;
	private RelativeLayout bottomLayout;
    private PullToRefreshListView pullToRefreshListView;
	private RelativeLayout emptyLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_lastweek_rank_layout);
		// roomId has to be read before init, because the bottom bar's visibility depends on it.
		// initListView has to run before requestRank, because the response callbacks use the list
		// and empty views.
		roomId = getIntent().getStringExtra("roomid");
		init();
		initListView();
		requestRank();
	}
	
	/**
	 * Shared by showCouponBar and hideCouponBar so each can cancel the other's animation while it
	 * runs.
	 */
	private AnimatorSet hideAnimatorSet, showAnimatorSet;

	/***
	 * 显示底部用户排名栏
	 */
	private void showCouponBar() {
		// 如果动画正在执行，则取消
		if (hideAnimatorSet != null && hideAnimatorSet.isRunning()) {
			hideAnimatorSet.cancel();
		}

		// After the cancel above, the hide set is no longer running, so this branch starts a new
		// show animation.
		if (hideAnimatorSet == null || !hideAnimatorSet.isRunning()) {
			showAnimatorSet = new AnimatorSet();
			List<Animator> animatorList = new ArrayList<>();

			ObjectAnimator translationYAnimator;
			if (bottomLayout != null) {
				// Starting from the current offset instead of the bar height lets a half-finished
				// hide reverse smoothly: at an offset of 60 px the bar moves from 60 back to 0
				// over 500 ms.
				translationYAnimator = ObjectAnimator.ofFloat(bottomLayout, "translationY", bottomLayout.getTranslationY(), 0);
				animatorList.add(translationYAnimator);
			}

			showAnimatorSet.setDuration(500);
			showAnimatorSet.playTogether(animatorList);
			showAnimatorSet.start();
		}
	}

	// 隐藏底部用户排名栏
	private void hideCouponBar() {
		// 如果动画正在执行，则取消
		if (showAnimatorSet != null && showAnimatorSet.isRunning()) {
			showAnimatorSet.cancel();
		}

		if (showAnimatorSet == null || !showAnimatorSet.isRunning()) {
			hideAnimatorSet = new AnimatorSet();
			List<Animator> animatorList = new ArrayList<>();

			ObjectAnimator translationYAnimator;
			if (bottomLayout != null) {
				// Slides the bar down by its own height, fully below where it rests, over 300 ms,
				// starting from wherever a cancelled show left it.
				translationYAnimator = ObjectAnimator.ofFloat(bottomLayout, "translationY", bottomLayout.getTranslationY(), bottomLayout.getHeight());
				animatorList.add(translationYAnimator);
			}

			hideAnimatorSet.setDuration(300);
			hideAnimatorSet.playTogether(animatorList);
			hideAnimatorSet.start();
		}
	}
	
	
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Only a touch drag hides the bar and only the idle state shows it; a fling leaves the
			// bar as it is until scrolling settles.
			if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
				hideCouponBar();
			} else if (scrollState == SCROLL_STATE_IDLE) {
				showCouponBar();
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
		}
	};
	
	public void refreshWeekList(CouponHttpResponse.Coupon result){
		// The response rows are copied into the list the adapter holds, so
		// notifyDataSetChanged() redraws the new ranking.
		List<CouponHttpResponse.CouponClass> newList = result.getWeekList();
		// Cleared before copying, so a response with a null week list leaves the list empty and
		// falls through to the empty view.
		this.weekList.clear();
		if(newList != null){
			this.weekList.addAll(newList);
		}
		if(this.weekList != null && this.weekList.size()>0){
    	   emptyLayout.setVisibility(View.GONE);
    	   pullToRefreshListView.setVisibility(View.VISIBLE);
    	   // The adapter is created the first time rows arrive; later refreshes only notify it,
    	   // since it already holds weekList.
    	   if(this.couponAdapter == null){
     	      this.couponAdapter = new CouponListAdapter2(weekList,this);
     	      listView.setAdapter(couponAdapter);
    	   }
    	   couponAdapter.notifyDataSetChanged();
	    }else{
	       // With no rows, the list is hidden and the empty-content layout is shown in its place.
	       pullToRefreshListView.setVisibility(View.GONE);
		   emptyLayout.setVisibility(View.VISIBLE);
	    }
	}
	
	public void initListView(){
        pullToRefreshListView = ((PullToRefreshListView) this.findViewById(R.id.weekcouponlist));
        // Pull-up loading is off and the pull-up callback does nothing; onSuccess also marks no
        // more data, so the ranking is fetched as a single page.
        pullToRefreshListView.setPullLoadEnabled(false);
        pullToRefreshListView.setScrollLoadEnabled(true);
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
               requestRank();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
    
	    //隐藏和显示底部用户信息
	    listView = pullToRefreshListView.getRefreshableView();
		listView.setOnScrollListener(scrollListener);
		emptyLayout = (RelativeLayout) this.findViewById(R.id.weeknotcontentinfo);
	}
	
	public void requestRank() {
		HashMap<String, String> map = CommonUtils.getAuthParams();
		map.put("roomid", roomId);
		// The request carries the auth params, the room id and last=1.
		map.put("last", "1");	
		HttpRestClient.postSilently(ApiUrls.buildApiUrl("/live/rank/room_rank"), new RequestParams(map),
			new BaseJsonHandler(CouponHttpResponse.class) {
			@Override
			public void onFailure(Throwable e) {
				// Both callbacks stop the refresh indicators, so a failed pull-down does not keep
				// spinning.
				dismissProgerssDialog();
				pullToRefreshListView.finishPullDownRefresh();
			    pullToRefreshListView.finishPullUpRefresh();
			}
	
			@Override
			public void onSuccess(HttpBaseResponse result){	
			    pullToRefreshListView.finishPullDownRefresh();
			    pullToRefreshListView.finishPullUpRefresh();
			    pullToRefreshListView.setHasMoreData(false);
				// A result code other than 1 leaves the list and the bottom bar as they were.
				if (result.getResult() != 1) {
					return;
				}
				CouponHttpResponse.Coupon coupon = ((CouponHttpResponse)result).getData();
		    	if(coupon != null){
	     	   	   refreshWeekList(coupon);
	     	   	   // The bottom bar is filled only when the response includes the viewer's own
	     	   	   // entry; otherwise it keeps its earlier contents.
	     	   	   myCoupon = coupon.getMyRank();
	     	   	   if(myCoupon != null){
		     	   	   CommonUtils.loadRoundAvatarFallback(getApplicationContext(),myCoupon.getAppface(),R.drawable.default_newblogfaceico,myAvatarImage);
		     	   	   myScoreText.setText(Html.fromHtml("贡献 <font color='#ffffff'>"+myCoupon.getWeekScore()+"</font>"));
		     	   	   // A week rank of 0 or less shows a fixed not-ranked label. A rank of 5
		     	   	   // shows the number 5 in yellow between two text labels.
		     	   	   if(myCoupon.getWeekRank()>0){
		     	   	       myRankText.setText(Html.fromHtml("排 <font color='#ffdb36'>"+myCoupon.getWeekRank()+"</font> 位"));
		     	   	   }else{
		     	   	   	   myRankText.setText("未上榜");
		     	   	   }
	     	   	   }
	    	    }
			}		
			}
		);
	}
	
	public void init(){
		backLayout = (RelativeLayout)this.findViewById(R.id.top_back);
		titleText = (TextView)this.findViewById(R.id.top_title);
		titleText.setText("上周榜");
		backLayout.setOnClickListener(this);
		myAvatarImage = (ImageView)this.findViewById(R.id.myuserimg);
		myScoreText = (TextView)this.findViewById(R.id.myusercouponnumber);
		myRankText = (TextView)this.findViewById(R.id.myusercoupon);
		bottomLayout = (RelativeLayout)this.findViewById(R.id.mycouponbottom);
		// The bottom bar is shown only when roomId is non-empty and differs from the uid in
		// SessionState; otherwise it is hidden.
		if(!TextUtils.isEmpty(roomId) && !roomId.equals(SessionState.getInstance().getUid())){
			bottomLayout.setVisibility(View.VISIBLE);
		}else{
			bottomLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// Only the back area registers this listener; tapping it closes the activity.
		if(viewId == R.id.top_back){
		   this.finish();
		}
	}
}
