package com.telvario.chat.biz.gift.panel;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Pop-up list of send counts (GiftSelectNumLayout) shown above the count button. The chosen item
 * goes to the listener; the caller moves the highlight and dismisses.
 */
public class GiftNumPickerDialog extends PopupWindow {

    public interface GiftNumSelectListener {
        void onNumSelected(int index, GiftSelectNumItemLayout itemLayout);
    }

    private final GiftSelectNumLayout numLayout;

    public GiftNumPickerDialog(Context context, GiftNumSelectListener listener, int selectedNum) {
        super(context);
        numLayout = new GiftSelectNumLayout(context);
        numLayout.setGiftOnItemClickListener(listener);
        numLayout.setSelectedNum(selectedNum);
        setContentView(numLayout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    /**
     * Highlights the item with this count.
     */
    public void setSelectIndex(int num) {
        numLayout.setSelectedNum(num);
    }

    public void setSelectedNum(int num) {
        setSelectIndex(num);
    }

    /**
     * Shows the list above the anchor, left edges aligned.
     */
    public void showAt(View anchor) {
        show(anchor, false);
    }

    /**
     * Shows the list above the anchor, right edges aligned.
     */
    public void showBottomRight(View anchor) {
        show(anchor, true);
    }

    private void show(View anchor, boolean alignRight) {
        numLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int x = alignRight ? location[0] + anchor.getWidth() - numLayout.getMeasuredWidth() : location[0];
        int y = location[1] - numLayout.getMeasuredHeight();
        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
    }
}
