package com.netease.nim.uikit.common.media.audioplayer;

/**
 * A piece of audio that can be played from a local file.
 */
public interface Playable {
    long getDuration();

    String getPath();

    boolean isAudioEqual(Playable audio);
}
