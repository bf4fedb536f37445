/*
 * Splits a copied gift list into pages of eight, each page a four-column GridView backed by a
 * GiftAdapter over that page's sublist. Every grid shares one item-click listener, which receives
 * the clicked AdapterView and can read the item from that page's adapter. The offscreen limit is
 * set to the page count and destroyItem removes nothing, so once built a page stays in the
 * container; setPrimaryItem records the page now shown in currentView.
 */
package com.telvario.chat.biz.gift.panel;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.telvario.chat.bean.GiftModel;
import com.xmbtaoliao.chat.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The gallery that pagerAdapter for the page of the gift grid.
 */
public class GiftPagerAdapter extends PagerAdapter {

    private View currentView;
    private final Context context;
    private final List<GiftModel> gifts;
    private final ViewPager viewPager;

    /**
     * Ceiling division by eight: 17 gifts give (17 + 7) / 8 = 3 pages, and an empty list gives 0.
     */
    private final int pageCount;
    private final AdapterView.OnItemClickListener itemClickListener;

    public GiftPagerAdapter(ViewPager voiceGiftGallery,
                               List<GiftModel> data,
                               AdapterView.OnItemClickListener itemClickListener) {
        context = voiceGiftGallery.getContext();
        // Copying the list keeps the page slices fixed if the caller later changes its own list.
        gifts = new ArrayList<>(data);
        viewPager = voiceGiftGallery;
        // 每页 8 个礼物
        pageCount = (data.size() + 8 - 1) / 8;
        // Keeping every page offscreen means the pager does not ask to destroy pages while swiping
        // between them.
        voiceGiftGallery.setOffscreenPageLimit(pageCount);
        this.itemClickListener = itemClickListener;
    }

    public View getCurrentView() {
        return currentView;

    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged treat every page as changed and build it again.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // With 17 gifts, position 2 gives end 24, clamped to 17, so the sublist is index 16 to 17
        // and holds one gift.
        int page = position + 1;
        int end = page * 8;
        if (end > gifts.size()) {
            end = gifts.size();
        }

        // subList is a view over the copied list, so it depends on that copy staying unchanged.
        List<GiftModel> temp = gifts.subList(position * 8, end);
        GridView view = new GridView(context);
        view.setAdapter(new GiftAdapter(context, temp));
        view.setNumColumns(4);
        view.setSelector(R.color.transparent);
        view.setHorizontalSpacing(0);
        view.setVerticalSpacing(0);
        view.setGravity(Gravity.CENTER);
        // The tag stores the page index on its grid.
        view.setTag(position);
        view.setOnItemClickListener(itemClickListener);

        container.addView(view);
        return view;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position,
                               Object object) {
        super.setPrimaryItem(container, position, object);
        // Holds the page the pager last set as primary; null until the pager first calls this.
        currentView = (View)object;
    }

    /**
     * Does not remove the page view from the container.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }
}
