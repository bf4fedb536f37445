/*
 * Draws one horizontal line along the view's top edge, centered on half of
 * ScreenInsets.rightInset, whose length grows and wraps around while the view is visible.
 * setVisibility starts or stops a self-reposting Runnable. Each tick of that Runnable advances the
 * length, redraws, and posts itself again after frameDelay ms while running stays true. The wrap
 * limit is read once, on the first draw.
 */
package com.telvario.chat.base.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.telvario.chat.utils.ScreenInsets;

public class HorizontalLoadingView extends View {
    private final Paint paint;
    private final Context context;
    private int offset;
    private int maxOffset;
    /**
     * Delay between frames in ms; with step 20 the line grows about 1333 px per second.
     */
    private int frameDelay = 15;
    private int step = 20;
    protected boolean running = false;
    private boolean sizeInitialized;

    public HorizontalLoadingView(Context context) {
        this(context, null);
    }

    private LoadingTicker ticker;

    private class LoadingTicker implements Runnable {
        @Override
        public void run() {
            advance();
            invalidate();
            if (running) {
                postDelayed(ticker, frameDelay);
            }
        }
    }

    /**
     * Wraps only after offset exceeds maxOffset. With maxOffset 300 the values run 280, 300, then
     * 0.
     */
    private void advance() {
        offset += step;
        if (offset > maxOffset) {
            offset = 0;
        }
    }

    /**
     * The running guard stops repeated VISIBLE calls from restarting the line. removeCallbacks
     * keeps at most one ticker pending.
     */
    private void start() {
        if (!running) {
            running = true;
            offset = 0;
            removeCallbacks(ticker);
            post(ticker);
        }
    }

    /**
     * A ticker that is already executing sees running false and does not repost.
     */
    private void stop() {
        if (running) {
            removeCallbacks(ticker);
            running = false;
        }
    }

    public HorizontalLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(ScreenUtil.dip2px(1));
        ticker = new LoadingTicker();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!sizeInitialized) {
            // Computed lazily because the inset is only read at the first draw, not at
            // construction.
            maxOffset = (int) (ScreenInsets.rightInset - ScreenUtil.dip2px(40));
            sizeInitialized = true;
        }
        // Spans (W - offset)/2 to (W + offset)/2, where W is rightInset. With W = 1080 and offset
        // = 200 it runs from 440 to 640.
        canvas.drawLine((ScreenInsets.rightInset - offset) / 2f, 0, (ScreenInsets.rightInset - offset) / 2f + offset, 0, paint);
        super.onDraw(canvas);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Any value other than VISIBLE (INVISIBLE or GONE) stops the animation.
        if (visibility == View.VISIBLE) {
            start();
        } else {
            stop();
        }
    }
}
