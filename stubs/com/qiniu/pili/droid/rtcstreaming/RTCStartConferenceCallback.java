// Stand-in for the Qiniu PLDroid RTC streaming type com.qiniu.pili.droid.rtcstreaming.RTCStartConferenceCallback: the join result callback.
package com.qiniu.pili.droid.rtcstreaming;

public interface RTCStartConferenceCallback {
    void onStartConferenceSuccess();

    void onStartConferenceFailed(int errorCode);
}
