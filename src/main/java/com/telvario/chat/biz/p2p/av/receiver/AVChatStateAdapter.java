/*
 * Provides an implementation of the SDK's audio/video call state observer in which every shown
 * callback does nothing, so a caller can subclass it and override only the events it needs. The
 * three frame-filter callbacks return false without reading or changing the frame. No state is
 * kept and no method calls another, so callbacks can arrive in any order without effect here.
 */
package com.telvario.chat.biz.p2p.av.receiver;

import com.netease.nimlib.sdk.avchat.AVChatStateObserver;
import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;
import com.netease.nimlib.sdk.avchat.model.AVChatSessionStats;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;
import com.netease.nrtc.sdk.common.VideoFilterParameter;
import com.netease.nrtc.sdk.video.VideoFrame;

import java.util.Map;
import java.util.Set;

/**
 * 音视频通话各个状态的观察者
 */

public class AVChatStateAdapter implements AVChatStateObserver {
    /**
     * The last parameter is left as i; the listener interface in AVChatStateControl declares the
     * same position as elapsed and receives it unchanged.
     */
    @Override
    public void onJoinedChannel(int code, String audioFile, String videoFile, int i) {

    }

    @Override
    public void onLeaveChannel() {

    }

    /**
     * Does nothing here; AVChatStateControl overrides this, onUserLeave, onJoinedChannel and
     * onCallEstablished to forward them to its listener.
     */
    @Override
    public void onUserJoined(String account) {

    }

    @Override
    public void onUserLeave(String account, int event) {

    }

    @Override
    public void onProtocolIncompatible(int status) {

    }

    @Override
    public void onDisconnectServer(int code) {

    }

    @Override
    public void onNetworkQuality(String account, int quality, AVChatNetworkStats stats) {

    }

    @Override
    public void onCallEstablished() {

    }

    @Override
    public void onAudioRecordingCompletion(String filePath) {

    }

    @Override
    public void onAVRecordingCompletion(String account, String filePath) {

    }

    @Override
    public void onAudioRecordingStart(String filePath) {

    }

    @Override
    public void onAVRecordingStart(String s, String s1) {

    }

    @Override
    public void onFirstVideoFrameAvailable(String account) {

    }

    @Override
    public void onFirstVideoFrameRendered(String account) {

    }

    @Override
    public void onVideoFrameResolutionChanged(String account, int width, int height, int rotate) {

    }

    @Override
    public void onVideoFpsReported(String account, int fps) {

    }

    @Override
    public void onLiveEvent(int event) {

    }

    @Override
    public void onSessionStats(AVChatSessionStats sessionStats) {

    }

    @Override
    public void onLowStorageSpaceWarning(long availableSize) {

    }

    @Override
    public void onConnectionTypeChanged(int netType) {

    }

    /**
     * AVChatStateControl overrides this to hand the result to a one-shot snapshot callback; the
     * base version drops it.
     */
    @Override
    public void onTakeSnapshotResult(String account, boolean success, String file) {

    }

    @Override
    public void onDeviceEvent(int code, String desc) {

    }

    @Override
    public void onReportSpeaker(Map<String, Integer> speakers, int mixedEnergy) {

    }

    @Override
    public boolean onAudioFrameFilter(AVChatAudioFrame frame) {
        // Returns false without touching the frame; a subclass that wants to process audio frames
        // overrides this.
        return false;
    }

    /**
     * There are two overloads of onVideoFrameFilter: one takes the SDK's chat video frame, and the
     * other takes the lower-level VideoFrame together with other users' rendered frames and filter
     * parameters. Both return false here, so overriding one does not change the other.
     */
    @Override
    public boolean onVideoFrameFilter(AVChatVideoFrame frame, boolean maybeDualInput) {
        return false;
    }

    @Override
    public boolean onVideoFrameFilter(VideoFrame frame, VideoFrame[] renderedUserFrames, VideoFilterParameter parameter) {
        return false;
    }

    @Override
    public void onAudioDeviceChanged(int audioDevice, Set<Integer> availableAudioDevices, boolean isWiredHeadsetOn) {

    }


    @Override
    public void onAudioMixingEvent(int event) {

    }

    @Override
    public void onAudioEffectPreload(int effectId, int error) {

    }

    @Override
    public void onAudioEffectPlayEvent(int effectId, int type) {

    }

    @Override
    public void onAudioMixingProgressUpdated(long currentTimeMs, long durationMs) {

    }

    /**
     * The publish, unpublish and subscribe result callbacks from here to the end take integer
     * result codes. AVChatStateControl overrides only onUnpublishVideoResult, and there it still
     * passes the code straight to this empty version.
     */
    @Override
    public void onRemotePublishVideo(String uid, int[] videoProfiles) {

    }

    @Override
    public void onRemoteUnpublishVideo(String uid) {

    }

    @Override
    public void onPublishVideoResult(int result) {

    }

    @Override
    public void onUnpublishVideoResult(int result) {

    }

    @Override
    public void onSubscribeVideoResult(String accid, int result, int count) {

    }

    @Override
    public void onUnsubscribeVideoResult(String accid, int result, int count) {

    }

    @Override
    public void onSubscribeAudioResult(int result) {

    }

    @Override
    public void onUnsubscribeAudioResult(int result) {

    }
}
