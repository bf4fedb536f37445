// Stand-in for the Qiniu PLDroid camera-frame callback com.qiniu.pili.droid.streaming.StreamingPreviewCallback.
package com.qiniu.pili.droid.streaming;

public interface StreamingPreviewCallback {
    boolean onPreviewFrame(byte[] data, int width, int height, int rotation, int format, long timestampMs);
}
