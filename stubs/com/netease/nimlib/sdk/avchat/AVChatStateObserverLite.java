/* Stand-in for the NetEase NIM SDK (not served): the call state events the in-process AV chat reports. */
package com.netease.nimlib.sdk.avchat;

public interface AVChatStateObserverLite {
    void onJoinedChannel(int code, String audioFile, String videoFile, int elapsed);

    void onLeaveChannel();

    void onUserJoined(String account);

    void onUserLeave(String account, int event);

    void onCallEstablished();

    void onTakeSnapshotResult(String account, boolean success, String file);
}
