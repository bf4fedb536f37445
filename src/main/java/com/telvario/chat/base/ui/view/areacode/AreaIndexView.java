package com.telvario.chat.base.ui.view.areacode;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 右侧字母索引条：按下或滑到某个字母时回调该字母。
 */
public class AreaIndexView extends View {

    public interface OnIndexSelectedListener {
        void onIndexSelected(String index);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> indexList = new ArrayList<>();
    private OnIndexSelectedListener listener;
    private int current = -1;

    public AreaIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(11 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setIndexList(List<String> list) {
        indexList.clear();
        indexList.addAll(list);
        invalidate();
    }

    public void setOnSelectedListener(OnIndexSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (indexList.isEmpty()) {
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            int i = (int) (event.getY() / getHeight() * indexList.size());
            i = Math.max(0, Math.min(indexList.size() - 1, i));
            if (i != current) {
                current = i;
                if (listener != null) {
                    listener.onIndexSelected(indexList.get(i));
                }
            }
        } else {
            current = -1;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (indexList.isEmpty()) {
            return;
        }
        float cell = (float) getHeight() / indexList.size();
        for (int i = 0; i < indexList.size(); i++) {
            float y = cell * i + cell / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(indexList.get(i), getWidth() / 2f, y, paint);
        }
    }
}
