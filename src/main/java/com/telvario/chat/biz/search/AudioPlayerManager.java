/*
 * Plays one audio URL at a time through a single shared MediaPlayer, and runs a one-second
 * CountDownTimer beside it that reports the time left to a listener. Calling play() again with the
 * URL already loaded toggles pause and resume. Any other non-empty URL releases the old player,
 * builds a new one and prepares it synchronously, and playback begins from the prepared callback.
 * startCountDown only builds the timer, so each caller must start it afterwards. remainingTime,
 * updated on every tick, is the value a resumed timer counts down from.
 */
package com.telvario.chat.biz.search;

import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.belroVio.helper.ToastHelper;
import com.telvario.chat.biz.p2p.av.AVChatDataCache;
import com.telvario.chat.common.utils.Logger;

import java.io.IOException;

public class AudioPlayerManager {
    private static AudioPlayerManager instance;

    public interface PlayProgressListener {
        void onProgress(long leftTime);
        void onFinish();
    }

    /**
     * Double-checked creation: the outer test skips locking once the instance exists, and the
     * inner test stops two threads that both passed it from building two managers. The lock is
     * held on AVChatDataCache's class object.
     */
    public static AudioPlayerManager getInstance() {
        if(instance == null) {
            synchronized(AVChatDataCache.class) {
                if(instance == null) {
                    instance = new AudioPlayerManager();
                }
            }
        }
        return instance;
    }

    /**
     * Milliseconds left as of the last tick; a resumed timer is built from this value.
     */
    private long remainingTime;
    private CountDownTimer countDownTimer;
    private PlayProgressListener progressListener;

    /**
     * Cancels and drops any previous timer and listener, then builds a new one-second-tick timer
     * that is not yet started.
     */
    private void startCountDown(long timeLeftInMillis, PlayProgressListener listener) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
            progressListener = null;
        }
        progressListener = listener;

        remainingTime = timeLeftInMillis;
        countDownTimer = new CountDownTimer(remainingTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainingTime = millisUntilFinished;
                if (progressListener != null) {
                    progressListener.onProgress(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (progressListener != null) {
                    progressListener.onFinish();
                }
            }
        };
    }

    private String playUrl;
    private MediaPlayer mediaPlayer;

    private void initPlayer() {
        // release() always leaves mediaPlayer null, so the check below always passes and each call
        // builds a fresh player.
        release();
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer player) {
                    Logger.getInstance().debug("onPrepared1");
                    mediaPlayer.start();
                }
            });

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Logger.getInstance().debug("onCompletion");
                    // Clears the player, URL and remaining time, so replaying the same URL
                    // afterwards builds a new player.
                    release();
                }
            });

            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Logger.getInstance().error("OnErrorListener:" + what + " " + extra);
                    ToastHelper.showText("播放失败");
                    // Returning false marks the error as unhandled, which makes MediaPlayer call
                    // the completion listener, so release() also runs after an error.
                    return false;
                }
            });
        }
    }

    public long getRemainingTime() {
        return mediaPlayer != null ? remainingTime : 0;
    }

    public boolean isCurrentUrl(String url) {
        return playUrl != null && url != null && playUrl.equals(url);
    }

    public void play(String url, long timeLeftInMillis, PlayProgressListener listener) {
        Logger.getInstance().debug("\nplayUrl1:" + playUrl + "\nplayUrl2:" + url);
        // With the URL already loaded, this call only toggles pause and resume and ignores
        // timeLeftInMillis.
        if (isCurrentUrl(url) && mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                // remainingTime keeps the last tick, e.g. 42000 ms, and the resume branch below
                // counts down from it.
                mediaPlayer.pause();
                countDownTimer.cancel();
                countDownTimer = null;
            } else {
                startCountDown(remainingTime, listener);
                mediaPlayer.start();
                countDownTimer.start();
            }
            return;
        }

        // A null or empty URL that is not the loaded one does nothing, and any current playback
        // keeps running.
        if (!TextUtils.isEmpty(url)) {
            try {
                initPlayer();
                startCountDown(timeLeftInMillis, listener);
                // playUrl is set only after initPlayer, because release() inside it clears the
                // field.
                this.playUrl = url;
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepare();
                countDownTimer.start();
            } catch (IOException e) {
                ToastHelper.showText("播放错误：" + e.getMessage());
                Logger.getInstance().debugException(e);
                release();
            }
        }
    }


    /**
     * Only acts while playing: it swaps in the given listener and restarts the countdown from
     * remainingTime without touching the player.
     */
    public void resume(PlayProgressListener progressListener) {
        Logger.getInstance().error("mMediaPlayer.isPlaying():" + (mediaPlayer != null && mediaPlayer.isPlaying()) + ",mTimer:" + countDownTimer);
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            startCountDown(remainingTime, progressListener);
            countDownTimer.start();
        }
    }

    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        remainingTime = 0;
        mediaPlayer = null;
        playUrl = null;
    }
}
