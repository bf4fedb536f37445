package com.telvario.chat.base.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 倒计时环：环形进度，中间显示调用方给的文字（如剩余秒数）。
 */
public class CircleProgressbar extends CustomCircleProgressBar {
    private String text = "";

    public CircleProgressbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    @Override
    protected String getCenterText() {
        return text;
    }
}
