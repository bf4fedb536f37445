package com.telvario.chat.biz.trtcdating.controller;

import com.telvario.chat.biz.trtc.EventSink;
import com.telvario.chat.biz.trtcdating.engine.TrtcEngine;
import com.telvario.chat.biz.trtcdating.session.match.RtcMatchSimpleSessionInfo;

/**
 * The dating page's media controls as the view model offers them (it passes each on to the
 * media controller) and as the tips controller sees the view model.
 */
public interface CallbackHolder {
    void switchCamera();

    void stopHeartbeatAndHangup();

    void startLocalPreview();

    void stopLocalPreview();

    void enableCamera();

    void disableCamera();

    Boolean isRemoteVideoOn();

    void setMicMuted(boolean muted);

    void fetchTrtcSign(String filePath, EventSink<TrtcEngine> sink);

    void detach();

    void call(RtcMatchSimpleSessionInfo info);

    void accept();

    void setSpeakerOn(boolean speakerOn);
}
