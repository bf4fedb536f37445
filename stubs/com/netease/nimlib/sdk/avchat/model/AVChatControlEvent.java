/* Stand-in for the NetEase NIM SDK (not served): a control command from the peer: 3 = camera on, 4 = camera off. */
package com.netease.nimlib.sdk.avchat.model;

public class AVChatControlEvent extends AVChatCommonEvent {
    private final byte controlCommand;

    public AVChatControlEvent(long chatId, String account, long timeTag, byte controlCommand) {
        super(chatId, account, timeTag);
        this.controlCommand = controlCommand;
    }

    public byte getControlCommand() {
        return controlCommand;
    }
}
