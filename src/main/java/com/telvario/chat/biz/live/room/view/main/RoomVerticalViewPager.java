/*
 * Vertical pager that will not take over gestures starting in the lower-left area of the screen,
 * from 250 dp above the bottom inset up to 245 dp from the left edge, so controls there keep their
 * touches. setForbiddenHand can turn interception off entirely.
 */
package com.telvario.chat.biz.live.room.view.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.telvario.chat.utils.ScreenInsets;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

public class RoomVerticalViewPager extends VerticalViewPager {

    // 是否是在左下触碰区域内
    private boolean inExcludedArea = false;
    /**
     * While true, the pager never intercepts, leaving the touches to its children.
     */
    private boolean handForbidden = false;
    // 左下方触碰区域的最小y（画面底部 - 250dp）
    private float excludeTopY = ScreenInsets.bottomInset - ScreenUtil.dip2px(250);
    // 排除区域的最大x
    private float excludeMaxX = ScreenUtil.dip2px(245);

    public RoomVerticalViewPager(Context context) {
        this(context,null);
    }

    public RoomVerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (handForbidden) {
            return false;
        }
        int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                inExcludedArea = false;
                // The area is decided only on ACTION_DOWN and kept for the whole gesture. For
                // example, with a 2340 px inset at density 3, the bounds are y ≥ 1590 and x < 735,
                // so a press at (300, 1800) is excluded.
                if (ev.getY() >= excludeTopY && ev.getX() < excludeMaxX) {
                    //左下角按下，忽略touch事件
                    inExcludedArea = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                //只有在down事件中设置
                inExcludedArea=false;
                break;

        }
        // While the gesture started in the area, the short-circuit skips super, so the pager's own
        // intercept logic never sees that gesture's events.
        return !inExcludedArea && super.onInterceptTouchEvent(ev);
    }

    public void setForbiddenHand(boolean handForbidden){
        this.handForbidden = handForbidden;
    }
}
