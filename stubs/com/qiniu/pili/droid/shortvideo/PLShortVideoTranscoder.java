// Stand-in for the Qiniu short-video transcoder com.qiniu.pili.droid.shortvideo.PLShortVideoTranscoder.
// No codec runs here: size, bitrate, frame rate and clip area are checked and kept but not applied;
// the source is written to the output path (as PLShortVideoTrimmer does) and success is reported
// with that path.
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;

public class PLShortVideoTranscoder {
    private final PLShortVideoTrimmer writer;
    private int maxFrameRate;
    private int clipX, clipY, clipWidth, clipHeight;

    public PLShortVideoTranscoder(Context context, String src, String dst) {
        writer = new PLShortVideoTrimmer(context, src, dst);
    }

    public void setMaxFrameRate(int fps) {
        maxFrameRate = fps;
    }

    public void setClipArea(int x, int y, int width, int height) {
        clipX = x;
        clipY = y;
        clipWidth = width;
        clipHeight = height;
    }

    /** false when the job cannot start (bad size or missing source); then no callback follows. */
    public boolean transcode(int width, int height, int bitrate, PLVideoSaveListener listener) {
        return width > 0 && height > 0 && bitrate > 0 && writer.copy(listener);
    }
}
