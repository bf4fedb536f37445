/* Stand-in for the NetEase NIM SDK (not served): send/read status of a message. */
package com.netease.nimlib.sdk.msg.constant;

public enum MsgStatusEnum {
    sending, success, fail
}
