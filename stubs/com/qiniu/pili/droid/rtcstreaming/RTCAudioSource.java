// Stand-in for the Qiniu PLDroid RTC streaming type com.qiniu.pili.droid.rtcstreaming.RTCAudioSource: the audio source that mute/unMute act on.
package com.qiniu.pili.droid.rtcstreaming;

public enum RTCAudioSource { MIC }
