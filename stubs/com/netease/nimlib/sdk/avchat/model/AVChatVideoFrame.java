/* Stand-in for the NetEase NIM SDK (not served): media data type named by AVChatStateObserver callbacks (never produced in-process). */
package com.netease.nimlib.sdk.avchat.model;

public class AVChatVideoFrame {
}
