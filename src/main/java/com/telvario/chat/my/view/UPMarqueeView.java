package com.telvario.chat.my.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * Upward-flipping marquee of the room's master rank: its first item is the hour rank, the next
 * the day rank.
 */
public class UPMarqueeView extends ViewFlipper {

    public UPMarqueeView(Context context) {
        super(context);
    }

    public UPMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether the item shown now is the hour rank. */
    public boolean isHourRank() {
        return getDisplayedChild() == 0;
    }
}
