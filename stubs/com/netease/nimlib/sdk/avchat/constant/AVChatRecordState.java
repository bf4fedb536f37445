/* Stand-in for the NetEase NIM SDK (not served): how a call ended, as kept in its call record message. */
package com.netease.nimlib.sdk.avchat.constant;

public enum AVChatRecordState {
    Success, Missed, Rejected, Canceled
}
