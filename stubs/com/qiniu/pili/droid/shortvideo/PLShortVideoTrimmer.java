// Stand-in for the Qiniu short-video trimmer com.qiniu.pili.droid.shortvideo.PLShortVideoTrimmer: the
// selected range is not cut (no codec here); the source is written to the output path and success
// is reported with that path.
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;

public class PLShortVideoTrimmer {
    public enum TRIM_MODE { ACCURATE }

    private final String src, dst;
    private final PLShortVideoFileJob job = new PLShortVideoFileJob();

    public PLShortVideoTrimmer(Context context, String src, String dst) {
        this.src = src;
        this.dst = dst;
    }

    public void trim(long beginMs, long endMs, TRIM_MODE mode, PLVideoSaveListener listener) {
        if (beginMs < 0 || endMs <= beginMs || !job.start(src, dst, listener)) {
            listener.onSaveVideoFailed(PLShortVideoFileJob.ERROR_SRC_NOT_FOUND);
        }
    }

    /** Cancels a running trim; its listener then gets onSaveVideoCanceled. */
    public void destroy() {
        job.cancel();
    }
}
