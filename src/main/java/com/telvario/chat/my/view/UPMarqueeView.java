package com.telvario.chat.my.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * The live room's top rank marquee: a flipper whose first line is the hour rank and the following
 * lines the day rank; a tap opens the rank the shown line belongs to.
 */
public class UPMarqueeView extends ViewFlipper {

    public UPMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isHourRank() {
        return getDisplayedChild() == 0;
    }
}
