/*
 * Hosts two gift pages, received and sent, in a ViewPager with two tab labels and a sliding
 * indicator line. Tab clicks and page swipes both route through selectTab, which moves the pager
 * and recolours the labels. The scroll callback positions the indicator from the page index and
 * scroll offset. onCreate must run initView before setIndicatorWidth and bindTabClicks, since both
 * use views bound there.
 */
package com.telvario.chat.settings.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.gift.fragment.ReceivedGiftFragment;
import com.telvario.chat.gift.fragment.SentGiftFragment;
import com.telvario.chat.utils.ScreenInsets;
import com.xmbtaoliao.chat.R;

import java.util.ArrayList;
import java.util.List;

//我的礼物界面
public class TELVARIOMyGiftActivity extends BaseActivity implements View.OnClickListener {
    public static int TAB_SEND = 1;
    public static int TAB_RESERVED = 2;
    private RelativeLayout backLayout;
    private TextView titleView;
    private TextView sendTab, getTab;
    /**
     * currentTab starts at 0, matching the pager's first page. tabWidth is set in
     * setIndicatorWidth and read by the scroll callback.
     */
    private int currentTab = 0, tabWidth;
    private View indicatorLine;
    private ViewPager viewPager;
    private List<Fragment> fragments = new ArrayList<Fragment>();

    private void bindTabClicks() {
        getTab.setOnClickListener(this);
        sendTab.setOnClickListener(this);

        backLayout.setOnClickListener(this);
    }

    private void setIndicatorWidth() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indicatorLine.getLayoutParams();
        // The indicator is one fifth of ScreenInsets.rightInset wide; for example, with 1080 it is
        // 216.
        tabWidth = (int) (ScreenInsets.rightInset / 5.0f);
        params.width = tabWidth;
    }

    private void selectTab(int index) {
        // Returning early also ends the round trip: setCurrentItem fires onPageSelected, which
        // calls back in with the index already stored.
        if (currentTab == index) {
            return;
        }
        currentTab = index;
        viewPager.setCurrentItem(index);
        // Index 0 is the received page and index 1 the sent page. Any other index leaves the
        // colours unchanged.
        if (currentTab == 0) {
            getTab.setTextColor(getResources().getColor(R.color.black));
            sendTab.setTextColor(getResources().getColor(R.color.gray_99));
        } else if (currentTab == 1) {
            sendTab.setTextColor(getResources().getColor(R.color.black));
            getTab.setTextColor(getResources().getColor(R.color.gray_99));
        }
    }

    public void initView() {
        backLayout = (RelativeLayout) findViewById(R.id.top_back);
        titleView = (TextView) findViewById(R.id.top_title);
        titleView.setText(getString(R.string.my_gift));

        indicatorLine = findViewById(R.id.my_gift_line_view);
        getTab = (TextView) findViewById(R.id.my_gift_get);
        sendTab = (TextView) findViewById(R.id.my_gift_send);
        viewPager = (ViewPager) findViewById(R.id.my_gift_list_viewpager);

        ReceivedGiftFragment f1 = new ReceivedGiftFragment();
        SentGiftFragment f2 = new SentGiftFragment();

        // The order here fixes the page indices, received at 0 and sent at 1, which the tab
        // handling in selectTab and onClick relies on.
        fragments.add(f1);
        fragments.add(f2);

        viewPager.setAdapter(new GiftPagerAdapter(getSupportFragmentManager()));

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int pageIndex, float offset, int offsetPixels) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) indicatorLine
                        .getLayoutParams();
                // The margin is the page position times half of rightInset, plus a fixed offset
                // that centres the line within its half. For example, with rightInset 1080 and
                // tabWidth 216 the offset is (1080 - 432) / 4 = 162, so page 0 gives 162 and page
                // 1 gives 540 + 162 = 702.
                params.leftMargin = (int) ((pageIndex + offset) * ScreenInsets.rightInset / 2.0f
                        + (ScreenInsets.rightInset - tabWidth * 2) / 4.0f);
                indicatorLine.setLayoutParams(params);
            }

            @Override
            public void onPageSelected(int index) {
                selectTab(index);
            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.my_gift_get) {
            selectTab(0);
        } else if (id == R.id.my_gift_send) {
            selectTab(1);
        } else if (id == R.id.top_back) {
            // Reports RESULT_OK with an empty intent to the caller before finishing.
            Intent intent = new Intent();
            setResult(Activity.RESULT_OK, intent);
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_gift_layout);
        initView();
        setIndicatorWidth();
        bindTabClicks();
    }

    /**
     * Serves the outer fragments list directly, so page count and order follow that list.
     */
    class GiftPagerAdapter extends FragmentPagerAdapter {

        public GiftPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

    }
}
