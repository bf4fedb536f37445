/*
 * Declares the room, audio, video, camera and snapshot operations an engine exposes, naming remote
 * streams by an SDK id string and rendering into TXCloudVideoView instances.
 */
package com.telvario.chat.biz.trtc.engine

import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.trtc.TRTCCloudListener

interface TrtcCommands {
    fun setSpeakerphoneOn(speaker: Boolean)
    fun muteLocalAudio(mute: Boolean)
    fun setMuteLocalAudio(mute: Boolean)
    fun stopRemoteView(sdkId: String)
    fun muteLocalVideo(mute: Boolean)
    fun snapshotVideo(userId: String?, streamType: Int, listener: TRTCCloudListener.TRTCSnapshotListener)
    fun startRemoteView(sdkId: String, videoView: TXCloudVideoView)
    fun startLocalPreview(isFront: Boolean, videoView: TXCloudVideoView)
    fun startLocalAudio()
    fun enterRoom(streamInfo: StreamInfo)
    fun stopLocalPreview()
    /**
     * Callers that omit the argument get mode 1; overriding implementations inherit this default
     * and cannot declare a different one.
     */
    fun setCustomRenderMode(mode: Int = 1)
    fun exitRoom()
    fun setVideoParams()
    fun switchCamera(front: Boolean)
}
