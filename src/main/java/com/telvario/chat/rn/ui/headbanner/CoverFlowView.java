package com.telvario.chat.rn.ui.headbanner;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Cover flow of an adapter's items: the selected item in the middle, its neighbours at the sides,
 * smaller and behind it. Positions wrap around, so scrolling past the last item starts again at the
 * first.
 */
public class CoverFlowView extends FrameLayout {

    private static final float SIDE_SCALE = 0.8f;

    private ViewHolderAdapter<?> adapter;
    private int selection;
    /**
     * Offset from the selection of each child, in child order; the selected item is added last so
     * it is drawn on top.
     */
    private int[] offsets = new int[0];

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            showSelection(false);
        }
    };

    public CoverFlowView(Context context) {
        super(context);
    }

    public CoverFlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ViewHolderAdapter<?> adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        selection = 0;
        showSelection(false);
    }

    public void setSelection(int position, boolean animate) {
        selection = position;
        showSelection(animate);
    }

    public void scrollToNext() {
        setSelection(selection + 1, true);
    }

    private void showSelection(boolean animate) {
        int count = adapter == null ? 0 : adapter.getCount();
        List<View> old = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            old.add(getChildAt(i));
        }
        removeAllViews();
        if (count == 0) {
            offsets = new int[0];
            return;
        }
        selection = ((selection % count) + count) % count;
        offsets = count >= 3 ? new int[]{-1, 1, 0} : count == 2 ? new int[]{1, 0} : new int[]{0};
        for (int i = 0; i < offsets.length; i++) {
            View view = adapter.getView((selection + offsets[i] + count) % count, i < old.size() ? old.get(i) : null, this);
            float scale = offsets[i] == 0 ? 1f : SIDE_SCALE;
            view.setScaleX(scale);
            view.setScaleY(scale);
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
        if (animate) {
            View selected = getChildAt(getChildCount() - 1);
            selected.setAlpha(0f);
            selected.animate().alpha(1f).setDuration(300).start();
        }
    }

    /**
     * Side items are moved a third of the width left or right of the centre.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount() && i < offsets.length; i++) {
            getChildAt(i).setTranslationX(offsets[i] * getWidth() / 3f);
        }
    }
}
