package com.telvario.chat.biz.media.mediaplay;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * Video player view: plays a local path or url in a VideoView, optionally in a loop. With the
 * panel shown, a close button reports onClose and a tap on the video pauses or resumes it.
 * PlayerViewCallback hears the start, end (only when not looping) and errors of playback.
 */
public class SuperPlayerView extends FrameLayout {

    public interface PlayerViewCallback {
        void onPlayBegin();

        void onPlayEnd();

        void onError();

        void onClose();
    }

    private final VideoView videoView;
    private final TextView closeView;
    private PlayerViewCallback callback;
    private boolean loop;
    private boolean showPanel = true;

    public SuperPlayerView(Context context) {
        this(context, null);
    }

    public SuperPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        closeView = new TextView(context);
        closeView.setText("✕");
        closeView.setTextColor(Color.WHITE);
        closeView.setTextSize(22);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        closeView.setPadding(pad, pad, pad, pad);
        closeView.setOnClickListener(v -> {
            if (callback != null) {
                callback.onClose();
            }
        });
        addView(closeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        videoView.setOnPreparedListener(mp -> {
            mp.setLooping(loop);
            if (callback != null) {
                callback.onPlayBegin();
            }
        });
        videoView.setOnCompletionListener(mp -> {
            if (callback != null) {
                callback.onPlayEnd();
            }
        });
        videoView.setOnErrorListener((MediaPlayer mp, int what, int extra) -> {
            if (callback != null) {
                callback.onError();
            }
            return true;
        });
        setOnClickListener(v -> {
            if (!showPanel) {
                return;
            }
            if (videoView.isPlaying()) {
                videoView.pause();
            } else {
                videoView.start();
            }
        });
    }

    public void setPlayerViewCallback(PlayerViewCallback callback) {
        this.callback = callback;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    /** With auto rotation the host screen follows the sensor; without it, it stays as declared. */
    public void setAutoRotation(boolean autoRotation) {
        if (autoRotation && getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    /** Without hardware acceleration the view draws through a software layer. */
    public void setHardwareAcceleration(boolean enabled) {
        setLayerType(enabled ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_SOFTWARE, null);
    }

    public void setShowPanel(boolean showPanel) {
        this.showPanel = showPanel;
        closeView.setVisibility(showPanel ? View.VISIBLE : View.GONE);
    }

    public void play(String path) {
        videoView.setVideoPath(path);
        videoView.start();
    }

    public void release() {
        videoView.stopPlayback();
    }
}
