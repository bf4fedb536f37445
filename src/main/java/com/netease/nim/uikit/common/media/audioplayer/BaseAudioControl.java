package com.netease.nim.uikit.common.media.audioplayer;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

/**
 * Plays one Playable at a time with a MediaPlayer and reports start, progress and end to one
 * listener. Playback goes to the earpiece in earphone mode, else to the speaker.
 */
public abstract class BaseAudioControl<T> {

    public interface AudioControlListener {
        void onAudioControllerReady(Playable playable);

        void onEndPlay(Playable playable);

        void updatePlayingProgress(Playable playable, long curPosition);
    }

    protected final Context context;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected AudioControlListener audioControlListener;
    protected Playable currentPlayable;
    protected boolean earPhoneModeEnable;
    private MediaPlayer player;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (player != null && currentPlayable != null) {
                if (audioControlListener != null) {
                    audioControlListener.updatePlayingProgress(currentPlayable, player.getCurrentPosition());
                }
                handler.postDelayed(this, 500);
            }
        }
    };

    protected BaseAudioControl(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public AudioControlListener getAudioControlListener() {
        return audioControlListener;
    }

    public void changeAudioControlListener(AudioControlListener listener) {
        audioControlListener = listener;
    }

    public void setEarPhoneModeEnable(boolean enable) {
        earPhoneModeEnable = enable;
    }

    public boolean isPlayingAudio() {
        return player != null && currentPlayable != null;
    }

    protected boolean startAudio(Playable playable, AudioControlListener listener) {
        stopAudio();
        if (playable == null || playable.getPath() == null) {
            return false;
        }
        audioControlListener = listener;
        currentPlayable = playable;
        player = new MediaPlayer();
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setLegacyStreamType(earPhoneModeEnable ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC)
                .build());
        try {
            player.setDataSource(playable.getPath());
            player.setOnCompletionListener(mp -> onPlayEnd());
            player.setOnErrorListener((mp, what, extra) -> {
                onPlayEnd();
                return true;
            });
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            onPlayEnd();
            return false;
        }
        if (audioControlListener != null) {
            audioControlListener.onAudioControllerReady(playable);
        }
        handler.post(progressTask);
        return true;
    }

    private void onPlayEnd() {
        Playable ended = currentPlayable;
        release();
        if (audioControlListener != null && ended != null) {
            audioControlListener.onEndPlay(ended);
        }
        onPlayCompleted(ended);
    }

    /** Called after a piece ended by itself, e.g. to play the next one. */
    protected void onPlayCompleted(Playable ended) {
    }

    private void release() {
        handler.removeCallbacks(progressTask);
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
                // never started
            }
            player.release();
            player = null;
        }
        currentPlayable = null;
    }

    public void stopAudio() {
        Playable stopped = currentPlayable;
        release();
        if (stopped != null && audioControlListener != null) {
            audioControlListener.onEndPlay(stopped);
        }
    }
}
