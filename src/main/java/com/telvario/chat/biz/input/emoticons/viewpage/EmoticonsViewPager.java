package com.telvario.chat.biz.input.emoticons.viewpage;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.telvario.chat.biz.input.emoticons.emoji.EmoticonTab;

/**
 * Pager of the emoticon pages. It tells its listener which page of which set shows, and when the
 * shown set changes.
 */
public class EmoticonsViewPager extends ViewPager {

    public interface OnIndicatorListener {
        void onPageMoved(int fromPosition, int toPosition, EmoticonTab emoticonTab);

        void onPageSetChanged(EmoticonTab emoticonTab);

        void onPageSetShown(int position, EmoticonTab emoticonTab);
    }

    private EmoticonPageSetAdapter pageSetAdapter;
    private OnIndicatorListener indicatorListener;
    private EmoticonTab currentSet;
    private int currentInSet;

    public EmoticonsViewPager(Context context) {
        this(context, null);
    }

    public EmoticonsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPageShown(position);
            }
        });
    }

    public void setOnIndicatorListener(OnIndicatorListener listener) {
        indicatorListener = listener;
    }

    public void setAdapter(EmoticonPageSetAdapter adapter) {
        super.setAdapter(adapter);
        pageSetAdapter = adapter;
        currentSet = null;
        if (adapter != null && adapter.getCount() > 0) {
            onPageShown(0);
        }
    }

    public void setCurrentPageSet(EmoticonTab set) {
        if (pageSetAdapter != null && set != null) {
            setCurrentItem(pageSetAdapter.getPageSetStartPosition(set));
        }
    }

    private void onPageShown(int position) {
        if (pageSetAdapter == null) return;
        int start = 0;
        for (EmoticonTab set : pageSetAdapter.getPageSetList()) {
            if (position < start + set.getPageCount()) {
                int inSet = position - start;
                if (indicatorListener != null) {
                    if (set != currentSet) {
                        indicatorListener.onPageSetChanged(set);
                        indicatorListener.onPageSetShown(inSet, set);
                    } else {
                        indicatorListener.onPageMoved(currentInSet, inSet, set);
                    }
                }
                currentSet = set;
                currentInSet = inSet;
                return;
            }
            start += set.getPageCount();
        }
    }
}
