/*
 * Splits a gift list into pages of pageSize items and serves each page to a ViewPager as a grid
 * backed by a GiftGridAdapter. The page data and page views are both built once in the
 * constructor, in the same order, so pageViews.get(i) always pairs with pages.get(i).
 * setPrimaryItem records the page in front, which getCurrentView returns.
 */
package com.telvario.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import com.telvario.chat.bean.GiftModel;
import com.xmbtaoliao.chat.R;

import java.util.ArrayList;
import java.util.List;

public class GiftPagerAdapter extends PagerAdapter {

    /**
     * Read only in the constructor and splitPages, so changing it affects only adapters created
     * afterwards.
     */
    public static int pageSize = 8;
    private Context context;
    /**
     * 礼物页总数
     */
    private int pageCount = 0;
    /**
     * GridView作为一个View对象添加到ViewPager集合中
     */
    private ArrayList<View> pageViews = new ArrayList<View>();
    /**
     * 所有数据
     */
    private List<GiftModel> gifts;
    /**
     * Entry i holds gifts i*pageSize up to, but not including, (i+1)*pageSize, with the last page
     * possibly shorter.
     */
    private List<ArrayList<GiftModel>> pages = new ArrayList<ArrayList<GiftModel>>();
    private AdapterView.OnItemLongClickListener longClickListener;
    private View currentView;
    private OnGiftSelectListener listener;

    public GiftPagerAdapter(Context context, List<GiftModel> datas, OnGiftSelectListener listener, AdapterView.OnItemLongClickListener longClickListener) {
        this.context = context;
        this.gifts = datas;
        this.listener = listener;
        this.longClickListener = longClickListener;

        if (datas != null) {
            // Ceiling division. For example, 17 gifts at 8 per page gives (17+7)/8 = 3 pages
            // holding 8, 8 and 1. A null list leaves pageCount at 0.
            pageCount = (gifts.size() + pageSize - 1) / pageSize;
            splitPages(this.gifts);
        }

        // Called even for a null list, where a count of 0 adds no views and the pager shows
        // nothing.
        addPageViews(pageCount);
    }

    public View getCurrentView() {
        return currentView;
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The cast requires gift_page_layout's root to be a GridView.
        GridView gridView = (GridView) pageViews.get(position);
        gridView.setOnItemLongClickListener(longClickListener);
        // A new grid adapter is built each time the page is instantiated, over that page's slice
        // and the shared listener.
        gridView.setAdapter(new GiftGridAdapter(context, pages.get(position), listener));
        container.addView(pageViews.get(position));

        return pageViews.get(position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // object is the view returned by instantiateItem, so this is the page's GridView.
        currentView = (View) object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    /**
     * 为每一页创建一个礼物网格视图
     */
    private void addPageViews(int count) {
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < count; i++) {
            // Inflated without a parent, because instantiateItem attaches each page to the pager
            // itself.
            pageViews.add(inflater.inflate(R.layout.gift_page_layout, null));
        }
    }

    private void splitPages(List<GiftModel> datas) {
        int length = datas.size();
        for (int i = 0; i < length; i = i + pageSize) {
            ArrayList<GiftModel> page = new ArrayList<>();
            // The upper bound is the smaller of i + pageSize and the list length, so the last page
            // stops at the end of the data.
            for (int j = i; j < ((i + pageSize > length) ? length : i + pageSize); j++) {
                page.add(datas.get(j));
            }
            pages.add(page);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager treat every page as changed whenever
        // notifyDataSetChanged is called.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so the key and the view are
        // compared by identity.
        return view == object;
    }

    /**
     * 定义接口, 当选择礼物时触发
     */
    public interface OnGiftSelectListener {
        /**
         * Called from GiftGridAdapter when a cell is tapped, with that cell's model.
         */
        void onGiftSelected(GiftModel gift);
    }

}
