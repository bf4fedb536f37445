/*
 * Lets a floating view inside a FrameLayout be dragged around the screen, and turns a touch that
 * barely moves into a click. ACTION_DOWN records the raw touch point and its offset from the
 * container's top-left on screen. ACTION_MOVE uses that offset to place the view by its layout
 * margins, kept inside a fixed border. ACTION_UP compares the release point with the down point to
 * decide whether the gesture was a tap. All three steps share the fields written on ACTION_DOWN,
 * so a move or up is only meaningful after a down in the same gesture.
 */
package com.telvario.chat.biz.p2p;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;

public class DraggableTouchListener implements View.OnTouchListener {

    /**
     * Raw screen coordinates of the last ACTION_DOWN; both the tap test and the drag test measure
     * from here.
     */
    private int downX;
    private int downY;
    /**
     * Distance from the touch point to the container's top-left corner, kept so the view does not
     * jump under the finger while dragged.
     */
    private int offsetX;
    private int offsetY;

    /**
     * Minimum gaps to keep from the screen edges while dragging, created on the first real drag
     * and reused after that.
     */
    private Rect margins;

    /**
     * Receives taps. Since onTouch consumes every event, the view's own click listener is never
     * reached, so taps have to be forwarded from here.
     */
    private View.OnClickListener clickListener;

    private FrameLayout container;

    public DraggableTouchListener(FrameLayout container) {
        this.container = container;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;

                int[] location = new int[2];
                container.getLocationOnScreen(location);

                // Example: touch at raw x=300 with the container's left edge at 250 gives
                // offsetX=50, so a later move to x=400 puts the left margin at 350.
                offsetX = x - location[0];
                offsetY = y - location[1];
                break;
            case MotionEvent.ACTION_UP:
                // Uses the larger of the horizontal and vertical travel in pixels. A gesture that
                // moved 6 to 9 px is neither a tap nor a drag.
                int tapDistance = Math.max(Math.abs(downX - x), Math.abs(downY - y));

                if (tapDistance <= 5) {
                    // 点击
                    if (clickListener != null) {
                        // The container is passed as the clicked view, not the touched view v.
                        clickListener.onClick(container);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:

                int dragDistance = Math.max(Math.abs(downX - x), Math.abs(downY - y));

                // The view only moves once the finger has travelled at least 10 px from the down
                // point, so small jitter does not shift it.
                if (dragDistance >= 10) {
                    if (margins == null) {
                        // Edge gaps in dp converted to pixels: 10 left, 20 top, 10 right, 70
                        // bottom. At density 3 that is 30, 60, 30 and 210 px.
                        margins = new Rect(
                                ScreenUtil.dip2px(10.0F),
                                ScreenUtil.dip2px(20.0F),
                                ScreenUtil.dip2px(10.0F),
                                ScreenUtil.dip2px(70.0F)
                        );
                    }

                    int leftMargin = x - offsetX;

                    // Clamps to [left gap, screenWidth - width - right gap]. Example: screen 720,
                    // view 200, gap 30 means a margin of 550 becomes 490.
                    if (leftMargin <= margins.left) {
                        leftMargin = margins.left;
                    } else if (leftMargin + v.getWidth() >= ScreenUtil.screenWidth - margins.right) {
                        leftMargin = ScreenUtil.screenWidth - v.getWidth() - margins.right;
                    }

                    int topMargin = y - offsetY;
                    if (topMargin <= margins.top) {
                        topMargin = margins.top;
                    } else if (topMargin + v.getHeight() >= ScreenUtil.screenHeight - margins.bottom) {
                        topMargin = ScreenUtil.screenHeight - v.getHeight() - margins.bottom;
                    }

                    // Requires v to sit in a FrameLayout, because the cast fails for any other
                    // kind of layout params.
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v.getLayoutParams();
                    // With gravity cleared, the margins are measured from the parent's top-left,
                    // which matches how leftMargin and topMargin were computed.
                    params.gravity = Gravity.NO_GRAVITY;
                    params.leftMargin = leftMargin;
                    params.topMargin = topMargin;

                    v.setLayoutParams(params);

                }
                break;
        }

        // Consuming every event keeps the MOVE and UP events coming to this listener for the rest
        // of the gesture.
        return true;
    }

}
