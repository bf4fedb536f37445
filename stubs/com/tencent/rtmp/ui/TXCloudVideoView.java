// Stand-in for the Tencent LiteAV video view com.tencent.rtmp.ui.TXCloudVideoView: a plain
// FrameLayout that holds the SurfaceView (TRTC) or TextureView (players) the video is drawn into.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.TextureView;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    private SurfaceView surfaceView;
    private TextureView videoView;
    private int renderMode;
    private int renderRotation;
    private boolean paused;

    public TXCloudVideoView(Context context) {
        this(context, null);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Wraps a SurfaceView that the caller places in its own layout. */
    public TXCloudVideoView(SurfaceView surfaceView) {
        super(surfaceView.getContext());
        this.surfaceView = surfaceView;
    }

    /** Null once onDestroy has let the surface go. */
    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public void addVideoView(TextureView view) {
        if (videoView != null) removeView(videoView);
        videoView = view;
        if (view != null) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            view.setRotation(renderRotation);
        }
    }

    public TextureView getVideoView() {
        return videoView;
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    /** The rotation is in degrees (0 portrait, 270 landscape) and turns the video view. */
    public void setRenderRotation(int rotation) {
        renderRotation = rotation;
        if (videoView != null) videoView.setRotation(rotation);
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
    }

    public void onDestroy() {
        addVideoView(null);
        surfaceView = null;
    }
}
