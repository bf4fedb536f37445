package com.telvario.chat.biz.p2p.av;

/**
 * One call session as its panels use it (AVChatController implements it): the call's ids and
 * mode, camera, hang-up and cancel.
 */
public interface AVChatSession {
    void checkRecharge();

    String getRtId();

    void toggleCamera();

    void showRecoverImage(String url);

    boolean isIncomingCall();

    int getCallMode();

    void hangupOrReject();

    void onCancelCall();

    int getCallFrom();

    void switchCamera();
}
