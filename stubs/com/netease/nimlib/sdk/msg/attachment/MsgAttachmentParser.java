/* Stand-in for the NetEase NIM SDK (not served): the app's parser that turns a custom attachment's JSON back into an attachment on delivery. */
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachmentParser extends Serializable {
    MsgAttachment parse(String attach);
}
