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

    /** The peer's first video frame arrived: the call is on screen. */
    default void onFirstFrame() {
        onCameraOn();
    }

    default void onExit() {
        onCallStopped();
    }

    /** The page is going away: the state ends what it runs (match task or call). */
    default void a() {
        onLocalHangup();
    }
}
