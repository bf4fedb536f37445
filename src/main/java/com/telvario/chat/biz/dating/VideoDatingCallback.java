package com.telvario.chat.biz.dating;

import android.widget.PopupWindow;

import com.telvario.chat.biz.dating.bean.VideoDatingData;

public interface VideoDatingCallback extends PopupWindow.OnDismissListener {
    void handOverToNextPage();

    void onCallAccepted();

    void onAudioConnected();

    void onVideoConnected();

    void onDatingStart(VideoDatingData videoData);

    void onResume2();

    void onOtherHangUpWhenFiveSecond(VideoDatingData videoData);

    void onCallConnected();

    /**
     * The dating call is connected and its page is set up: a matching page hands over to its
     * session page (handOverToNextPage, which nothing else calls).
     */
    default void onDatingStarted() {
        handOverToNextPage();
    }

    void onDatingDataReceived(VideoDatingData videoDatingData);

    void onDatingDataUpdated(VideoDatingData videoDatingData);

    void onCostReady(String orderId, boolean getCost, String peerId, String roomId);

    void onUserJoined(String uuid);

    void onCallTimeout();

    void onRemoteVideoReady();

    void onCallRejected();

    void onCallConnecting();

    void onPreviewStarted();
}
