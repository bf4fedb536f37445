/* Stand-in for the NetEase NIM SDK (not served): options of an outgoing call; extendMessage reaches the callee as AVChatData.getExtra(). */
package com.netease.nimlib.sdk.avchat.model;

public class AVChatNotifyOption {
    public String extendMessage;
    public boolean forceKeepCalling = true;
    public String pushSound;
}
