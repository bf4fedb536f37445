/* Stand-in for the NetEase NIM SDK (not served): the app's filter of received messages that should not be stored. */
package com.netease.nimlib.sdk.team.model;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface IMMessageFilter {
    boolean shouldIgnore(IMMessage message);
}
