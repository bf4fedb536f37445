// Stand-in for the Tencent ijkplayer interface com.tencent.ijk.media.player.IMediaPlayer: the
// player calls and listener types the app's ProxyMediaPlayer forwards.
package com.tencent.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.tencent.ijk.media.player.misc.IMediaDataSource;
import com.tencent.ijk.media.player.misc.ITrackInfo;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

public interface IMediaPlayer {
    int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    int MEDIA_ERROR_IO = -1004;

    void enableAdaptiveBitrate();

    int getAudioSessionId();

    int getBitrateIndex();

    long getCurrentPosition();

    String getDataSource();

    long getDuration();

    MediaInfo getMediaInfo();

    float getRate();

    ArrayList<IjkBitrateItem> getSupportedBitrates();

    Surface getSurface();

    ITrackInfo[] getTrackInfo();

    int getVideoHeight();

    int getVideoSarDen();

    int getVideoSarNum();

    int getVideoWidth();

    boolean isLooping();

    boolean isPlayable();

    boolean isPlaying();

    void pause();

    void prepareAsync();

    void publishAudioToNetwork();

    void release();

    void reset();

    void seekTo(long ms);

    void setAudioStreamType(int streamType);

    void setAudioVolume(int volume);

    void setBitrateIndex(int index);

    void setDataSource(Context context, Uri uri) throws IOException;

    void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException;

    void setDataSource(IMediaDataSource source);

    void setDataSource(FileDescriptor fd) throws IOException;

    void setDataSource(String path) throws IOException;

    void setDisplay(SurfaceHolder holder);

    void setKeepInBackground(boolean keepInBackground);

    void setLogEnabled(boolean enabled);

    void setLooping(boolean looping);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnHLSKeyErrorListener(OnHLSKeyErrorListener listener);

    void setOnHevcVideoDecoderErrorListener(OnHevcVideoDecoderErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnTimedTextListener(OnTimedTextListener listener);

    void setOnVideoDecoderErrorListener(OnVideoDecoderErrorListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setRate(float rate);

    void setScreenOnWhilePlaying(boolean screenOn);

    void setSurface(Surface surface);

    void setVolume(float left, float right);

    void setWakeMode(Context context, int mode);

    void start();

    void stop();

    void unpublishAudioToNetwork();

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer mp);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen);
    }

    /** Listener slots the app only forwards; this player has no HLS keys, HEVC decoder or subtitles to report on. */
    interface OnHLSKeyErrorListener {
    }

    interface OnHevcVideoDecoderErrorListener {
    }

    interface OnTimedTextListener {
    }

    interface OnVideoDecoderErrorListener {
    }
}
