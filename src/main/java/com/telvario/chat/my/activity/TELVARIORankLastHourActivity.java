/*
 * Shows last hour's ranking. onCreate builds the views and calls loadRank, which posts type
 * "rcost", daytype "hour" and last "1" to /rank/getrank. A reply with result 1 either shows the
 * empty view or passes the data to bindRankData, which fills a panel with the user's own value,
 * avatar and rank and sets a RankingAdapter2 on the list. The scroll listener slides that panel
 * out of view while the user drags and back when the list goes idle, using two AnimatorSets that
 * cancel each other.
 */
package com.telvario.chat.my.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.telvario.chat.account.bind.LoginManager;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.bean.CouponHttpResponse;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.adapter2.RankingAdapter2;
import com.telvario.chat.utils.CommonUtils;
import com.xmbtaoliao.chat.R;

import java.util.ArrayList;
import java.util.HashMap;

public class TELVARIORankLastHourActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleView;
    private RelativeLayout backView;
    private ListView listView;
    private RankingAdapter2 rankAdapter;
    private ViewGroup emptyView;
    private ViewGroup myRankView;
    private ImageView myAvatarView;
    private TextView myValueView;
    private TextView myRankTextView;
    /**
     * Each show or hide call cancels the other set before it starts, so only one set moves the
     * panel at a time.
     */
    private AnimatorSet showAnimator;
    private AnimatorSet hideAnimator;

    /**
     * Animates from the panel's current translationY to 0, so a panel stopped partway continues
     * from where it is; showing takes 500 ms and hiding takes 300 ms.
     */
    private void showMyRankPanel() {
        if (hideAnimator != null && hideAnimator.isRunning()) {
            hideAnimator.cancel();
        }
        // After cancel() the set has stopped, so this check passes and a new set starts from the
        // current position.
        if (hideAnimator == null || !hideAnimator.isRunning()) {
            showAnimator = new AnimatorSet();
            ArrayList<Animator> animators = new ArrayList<>();
            if (myRankView != null) {
                animators.add(ObjectAnimator.ofFloat(myRankView, "translationY",
                        new float[]{myRankView.getTranslationY(), 0}));
            }
            showAnimator.setDuration(500);
            showAnimator.playTogether(animators);
            showAnimator.start();
        }
    }

    private void hideMyRankPanel() {
        if (showAnimator != null && showAnimator.isRunning()) {
            showAnimator.cancel();
        }
        if (showAnimator == null || !showAnimator.isRunning()) {
            hideAnimator = new AnimatorSet();
            ArrayList<Animator> animators = new ArrayList<>();
            if (myRankView != null) {
                // Moves the panel down by its own height from its resting place; if the panel has
                // not been laid out yet, getHeight is 0 and the panel does not move.
                animators.add(ObjectAnimator.ofFloat(myRankView, "translationY",
                        new float[]{myRankView.getTranslationY(), myRankView.getHeight()}));
            }
            hideAnimator.setDuration(300);
            hideAnimator.playTogether(animators);
            hideAnimator.start();
        }
    }

    /**
     * Shows the loading dialog. Every reply path dismisses it, and a timer dismisses it again
     * after 5000 ms in case no reply has come.
     */
    public void loadRank() {
        loading();
        HashMap<String, String> params = CommonUtils.getAuthParams();
        params.put("type", "rcost");
        params.put("daytype", "hour");
        params.put("last", "1");
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/rank/getrank"), new RequestParams(params), new BaseJsonHandler(CouponHttpResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                dismissProgerssDialog();
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                // The data is read before the result check; when the result is not 1 it goes
                // unused and the views stay unchanged.
                CouponHttpResponse.Coupon coupon = ((CouponHttpResponse) response).getData();
                if (response.getResult() == 1) {
                    // A null body, a null list or an empty list counts as empty: the empty view is
                    // shown and the personal panel is hidden.
                    if (null == coupon || null == coupon.getRank() || coupon.getRank().size() <= 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        myRankView.setVisibility(View.GONE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        myRankView.setVisibility(View.VISIBLE);
                        bindRankData(coupon);
                    }
                    dismissProgerssDialog();
                } else {
                    dismissProgerssDialog();
                }
            }
        });
        // Runs whether or not the request has finished, so dismissProgerssDialog can be called
        // twice for one load.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissProgerssDialog();
            }
        }, 5000);
    }

    public void bindRankData(CouponHttpResponse.Coupon coupon) {
        myValueView.setText("上小时魅力  " + coupon.getMy_value());
        CommonUtils.loadRoundAvatarFallback(getApplicationContext(), coupon.getMy_appface(), R.drawable.default_newblogfaceico, myAvatarView);
        // A rank of 0 or below is shown as not ranked; otherwise the number is colored through
        // Html.fromHtml.
        if (coupon.getMy_rank() > 0) {
            myRankTextView.setText(Html.fromHtml("排 <font color='#ff5676'>" + coupon.getMy_rank() + "</font> 位"));
        } else {
            myRankTextView.setText("未上榜");
        }
        // A new adapter is built on each load; the last argument is 0 for male users and 4
        // otherwise.
        rankAdapter = new RankingAdapter2(coupon.getRank(), this,
                coupon.getShow_score(), SessionState.getInstance().isMale() ? 0 : 4);
        listView.setAdapter(rankAdapter);
        // Debug builds add the sum of all entries' values to the title; for example, values 120,
        // 80 and 50 give "(250)".
        if (LoginManager.getInstance().isDebugBuild()) {
            int num = 0;
            if (coupon.getRank() != null && coupon.getRank().size() > 0) {
                for (CouponHttpResponse.CouponClass cClass : coupon.getRank()) {
                    num = num + cClass.getValue();
                }
            }
            titleView.setText("上小时女神榜(" + num + ")");
        }
    }

    public void initView() {
        backView = (RelativeLayout) findViewById(R.id.top_back);
        titleView = (TextView) findViewById(R.id.top_title);
        titleView.setText("上小时女神榜");
        backView.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.rank_hour_list);
        View view = new View(this);
        // A blank footer 60 dp tall lets the list scroll 60 dp past its last row.
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, ScreenUtil.dip2px(60)));
        listView.addFooterView(view);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Hides the panel while a finger drags the list and shows it when scrolling stops;
                // during a fling the panel stays hidden until the list is idle.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    hideMyRankPanel();
                } else if (scrollState == SCROLL_STATE_IDLE) {
                    showMyRankPanel();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        emptyView = (ViewGroup) findViewById(R.id.rank_hour_empty);

        myRankView = (ViewGroup) findViewById(R.id.rank_hour_my);
        myAvatarView = (ImageView) findViewById(R.id.rank_hour_my_img);
        myValueView = (TextView) findViewById(R.id.rank_hour_my_num);
        myRankTextView = (TextView) findViewById(R.id.rank_hour_my_star);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank_hour_layout);
        initView();
        loadRank();
    }
}
