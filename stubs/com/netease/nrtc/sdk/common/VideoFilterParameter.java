/* Stand-in for the NetEase NRTC SDK (not served): how a filtered frame must be turned. */
package com.netease.nrtc.sdk.common;

public class VideoFilterParameter {
    public int frameRotation;

    public VideoFilterParameter(int frameRotation) {
        this.frameRotation = frameRotation;
    }
}
