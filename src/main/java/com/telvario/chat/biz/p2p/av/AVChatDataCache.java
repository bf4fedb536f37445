/*
 * Keeps the process-wide state of one audio or video call in a lazily created singleton: the
 * connection flag, call type and call state, mic and speaker snapshots, float-window views and the
 * chronometer base time. Screens read and write it through plain getters and setters; for example,
 * AudioChatPanel copies the chronometer base into it on every tick and snapshots mic and speaker
 * when it opens a float window. reset clears most of this state, clears the static data in
 * AVChatDataHolder, and drops the singleton so the next getInstance builds a fresh object.
 */
package com.telvario.chat.biz.p2p.av;

import android.os.SystemClock;
import android.widget.FrameLayout;

import com.belroVio.ContextApplication;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.beauty2.PropDialogFragment;
import com.telvario.chat.biz.p2p.av.mode.AVChatConfig;
import com.telvario.chat.biz.p2p.av.widgets.AVChatHuatiFloatView;
import com.telvario.chat.biz.trtc.RtcCallEngine;
import com.telvario.chat.rn.ApiModule;

public class AVChatDataCache {
    private static AVChatDataCache instance;
    private FrameLayout rootLayout;
    private AVChatHuatiFloatView floatView;
    private boolean callEstablished = false; // 是否建立了连接
    private boolean micMuted = false;
    private boolean speakerOn = true;
    private boolean floating = false;
    private long baseTime;
    private int avChatType;
    private int connectState;
    private AVChatConfig callState = AVChatConfig.INVALID;
    public boolean peerVideoOn = false;
    public boolean localVideoOn = false;
    /** Camera states the AV chat wrapper last saw: mine and the peer's. */
    public boolean myCameraOpen = false;
    public boolean sessionCameraOpen = false;

    private AVChatDataCache() {
    }

    /**
     * Creates the instance on first use. The second null check inside the class lock stops two
     * threads that both saw null from each building their own object.
     */
    public static AVChatDataCache getInstance() {
        if (instance == null) {
            synchronized (AVChatDataCache.class) {
                if (instance == null) {
                    instance = new AVChatDataCache();
                }
            }
        }

        return instance;
    }

    /**
     * Fields not cleared here, such as micMuted, speakerOn, connectState and the camera flags,
     * return to their defaults only because instance is nulled and getInstance then builds a new
     * object. Code that still holds the old reference keeps their old values.
     */
    public void reset() {
        AVChatDataHolder.clearAvChatData();
        avChatType = AVChatType.UNKNOWN.getValue();
        AVChatDataHolder.clearAccountId();
        callEstablished = false;
        baseTime = 0;
        floating = false;
        instance = null;
        rootLayout = null;
        floatView = null;
        callState = AVChatConfig.INVALID;
        peerVideoOn = false;
        localVideoOn = false;
    }

    /**
     * Get & Set
     */

    public AVChatConfig getCallState() {
        return callState;
    }

    public AVChatHuatiFloatView getFloatView() {
        return floatView;
    }

    public FrameLayout getRootLayout() {
        return rootLayout;
    }

    public int getAvChatType() {
        return avChatType;
    }

    /**
     * Stamps the base lazily with SystemClock.elapsedRealtime, the same clock a Chronometer base
     * uses. The first read after construction, reset or setBaseTime(0) therefore starts the call
     * timer at that moment.
     */
    public long getBaseTime() {
        if (baseTime == 0) {
            baseTime = SystemClock.elapsedRealtime();
        }
        return baseTime;
    }

    public boolean isCallEstablished() {
        return callEstablished;
    }

    /**
     * True when any one of four checks holds: the floating flag is set, the RTC engine reports its
     * mic muted, BaseActivity is showing a card, or ApiModule reports adolescent model.
     * AudioChatPanel builds its float window only when this returns true.
     */
    public boolean canShowFloatWindow() {
        return
                floating ||
                        RtcCallEngine.factory.get(ContextApplication.getAppContext()).isMicMuted() ||
                        BaseActivity.isShowingCard() ||
                        ApiModule.isInAdolescentModel()
                ;
    }

    /**
     * micMuted and speakerOn are snapshots that the panel writes when a float window opens. This
     * class never reads them back from the audio engine.
     */
    public boolean isMicMuted() {
        return micMuted;
    }

    public boolean isSpeakerOn() {
        return speakerOn;
    }

    public void setCallEstablished(boolean callEstablished) {
        this.callEstablished = callEstablished;
    }

    public void setConnectState(int state) {
        this.connectState = state;
    }

    public void setCallState(AVChatConfig callState) {
        this.callState = callState;
    }

    public void setFloatView(AVChatHuatiFloatView floatView) {
        this.floatView = floatView;
    }

    public void setRootLayout(FrameLayout rootLayout) {
        this.rootLayout = rootLayout;
    }

    public boolean isFloating() {
        return floating;
    }

    /**
     * Entering floating mode also clears the selection held by PropDialogFragment. Leaving it
     * changes only the flag.
     */
    public void setFloating(boolean floating) {
        this.floating = floating;
        if (floating) {
            PropDialogFragment.clearSelectedProp();
        }
    }

    public void setMicMuted(boolean micMuted) {
        this.micMuted = micMuted;
    }

    public void setSpeakerOn(boolean speakerOn) {
        this.speakerOn = speakerOn;
    }

    public void setAvChatType(int avChatType) {
        this.avChatType = avChatType;
    }

    public void setBaseTime(long baseTime) {
        this.baseTime = baseTime;
    }

    @Override
    public String toString() {
        return "AVChatDataCache=[" +
                "," +
                "isCallEstablished=" + callEstablished;
    }
}
