// Stand-in for the Tencent LiteAV VOD player com.tencent.rtmp.TXVodPlayer. It drives the ijkplayer
// stand-in (com.tencent.ijk.media.player.IjkMediaPlayer) and turns its callbacks into the
// TXLiveConstants play events the app listens for: resolution, begin, progress, end, and a negative
// event when the source cannot be opened.
package com.tencent.rtmp;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;

import com.tencent.ijk.media.player.IMediaPlayer;
import com.tencent.ijk.media.player.IjkMediaPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXVodPlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final IjkMediaPlayer player = new IjkMediaPlayer();
    private TXCloudVideoView view;
    private ITXVodPlayListener listener;
    private TXVodPlayConfig config = new TXVodPlayConfig();
    private boolean autoPlay = true;
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (!player.isPlaying()) return;
            Bundle b = new Bundle();
            b.putInt(TXLiveConstants.EVT_PLAY_PROGRESS_MS, (int) player.getCurrentPosition());
            b.putInt(TXLiveConstants.EVT_PLAY_DURATION_MS, (int) player.getDuration());
            event(TXLiveConstants.PLAY_EVT_PLAY_PROGRESS, b);
            handler.postDelayed(this, Math.max(10, config.progressIntervalMs));
        }
    };

    public TXVodPlayer(Context context) {
        player.setOnPreparedListener(mp -> {
            Bundle b = new Bundle();
            b.putInt("VIDEO_WIDTH", mp.getVideoWidth());
            b.putInt("VIDEO_HEIGHT", mp.getVideoHeight());
            event(TXLiveConstants.PLAY_EVT_CHANGE_RESOLUTION, b);
            if (autoPlay) resume();
        });
        player.setOnCompletionListener(mp -> {
            handler.removeCallbacks(progress);
            event(TXLiveConstants.PLAY_EVT_PLAY_END, new Bundle());
        });
        player.setOnErrorListener((mp, what, extra) -> {
            event(TXLiveConstants.PLAY_ERR_FILE_NOT_FOUND, new Bundle());
            return true;
        });
    }

    private void event(int id, Bundle bundle) {
        if (listener != null) listener.onPlayEvent(this, id, bundle);
    }

    /** The player draws into a TextureView it adds to the given view. */
    public void setPlayerView(TXCloudVideoView view) {
        this.view = view;
        if (view == null) return;
        TextureView texture = view.getVideoView();
        if (texture == null) {
            texture = new TextureView(view.getContext());
            view.addVideoView(texture);
        }
        texture.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture st, int w, int h) {
                player.setSurface(new Surface(st));
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture st, int w, int h) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
                player.setSurface(null);
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture st) {
            }
        });
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    public void setConfig(TXVodPlayConfig config) {
        this.config = config;
        player.setOption(4, "enable-accurate-seek", config.accurateSeek ? 1 : 0);
    }

    public void setRenderRotation(int rotation) {
        if (view != null) view.setRenderRotation(rotation);
    }

    public void setRenderMode(int mode) {
        if (view != null) view.setRenderMode(mode);
    }

    public boolean enableHardwareDecode(boolean enable) {
        player.setOption(4, "mediacodec", enable ? 1 : 0);
        return true;
    }

    public void setLoop(boolean loop) {
        player.setLooping(loop);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    /** Returns 0 when the play request was taken; the outcome arrives as play events. */
    public int startPlay(String url) {
        if (url == null || url.isEmpty()) return -1;
        player.reset();
        player.setDataSource(url);
        player.prepareAsync();
        return 0;
    }

    /** Position in seconds. */
    public void seek(float seconds) {
        player.seekTo((long) (seconds * 1000));
    }

    public void pause() {
        player.pause();
        handler.removeCallbacks(progress);
    }

    public void resume() {
        boolean wasPlaying = player.isPlaying();
        player.start();
        if (!wasPlaying && player.isPlaying()) {
            event(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, new Bundle());
            handler.removeCallbacks(progress);
            handler.post(progress);
        }
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    /** clearLastFrame also drops the loaded source, so the last picture is gone. */
    public int stopPlay(boolean clearLastFrame) {
        handler.removeCallbacks(progress);
        if (clearLastFrame) player.reset();
        else player.stop();
        return 0;
    }
}
