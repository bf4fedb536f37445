// Stand-in for the Qiniu PLDroid RTC streaming type com.qiniu.pili.droid.rtcstreaming.RTCConferenceStateChangedListener: the conference state listener.
package com.qiniu.pili.droid.rtcstreaming;

public interface RTCConferenceStateChangedListener {
    void onConferenceStateChanged(RTCConferenceState state, int extra);
}
