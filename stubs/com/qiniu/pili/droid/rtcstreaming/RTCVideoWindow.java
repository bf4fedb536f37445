// Stand-in for the Qiniu PLDroid remote window com.qiniu.pili.droid.rtcstreaming.RTCVideoWindow: a
// view slot that the manager gives to one remote participant at a time.
package com.qiniu.pili.droid.rtcstreaming;

public class RTCVideoWindow {
    final RTCSurfaceView view;
    String userId;

    public RTCVideoWindow(RTCSurfaceView view) {
        this.view = view;
    }
}
