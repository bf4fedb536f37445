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
        /**
         * Single shared engine; the check below is not synchronized, so the first call should come
         * from one thread.
         */
        private var instance: TrtcEngine? = null

        fun getInstance(context: Context): TrtcEngine {
            // The thread utilities, the app context and TXCLog are set up only once, before the
            // first CallManager is built; later calls reuse it and ignore the given context.
            if (instance == null) {
                ThreadUtils.instance.init()
                TXCCommonUtil.setAppContext(context.applicationContext)
                TXCLog.init()
                instance = CallManager(context)
            }
            // Never null here, because it is assigned just above when it was missing.
            return instance!!
        }
    }

    val isFrontCamera: Boolean

    fun setUserId(userId: String)

    fun isInRoom(): Boolean

    fun setMuteLocal(isMuteLocalAudio: Boolean)

    fun setUserMute(userId: String, isMuteRemoteAudio: Boolean)

    fun switchCamera3()

    fun enterRoom(roomId: String, eventSink: EventSink<TrtcEngine?>)

    fun addListener(listener: TrtcListenerAdapter)

    fun removeListener(listener: TrtcListenerAdapter)

    fun sendMessage(mineUserInfo: RtcMatchSimpleSessionInfo)

    fun subscribe(
        userInfo: RtcMatchSimpleSessionInfo,
        cameraChangeEventTime: Long
    ):Boolean

    fun startCamera()

    fun stopCamera(isStop: Boolean)

    fun exitRoom()

    fun closeAll()

    fun release()

    val localView: TXCloudVideoView?
    val remoteView: TXCloudVideoView?

    fun isUserReady(getsUserId: Long): Boolean

    fun isPublishing(): Boolean

    fun setMirror(mirror: Boolean)

    fun setLoudspeaker(isPrefixSpeaker: Boolean): Boolean

    fun destroy()
}
