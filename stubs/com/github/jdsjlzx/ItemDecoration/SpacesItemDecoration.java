// Stand-in for LRecyclerView (com.github.jdsjlzx, not served): gaps between items: leftRight between columns (spanCount of them in a
// grid, one in a list), topBottom between rows (the colour argument is not drawn). The refresh
// header and load-more footer of an LRecyclerViewAdapter get none.
package com.github.jdsjlzx.ItemDecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int leftRight, topBottom, spanCount;

    private SpacesItemDecoration(int leftRight, int topBottom, int spanCount, int color) {
        this.leftRight = leftRight;
        this.topBottom = topBottom;
        this.spanCount = Math.max(1, spanCount);
    }

    public static SpacesItemDecoration newInstance(int leftRight, int topBottom, int spanCount, int color) {
        return new SpacesItemDecoration(leftRight, topBottom, spanCount, color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        if (adapter instanceof LRecyclerViewAdapter) {
            LRecyclerViewAdapter wrap = (LRecyclerViewAdapter) adapter;
            if (wrap.isHeader(position) || wrap.isFooter(position)) {
                return;
            }
            position = wrap.getAdapterPosition(position);
        }
        int columns = parent.getLayoutManager() instanceof GridLayoutManager ? spanCount : 1;
        int column = position % columns;
        outRect.left = column * leftRight / columns;
        outRect.right = leftRight - (column + 1) * leftRight / columns;
        outRect.top = position >= columns ? topBottom : 0;
    }
}
