/*
 * A LinearLayoutManager whose smooth scrolls run at a rate set by scrollSpeed. Each call to
 * smoothScrollToPosition builds a new scroller, and that scroller reads the field whenever it
 * computes its speed.
 */
package com.telvario.chat.base.ui.view.lrecyclerview;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollSpeedLinearLayoutManger extends LinearLayoutManager {

    private Context context;
    /**
     * This value is milliseconds per inch. Dividing by densityDpi gives milliseconds per pixel: 60
     * at 480 dpi is 0.125, so 1000 px takes about 125 ms.
     */
    private float scrollSpeed = 60f;

    public ScrollSpeedLinearLayoutManger(Context context, int orientation, boolean reverseLayout) {
        super(context,orientation,reverseLayout);
        this.context = context;
    }

    public void resetScrollSpeed() {
        scrollSpeed = 60f;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {

            /**
             * 重写此方法返回的值来调整移动的速度
             */
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // A larger scrollSpeed gives a slower scroll, because this value is time per
                // pixel.
                return scrollSpeed / displayMetrics.densityDpi;
            }

        };

        linearSmoothScroller.setTargetPosition(position);

        // A smooth scroll already running is replaced by this new scroller.
        startSmoothScroll(linearSmoothScroller);
    }

}
