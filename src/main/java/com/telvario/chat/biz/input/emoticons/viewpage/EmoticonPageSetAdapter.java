package com.telvario.chat.biz.input.emoticons.viewpage;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.telvario.chat.biz.input.emoticons.emoji.EmoticonPage;
import com.telvario.chat.biz.input.emoticons.emoji.EmoticonTab;

import java.util.ArrayList;

/**
 * The pages of all sets one after another, for the panel's pager.
 */
public class EmoticonPageSetAdapter extends PagerAdapter {
    private final ArrayList<EmoticonTab> pageSets = new ArrayList<>();

    public void add(EmoticonTab set) {
        pageSets.add(set);
    }

    public ArrayList<EmoticonTab> getPageSetList() {
        return pageSets;
    }

    /** Pager position of the first page of the set. */
    public int getPageSetStartPosition(EmoticonTab set) {
        int position = 0;
        for (EmoticonTab tab : pageSets) {
            if (tab == set) return position;
            position += tab.getPageCount();
        }
        return 0;
    }

    public EmoticonPage getPage(int position) {
        for (EmoticonTab tab : pageSets) {
            if (position < tab.getPageCount()) return tab.getPageList().get(position);
            position -= tab.getPageCount();
        }
        return null;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (EmoticonTab tab : pageSets) count += tab.getPageCount();
        return count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getPage(position).instantiateItem(container, position);
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
