package com.telvario.chat.base.ui.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 可指定时长平滑滚动的横向滚动视图。
 */
public class SlowHorizontalScrollView extends HorizontalScrollView {

    public SlowHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void slowSmoothScrollTo(int x, int y, int durationMs) {
        ObjectAnimator animator = ObjectAnimator.ofInt(this, "scrollX", getScrollX(), x);
        animator.setDuration(durationMs);
        animator.start();
    }
}
