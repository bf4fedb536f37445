/* Stand-in for the NetEase NIM SDK (not served): the full set of call state callbacks the app's adapter implements (media events beyond the lite ones never happen in-process). */
package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;
import com.netease.nimlib.sdk.avchat.model.AVChatSessionStats;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;
import com.netease.nrtc.sdk.common.VideoFilterParameter;
import com.netease.nrtc.sdk.video.VideoFrame;

import java.util.Map;
import java.util.Set;

public interface AVChatStateObserver extends AVChatStateObserverLite {
    void onProtocolIncompatible(int status);

    void onDisconnectServer(int code);

    void onNetworkQuality(String account, int quality, AVChatNetworkStats stats);

    void onAudioRecordingCompletion(String filePath);

    void onAVRecordingCompletion(String account, String filePath);

    void onAudioRecordingStart(String filePath);

    void onAVRecordingStart(String account, String filePath);

    void onFirstVideoFrameAvailable(String account);

    void onFirstVideoFrameRendered(String account);

    void onVideoFrameResolutionChanged(String account, int width, int height, int rotate);

    void onVideoFpsReported(String account, int fps);

    void onLiveEvent(int event);

    void onSessionStats(AVChatSessionStats sessionStats);

    void onLowStorageSpaceWarning(long availableSize);

    void onConnectionTypeChanged(int netType);

    void onDeviceEvent(int code, String desc);

    void onReportSpeaker(Map<String, Integer> speakers, int mixedEnergy);

    boolean onAudioFrameFilter(AVChatAudioFrame frame);

    boolean onVideoFrameFilter(AVChatVideoFrame frame, boolean maybeDualInput);

    boolean onVideoFrameFilter(VideoFrame frame, VideoFrame[] renderedUserFrames, VideoFilterParameter parameter);

    void onAudioDeviceChanged(int audioDevice, Set<Integer> availableAudioDevices, boolean isWiredHeadsetOn);

    void onAudioMixingEvent(int event);

    void onAudioEffectPreload(int effectId, int error);

    void onAudioEffectPlayEvent(int effectId, int type);

    void onAudioMixingProgressUpdated(long currentTimeMs, long durationMs);

    void onRemotePublishVideo(String uid, int[] videoProfiles);

    void onRemoteUnpublishVideo(String uid);

    void onPublishVideoResult(int result);

    void onUnpublishVideoResult(int result);

    void onSubscribeVideoResult(String accid, int result, int count);

    void onUnsubscribeVideoResult(String accid, int result, int count);

    void onSubscribeAudioResult(int result);

    void onUnsubscribeAudioResult(int result);
}
