// Stand-in for the Qiniu PLDroid RTC streaming type com.qiniu.pili.droid.rtcstreaming.RTCStreamStatsCallback: the per-user statistics callback.
package com.qiniu.pili.droid.rtcstreaming;

public interface RTCStreamStatsCallback {
    void onStreamStatsChanged(String userId, int statsType, int value);
}
