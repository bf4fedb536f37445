/*
 * Lazily created singleton that owns the one media player behind the floating live-stream window,
 * together with the single PlayerListener it reports to. startPlay releases any old player and
 * builds a new one through applyPlayerConfig. It then calls play, which sets the stream address
 * and prepares it asynchronously, and the prepared callback starts playback. Completion, errors
 * and the reload-suggesting info code all go through reload, which tears the player down and
 * repeats the build-and-play steps. The context kept from startPlay is needed both to build a
 * player and to stop the floating room.
 */
package com.telvario.chat.biz.ksyfloat;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;

import androidx.annotation.Nullable;

import com.telvario.chat.biz.live.state.RoomState;
import com.telvario.chat.common.utils.Logger;
import com.telvario.chat.common.utils.NetStateUtil;

public class KsyFloatManager {

    private static KsyFloatManager instance;

    /**
     * Last stream address used; a reload without a url falls back to it when RoomState has none
     * either.
     */
    private String dataSource;

    @Nullable
    private ProxyMediaPlayer player;

    /**
     * Size recorded when the stream is prepared; zero until then.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;


    /**
     * The one listener events are forwarded to; null when none is bound.
     */
    private PlayerListener callback;
    private Context context;

    public interface PlayerListener {
        /**获得缓冲的进度*/
        void onBufferingUpdate(ProxyMediaPlayer player, int percent);

        void onPrepared(ProxyMediaPlayer player);

        void onCompletion(ProxyMediaPlayer player);
        boolean onInfo(ProxyMediaPlayer player, int what, int extra);
        void onResume();
        Bitmap captureFrame();
        void onBackground(boolean background);
        void onVideoRenderingStart();
    }

    private KsyFloatManager() {
    }

    public static KsyFloatManager getInstance() {
        if (instance == null) {
            synchronized (KsyFloatManager.class) {
                if (instance == null) {
                    instance = new KsyFloatManager();
                }
            }
        }
        return instance;
    }

    /**
     * With isReload true only the context is stored, and the current player keeps running.
     */
    public void startPlay(Context context, boolean isReload) {
        this.context = context;
        if (!isReload) {
            release();
            applyPlayerConfig();
            play(null);
        }
    }

    /**
     * Without a context from startPlay no player is created, and later calls then skip every
     * player action. Each call replaces the player field with a fresh instance that carries all
     * the callbacks below.
     */
    private void applyPlayerConfig() {
        if (context == null) {
            return;
        }
        player = ProxyMediaPlayer.create(context);
        getPlayer().setBufferingCallback(this.bufferingUpdateListener);
        getPlayer().setCompletionCallback(this.completionListener);
        getPlayer().setPreparedCallback(this.preparedListener);
        getPlayer().setInfoCallback(this.infoListener);
        getPlayer().setVideoSizeCallback(this.videoSizeListener);
        getPlayer().setErrorCallback(this.errorListener);

        getPlayer().setScreenOnWhilePlaying(true);

        getPlayer().setTimeout(5L, 30L);
        getPlayer().setUnusedRate(2.0F);

        getPlayer().setBufferSize(15L);
        getPlayer().setDecoderMode(ProxyMediaPlayer.DecoderMode.AUTO);
    }

    /**
     * Picks the address in this order: the given url, else RoomState's announcement, else the
     * previous dataSource. A failure from setDataSource is only logged, and play still calls
     * prepareAsync afterwards.
     */
    private void applyDataSource(@Nullable String dataSource) {
        Logger.getInstance().e("KSYFloatingPlayer", "setDataSource");
        if (!TextUtils.isEmpty(dataSource)) {
            this.dataSource = dataSource;
        } else {
            String source = RoomState.getInstance().getAnnouncement();
            if (!TextUtils.isEmpty(source)) {
                this.dataSource = source;
            }
        }
        if (getPlayer() != null) {
            try {
                Logger.getInstance().e("KSYFloatingPlayer", "mDataSource:" + this.dataSource);
                getPlayer().setDataSource(this.dataSource);
            } catch (Exception e) {
                Logger.getInstance().e("KSYFloatingPlayer",  e.getMessage());
            }
        }
    }

    /**
     * With no player this only repeats the network unregistration, and any exception from that is
     * swallowed.
     */
    public void release() {
        if (this.player != null) {
            this.player.release();
        }
        this.player = null;
        //注销网络监听
        if (this.context != null) {
            try {
                NetStateUtil.unregister(this.context);
            } catch (Exception e) {

            }
        }
    }


    @Nullable
    public ProxyMediaPlayer getPlayer() {
        return this.player;
    }

    public int getVideoHeight() {
        return this.videoHeight;
    }

    public int getVideoWidth() {
        return this.videoWidth;
    }

    /**
     * 获得缓冲的进度
     */
    private ProxyMediaPlayer.BufferingUpdateListener bufferingUpdateListener = (mediaPlayer, percent) -> {
        if (this.callback != null) {
            this.callback.onBufferingUpdate(mediaPlayer, percent);
        }
    };


    /**
     * Called when the end of a media source has been reached during playback
     */
    private ProxyMediaPlayer.CompletionListener completionListener = mediaPlayer -> {
        // A finished live stream is treated as a dropped connection and reloaded from the same
        // address.
        Logger.getInstance().e("KSYFloatingPlayer", "mOnCompletionListener");
        if (this.callback != null) {
            this.callback.onCompletion(mediaPlayer);
        }
        //直播需要重新连接
        reload(null);
    };

    private ProxyMediaPlayer.PreparedListener preparedListener = mediaPlayer -> {
        Logger.getInstance().e("KSYFloatingPlayer", "OnPrepared");

        // The bound listener hears of preparation first. Then the initial video size is stored for
        // videoSizeListener and playback starts.
        if (this.callback != null) {
            this.callback.onPrepared(mediaPlayer);
        }
        //获取初始化的视频宽高
        videoWidth = getPlayer().getVideoWidth();
        videoHeight = getPlayer().getVideoHeight();

        getPlayer().setVideoScalingMode(ProxyMediaPlayer.ScalingMode.FIT_WITH_CROPPING);

        getPlayer().start();
    };

    /**
     * Every info code is forwarded to the listener first. Code 3 also fires onVideoRenderingStart
     * and 100221 triggers a reload, while the other listed codes only log.
     */
    public ProxyMediaPlayer.InfoListener infoListener = (mediaPlayer, what, extra) -> {
        if (this.callback != null) {
            this.callback.onInfo(mediaPlayer, what, extra);
        }
        switch (what) {
            case 10002:
                Logger.getInstance().e("KSYFloatingPlayer", "Audio Rendering Start");
                break;
            case 3:
                Logger.getInstance().e("KSYFloatingPlayer", "Video Rendering Start");
                if (this.callback != null) {
                    this.callback.onVideoRenderingStart();
                }
                break;
            case 701:
                Logger.getInstance().e("KSYFloatingPlayer", "Buffering Start.");
                break;
            case 702:
                Logger.getInstance().e("KSYFloatingPlayer", "Buffering End.");
                break;
            case 100221:
                Logger.getInstance().e("KSYFloatingPlayer", "mOnInfoListener:MEDIA_INFO_SUGGEST_RELOAD");
                reload(null);
                break;
            case 100222:
                Logger.getInstance().e("KSYFloatingPlayer", "Succeed to mPlayerReload video.");
                break;
            default:
                break;
        }
        return false;
    };

    private ProxyMediaPlayer.VideoSizeChangedListener videoSizeListener = (mp, width, height) -> {
        // Size changes are ignored until the prepared callback has stored a size. After that, a
        // different size, such as 1280x720 becoming 720x1280, is read back from the player and the
        // cropping scale mode is applied again.
        if (videoWidth > 0 && videoHeight > 0) {
            // not the 1st go-around, check if changed
            if (width != videoWidth || height != videoHeight) {
                videoWidth = mp.getVideoWidth();
                videoHeight = mp.getVideoHeight();

                if (getPlayer() != null) {
                    getPlayer().setVideoScalingMode(ProxyMediaPlayer.ScalingMode.FIT_WITH_CROPPING);
                }
            }
        }
    };

    private ProxyMediaPlayer.ErrorListener errorListener = new ProxyMediaPlayer.ErrorListener() {
        @Override
        public boolean onError(ProxyMediaPlayer mediaKSYPlayer, int what, int extra) {
            // Every error is logged and answered with a full reload from the current address.
            Logger.getInstance().e("KSYFloatingPlayer","mOnErrorListener:"+what);
            Logger.getInstance().e("KSYFloatingPlayer", "OnErrorListener, Error:" + what + ",extra:" + extra);
            reload(null);
            return false;
        }
    };

    /**
     * True sets both channels to volume 0 and false restores full volume 1.0; nothing happens
     * without a player.
     */
    public void setVoiceInputting(boolean mute) {
        if (getPlayer() != null) {
            if (mute) {
                getPlayer().setVolume(0.0F, 0.0F);
            } else {
                getPlayer().setVolume(1.0F, 1.0F);
            }
        }
    }

    public void stopPlay() {
        release();
    }

    public void play(@Nullable String url) {
        Logger.getInstance().e("KSYFloatingPlayer", "videoPlayStart");
        applyDataSource(url);
        if (getPlayer() != null) {
            getPlayer().prepareAsync();
        }
    }

    /**
     * Pausing and resuming here only notify the listener; the player itself is left untouched.
     */
    public void pausePlay() {
        Logger.getInstance().e("KSYFloatingPlayer", "onRunInBackground");
        if (this.callback != null) {
            this.callback.onBackground(true);
        }
    }

    public void resumePlay() {
        Logger.getInstance().e("KSYFloatingPlayer","onVideoResume");
        if (this.callback != null) {
            this.callback.onResume();
        }
    }

    /**
     * A null callback is ignored. Detaching clears whichever listener is bound, even when it is
     * not the one passed in.
     */
    public void bindListener(PlayerListener callback, boolean attach) {
        if (callback == null) {
            return;
        }
        if (attach) {
            this.callback = callback;
        } else {
            this.callback = null;
        }
    }

    /**
     * Frame capture is delegated to the listener, and the result is null when none is bound.
     */
    public Bitmap captureScreen() {
        if (this.callback != null) {
            return this.callback.captureFrame();
        }
        return null;
    }

    /**
     * Stops the player if it is playing, then resets and releases it before building a new one and
     * playing. A null url uses the fallback order of applyDataSource. Unlike release, this does
     * not unregister the network listener.
     */
    public void reload(@Nullable String url) {
        Logger.getInstance().e("KSYFloatingPlayer", "videoPlayReload");
        //重新release player
        if (getPlayer() != null) {
            if (getPlayer().isPlaying()) {
                getPlayer().stop();
            }
            getPlayer().reset();
            getPlayer().release();
        }

        applyPlayerConfig();
        play(url);
    }

    /**
     * Shows the floating window again (after a phone call) and resumes the pull stream on the
     * given surface, or on the window's own surface when none is given.
     */
    public void show(@Nullable Surface surface) {
        KSYFloatingWindowView view = RoomState.getInstance().getFloatingView();
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        if (getPlayer() != null) {
            // The surface used is the one passed in, else the floating view's own, else null.
            setPlaySurface(surface != null ? surface : view != null ? view.getPlaySurface() : null);
            getPlayer().start();
        }
    }

    /**
     * Hides the floating window and pauses the stream, e.g. while a phone call is on.
     */
    public void hide() {
        hideFloatWindow();
        if (getPlayer() != null && getPlayer().isPlaying()) {
            getPlayer().pause();
        }
    }

    public void hideFloatWindow() {
        KSYFloatingWindowView view = RoomState.getInstance().getFloatingView();
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * The room of the floating window is gone: the window, its player and the chat room end.
     */
    public void stopFloat() {
        // Acts only while RoomState reports the floating window as shown and after startPlay has
        // supplied a context.
        if (RoomState.getInstance().isFloatingShown() && context != null) {
            RoomState.getInstance().exitRoom(context);
        }
    }

    public void setPlaySurface(@Nullable Surface surface) {
        if (getPlayer() != null) {
            getPlayer().setSurface(surface);
        }
    }

    /**
     * Same as setPlaySurface.
     */
    public void attachView(@Nullable Surface surface) {
        setPlaySurface(surface);
    }

    /**
     * Voice recording and voice-message playback elsewhere in the app silence the stream.
     */
    public void setVoiceRecording(boolean recording) {
        // Each flag maps straight onto setVoiceInputting, so the latest call of either method
        // decides the volume.
        setVoiceInputting(recording);
    }

    public void setVoiceMessagePlaying(boolean playing) {
        setVoiceInputting(playing);
    }

    /**
     * The viewer joined the link-mic conference, which carries the room's sound itself, so the
     * pulled stream pauses.
     */
    public void onJoinRoom() {
        if (getPlayer() != null && getPlayer().isPlaying()) {
            getPlayer().pause();
        }
    }

    /**
     * The room screen went to the background: the stream keeps playing only in the floating
     * window.
     */
    public void onStop() {
        // Pausing is skipped while the floating window shows, so the stream keeps running there.
        if (!RoomState.getInstance().isFloatingShown() && getPlayer() != null && getPlayer().isPlaying()) {
            getPlayer().pause();
        }
    }
}
