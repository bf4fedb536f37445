/* Stand-in for the NetEase NIM SDK (not served): a call answered on another client of the same account (one client per account in-process, so never sent). */
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;

public class AVChatOnlineAckEvent extends AVChatCommonEvent {
    private final AVChatEventType event;
    private final int clientType;

    public AVChatOnlineAckEvent(long chatId, String account, long timeTag, AVChatEventType event, int clientType) {
        super(chatId, account, timeTag);
        this.event = event;
        this.clientType = clientType;
    }

    public AVChatEventType getEvent() {
        return event;
    }

    public int getClientType() {
        return clientType;
    }
}
