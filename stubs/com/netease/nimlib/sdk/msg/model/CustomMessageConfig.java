/* Stand-in for the NetEase NIM SDK (not served): per-message switches; enableUnreadCount decides whether the receiver's unread count grows. */
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class CustomMessageConfig implements Serializable {
    public boolean enableHistory = true;
    public boolean enablePush = true;
    public boolean enableSelfSync = true;
    public boolean enableUnreadCount = true;
}
