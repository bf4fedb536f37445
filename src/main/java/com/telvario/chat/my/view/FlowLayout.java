/*
 * Places children left to right and starts a new row when the next child, with its horizontal
 * margins, would overflow the width minus horizontal padding. onMeasure gives each visible child a
 * row number in childRows and stores each completed row's height in rowHeights. onLayout reads
 * both maps, so it relies on a measure pass having run over the same children. Every child gets
 * MarginLayoutParams so the margin casts hold.
 */
package com.telvario.chat.my.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;

/**
 * 流式布局,一行放不下就换行
 */
public class FlowLayout extends ViewGroup
{
    /**
     * Keyed by row index: the tallest child in that row, including vertical margins. The last row
     * is never stored because no row is placed below it.
     */
    HashMap<Integer, Integer> rowHeights;
    /**
     * Keyed by child index; GONE children get no entry.
     */
    HashMap<Integer, Integer> childRows;

    public FlowLayout(Context context) {
        this(context, null);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * Walks the children in order, advancing left by each child's width plus horizontal margins,
     * and moving down by the previous row's height whenever a child's row number changes.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int curRow = 0;

        int initLeft = getPaddingLeft();
        int left = initLeft;
        int initTop = getPaddingTop();
        int top = initTop;

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {//给每个子view布局
            View childView = getChildAt(i);
            if (childView.getVisibility() != GONE) {
                MarginLayoutParams layoutParams = (MarginLayoutParams) childView.getLayoutParams();
                int childWidth = childView.getMeasuredWidth();
                int childHeight = childView.getMeasuredHeight();
                int measuredWidth = childView.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;
                int measuredHeight = childView.getMeasuredHeight();

                // Unboxing fails if no entry exists, so layout depends on onMeasure having
                // assigned this child a row.
                int viewRow = childRows.get(i);
                // Row numbers rise by one from child to child, so a single increment keeps curRow
                // in step.
                if (curRow != viewRow) {//　到了新的一行,由于每一行高度不一样，需要重置当前行数据
                    left = initLeft;
                    top += rowHeights.get(viewRow - 1);
                    curRow += 1;
                }
                int childLeft = left + layoutParams.leftMargin;
                int childTop = top + layoutParams.topMargin;
                left += measuredWidth;

                childView.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
            }
        }
    }

    /**
     * Measures each visible child, assigns rows, then sizes itself from the widest row and the
     * summed row heights unless the parent gave an exact size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);//parent的width
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);//parent的height
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);//额外的模式信息
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);//额外的模式信息

        int childCount = getChildCount();

        int realWidth = 0;//实际的Content的width,height，为了在没有精确的尺寸时如wrap_content被设置时用来显示内容的尺寸
        int realHeight = 0;

        childRows = new HashMap<>();//每个subview在哪一行
        rowHeights = new HashMap<>();//每一行的高度

        int row = 0;
        int curRowHeight = 0;
        int curRowWidth = 0;
        int measuredWidthWithPadding = measuredWidth - getPaddingLeft() - getPaddingRight();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (childView.getVisibility() != GONE) {
                measureChild(childView, widthMeasureSpec, heightMeasureSpec);
                MarginLayoutParams layoutParams = (MarginLayoutParams) childView.getLayoutParams();
                int childTotalHeight = childView.getMeasuredHeight() + layoutParams.topMargin + layoutParams.bottomMargin;
                int childTotalWidth = childView.getMeasuredWidth() + layoutParams.leftMargin + layoutParams.rightMargin;

                // Example with 100 px available and children 40 px wide: the first two fill 80 px,
                // and the third would reach 120, so it starts row 1.
                if (curRowWidth + childTotalWidth > measuredWidthWithPadding) {//超宽,需要到第二行
                    rowHeights.put(row, curRowHeight);//上一行的行高
                    realHeight += curRowHeight;//总和行高
                    realWidth = Math.max(realWidth, curRowWidth);//　最大每行宽度
                    row += 1;//　成为下一行
                    curRowHeight = 0;
                    curRowWidth = 0;
                }
                curRowWidth += childTotalWidth;
                curRowHeight = Math.max(curRowHeight, childTotalHeight);//当前行,取最大高度

                childRows.put(i, row);
            }
        }
        //最后一行
        realHeight += curRowHeight;//总和行高
        realWidth = Math.max(realWidth, curRowWidth);//　最大每行宽度
        // In any mode but MeasureSpec.EXACTLY, the size is the widest row or the
        // summed row heights plus padding.
        if (widthMode != MeasureSpec.EXACTLY) {
            realWidth += getPaddingLeft();
            realWidth += getPaddingRight();
        } else {
            // An exact size ignores the content, so rows beyond it are laid out outside the view's
            // bounds.
            realWidth = measuredWidth;//exactly时使用parent给的尺寸
        }

        if (heightMode != MeasureSpec.EXACTLY) {
            realHeight += getPaddingTop();
            realHeight += getPaddingBottom();
        } else {
            realHeight = measuredHeight;//exactly时使用parent给的尺寸
        }

        setMeasuredDimension(realWidth, realHeight);
    }
}
