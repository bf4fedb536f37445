package com.telvario.chat.base.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 圆角标签：style 0 为描边，1 为填充；setter 可链式调用。
 */
public class CornerTextView extends AppCompatTextView {
    private final GradientDrawable background = new GradientDrawable();
    private int style;
    private int strokeWidth = 1;
    private int strokeColor = Color.GRAY;
    private int fillColor = Color.TRANSPARENT;

    public CornerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(background);
        apply();
    }

    public CornerTextView setStyle(int style) {
        this.style = style;
        return apply();
    }

    public CornerTextView setStrokeWidth(int width) {
        strokeWidth = width;
        return apply();
    }

    public CornerTextView setStrokeColor(int color) {
        strokeColor = color;
        return apply();
    }

    public CornerTextView setFillColor(int color) {
        fillColor = color;
        return apply();
    }

    public CornerTextView setCornerRadius(int radius) {
        background.setCornerRadius(radius);
        return this;
    }

    private CornerTextView apply() {
        if (style == 1) {
            background.setColor(fillColor);
            background.setStroke(0, Color.TRANSPARENT);
        } else {
            background.setColor(Color.TRANSPARENT);
            background.setStroke(strokeWidth, strokeColor);
        }
        return this;
    }
}
