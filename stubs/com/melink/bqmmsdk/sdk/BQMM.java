// Stand-in for the BQMM sticker SDK (com.melink.bqmmsdk, not served; its sticker store is a cloud service): ties the edit view, keyboard and send button
// together. A tap on the send button hands the text to the send listener as a mixed message and
// clears the input unless manual clearing was asked for.
package com.melink.bqmmsdk.sdk;

import android.graphics.drawable.Drawable;

import com.melink.bqmmsdk.ui.keyboard.BQMMKeyboard;
import com.melink.bqmmsdk.ui.keyboard.IBQMMUnicodeEmojiProvider;
import com.melink.bqmmsdk.widget.BQMMEditView;
import com.melink.bqmmsdk.widget.BQMMSendButton;

import java.util.ArrayList;
import java.util.List;

public class BQMM {
    private static final BQMM INSTANCE = new BQMM();
    private BQMMEditView editView;
    private BQMMKeyboard keyboard;
    private BQMMSendButton sendButton;
    private IBQMMUnicodeEmojiProvider emojiProvider;
    private IBqmmSendMessageListener sendListener;
    private boolean manualClear;

    public static BQMM getInstance() {
        return INSTANCE;
    }

    public void setEditView(BQMMEditView view) {
        editView = view;
    }

    public void setKeyboard(BQMMKeyboard keyboard) {
        this.keyboard = keyboard;
    }

    public void setSendButton(BQMMSendButton button) {
        sendButton = button;
        button.setOnClickListener(v -> send());
    }

    public void setUnicodeEmojiProvider(IBQMMUnicodeEmojiProvider provider) {
        emojiProvider = provider;
    }

    public void setIsManualClearBQMMEditView(boolean manual) {
        manualClear = manual;
    }

    public void setBqmmSendMsgListener(IBqmmSendMessageListener listener) {
        sendListener = listener;
    }

    public void load() {
        if (keyboard != null) {
            keyboard.showPackages(0);
        }
    }

    public void destroy() {
        if (sendButton != null) {
            sendButton.setOnClickListener(null);
        }
        editView = null;
        keyboard = null;
        sendButton = null;
    }

    public Drawable emojiDrawable(String text) {
        return emojiProvider == null || text.codePointCount(0, text.length()) != 1 ? null
                : emojiProvider.getDrawableFromCodePoint(text.codePointAt(0));
    }

    private void send() {
        if (editView == null || sendListener == null) {
            return;
        }
        String text = editView.getText().toString();
        if (text.trim().isEmpty()) {
            return;
        }
        List<Object> msg = new ArrayList<>();
        msg.add(text);
        sendListener.onSendMixedMessage(msg, false);
        if (!manualClear && editView != null) {
            editView.setText("");
        }
    }
}
