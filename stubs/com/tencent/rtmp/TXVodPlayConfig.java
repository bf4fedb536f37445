// Stand-in for the Tencent LiteAV VOD player settings com.tencent.rtmp.TXVodPlayConfig.
package com.tencent.rtmp;

public class TXVodPlayConfig {
    boolean autoRotate;
    int progressIntervalMs = 500;
    boolean accurateSeek;

    public void setAutoRotate(boolean autoRotate) {
        this.autoRotate = autoRotate;
    }

    /** Interval in ms between PLAY_EVT_PLAY_PROGRESS events. */
    public void setProgressInterval(int intervalMs) {
        this.progressIntervalMs = intervalMs;
    }

    public void setEnableAccurateSeek(boolean accurateSeek) {
        this.accurateSeek = accurateSeek;
    }
}
