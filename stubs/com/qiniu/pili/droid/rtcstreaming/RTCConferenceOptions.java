// Stand-in for the Qiniu PLDroid conference options com.qiniu.pili.droid.rtcstreaming.RTCConferenceOptions.
// The encoding size follows the level (a row of common video heights) and the ratio; width is
// the long side.
package com.qiniu.pili.droid.rtcstreaming;

public class RTCConferenceOptions {
    public enum VIDEO_ENCODING_SIZE_RATIO { RATIO_16_9 }

    public enum VIDEO_ENCODING_ORIENTATION { PORT }

    private static final int[] HEIGHTS = {240, 368, 480, 544, 720, 1080};
    VIDEO_ENCODING_SIZE_RATIO ratio = VIDEO_ENCODING_SIZE_RATIO.RATIO_16_9;
    VIDEO_ENCODING_ORIENTATION orientation = VIDEO_ENCODING_ORIENTATION.PORT;
    int sizeLevel = 1, minBitrate, maxBitrate, fps = 20, statsIntervalMs = 3000;
    boolean hwCodec;

    public void setVideoEncodingSizeRatio(VIDEO_ENCODING_SIZE_RATIO ratio) {
        this.ratio = ratio;
    }

    public void setVideoEncodingSizeLevel(int level) {
        sizeLevel = level;
    }

    public void setVideoBitrateRange(int min, int max) {
        minBitrate = min;
        maxBitrate = max;
    }

    public void setVideoEncodingFps(int fps) {
        this.fps = fps;
    }

    public void setHWCodecEnabled(boolean enabled) {
        hwCodec = enabled;
    }

    public void setStreamStatsInterval(int ms) {
        statsIntervalMs = ms;
    }

    public void setVideoEncodingOrientation(VIDEO_ENCODING_ORIENTATION orientation) {
        this.orientation = orientation;
    }

    public int getVideoEncodingHeight() {
        return HEIGHTS[Math.max(0, Math.min(sizeLevel, HEIGHTS.length - 1))];
    }

    /** 16:9 rounded to a multiple of 16, e.g. 368 gives 656. */
    public int getVideoEncodingWidth() {
        return (getVideoEncodingHeight() * 16 / 9 + 15) / 16 * 16;
    }
}
