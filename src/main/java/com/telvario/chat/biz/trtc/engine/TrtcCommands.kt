package com.telvario.chat.biz.trtc.engine

import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.trtc.TRTCCloudListener

/**
 * Each call forwards a single command to the engine; none returns a result.
 */
interface TrtcCommands {
    fun muteLocalAudio3(b: Boolean)
    fun muteLocalVideo3(b: Boolean)
    fun setSpeakerphoneOn(toggleFlag: Boolean)
    fun stopRemoteView2(sdkId: String)
    fun muteRemoteAudioAll(b: Boolean)
    /**
     * A null userId is passed through to the snapshot call unchanged; the result arrives on the
     * listener, not as a return value.
     */
    fun snapshotVideo2(userId: String?, streamType: Int, listener: TRTCCloudListener.TRTCSnapshotListener)
    fun startRemoteView(sdkId: String, videoView: TXCloudVideoView)
    fun startLocalPreview2(isFront: Boolean, videoView: TXCloudVideoView)
    fun stopLocalPreview2()
    fun setStreamInfo(streamInfo: StreamInfo)
    fun exitRoom()
    /**
     * Defaults to 1 when the caller passes no mode.
     */
    fun setCustomRenderMode(v: Int = 1)
    fun stopLocalAudio2()
    fun stopScreenShare()
    fun switchCamera(front: Boolean)
}
