package com.telvario.chat.biz.trtcdating;

/**
 * What a dating page state hears from the media engine. The states implement the first group; the
 * engine listener reports under the names of the second group, which lead to the first.
 */
public interface TrtcSession {
    void onCallConnected();

    void onCallStopped();

    void onPeerHungUp(String peerId);

    void onPeerLeft();

    void onCallFailed();

    void onCameraOn();

    void onCameraOff();

    void onSessionReset();

    void onNetworkError();

    void onLocalHangup();

    void onUserJoined(String userId);

    default void onServiceError() {
        onNetworkError();
    }

    default void onRoomError() {
        onCallFailed();
    }

    default void onReady() {
        onCallConnected();
    }

    default void onVideoAvailable() {
        onCameraOn();
    }

    default void onVideoUnavailable() {
        onCameraOff();
    }

    default void onUserLeft(String userId) {
        onPeerHungUp(userId);
        onPeerLeft();
    }

    default void onKickedOut() {
        onSessionReset();
    }

    /**
     * The room was dismissed (or I was put out of it) while I, the answering side, was in it
     * alone: the session is over.
     */
    default void onRoomClosedWhileAnswering() {
        onPeerLeft();
    }

    /** The room was dismissed (or I was put out of it) during the call: the session is over. */
    default void onExit() {
        onPeerLeft();
    }

    /** The page is going away: the state ends what it runs (match task or call). */
    default void onPageClosed() {
        onLocalHangup();
    }
}
