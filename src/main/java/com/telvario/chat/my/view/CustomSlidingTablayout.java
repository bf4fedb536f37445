package com.telvario.chat.my.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Tab row bound to a ViewPager: one tab per title, a tap turns the pager and the pager moves the
 * indicator. The ranking and coupon pages put two of them on one pager (a sticky copy), and both
 * follow it.
 */
public class CustomSlidingTablayout extends TabLayout {

    public CustomSlidingTablayout(Context context) {
        super(context);
    }

    public CustomSlidingTablayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(final ViewPager viewPager, String[] titles) {
        for (int i = 0; i < titles.length; i++) {
            addTab(i, titles[i]);
        }
        notifyTabsChanged();
        selectTab(viewPager.getCurrentItem());
        setOnSelectedCallBack(viewPager::setCurrentItem);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                scrollIndicator(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
    }
}
