/*
 * Shows a text row with one fixed upgrade prompt for every message of this kind, after casting the
 * attachment to RawJsonAttachment, which throws for any other type.
 */
package com.telvario.chat.biz.p2p.gift;

import com.telvario.chat.biz.p2p.message.attachment.RawJsonAttachment;

public class UnsupportedMessageViewHolder extends TextMessageItem {
    @Override
    protected String getDisplayText() {
        RawJsonAttachment payload = (RawJsonAttachment) message.getAttachment();
        return "该版本不支持此类消息，请升级到最新版本";
    }

}
