package com.telvario.chat.biz.input.emoticons.viewpage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.telvario.chat.biz.input.emoticons.emoji.EmoticonTab;

/**
 * One dot per page of the shown set, the current page's dot dark.
 */
public class EmoticonsIndicatorView extends LinearLayout {

    public EmoticonsIndicatorView(Context context) {
        this(context, null);
    }

    public EmoticonsIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void showPageSet(int position, EmoticonTab set) {
        removeAllViews();
        int size = ScreenUtil.dip2px(6);
        for (int i = 0; set != null && set.getPageCount() > 1 && i < set.getPageCount(); i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(size / 2, size, size / 2, size);
            addView(dot, lp);
        }
        select(position);
    }

    public void moveTo(int fromPosition, int toPosition, EmoticonTab set) {
        if (set != null && getChildCount() != (set.getPageCount() > 1 ? set.getPageCount() : 0)) {
            showPageSet(toPosition, set);
        } else {
            select(toPosition);
        }
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? Color.DKGRAY : Color.LTGRAY);
            getChildAt(i).setBackground(dot);
        }
    }
}
