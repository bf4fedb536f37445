// Stand-in for the BQMM sticker SDK (com.melink.bqmmsdk, not served; its sticker store is a cloud service): the sticker keyboard. No sticker packs
// can be downloaded here, so after BQMM.load it says that none are installed.
package com.melink.bqmmsdk.ui.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BQMMKeyboard extends FrameLayout {
    private final TextView empty;

    public BQMMKeyboard(Context context) {
        this(context, null);
    }

    public BQMMKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        empty = new TextView(context);
        empty.setGravity(Gravity.CENTER);
        addView(empty);
    }

    public void showPackages(int count) {
        empty.setText(count == 0 ? "暂无表情包" : "");
    }
}
