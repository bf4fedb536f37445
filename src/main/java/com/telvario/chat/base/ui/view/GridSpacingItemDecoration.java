/*
 * Gives every RecyclerView grid cell the same top and bottom padding and splits a horizontal gap
 * between neighbouring columns. The constructor converts all three spacings from dp to pixels
 * once, and getItemOffsets derives each cell's left and right insets from its column.
 */
package com.telvario.chat.base.ui.view;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;

/**
 * 网格列表间距
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int topSpacing;
    private int bottomSpacing;
    private int horizontalSpacing;
    private Paint dividerPaint;
    public GridSpacingItemDecoration(int spanCount, int topSpacing, int bottomSpacing,int horizontalSpacing) {
        this.spanCount = spanCount;
        dividerPaint = new Paint();
        dividerPaint.setColor(Color.BLUE);
        this.topSpacing = ScreenUtil.dip2px(topSpacing);
        this.bottomSpacing = ScreenUtil.dip2px(bottomSpacing);
        this.horizontalSpacing = ScreenUtil.dip2px(horizontalSpacing);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The column comes from the adapter position, which assumes every item takes one span and
        // rows fill left to right.
        int column = parent.getChildAdapterPosition(view) % spanCount;
        outRect.top = topSpacing;
        outRect.bottom = bottomSpacing;
        outRect.left = column * horizontalSpacing / spanCount;
        // Each cell gives up horizontalSpacing in total, so two neighbours add up to one full gap
        // and the outer edges get none. With spanCount 3 and 30px, column 0 gets left 0 and right
        // 20, column 1 gets 10 and 10, and column 2 gets 20 and 0.
        outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / spanCount;
    }
}
