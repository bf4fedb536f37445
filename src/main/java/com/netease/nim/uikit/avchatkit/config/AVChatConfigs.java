package com.netease.nim.uikit.avchatkit.config;

import com.netease.nimlib.sdk.avchat.model.AVChatParameters;

/**
 * Call parameters for one call: which sides the server records and in which mode, and the video
 * settings every call uses (the new frame filter for beauty, mirrored local video).
 */
public class AVChatConfigs {
    private boolean localRecord;
    private boolean remoteRecord;
    private int recordMode;

    public AVChatConfigs() {
    }

    public AVChatConfigs(boolean localRecord, boolean remoteRecord, int recordMode) {
        this.localRecord = localRecord;
        this.remoteRecord = remoteRecord;
        this.recordMode = recordMode;
    }

    public boolean isLocalRecord() {
        return localRecord;
    }

    public boolean isRemoteRecord() {
        return remoteRecord;
    }

    public int getRecordMode() {
        return recordMode;
    }

    public AVChatParameters getAvChatParameters() {
        AVChatParameters parameters = new AVChatParameters();
        parameters.set(AVChatParameters.KEY_VIDEO_FRAME_FILTER_NEW, true);
        parameters.set(AVChatParameters.KEY_VIDEO_TRANSPORT_MIRROR, true);
        parameters.set(AVChatParameters.KEY_VIDEO_ROTATE_IN_RENDING, true);
        return parameters;
    }
}
