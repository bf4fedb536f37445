package com.telvario.chat.base.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 按下时缩小的图片按钮，抬起（仍在图内）时回调 ClickListener。
 */
public class ClickImageView extends AppCompatImageView {

    public interface ClickListener {
        void onClick();
    }

    private ClickListener clickListener;

    public ClickImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClickListener(ClickListener listener) {
        clickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setScaleX(0.9f);
                setScaleY(0.9f);
                return true;
            case MotionEvent.ACTION_UP:
                setScaleX(1f);
                setScaleY(1f);
                boolean inside = event.getX() >= 0 && event.getX() <= getWidth() && event.getY() >= 0 && event.getY() <= getHeight();
                if (inside && clickListener != null) {
                    clickListener.onClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                setScaleX(1f);
                setScaleY(1f);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
