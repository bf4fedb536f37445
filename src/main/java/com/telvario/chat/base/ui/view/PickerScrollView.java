package com.telvario.chat.base.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.telvario.chat.bean.Pickers;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮选择器：中间一行为选中项，上下拖动切换，松手停在最近一项。
 */
public class PickerScrollView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Pickers> data = new ArrayList<>();
    private int selected;
    private float dragOffset;
    private float lastY;

    public PickerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<Pickers> list) {
        data.clear();
        data.addAll(list);
        selected = Math.min(selected, Math.max(0, data.size() - 1));
        invalidate();
    }

    public void setSelected(int index) {
        if (index >= 0 && index < data.size()) {
            selected = index;
            dragOffset = 0;
            invalidate();
        }
    }

    public Pickers getCurrentPickers() {
        return data.isEmpty() ? null : data.get(selected);
    }

    private float itemHeight() {
        return getHeight() / 5f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                float h = itemHeight();
                // 拖过半行就换到相邻项
                while (dragOffset > h / 2 && selected > 0) {
                    selected--;
                    dragOffset -= h;
                }
                while (dragOffset < -h / 2 && selected < data.size() - 1) {
                    selected++;
                    dragOffset += h;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragOffset = 0;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        float centerY = getHeight() / 2f + dragOffset;
        for (int i = 0; i < data.size(); i++) {
            float y = centerY + (i - selected) * h;
            if (y < -h || y > getHeight() + h) {
                continue;
            }
            float scale = Math.max(0f, 1f - Math.abs(y - getHeight() / 2f) / (getHeight() / 2f));
            paint.setTextSize(h * (0.35f + 0.2f * scale));
            paint.setColor(i == selected ? Color.BLACK : Color.GRAY);
            canvas.drawText(data.get(i).getShowContent(), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }
}
