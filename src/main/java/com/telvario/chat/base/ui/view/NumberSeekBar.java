package com.telvario.chat.base.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 进度条，滑块上方显示 "进度/最大值"；可关闭拖动（只展示服务端的数值）。
 */
public class NumberSeekBar extends SeekBar {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean canTouch = true;
    private int textOffsetX;
    private int textOffsetY;

    public NumberSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextSize(float px) {
        textPaint.setTextSize(px);
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setMyPadding(int left, int top, int right, int bottom) {
        setPadding(left, top, right, bottom);
    }

    /** 文字相对滑块的偏移 */
    public void setImagePadding(int x, int y) {
        textOffsetX = x;
        textOffsetY = y;
        invalidate();
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return canTouch && super.onTouchEvent(event);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int max = Math.max(getMax(), 1);
        float trackWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float x = getPaddingLeft() + trackWidth * getProgress() / max + textOffsetX;
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2 + textOffsetY;
        canvas.drawText(getProgress() + "/" + getMax(), x, y, textPaint);
    }
}
