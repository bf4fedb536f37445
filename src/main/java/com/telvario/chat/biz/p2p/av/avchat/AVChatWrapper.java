/*
 * Thin static pass-throughs to the AVChatManager singleton for placing, answering and hanging up
 * calls, switching the RTC and video modules, muting, setting parameters, attaching renders and
 * capturers, and registering event observers. The manager instance is fetched again on every call.
 * Some methods also write camera flags into the shared AVChatDataCache singleton. Muting local
 * video records the local flag. Setting up a local or remote render first resyncs the matching
 * flag from the manager's current mute state, so callers that read the cache see values that agree
 * with the SDK.
 */
package com.telvario.chat.biz.p2p.av.avchat;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.AVChatStateObserverLite;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.netease.nimlib.sdk.avchat.model.AVChatOnlineAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.video.AVChatVideoCapturer;
import com.netease.nrtc.video.render.IVideoRender;
import com.telvario.chat.biz.p2p.av.AVChatDataCache;

public class AVChatWrapper {
    public static boolean isSpeakerEnabled() {
        return AVChatManager.getInstance().speakerEnabled();
    }

    public static boolean startVideoPreview2() {
        return AVChatManager.getInstance().startVideoPreview();
    }
    public static boolean stopVideoPreview2() {
        return AVChatManager.getInstance().stopVideoPreview();
    }
    public static boolean takeSnapshot2(String path) {
        return AVChatManager.getInstance().takeSnapshot(path);
    }

    /**
     * Accepting, placing and hanging up report their outcome only through the callback, not
     * through a return value.
     */
    public static void acceptCall(long callId, AVChatCallback<Void> callback) {
        AVChatManager.getInstance().accept2(callId, callback);
    }
    public static void startCall(String account, AVChatType callType, AVChatNotifyOption notifyOption, AVChatCallback<AVChatData> callback) {
        AVChatManager.getInstance().call2(account, callType, notifyOption, callback);
    }

    public static boolean disableRtc2() {
        return AVChatManager.getInstance().disableRtc();
    }
    public static boolean disableVideo2() {
        return AVChatManager.getInstance().disableVideo();
    }
    public static boolean enableRtc2() {
        return AVChatManager.getInstance().enableRtc();
    }
    public static boolean enableVideo2() {
        return AVChatManager.getInstance().enableVideo();
    }
    public static long getCurrentChatId2() {
        return AVChatManager.getInstance().getCurrentChatId();
    }
    public static void hangUpCall(long chatId, AVChatCallback<Void> callback) {
        AVChatManager.getInstance().hangUp2(chatId, callback);
    }
    public static boolean isLocalAudioMuted2() {
        return AVChatManager.getInstance().isLocalAudioMuted();
    }
    public static boolean isLocalVideoMuted2() {
        return AVChatManager.getInstance().isLocalVideoMuted();
    }
    public static boolean isRemoteVideoMuted2(String account) {
        return AVChatManager.getInstance().isRemoteVideoMuted(account);
    }
    public static void muteLocalAudio2(boolean mute) {
        AVChatManager.getInstance().muteLocalAudio(mute);
    }
    public static void muteLocalVideo2(boolean mute) {
        // The cache flag is written before the manager is asked to mute, so it holds the inverse
        // of the requested value. For example, mute=true stores myCameraOpen=false even if the
        // manager call then has no effect.
        AVChatDataCache.getInstance().myCameraOpen = !mute;
        String message = "[camera] myCameraOpen: " + AVChatDataCache.getInstance().myCameraOpen;

        AVChatManager.getInstance().muteLocalVideo(mute);
    }
    /**
     * The register flag is forwarded unchanged, so each observe method both adds and removes its
     * observer depending on that flag.
     */
    public static void observeAVChatState2(AVChatStateObserverLite callback, boolean register) {
        AVChatManager.getInstance().observeAVChatState(callback, register);
    }
    public static void observeCalleeAckNotification2(Observer<AVChatCalleeAckEvent> callback, boolean register) {
        AVChatManager.getInstance().observeCalleeAckNotification(callback, register);
    }
    public static void observeControlNotification2(Observer<AVChatControlEvent> callback, boolean register) {
        AVChatManager.getInstance().observeControlNotification(callback, register);
    }
    public static void observeHangUpNotification2(Observer<AVChatCommonEvent> callback, boolean register) {
        AVChatManager.getInstance().observeHangUpNotification(callback, register);
    }
    public static void observeIncomingCall2(Observer<AVChatData> callback, boolean register) {
        AVChatManager.getInstance().observeIncomingCall(callback, register);
    }
    public static void observeOnlineAckNotification2(Observer<AVChatOnlineAckEvent> callback, boolean register) {
        AVChatManager.getInstance().observeOnlineAckNotification(callback, register);
    }
    public static void observeTimeoutNotification2(Observer<Long> callback, boolean register) {
        AVChatManager.getInstance().observeTimeoutNotification(callback, register);
    }

    /**
     * Generic key and value keep the value type tied to the key, so the key's type decides what the
     * value may be.
     */
    public static <T> void setParameter2(AVChatParameters.Key<T> key, T value) {
        // Calls key.name(), so a null key fails here before the manager is reached.
        String message = "AVChatWrapper setParameter key:" + key.name() + ", value:" + value;
        AVChatManager.getInstance().setParameter(key, value);
    }
    /**
     * Applies a whole parameter set at once, where setParameter2 applies a single typed key.
     */
    public static void setParameters2(AVChatParameters parameters) {
        AVChatManager.getInstance().setParameters(parameters);
    }
    public static void setSpeaker2(boolean enable) {
        AVChatManager.getInstance().setSpeaker(enable);
    }

    public static boolean setupLocalVideoRender2(IVideoRender render, boolean hasOverlay, int zOrder) {
        // 重置视频开关状态（setupLocalVideoRender前，与UI状态同步）
        AVChatDataCache.getInstance().myCameraOpen = !isLocalVideoMuted2();
        String message = "[camera] myCameraOpen: " + AVChatDataCache.getInstance().myCameraOpen;

        // The local camera flag is recomputed from the manager's mute state before the render is
        // attached. A call with a null render, as the settings screen makes when tearing down its
        // preview, therefore still refreshes myCameraOpen.
        return AVChatManager.getInstance().setupLocalVideoRender(render, hasOverlay, zOrder);
    }

    public static boolean setupRemoteVideoRender2(String account, IVideoRender render, boolean mediaOverlay, int scalingType) {
        // 重置视频开关状态（setupRemoteVideoRender前，与UI状态同步）
        AVChatDataCache.getInstance().sessionCameraOpen = !isRemoteVideoMuted2(account);
        String message = "[camera] sessionCameraOpen: " + AVChatDataCache.getInstance().sessionCameraOpen;

        // Same resync as the local case, but keyed by the remote account. sessionCameraOpen
        // becomes true when that account's video is not muted, before its render is attached.
        return AVChatManager.getInstance().setupRemoteVideoRender(account, render, mediaOverlay, scalingType);
    }

    public static boolean setupVideoCapturer2(AVChatVideoCapturer capturer) {
        return AVChatManager.getInstance().setupVideoCapturer(capturer);
    }
}
