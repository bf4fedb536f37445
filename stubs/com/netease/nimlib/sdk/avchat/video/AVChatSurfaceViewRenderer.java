/* Stand-in for the NetEase NIM SDK (not served): a plain SurfaceView a call's video would be drawn on (no frames reach it in-process). */
package com.netease.nimlib.sdk.avchat.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.netease.nrtc.video.render.IVideoRender;

public class AVChatSurfaceViewRenderer extends SurfaceView implements IVideoRender {
    public AVChatSurfaceViewRenderer(Context context) {
        super(context);
    }

    public AVChatSurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Detaches the renderer from any call it shows. */
    public void release() {
        com.netease.nimlib.sdk.avchat.AVChatManager.getInstance().detach(this);
    }
}
