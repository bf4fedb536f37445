// Stand-in for the Qiniu PLDroid RTC streaming type com.qiniu.pili.droid.rtcstreaming.RTCRemoteWindowEventListener: the remote window listener.
package com.qiniu.pili.droid.rtcstreaming;

public interface RTCRemoteWindowEventListener {
    void onRemoteWindowAttached(RTCVideoWindow window, String userId);

    void onRemoteWindowDetached(RTCVideoWindow window, String userId);

    void onFirstRemoteFrameArrived(String userId);
}
