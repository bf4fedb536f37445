package com.telvario.chat.base.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 横向进度条：已达部分、百分比文字、未达部分依次画在一行。
 */
public class NumberProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int max = 100;
    private int progress;
    private int reachedBarColor = 0xFFFF5A8C;
    private int unreachedBarColor = 0xFFCCCCCC;
    private int progressTextColor = 0xFFFF5A8C;
    private float reachedBarHeight = 4;
    private float unreachedBarHeight = 4;
    private float progressTextSize = 24;

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getReachedBarColor() {
        return reachedBarColor;
    }

    public void setReachedBarColor(int color) {
        reachedBarColor = color;
        invalidate();
    }

    public int getUnreachedBarColor() {
        return unreachedBarColor;
    }

    public void setUnreachedBarColor(int color) {
        unreachedBarColor = color;
        invalidate();
    }

    public int getProgressTextColor() {
        return progressTextColor;
    }

    public void setProgressTextColor(int color) {
        progressTextColor = color;
        invalidate();
    }

    public float getReachedBarHeight() {
        return reachedBarHeight;
    }

    public void setReachedBarHeight(float height) {
        reachedBarHeight = height;
        invalidate();
    }

    public float getUnreachedBarHeight() {
        return unreachedBarHeight;
    }

    public void setUnreachedBarHeight(float height) {
        unreachedBarHeight = height;
        invalidate();
    }

    public float getProgressTextSize() {
        return progressTextSize;
    }

    public void setProgressTextSize(float size) {
        progressTextSize = size;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(progressTextSize);
        int h = (int) Math.max(paint.descent() - paint.ascent(), Math.max(reachedBarHeight, unreachedBarHeight));
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setTextSize(progressTextSize);
        String text = (max > 0 ? progress * 100 / max : 0) + "%";
        float textWidth = paint.measureText(text);
        float left = getPaddingLeft();
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - textWidth;
        float reachedEnd = left + width * (max > 0 ? (float) progress / max : 0);
        float cy = getHeight() / 2f;
        paint.setColor(reachedBarColor);
        canvas.drawRect(left, cy - reachedBarHeight / 2, reachedEnd, cy + reachedBarHeight / 2, paint);
        paint.setColor(progressTextColor);
        canvas.drawText(text, reachedEnd, cy - (paint.descent() + paint.ascent()) / 2, paint);
        paint.setColor(unreachedBarColor);
        canvas.drawRect(reachedEnd + textWidth, cy - unreachedBarHeight / 2, getWidth() - getPaddingRight(), cy + unreachedBarHeight / 2, paint);
    }
}
