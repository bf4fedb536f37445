/*
 * Hosts three pager tabs (friends, follows and fans) under a tab strip, and adds friend-tab
 * controls: a sort dialog and a bulk-message mode. Tapping the send-all text asks the send_multi
 * endpoint how many friends may be messaged; a positive answer switches the title bar into
 * selection mode and calls setMultiSelect on the friends fragment with that cap. Cancel, back,
 * leaving the friends tab or an OK activity result switch it back through exitMultiSelect. The
 * fragments list is built once in init, index 0 is the FriendListFragment the casts rely on, and
 * the pager adapter hands out these same instances.
 */
package com.telvario.chat.biz.contact;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.bean.http.IMSendMultiResponse;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.dialog.FriendsOrderDialog;
import com.telvario.chat.utils.CommonUtils;
import com.xmbtaoliao.chat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ScaleTransitionPagerTitleView;

public class TELVARIOFollowAndFansListActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private View backView;
    private TextView sendAllText;
    private TextView cancelText;
    private RelativeLayout rightLayout;
    private ImageView rightIcon;
    private ViewPager viewPager;
    /**
     * Order matches the tab titles in init; code casts entry 0 to FriendListFragment.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Stays -1 until onPageSelected fires or the fans extra picks a tab; the pager does not report
     * its initial page, so opening without the extra leaves it at -1 and back then finishes
     * directly.
     */
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow_and_fans_list);
        initView();
        // initView runs first because init's selectTab and listeners use the views it binds.
        init();
    }

    private void initView() {
        titleView = findViewById(R.id.top_title);
        titleView.setText(getResources().getString(R.string.follow_and_contacts));
        backView = findViewById(R.id.top_back);
        backView.setOnClickListener(this);
        cancelText =  findViewById(R.id.top_left_text);
        cancelText.setText("取消");
        cancelText.setOnClickListener(this);
        sendAllText =  findViewById(R.id.top_right_text);
        sendAllText.setText("群发");
        sendAllText.setTextColor(Color.parseColor("#666666"));
        sendAllText.setOnClickListener(this);
        rightLayout = findViewById(R.id.top_right);
        rightLayout.setVisibility(View.VISIBLE);
        rightLayout.setOnClickListener(this);
        rightIcon = findViewById(R.id.top_right_img);
        rightIcon.setImageResource(R.drawable.order);
        viewPager = findViewById(R.id.follow_and_fans_match_list_vp);
        // A limit of 2 keeps both neighbours of any page alive, so all three fragments stay
        // created.
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any OK result from a screen this activity started ends selection mode.
        if (resultCode == RESULT_OK) {
            exitMultiSelect();
        }
    }

    @Override
    public void onBackPressed() {
        // On the friends tab, back first leaves selection mode if it is on, and finishes only when
        // there was nothing to leave.
        if (currentTab == 0 && exitMultiSelect()) {
            return;
        }
        finish();
    }

    /**
     * Created on the first sort tap and reused afterwards.
     */
    FriendsOrderDialog sortPopup;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.top_right:
                if (sortPopup == null) {
                    sortPopup = new FriendsOrderDialog(this);
                    sortPopup.setOnOrderSelectListener(new FriendsOrderDialog.OnOrderSelectListener() {
                        @Override
                        public void onOrderSelected(int sortType) {
                            sortPopup.dismiss();
                            // The chosen order goes to the friends fragment, which reloads from
                            // page 1 unless it already uses that order.
                            if (fragments.size() > 0) {
                                ((FriendListFragment)fragments.get(0)).setSortType(sortType);
                            }
                        }
                    });
                }
                sortPopup.show();
                break;
            case R.id.top_left_text:
                exitMultiSelect();
                break;
            case R.id.top_right_text:
                sendMultiMessage();
                break;
        }
    }

    private boolean exitMultiSelect() {
        // The cancel text's visibility doubles as the selection-mode flag; the return value tells
        // callers whether anything was undone.
        if (cancelText.getVisibility() == View.VISIBLE && fragments.size() > 0) {
            titleView.setText(getResources().getString(R.string.follow_and_contacts));
            backView.setVisibility(View.VISIBLE);
            cancelText.setVisibility(View.GONE);
            ((FriendListFragment)fragments.get(0)).setMultiSelect(false, 0);
            return true;
        }
        return false;
    }

    private void sendMultiMessage() {
        HashMap<String, String> params = CommonUtils.getAuthParams();
        // Sends only the auth parameters; the integer in the response becomes the selection cap.
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/social/im/send_multi"), new RequestParams(params), new BaseJsonHandler(IMSendMultiResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                ToastHelper.showText(getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                // A positive count such as 20 lets the user pick up to 20 friends; 0 or less
                // leaves the screen unchanged, and a non-1 result shows the server's message.
                if (response.getResult() == 1) {
                    IMSendMultiResponse sendResponse = (IMSendMultiResponse)response;
                    if (fragments.size() > 0 && sendResponse.getData() > 0) {
                        titleView.setText("选择好友");
                        backView.setVisibility(View.GONE);
                        cancelText.setVisibility(View.VISIBLE);
                        ((FriendListFragment)fragments.get(0)).setMultiSelect(true, sendResponse.getData());
                    }
                } else {
                    ToastHelper.showText(response.getMsg());
                }
            }
        });
    }

    private void selectTab(int index) {
        currentTab = index;
        viewPager.setCurrentItem(index, true);
        // The friends tab shows the sort icon, and shows the send-all text only for a female
        // session; the other tabs hide both and drop any active selection.
        if (index == 0) {
            if (SessionState.getInstance().isFemale()) {
                sendAllText.setVisibility(View.VISIBLE);
            } else {
                sendAllText.setVisibility(View.GONE);
            }
            rightLayout.setVisibility(View.VISIBLE);
        } else {
            sendAllText.setVisibility(View.GONE);
            rightLayout.setVisibility(View.GONE);
            exitMultiSelect();
        }
    }

    private void init() {
        // Titles are indexed in step with the fragments list below.
        final String tab[] = {"好友", "关注", "粉丝"};
        FriendListFragment firstTab = new FriendListFragment();
        FollowListFragment secondTab = new FollowListFragment();
        FansListFragment thirdTab = new FansListFragment();
        fragments.add(firstTab);
        fragments.add(secondTab);
        fragments.add(thirdTab);

        viewPager.setAdapter(new FragmentsAdapter(getSupportFragmentManager()));
        // Swipes and title taps both land here, so selectTab keeps the title bar in step with
        // whichever page is shown.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int index) {
                selectTab(index);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.contact_bottom_title);
        magicIndicator.setBackgroundColor(Color.WHITE);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Count follows the title array, so tabs and pages stay at three each.
                return tab == null ? 0 : tab.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ScaleTransitionPagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setMinScale(1f);
                simplePagerTitleView.setText(tab[index]);
                simplePagerTitleView.setTextSize(16);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.gray_66));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.main_color));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only moves the pager; the page listener then runs selectTab.
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(ScreenUtil.dip2px(3.5f));
                indicator.setLineWidth(ScreenUtil.dip2px(12));
                indicator.setRoundRadius(ScreenUtil.dip2px(3.5f));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(getResources().getColor(R.color.main_color));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
        // The fans extra picks the opening tab: "1" for friends, "2" for follows, "3" for fans;
        // anything else leaves the pager on its first page without calling selectTab.
        String selectIndex = getIntent().getStringExtra("fans");
        if (!TextUtils.isEmpty(selectIndex)) {
            if ("1".equals(selectIndex)) {
                selectTab(0);
                magicIndicator.c(0);
            } else if ("2".equals(selectIndex)) {
                selectTab(1);
                magicIndicator.c(1);
            } else if ("3".equals(selectIndex)) {
                selectTab(2);
                magicIndicator.c(2);
            }
        }
    }

    class FragmentsAdapter extends FragmentPagerAdapter {

        FragmentsAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instances, so the activity's casts act on the fragments
            // actually displayed.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * Because super is not called, pages that leave the offscreen range are never detached.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
    }
}
