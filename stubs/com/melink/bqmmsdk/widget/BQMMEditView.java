// Stand-in for the BQMM sticker SDK (com.melink.bqmmsdk, not served; its sticker store is a cloud service): the message input. addEmoji puts the emoji text at the cursor,
// drawn with the provider's picture when it has one for that code point.
package com.melink.bqmmsdk.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import com.melink.bqmmsdk.sdk.BQMM;

public class BQMMEditView extends EditText {
    public BQMMEditView(Context context) {
        super(context);
    }

    public BQMMEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addEmoji(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Editable editable = getText();
        int start = Math.max(0, getSelectionStart()), end = Math.max(start, getSelectionEnd());
        editable.replace(start, end, text);
        Drawable d = BQMM.getInstance().emojiDrawable(text);
        if (d != null) {
            int size = (int) (getTextSize() * 1.2f);
            d.setBounds(0, 0, size, size);
            editable.setSpan(new ImageSpan(d), start, start + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setSelection(start + text.length());
    }
}
