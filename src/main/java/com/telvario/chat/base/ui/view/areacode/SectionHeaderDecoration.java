package com.telvario.chat.base.ui.view.areacode;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 分组标题：分组第一项上方留出标题栏并写上分组名；列表顶部悬停当前分组的标题。
 * 需要列表的 adapter 是 AreaCodeAdapter。
 */
public class SectionHeaderDecoration extends RecyclerView.ItemDecoration {
    private final int headerHeight;
    private final Paint bgPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SectionHeaderDecoration(int headerHeight, int bgColor, int textSize, int textColor) {
        this.headerHeight = headerHeight;
        bgPaint.setColor(bgColor);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
    }

    private AreaCode item(RecyclerView parent, int position) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (adapter instanceof AreaCodeAdapter && position >= 0 && position < adapter.getItemCount()) {
            return ((AreaCodeAdapter) adapter).getItem(position);
        }
        return null;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        AreaCode code = item(parent, parent.getChildAdapterPosition(view));
        outRect.set(0, code != null && code.isShowHeader() ? headerHeight : 0, 0, 0);
    }

    private void drawHeader(Canvas c, RecyclerView parent, int bottom, String title) {
        c.drawRect(parent.getPaddingLeft(), bottom - headerHeight, parent.getWidth() - parent.getPaddingRight(), bottom, bgPaint);
        float y = bottom - headerHeight / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        c.drawText(title == null ? "" : title, parent.getPaddingLeft() + headerHeight / 2f, y, textPaint);
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            AreaCode code = item(parent, parent.getChildAdapterPosition(child));
            if (code != null && code.isShowHeader()) {
                drawHeader(c, parent, child.getTop(), code.getGroup());
            }
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getChildCount() == 0) {
            return;
        }
        View first = parent.getChildAt(0);
        int position = parent.getChildAdapterPosition(first);
        AreaCode code = item(parent, position);
        if (code == null) {
            return;
        }
        int bottom = parent.getPaddingTop() + headerHeight;
        AreaCode next = item(parent, position + 1);
        // 下一组的标题顶上来时把当前标题推出去
        if (next != null && next.isShowHeader() && first.getBottom() < bottom) {
            bottom = first.getBottom();
        }
        drawHeader(c, parent, bottom, code.getGroup());
    }
}
