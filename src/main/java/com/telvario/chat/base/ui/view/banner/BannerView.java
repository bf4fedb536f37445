package com.telvario.chat.base.ui.view.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播：ViewPager 按数据逐页由 ViewFactory 建视图，多于一页时底部显示指示点并每 3 秒自动翻页。
 */
public class BannerView<T> extends FrameLayout {
    private static final long INTERVAL_MS = 3000;

    public interface ViewFactory<T> {
        View createView(T model, int index, ViewGroup container);
    }

    private final ViewPager viewPager;
    private final ViewPagerIndicator indicator;
    private final List<T> dataList = new ArrayList<>();
    private ViewFactory<T> viewFactory;
    private final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            if (dataList.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % dataList.size(), true);
                postDelayed(this, INTERVAL_MS);
            }
        }
    };

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new ViewPagerIndicator(context);
        int dot = (int) (5 * context.getResources().getDisplayMetrics().density);
        indicator.setItemSize(dot, dot).setSpacing(dot);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, dot * 3, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        addView(indicator, lp);
    }

    public void setViewPagerLayoutParams(int width, int height) {
        LayoutParams lp = (LayoutParams) viewPager.getLayoutParams();
        lp.width = width;
        lp.height = height;
        lp.gravity = Gravity.CENTER;
        viewPager.setLayoutParams(lp);
    }

    public void setViewFactory(ViewFactory<T> factory) {
        viewFactory = factory;
    }

    public void setDataList(List<T> list) {
        dataList.clear();
        dataList.addAll(list);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return dataList.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View view = viewFactory.createView(dataList.get(position), position, container);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        indicator.setupWithViewPager(viewPager);
        indicator.setVisibility(dataList.size() > 1 ? VISIBLE : GONE);
    }

    /** 开始自动翻页 */
    public void start() {
        removeCallbacks(autoScroll);
        postDelayed(autoScroll, INTERVAL_MS);
    }

    public void startAutoScroll() {
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(autoScroll);
        super.onDetachedFromWindow();
    }
}
