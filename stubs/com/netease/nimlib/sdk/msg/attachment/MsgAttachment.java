/* Stand-in for the NetEase NIM SDK (not served): a message's attachment; toJson(send) is what travels through the in-process cloud. */
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {
    String toJson(boolean send);
}
