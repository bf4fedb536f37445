// Stand-in for the BQMM sticker SDK (com.melink.bqmmsdk, not served; its sticker store is a cloud service): shows a sticker message as its text (stickers shown as [text]).
package com.melink.bqmmsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import org.json.JSONArray;

public class BQMMMessageText extends TextView {
    private int stickerSize, emojiSize;

    public BQMMMessageText(Context context) {
        super(context);
    }

    public BQMMMessageText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStickerSize(int size) {
        stickerSize = size;
    }

    public void setEmojiSize(int size) {
        emojiSize = size;
    }

    public void showMessage(String codeString, String type, JSONArray data) {
        setText(codeString);
    }
}
