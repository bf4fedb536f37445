/* Stand-in for the NetEase NIM SDK (not served): a video source for a call. */
package com.netease.nimlib.sdk.avchat.video;

public abstract class AVChatVideoCapturer {
}
