package com.telvario.chat.biz.p2p.av.mode;

/**
 * States of a NIM audio/video call: ringing out or in, connecting, talking, and the audio-to-video
 * switch requests.
 */
public enum AVChatConfig {
    INVALID,
    OUTGOING_AUDIO_CALLING,
    INCOMING_AUDIO_CALLING,
    AUDIO_CONNECTING,
    AUDIO,
    OUTGOING_AUDIO_TO_VIDEO,
    INCOMING_AUDIO_TO_VIDEO,
    OUTGOING_VIDEO_CALLING,
    INCOMING_VIDEO_CALLING,
    VIDEO_CONNECTING,
    VIDEO;

    /** The states shown on the video screen. */
    public static boolean isVideoState(AVChatConfig state) {
        return state == OUTGOING_VIDEO_CALLING || state == INCOMING_VIDEO_CALLING || state == VIDEO_CONNECTING
                || state == VIDEO || state == OUTGOING_AUDIO_TO_VIDEO;
    }

    /** The states shown on the audio screen. */
    public static boolean isAudioCalling(AVChatConfig state) {
        return state == OUTGOING_AUDIO_CALLING || state == INCOMING_AUDIO_CALLING || state == AUDIO_CONNECTING
                || state == AUDIO || state == INCOMING_AUDIO_TO_VIDEO;
    }
}
