package com.telvario.chat.my.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of text tabs with an underline indicator. Tabs are added with addTab and shown after
 * notifyTabsChanged; a tap selects the tab and reports it through OnSelectedCallBack, while
 * scrollIndicator lets a pager move the underline while it is dragged.
 */
public class TabLayout extends HorizontalScrollView {

    public interface OnSelectedCallBack {
        void onSelected(int position);
    }

    private final LinearLayout container;
    private final List<String> titles = new ArrayList<>();
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int normalColor = Color.GRAY;
    private int selectedColor = Color.BLACK;
    private int tabWidth = LinearLayout.LayoutParams.WRAP_CONTENT;
    private boolean fixedWidth;
    private int selected;
    private float indicatorOffset;
    private OnSelectedCallBack callBack;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        container = new LinearLayout(context);
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(selectedColor);
    }

    public void setNormalColor(int color) {
        normalColor = color;
    }

    public void setTabWidth(int width, boolean fixed) {
        tabWidth = width;
        fixedWidth = fixed;
    }

    public void addTab(int index, String title) {
        titles.add(Math.min(index, titles.size()), title);
    }

    public void setOnSelectedCallBack(OnSelectedCallBack callBack) {
        this.callBack = callBack;
    }

    public void notifyTabsChanged() {
        container.removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            int pad = (int) (10 * getResources().getDisplayMetrics().density);
            tab.setPadding(pad, pad, pad, pad);
            tab.setOnClickListener(v -> {
                selectTab(position);
                if (callBack != null) {
                    callBack.onSelected(position);
                }
            });
            container.addView(tab, new LinearLayout.LayoutParams(fixedWidth ? tabWidth : LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        selectTab(Math.min(selected, Math.max(0, titles.size() - 1)));
    }

    public void selectTab(int position) {
        selected = position;
        indicatorOffset = 0;
        for (int i = 0; i < container.getChildCount(); i++) {
            ((TextView) container.getChildAt(i)).setTextColor(i == position ? selectedColor : normalColor);
        }
        View tab = container.getChildAt(position);
        if (tab != null) {
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        invalidate();
    }

    public void scrollIndicator(int position, float offset) {
        selected = position;
        indicatorOffset = offset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = container.getChildAt(selected);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = container.getChildAt(selected + 1);
        if (next != null && indicatorOffset > 0) {
            left += (next.getLeft() - left) * indicatorOffset;
            right += (next.getRight() - right) * indicatorOffset;
        }
        float height = 3 * getResources().getDisplayMetrics().density;
        canvas.drawRect(left, getHeight() - height, right, getHeight(), indicatorPaint);
    }
}
