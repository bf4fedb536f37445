/* Stand-in for the NetEase NIM SDK (not served): whether a message was sent (Out) or received (In) by the owning account. */
package com.netease.nimlib.sdk.msg.constant;

public enum MsgDirectionEnum {
    Out, In
}
