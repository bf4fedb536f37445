/*
 * Shows the user's wealth and charm level progress for the current half-month period in a list
 * header, with a paged list of close friends below it. onCreate reads the two level extras for the
 * header badges, binds views and attaches the header in initView, and wires listeners and the
 * adapter in initData. It then starts two independent requests: loadFriends for the first page of
 * friends and loadStudyCenter for the level data, which bindStudyData writes into the header.
 * Scrolling to the bottom loads further pages while hasMore stays true, so page and hasMore are
 * shared between the scroll listener and the friends callback. Tapping a friend opens their
 * profile, and the rule button and top-right icon open the level rules page.
 */
package com.telvario.chat.settings.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.telvario.chat.adapter2.FriendsAdapter;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.base.ui.view.pulltorefresh.PullToRefreshBase;
import com.telvario.chat.base.ui.view.pulltorefresh.PullToRefreshListView;
import com.telvario.chat.bean.Friends;
import com.telvario.chat.bean.http.StudyCenterResponse;
import com.telvario.chat.bean.http.StudyFriendsResponse;
import com.telvario.chat.biz.h5.TELVARIOBannerWebViewActivity;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.my.activity.TELVARIOUserInfoActivity;
import com.telvario.chat.utils.CommonUtils;
import com.xmbtaoliao.chat.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户等级、魅力详情页
 */
public class TELVARIOStudyActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private RelativeLayout backView;

    private RelativeLayout rightLayout;
    private ImageView rightImage;
    private TextView levelView;
    private TextView skillView;

    private PullToRefreshListView listView;
    private ListView contentListView;
    /**
     * Backs friendsAdapter directly; list index i sits at ListView position i+1 because of the
     * header.
     */
    private List<Friends> friends;
    private FriendsAdapter friendsAdapter;
    /**
     * Next page to request; page 1 replaces the list instead of appending.
     */
    private int page = 1;
    /**
     * Cleared on failure, on a non-1 result or on an empty page, which stops pull-up loading.
     */
    private boolean hasMore = true;
    private View headerView;

    //等级值
    private int charmLevel;
    private int wealthLevel;
    private TextView friendsTips;
    private TextView friendsTipsLine;

    private TextView nicknameView;
    private RelativeLayout photoLayout;
    private ImageView photoImage;
    private TextView timeView;

    //财富（消费）
    private TextView energyView;

    private TextView energyCurrentLevelView;//本期消耗已达到LV-8
    private TextView energyLeaveView;
    private TextView energyLeaveNumView;
    private ProgressBar energyProgress;

    //魅力（收益）
    private TextView charmView;

    private TextView charmCurrentLevelView;//本期收益已达到LV-8
    private TextView charmLeaveView;
    private TextView charmLeaveNumView;
    private ProgressBar charmProgress;

    private TextView ruleButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_study_layout);
        // Both default to 0 when the extras are absent; they only feed the header badges drawn in
        // initView, so they must be read before it.
        charmLevel = getIntent().getIntExtra("charmLevel", 0);
        wealthLevel = getIntent().getIntExtra("wealthLevel", 0);

        // initView must run first because initData and both request callbacks use the views it
        // binds; initData must precede loadFriends because it creates the list the callback fills.
        initView();
        initData();
        loadFriends();
        loadStudyCenter();
    }

    /**
     * 绑定获取到的数据
     *
     * @param studyCenterData
     */
    private void bindStudyData(StudyCenterResponse.StudyCenterData studyCenterData) {

        if (studyCenterData != null) {
            // Draws the session avatar first; it is replaced below if the response carries its own
            // avatar.
            CommonUtils.loadRoundAvatarFallback(this, SessionState.getInstance().getAppface(), R.drawable.default_newblogfaceico, photoImage);
            // 赋值时间
            updateDateRange();

            //赋值财富等级
            int lv = Math.max(studyCenterData.getCurrWealthLevel(), studyCenterData.getLastWealthLevel());
            energyView.setText("Lv." + lv);
            energyCurrentLevelView.setText("本期消耗已达Lv." + studyCenterData.getCurrWealthLevel());

            // At or above the maximum the bar is filled with both layers and the remaining number
            // hidden; otherwise the text names the next level, e.g. current 4 gives "距Lv.5差", the
            // needed amount is shown and the bar takes the server's percent, cut to an int.
            if (studyCenterData.getCurrWealthLevel() >= studyCenterData.getMaxWealthLevel()) {
                energyCurrentLevelView.setText("本期消耗已达Lv." + studyCenterData.getCurrWealthLevel());
                energyLeaveView.setText("已达最高级");
                energyLeaveNumView.setVisibility(View.GONE);
                energyProgress.setProgress(100);
                energyProgress.setSecondaryProgress(100);
            } else {
                energyLeaveView.setText("距Lv." + (studyCenterData.getCurrWealthLevel() + 1) + "差");
                energyLeaveNumView.setText(studyCenterData.getNextWealthNeedExp() + "");
                energyLeaveNumView.setVisibility(View.VISIBLE);
                energyProgress.setProgress((int) studyCenterData.getWealthPercent());
                // Resetting the second layer keeps a bar that was earlier shown as maxed from
                // keeping its filled background.
                energyProgress.setSecondaryProgress(0);
            }

            //赋值魅力
            int charmlv = Math.max(studyCenterData.getCurrCharmLevel(), studyCenterData.getLastCharmLevel());
            charmView.setText("Lv." + charmlv);
            charmCurrentLevelView.setText("本期收益已达Lv." + studyCenterData.getCurrCharmLevel());

            if (studyCenterData.getCurrCharmLevel() >= studyCenterData.getMaxCharmLevel()) {
                charmLeaveView.setText("已达最高级");
                charmLeaveNumView.setVisibility(View.GONE);
                charmProgress.setProgress(100);
                charmProgress.setSecondaryProgress(100);
            } else {
                charmLeaveView.setText("距Lv." + (studyCenterData.getCurrCharmLevel() + 1) + "差");
                charmLeaveNumView.setText(studyCenterData.getNextCharmNeedExp() + "");
                charmLeaveNumView.setVisibility(View.VISIBLE);
                charmProgress.setProgress(studyCenterData.getCharmPercent());
                charmProgress.setSecondaryProgress(0);
            }

            //赋值亲密值
            friendsAdapter.setLevelLimit(studyCenterData.getMaxSweetLevel());

            nicknameView.setText(studyCenterData.getNickname());

            if (!TextUtils.isEmpty(studyCenterData.getAppface())) {
                CommonUtils.loadRoundAvatarFallback(TELVARIOStudyActivity.this, studyCenterData.getAppface(),
                        R.drawable.default_newblogfaceico, photoImage);
            }
        }
    }


    /**
     * 获取亲密好友
     */
    private void loadFriends() {
        // Shows the progress dialog; both callbacks below dismiss it.
        loading();
        Map<String, String> map = CommonUtils.getAuthParams();
        // The page number is sent as a string alongside the auth parameters.
        map.put("page", page + "");
        RequestParams params = new RequestParams(map);
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/v1-1/match/sweet_friend"), params,
                new BaseJsonHandler(StudyFriendsResponse.class) {

                    @Override
                    public void onFailure(Throwable error) {
                        // Failure ends the loading state and clears hasMore, so later pull-ups
                        // send no request.
                        listView.onRefreshComplete();
                        hasMore = false;
                        listView.setHasMoreData(hasMore);
                        dismissProgerssDialog();
                        ToastHelper.showText(getString(R.string.fail_to_net));
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse baseResponse) {
                        listView.onRefreshComplete();

                        dismissProgerssDialog();

                        if (baseResponse != null && baseResponse.getResult() == 1) {
                            StudyFriendsResponse sf = (StudyFriendsResponse) baseResponse;
                            if (sf.getData() != null) {
                                // The first page replaces whatever is loaded; later pages append.
                                if (page == 1) {
                                    friends.clear();
                                }
                                // A non-empty page appends and keeps loading enabled, while a null
                                // or empty list marks the end, e.g. page 3 returning 0 items sets
                                // hasMore false.
                                if (sf.getData().getList() != null && sf.getData().getList().size() != 0) {
                                    hasMore = true;
                                    friends.addAll(sf.getData().getList());

                                } else {
                                    hasMore = false;
                                }
                                friendsAdapter.notifyDataSetChanged();
                                // The heading shows the server's total count, not the loaded size,
                                // and stays hidden until some page returns items.
                                if (sf.getData().getList() != null && sf.getData().getList().size() > 0) {
                                    friendsTips.setText("亲密好友(" + sf.getData().getCount() + ")");
                                    friendsTips.setVisibility(View.VISIBLE);
                                    friendsTipsLine.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            hasMore = false;
                        }
                        // Runs for both good and bad results so the list footer matches hasMore.
                        listView.setHasMoreData(hasMore);
                    }
                });
    }


    /**
     * 获取学习中心数据
     */
    private void loadStudyCenter() {
        loading();
        // 服务器返回学习中心的数据
        HashMap<String, String> params = CommonUtils.getAuthParams();
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/user/school_center_v2"), new RequestParams(
                        params), new BaseJsonHandler(StudyCenterResponse.class) {

                    @Override
                    public void onFailure(Throwable error) {
                        dismissProgerssDialog();
                        ToastHelper.showText(getString(R.string.fail_to_net));

                    }

                    @Override
                    public void onSuccess(HttpBaseResponse baseResponse) {

                        dismissProgerssDialog();

                        // A null response or a result other than 1 leaves the header as initData
                        // set it.
                        if (baseResponse != null && baseResponse.getResult() == 1) {
                            StudyCenterResponse studyCenterResponse = (StudyCenterResponse) baseResponse;
                            bindStudyData(studyCenterResponse.getData());
                        }

                    }

                }
        );
    }

    /**
     * 绑定数据，设置监听器
     */
    private void initData() {
        backView.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        photoLayout.setOnClickListener(this);
        ruleButton.setOnClickListener(this);
        friends = new ArrayList<>();
        friendsAdapter = new FriendsAdapter(friends, this);
        contentListView.setAdapter(friendsAdapter);
        // Position is the raw ListView position, including the header.
        contentListView.setOnItemClickListener((parent, view, position, id) -> onFriendItemClick(parent, view, position, id));

        nicknameView.setText(SessionState.getInstance().getNickname());
        CommonUtils.loadRoundAvatarFallback(this, SessionState.getInstance().getAppface(), R.drawable.default_newblogfaceico, photoImage);

    }

    private void onFriendItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 列表有一个头部，位置需减一
        Intent intent = new Intent(TELVARIOStudyActivity.this, TELVARIOUserInfoActivity.class);
        // The header holds position 0 and is not selectable, so position - 1 is the index into
        // friends.
        intent.putExtra("touid", Integer.valueOf(friends.get(position - 1).getUid()));
        startActivity(intent);
    }

    /**
     * Each month is split into days 1–15 and day 16 to month end; Calendar.MONTH is zero-based,
     * hence +1. E.g. on the 20th of a 30-day month 6 the text is "6.16-6.30", and on the 3rd it is
     * "6.1-6.15".
     */
    private void updateDateRange() {
        Calendar cad = Calendar.getInstance();
        int currentMonth = cad.get(Calendar.MONTH) + 1;
        int currentDay = cad.get(Calendar.DAY_OF_MONTH);
        int currentLastDay = cad.getActualMaximum(Calendar.DAY_OF_MONTH);
        int startDay = 0;
        int endDay = 0;
        if (currentDay >= 1 && currentDay <= 15) {
            startDay = 1;
            endDay = 15;
        } else if (currentDay >= 16 && currentDay <= currentLastDay) {
            startDay = 16;
            endDay = currentLastDay;
        }
        timeView.setText(currentMonth + "." + startDay + "-" + currentMonth + "." + endDay);
    }

    public void initView() {

        listView = (PullToRefreshListView) findViewById(R.id.study_charm_friends_list);
        // Only pull-up loading is used; pull-down refresh is turned off and its handler is empty.
        listView.setPullRefreshEnabled(false);
        listView.setScrollLoadEnabled(true);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {


            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page advances only while hasMore is true, so a finished list sends no more
                // requests.
                if (hasMore) {
                    page++;
                    loadFriends();
                }
            }

        });
        contentListView = listView.getRefreshableView();

        // Inflated without a parent; it becomes the first, non-selectable list row further down.
        headerView = LayoutInflater.from(this).inflate(R.layout.study_top_layout, null);

        titleView = (TextView) findViewById(R.id.top_title);
        levelView = (TextView) headerView.findViewById(R.id.item_level);
        skillView = (TextView) headerView.findViewById(R.id.new_like_item_skill);

        // The type 1 badge shows the wealth level, the type 2 badge the charm level.
        CommonUtils.setLevelBadgeDefault(skillView, 1, wealthLevel);
        CommonUtils.setLevelBadgeDefault(levelView, 2, charmLevel);

        backView = (RelativeLayout) findViewById(R.id.top_back);
        titleView.setText(getString(R.string.my_study));
        rightLayout = (RelativeLayout) findViewById(R.id.top_right);
        rightImage = (ImageView) findViewById(R.id.top_right_img);
        rightImage.setImageDrawable(getResources().getDrawable(R.drawable.study_top_right));
        rightLayout.setVisibility(View.VISIBLE);
        // Added before initData sets the adapter; before KitKat, ListView accepts headers only
        // before setAdapter.
        contentListView.addHeaderView(headerView, null, false);

        nicknameView = (TextView) headerView.findViewById(R.id.study_nickname);
        photoLayout = (RelativeLayout) headerView.findViewById(R.id.study_photo_layout);
        photoImage = (ImageView) headerView.findViewById(R.id.study_photo_img);
        timeView = (TextView) headerView.findViewById(R.id.study_time);
        energyView = (TextView) headerView.findViewById(R.id.study_energy);
        energyCurrentLevelView = (TextView) headerView.findViewById(R.id.study_energy_current_level);
        energyLeaveView = (TextView) headerView.findViewById(R.id.study_energy_leave);
        energyLeaveNumView = (TextView) headerView.findViewById(R.id.study_energy_leave_num);
        energyProgress = (ProgressBar) headerView.findViewById(R.id.study_energy_progress);
        // Bars start empty until bindStudyData fills them.
        energyProgress.setProgress(0);
        charmView = (TextView) headerView.findViewById(R.id.study_charm);
        charmCurrentLevelView = (TextView) headerView.findViewById(R.id.study_charm_current_level);
        charmLeaveView = (TextView) headerView.findViewById(R.id.study_charm_leave);
        charmLeaveNumView = (TextView) headerView.findViewById(R.id.study_charm_leave_num);
        charmProgress = (ProgressBar) headerView.findViewById(R.id.study_charm_progress);
        charmProgress.setProgress(0);
        ruleButton = (TextView) headerView.findViewById(R.id.study_detail_rule_btn);

        friendsTips = (TextView) headerView.findViewById(R.id.study_charm_friends_tips);
        friendsTipsLine = (TextView) headerView.findViewById(R.id.study_charm_friends_tips_line);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back: // 返回
                finish();
                break;
            // Both open the same rules page, passing its address under "hall_master_data" and the
            // screen title under "title".
            case R.id.study_detail_rule_btn:
            case R.id.top_right:
                Intent intent = new Intent(this, TELVARIOBannerWebViewActivity.class);
                intent.putExtra("hall_master_data", ApiUrls.buildApiUrl("/h5/guide/rules"));
                intent.putExtra("title", "等级规则");
                startActivity(intent);

                break;

        }
    }
}
