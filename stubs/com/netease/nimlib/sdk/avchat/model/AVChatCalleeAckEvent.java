/* Stand-in for the NetEase NIM SDK (not served): the callee's answer to the caller's call. */
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;

public class AVChatCalleeAckEvent extends AVChatCommonEvent {
    private final AVChatEventType event;

    public AVChatCalleeAckEvent(long chatId, String account, long timeTag, AVChatEventType event) {
        super(chatId, account, timeTag);
        this.event = event;
    }

    public AVChatEventType getEvent() {
        return event;
    }
}
