// Stand-in for the Qiniu short-video file reader com.qiniu.pili.droid.shortvideo.PLMediaFile: size,
// length, rotation, bitrate, frame rate and frames of a local video, read with MediaMetadataRetriever.
// Values the file does not carry read as 0.
package com.qiniu.pili.droid.shortvideo;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

public class PLMediaFile {
    private final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
    private boolean opened;

    public PLMediaFile(String path) {
        try {
            retriever.setDataSource(path);
            opened = true;
        } catch (RuntimeException e) {
            opened = false;
        }
    }

    private long meta(int key) {
        if (!opened) return 0;
        try {
            String value = retriever.extractMetadata(key);
            return value == null ? 0 : (long) Double.parseDouble(value);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public int getVideoWidth() {
        return (int) meta(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
    }

    public int getVideoHeight() {
        return (int) meta(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
    }

    public long getDurationMs() {
        return meta(MediaMetadataRetriever.METADATA_KEY_DURATION);
    }

    public int getVideoRotation() {
        return (int) meta(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
    }

    public int getVideoBitrate() {
        return (int) meta(MediaMetadataRetriever.METADATA_KEY_BITRATE);
    }

    /** From the frame count and length when the file has a frame count, else the capture rate. */
    public int getVideoFrameRate() {
        long frames = meta(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT);
        long duration = getDurationMs();
        if (frames > 0 && duration > 0) return (int) Math.round(frames * 1000.0 / duration);
        return (int) meta(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE);
    }

    /** With keyFrameOnly, one key frame per second of video is counted. */
    public int getVideoFrameCount(boolean keyFrameOnly) {
        long duration = getDurationMs();
        if (keyFrameOnly) return (int) (duration / 1000);
        long frames = meta(MediaMetadataRetriever.METADATA_KEY_VIDEO_FRAME_COUNT);
        return (int) (frames > 0 ? frames : duration * getVideoFrameRate() / 1000);
    }

    /** The frame at timeMs, the nearest key frame when keyFrame is set; null if none decodes. */
    public PLVideoFrame getVideoFrameByTime(long timeMs, boolean keyFrame) {
        if (!opened) return null;
        try {
            Bitmap bitmap = retriever.getFrameAtTime(timeMs * 1000,
                    keyFrame ? MediaMetadataRetriever.OPTION_CLOSEST_SYNC : MediaMetadataRetriever.OPTION_CLOSEST);
            return bitmap == null ? null : new PLVideoFrame(bitmap, getVideoRotation());
        } catch (RuntimeException e) {
            return null;
        }
    }

    public void release() {
        opened = false;
        try {
            retriever.release();
        } catch (Exception ignored) {
        }
    }
}
