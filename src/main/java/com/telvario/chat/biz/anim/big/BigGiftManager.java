package com.telvario.chat.biz.anim.big;

import android.media.MediaPlayer;

import com.belroVio.ContextApplication;
import com.telvario.chat.common.utils.Logger;
import com.xmbtaoliao.chat.R;

import java.util.LinkedList;

/**
 * Plays the music of big gift animations, one track at a time: a track asked for while another
 * plays waits in the queue and starts when the current one completes. A process-wide singleton,
 * so the room clears it when it closes.
 */
public class BigGiftManager {

    public enum MusicType {
        CASTLE_MUSIC(R.raw.castle_music),
        FLY_MUSIC(R.raw.fly_music),
        SHOUHU_MUSIC(R.raw.shouhu_music);

        final int resId;

        MusicType(int resId) {
            this.resId = resId;
        }
    }

    private static final BigGiftManager INSTANCE = new BigGiftManager();

    private final LinkedList<MusicType> queue = new LinkedList<>();
    private MediaPlayer player;

    public static BigGiftManager getInstance() {
        return INSTANCE;
    }

    public synchronized void play(MusicType type) {
        queue.add(type);
        if (player == null) {
            playNext();
        }
    }

    private synchronized void playNext() {
        MusicType next = queue.pollFirst();
        if (next == null) {
            return;
        }
        try {
            player = MediaPlayer.create(ContextApplication.getAppContext(), next.resId);
        } catch (Exception e) {
            Logger.getInstance().debugException(e);
            player = null;
        }
        if (player == null) {
            // An unplayable track is skipped so the rest of the queue still plays.
            playNext();
            return;
        }
        player.setOnCompletionListener(mp -> {
            synchronized (BigGiftManager.this) {
                mp.release();
                player = null;
                playNext();
            }
        });
        player.start();
    }

    public synchronized void stopPlaying() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
            }
            player.release();
            player = null;
        }
    }

    public synchronized void clearQueue() {
        queue.clear();
    }
}
