// Stand-in for the Tencent ijkplayer com.tencent.ijk.media.player.IjkMediaPlayer. No decoder runs
// here: prepareAsync reads the source's size and length with MediaMetadataRetriever, and playback
// is a clock on the main looper that reports position, completion (or loops) and seeks the way a
// player does. A source whose length is unknown (a live stream) plays until it is stopped.
package com.tencent.ijk.media.player;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.tencent.ijk.media.player.misc.IMediaDataSource;
import com.tencent.ijk.media.player.misc.ITrackInfo;

import java.io.File;
import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class IjkMediaPlayer implements IMediaPlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Long> options = new HashMap<>();
    private Object source;
    private String dataSource;
    private Surface surface;
    private boolean looping, prepared, playing, playWhenPrepared, released;
    private long durationMs, basePositionMs, startedAt;
    private int width, height, generation;
    private float rate = 1f, leftVolume = 1f, rightVolume = 1f;
    private int audioStreamType, bitrateIndex;
    private OnBufferingUpdateListener bufferingListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private OnPreparedListener preparedListener;
    private OnSeekCompleteListener seekCompleteListener;
    private OnVideoSizeChangedListener sizeListener;
    private final Runnable completion = this::onReachedEnd;

    /** category 1 is the format category, 4 the player category; later prepares read them. */
    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }

    @Override
    public void setDataSource(String path) {
        source = path;
        dataSource = path;
    }

    @Override
    public void setDataSource(Context context, Uri uri) {
        setDataSource(context, uri, null);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) {
        setDataSource("file".equals(uri.getScheme()) ? uri.getPath() : uri.toString());
    }

    @Override
    public void setDataSource(IMediaDataSource mediaDataSource) {
        source = mediaDataSource;
        dataSource = null;
    }

    @Override
    public void setDataSource(FileDescriptor fd) {
        source = fd;
        dataSource = null;
    }

    @Override
    public String getDataSource() {
        return dataSource;
    }

    @Override
    public void prepareAsync() {
        final Object src = source;
        final int gen = ++generation;
        new Thread(() -> {
            long duration = 0;
            int w = 0, h = 0;
            boolean ok = src != null;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                if (src instanceof String) {
                    String path = (String) src;
                    if (path.startsWith("http://") || path.startsWith("https://")) {
                        retriever.setDataSource(path, new HashMap<>());
                    } else if (new File(path).exists()) {
                        retriever.setDataSource(path);
                    } else {
                        ok = false;
                    }
                } else if (src instanceof FileDescriptor) {
                    retriever.setDataSource((FileDescriptor) src);
                }
                if (ok && !(src instanceof IMediaDataSource)) {
                    duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    w = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    h = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                }
            } catch (RuntimeException e) {
                ok = false;
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
            final boolean opened = ok;
            final long d = duration;
            final int fw = w, fh = h;
            handler.post(() -> {
                if (gen != generation || released) return;
                if (!opened) {
                    if (errorListener == null || !errorListener.onError(this, MEDIA_ERROR_IO, MEDIA_ERROR_IO)) {
                        if (completionListener != null) completionListener.onCompletion(this);
                    }
                    return;
                }
                durationMs = d;
                width = fw;
                height = fh;
                prepared = true;
                basePositionMs = 0;
                if (bufferingListener != null) bufferingListener.onBufferingUpdate(this, 100);
                if (sizeListener != null && fw > 0 && fh > 0) sizeListener.onVideoSizeChanged(this, fw, fh, 1, 1);
                if (preparedListener != null) preparedListener.onPrepared(this);
                if (playWhenPrepared) start();
            });
        }, "ijk-prepare").start();
    }

    private static long parse(String value) {
        try {
            return value == null ? 0 : (long) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void start() {
        if (!prepared) {
            playWhenPrepared = true;
            return;
        }
        if (playing) return;
        if (durationMs > 0 && basePositionMs >= durationMs) basePositionMs = 0;
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        if (infoListener != null) infoListener.onInfo(this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
        scheduleEnd();
    }

    private void scheduleEnd() {
        handler.removeCallbacks(completion);
        if (playing && durationMs > 0) {
            handler.postDelayed(completion, (long) ((durationMs - basePositionMs) / rate));
        }
    }

    private void onReachedEnd() {
        if (looping) {
            basePositionMs = 0;
            startedAt = SystemClock.uptimeMillis();
            scheduleEnd();
            return;
        }
        playing = false;
        basePositionMs = durationMs;
        if (completionListener != null) completionListener.onCompletion(this);
    }

    @Override
    public void pause() {
        basePositionMs = getCurrentPosition();
        playing = false;
        playWhenPrepared = false;
        handler.removeCallbacks(completion);
    }

    @Override
    public void stop() {
        pause();
        prepared = false;
    }

    @Override
    public void reset() {
        stop();
        generation++;
        source = null;
        dataSource = null;
        durationMs = basePositionMs = 0;
        width = height = 0;
    }

    @Override
    public void release() {
        reset();
        released = true;
        bufferingListener = null;
        completionListener = null;
        errorListener = null;
        infoListener = null;
        preparedListener = null;
        seekCompleteListener = null;
        sizeListener = null;
    }

    @Override
    public void seekTo(long ms) {
        if (!prepared) return;
        long position = Math.max(0, durationMs > 0 ? Math.min(ms, durationMs) : ms);
        // Without accurate seek the position lands on the whole second before it, as on a key frame.
        Long accurate = options.get("4:enable-accurate-seek");
        if (accurate == null || accurate == 0) position = position / 1000 * 1000;
        basePositionMs = position;
        startedAt = SystemClock.uptimeMillis();
        scheduleEnd();
        handler.post(() -> {
            if (seekCompleteListener != null) seekCompleteListener.onSeekComplete(this);
        });
    }

    @Override
    public long getCurrentPosition() {
        if (!playing) return basePositionMs;
        long position = basePositionMs + (long) ((SystemClock.uptimeMillis() - startedAt) * rate);
        return durationMs > 0 ? Math.min(position, durationMs) : position;
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public boolean isPlayable() {
        return prepared;
    }

    @Override
    public boolean isLooping() {
        return looping;
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    @Override
    public int getVideoWidth() {
        return width;
    }

    @Override
    public int getVideoHeight() {
        return height;
    }

    @Override
    public int getVideoSarNum() {
        return 1;
    }

    @Override
    public int getVideoSarDen() {
        return 1;
    }

    @Override
    public float getRate() {
        return rate;
    }

    @Override
    public void setRate(float rate) {
        basePositionMs = getCurrentPosition();
        startedAt = SystemClock.uptimeMillis();
        this.rate = rate > 0 ? rate : 1f;
        scheduleEnd();
    }

    @Override
    public MediaInfo getMediaInfo() {
        MediaInfo info = new MediaInfo();
        info.mMediaPlayerName = "ijkplayer";
        info.mDurationMs = durationMs;
        info.mWidth = width;
        info.mHeight = height;
        return info;
    }

    /** A single-rendition source offers no bitrate choices. */
    @Override
    public ArrayList<IjkBitrateItem> getSupportedBitrates() {
        return new ArrayList<>();
    }

    @Override
    public ITrackInfo[] getTrackInfo() {
        return new ITrackInfo[0];
    }

    @Override
    public int getBitrateIndex() {
        return bitrateIndex;
    }

    @Override
    public void setBitrateIndex(int index) {
        bitrateIndex = index;
    }

    @Override
    public void enableAdaptiveBitrate() {
        bitrateIndex = -1;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public Surface getSurface() {
        return surface;
    }

    @Override
    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        surface = holder == null ? null : holder.getSurface();
    }

    @Override
    public void setAudioStreamType(int streamType) {
        audioStreamType = streamType;
    }

    @Override
    public void setAudioVolume(int volume) {
        leftVolume = rightVolume = volume / 100f;
    }

    @Override
    public void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
    }

    @Override
    public void publishAudioToNetwork() {
        setOption(4, "publish-audio", 1);
    }

    @Override
    public void unpublishAudioToNetwork() {
        setOption(4, "publish-audio", 0);
    }

    @Override
    public void setKeepInBackground(boolean keepInBackground) {
        setOption(4, "keep-in-background", keepInBackground ? 1 : 0);
    }

    @Override
    public void setLogEnabled(boolean enabled) {
        setOption(4, "log", enabled ? 1 : 0);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        setOption(4, "screen-on", screenOn ? 1 : 0);
    }

    @Override
    public void setWakeMode(Context context, int mode) {
        setOption(4, "wake-mode", mode);
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        bufferingListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        sizeListener = listener;
    }

    @Override
    public void setOnHLSKeyErrorListener(OnHLSKeyErrorListener listener) {
    }

    @Override
    public void setOnHevcVideoDecoderErrorListener(OnHevcVideoDecoderErrorListener listener) {
    }

    @Override
    public void setOnTimedTextListener(OnTimedTextListener listener) {
    }

    @Override
    public void setOnVideoDecoderErrorListener(OnVideoDecoderErrorListener listener) {
    }
}
