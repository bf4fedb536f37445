/* Stand-in for the NetEase NRTC SDK (not served): something a call's video is shown on. */
package com.netease.nrtc.video.render;

public interface IVideoRender {
}
