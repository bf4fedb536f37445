// Stand-in for the Qiniu PLDroid streaming codec choice com.qiniu.pili.droid.streaming.AVCodecType.
package com.qiniu.pili.droid.streaming;

public enum AVCodecType {
    SW_VIDEO_WITH_SW_AUDIO_CODEC,
    HW_VIDEO_SURFACE_AS_INPUT_WITH_HW_AUDIO_CODEC,
    HW_AUDIO_CODEC;

    /** The audio-only types capture no camera. */
    public boolean hasVideo() {
        return this != HW_AUDIO_CODEC;
    }
}
