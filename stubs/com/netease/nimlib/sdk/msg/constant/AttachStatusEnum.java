/* Stand-in for the NetEase NIM SDK (not served): transfer status of a message's file attachment. */
package com.netease.nimlib.sdk.msg.constant;

public enum AttachStatusEnum {
    def, transferring, transferred, fail
}
