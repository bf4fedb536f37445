/*
 * Draws white rings that spread out from the center and fade, in an endless loop. The first onDraw
 * while idle makes the background transparent and starts a ValueAnimator that moves offset from 0
 * to one ring spacing, a quarter of half the width, every 500 ms. Each update stores offset and
 * invalidates, and onDraw draws rings that far apart, shifted by offset, out to half the width.
 * Detaching from the window cancels the animator.
 */
package com.telvario.chat.biz.trtcdating.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;

public class WhewView extends View {
    private int viewWidth;
    private int viewHeight;
    private Paint paint;
    /**
     * Guards initPaint so the paint is built only once per instance.
     */
    private volatile boolean initialized = false;
    private boolean animating = false;
    private float offset = 0;
    ValueAnimator animator;
    public WhewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public WhewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public WhewView(Context context) {
        super(context);
        initPaint();
    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        if (initialized) {
            return;
        } else {
            initialized = true;
        }
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ScreenUtil.dip2px(1));
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
    }


    /**
     * Runs on every animation frame; invalidate leads to the onDraw that draws the rings at the
     * new offset.
     */
    private void updateOffset(ValueAnimator animator) {
        Float offset = (Float) animator.getAnimatedValue();
        this.offset = offset;
        invalidate();
    }

    public void startAnimation() {
        try {
            animating = true;
            int CIRCLE_COUNT = 4;//圆圈个数
            String message = "xWidth/2/CIRCLE_COUNT" + viewWidth/2/CIRCLE_COUNT;
            // viewWidth / 2 / CIRCLE_COUNT is integer division, so width 400 gives 50, the ring
            // spacing. At width 0 the range is 0 to 0 and the rings do not move.
            animator = ValueAnimator.ofFloat(0, viewWidth / 2 / CIRCLE_COUNT).setDuration(500);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(animator -> updateOffset(animator));
            // RESTART drops offset back to 0 after each spacing. The rings are then one spacing
            // further out, with a new ring at the innermost radius, so the motion looks
            // continuous.
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.start();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void stopAnimation() {
        // The animating check keeps cancel from running on a null animator when no animation was
        // started.
        if (animating) {
            animator.cancel();
            animator = null;
        }
        animating = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling here stops frame updates once the view leaves the window; a later onDraw
        // starts a new animator.
        stopAnimation();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animating) {
            int CIRCLE_COUNT = 4;//圆圈个数
            // viewWidth / 2 is integer division, done before the value is widened to float.
            float xOffset = viewWidth / 2;//半径
            float thresholdD = xOffset / CIRCLE_COUNT;
            int savedCount = canvas.save();
            float v =thresholdD + offset;
            // With width 400, xOffset is 200 and thresholdD is 50. At offset 0, radii 50, 100, 150
            // and 200 get alpha 191, 127, 63 and 0. At offset 25, only radii 75, 125 and 175 are
            // drawn, since 225 exceeds 200.
            while (v <= xOffset) {
                paint.setAlpha(((int) (255 * (1f - (v / xOffset)))));
                canvas.drawCircle(viewWidth / 2, viewHeight / 2, v, paint);
                v += thresholdD;
            }
            canvas.restoreToCount(savedCount);
        } else {
            // Reached on the first draw after attaching or after stopAnimation, so drawing is what
            // starts the animation.
            setBackgroundColor(Color.TRANSPARENT);
            startAnimation();
        }

    }

    @Override
    protected void onSizeChanged(int xWidth, int xHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(xWidth, xHeight, oldWidth, oldHeight);
        String message = "onSizeChanged xWidth :" + viewWidth + "xHeight: " + viewHeight;
        // These sizes set the animator range, which is fixed when startAnimation runs, and the
        // ring geometry, which is read on every draw.
        this.viewWidth = xWidth;
        this.viewHeight = xHeight;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }
}
