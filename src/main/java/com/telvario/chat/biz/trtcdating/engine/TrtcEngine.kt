/*
 * Defines one shared TRTC call engine that the dating screens use for camera and preview control,
 * audio and hands-free, call setup and teardown, and session and lock handling. Callers get it
 * through the companion and observe it by registering TrtcListenerAdapter objects. The first
 * getInstance call also sets up the TXC utilities.
 */
package com.telvario.chat.biz.trtcdating.engine

import android.content.Context
import com.telvario.chat.biz.trtc.EventSink
import com.telvario.chat.biz.trtcdating.session.match.RtcMatchSimpleSessionInfo
import com.telvario.chat.utils.ThreadUtils
import com.tencent.liteav.basic.log.TXCLog
import com.tencent.liteav.basic.util.TXCCommonUtil
import com.tencent.rtmp.ui.TXCloudVideoView

/**
 * 统一 TRTC 引擎能力
 */
interface TrtcEngine {

    companion object DEFAULT {
        private var instance: TrtcEngine? = null

        /**
         * Only the first call does the setup work: it initialises thread utilities, TXC's
         * application context and TXC logging, then builds the CallManager. Later calls return
         * that same object and ignore their context.
         */
        fun getInstance(context: Context): TrtcEngine {
            if (instance == null) {
                ThreadUtils.instance.init()
                TXCCommonUtil.setAppContext(context.applicationContext)
                TXCLog.init()
                instance = CallManager(context)
            }
            return instance!!
        }
    }

    val isFrontCamera: Boolean

    fun detachSession(userId: String)

    fun switchCamera(): Boolean

    fun muteLocalVideo(mute: Boolean)

    fun attachSession(userId: String, isOutgoing: Boolean)

    fun stopLocalPreview()

    fun snapshotVideo(savePath: String, callback: EventSink<TrtcEngine?>)

    fun addListener(listener: TrtcListenerAdapter)

    fun removeListener(listener: TrtcListenerAdapter)

    fun call(sessionInfo: RtcMatchSimpleSessionInfo)

    fun tryLockInvited(
        invitedSession: RtcMatchSimpleSessionInfo,
        timestamp: Long
    ):Boolean

    fun closeCamera()

    fun muteLocalAudio(mute: Boolean)

    fun startLocalPreview()

    fun openPreview()

    fun accept()

    val localView: TXCloudVideoView?
    val remoteView: TXCloudVideoView?

    fun tryLockMatch(timestamp: Long): Boolean

    fun isRemoteVideoOn(): Boolean

    fun setHandsFree(on: Boolean)

    fun openCamera(front: Boolean): Boolean

    fun hangup()
}
