/*
 * Plays call-progress sounds from raw resources through a one-stream SoundPool on the ring stream,
 * usually as the shared instance from getInstance. playForState maps a RingtoneType to a resource
 * and a looping flag, loadSound measures the sound's length with a MediaPlayer and starts an
 * asynchronous load, and loadListener starts playback once that load finishes. Each play goes
 * through setup, which calls stop to end the previous sound and then registers a ringer-mode
 * receiver again. When the ringer mode changes, the receiver replays the last requested state, so
 * sound stops on silent or vibrate and starts again on normal.
 */
package com.telvario.chat.biz.p2p.av;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;

import com.belroVio.ContextApplication;
import com.xmbtaoliao.chat.R;

import java.io.IOException;

/**
 * 来电铃声播放器
 */
public class RingtonePlayer {

    private SoundPool soundPool; // 铃音的播放
    private AudioManager audioManager; // 用来检测当前铃声模式
    private Context context;
    private int soundId; // 音频资源id，将需要播放的音频加载完成后返回
    private int streamId; // 播放id, 播放音频成功后返回，可用于停止播放
    private boolean looping; // 是否循环播放
    private boolean receiverRegistered = false;

    /**
     * Last requested state; RingerModeReceiver replays it after a ringer-mode change.
     */
    private RingtoneType callState;
    /**
     * -1 until setup first reads the ringer mode; the receiver ignores broadcasts while it is -1.
     */
    private int lastRingerMode = -1;
    private RingerModeReceiver receiver;


    public enum RingtoneType {
        CONNECTING, // 请稍侯
        NO_RESPONSE,  // 无响应
        PEER_BUSY, // 忙
        PEER_REJECT, // 拒绝
        RING, // 接听响铃
        VIDEO_PA_RING, // 视频开播问候语音
        CASTLE_MUSIC, // 城堡约会背景音
    }

    // 资源加载完成后，只有铃声模式为响铃时，才开始播放；并且根据type,决定是否循环播放
    SoundPool.OnLoadCompleteListener loadListener = new SoundPool.OnLoadCompleteListener() {

        @Override
        public void onLoadComplete(SoundPool sp, int sampleId, int status) {
            // Loading is asynchronous, so playback starts here. A loop count of -1 repeats until
            // stop, and 0 plays once.
            if (soundId != 0 && status == 0) {
                if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                    int volume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                    streamId = sp.play(soundId, volume, volume, 1, looping ? -1 : 0, 1f);
                }
            }
        }
    };

    /**
     * 初始化 soundPool, audioManager
     */
    private void setup() {
        // Ends the previous stream, unloads its sound and unregisters the receiver before anything
        // new is loaded.
        stop();

        if (soundPool == null) {
            // The pool and audio manager are created once; a max of 1 stream means only one sound
            // plays at a time.
            soundPool = new SoundPool(1, AudioManager.STREAM_RING, 0);
            soundPool.setOnLoadCompleteListener(loadListener);
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            lastRingerMode = audioManager.getRingerMode();
        }
        // Registered on every setup, even when the ringer is silent, so that switching back to
        // normal can replay the sound.
        toggleReceiver(true);
    }


    private static RingtonePlayer instance = null;

    public static RingtonePlayer getInstance() {
        if (instance == null) {
            synchronized (RingtonePlayer.class) {
                if (instance == null) {
                    instance = new RingtonePlayer();
                }
            }
        }

        return instance;
    }

    public RingtonePlayer() {
        context = ContextApplication.getAppContext();
    }

    /**
     * 载入音频文件，返回时长，单位 ms
     */
    private int loadSound(int rawId) {
        // setup always runs first, so even a silent-mode call clears the previous sound and arms
        // the receiver.
        setup();

        // 如果是传统模式，就开始播放
        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            // 检测资源时长
            int res = 0;
            try {
                String uriStr = "android.resource://" + context.getPackageName() + "/" + rawId;
                Uri mediaPath = Uri.parse(uriStr);
                // This throwaway MediaPlayer only reads the duration and is released straight
                // after. The sound itself plays through the SoundPool.
                MediaPlayer mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(context, mediaPath);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.prepare();
                res = mediaPlayer.getDuration();
                mediaPlayer.release();
            } catch (IOException e) {
                e.printStackTrace();
                // If the duration can't be read, nothing is loaded and no sound plays.
                return 0;
            }


            // The id is stored before the load completes; loadListener checks that it is nonzero
            // before playing.
            soundId = soundPool.load(context, rawId, 1);
            return res;
        }

        // Silent or vibrate mode: nothing is loaded and 0 is returned.
        return 0;
    }


    private void toggleReceiver(boolean enable) {
        if (receiver == null) {
            receiver = new RingerModeReceiver();
        }

        if (enable) {
            receiverRegistered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
            context.registerReceiver(receiver, filter);
        } else {
            context.unregisterReceiver(receiver);
            receiverRegistered = false;
        }
    }

    /** Plays the sound of callState; returns how long it plays, in ms. */
    public int play(RingtoneType callState) {
        return playForState(callState);
    }

    /**
     * Every listed type sets a resource, so resId ends at 0 only if a type has no case here.
     */
    public synchronized int playForState(RingtoneType callState) {

        this.callState = callState; // 记录当前状态
        int resId = 0;

        switch (callState) {
            case RING:
                resId = R.raw.avchat_ring;
                // Only RING loops; all other states play once.
                looping = true;
                break;
            case CASTLE_MUSIC:
                resId = R.raw.castle_music;
                looping = false;
                break;
            case NO_RESPONSE:
                resId = R.raw.avchat_no_response;
                looping = false;
                break;
            case PEER_BUSY:
                resId = R.raw.avchat_peer_busy;
                looping = false;
                break;
            case PEER_REJECT:
                resId = R.raw.avchat_peer_reject;
                looping = false;
                break;
            case VIDEO_PA_RING:
                resId = R.raw.avchat_videopa_ring;
                looping = false;
                break;
            case CONNECTING:
                resId = R.raw.avchat_connecting;
                looping = false;
                break;
        }

        if (resId != 0) {
            return loadSound(resId);
        }

        return 0;
    }


    public void stop() {
        if (soundPool != null) {
            if (streamId != 0) {
                soundPool.stop(streamId);
                streamId = 0;
            }

            if (soundId != 0) {
                soundPool.unload(soundId);
                soundId = 0;
            }
        }

        // A receiver that is left registered would replay the stopped state on the next
        // ringer-mode change.
        if (receiverRegistered) {
            toggleReceiver(false);
        }
    }

    private class RingerModeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Replays only on a real mode change. For example, a RING in normal mode followed by a
            // switch to vibrate stops the sound through setup, loads nothing and returns 0.
            // Switching back to normal reloads the ring and loops it again.
            if (lastRingerMode != -1 && lastRingerMode != audioManager.getRingerMode()) {
                if (intent.getAction().equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
                    lastRingerMode = audioManager.getRingerMode();
                    playForState(callState);
                }
            }
        }
    }

}
