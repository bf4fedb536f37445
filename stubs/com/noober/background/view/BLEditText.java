// Stand-in for BackgroundLibrary's BLEditText (com.noober.background, not served): a plain EditText for layouts.
package com.noober.background.view;

import android.content.Context;
import android.util.AttributeSet;

public class BLEditText extends android.widget.EditText {
    public BLEditText(Context context) {
        super(context);
    }

    public BLEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BLEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
