package com.telvario.chat.biz.p2p.gift;

/**
 * Limits of voice messages.
 */
public class AudioMessageHelper {
    /** Longest voice message in seconds; a bar for this length or more is full width. */
    public static final int AUDIO_MESSAGE_MAX_TIME = 60;
}
