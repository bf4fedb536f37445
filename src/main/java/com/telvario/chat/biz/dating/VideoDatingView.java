/*
 * Declares what a video-dating screen offers its callers: setting up and binding session data,
 * pausing, resetting, exiting and reporting calls, ringtone, countdown, dialogs, camera toggling,
 * and reading display state and room id.
 */
package com.telvario.chat.biz.dating;

import com.telvario.chat.biz.dating.bean.VideoDatingData;
import com.telvario.chat.biz.dating.display.DatingDisplayInfo;

import java.util.HashMap;

public interface VideoDatingView {

    void setCallback(BaseDatingFragment callback);

    void exit();

    void showEndDialog();

    void onNetworkChanged(int value, boolean canSpeak, boolean otherBusy);

    void initSession(VideoDatingData videoDatingData, HashMap<String, String> datingInfo, boolean multiDateNotify);

    void playRingtone();

    /**
     * Declares the checked IllegalAccessException, so every caller must catch or rethrow it.
     */
    void resumeSession() throws IllegalAccessException;

    void showStickerDialog();

    void pauseCall();

    void resetCall();

    void bindDatingData(VideoDatingData otherData);

    void refreshUi();

    void setCameraEnabled(Boolean enabled);

    DatingDisplayInfo getDatingState();

    String getRoomId();

    void startCountdown();

    void openReport();


}
