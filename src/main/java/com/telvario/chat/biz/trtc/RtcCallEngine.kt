/*
 * Declares the call-engine contract and hands out one process-wide instance of it. getEngine
 * creates an RtcCallController lazily with double-checked locking: it reads the volatile top-level
 * engine field before taking the lock and again inside it, so concurrent first callers build only
 * one controller. That first creation also gives the LiteAV common util the application context
 * and initialises TXCLog with console output off. Provider, factory, getInstance and get all route
 * to getEngine.
 */
package com.telvario.chat.biz.trtc

import android.content.Context
import com.tencent.liteav.basic.log.TXCLog
import com.tencent.liteav.basic.util.TXCCommonUtil
import com.tencent.rtmp.ui.TXCloudVideoView
import com.telvario.chat.biz.trtc.log.TrtcLogger
import com.telvario.chat.biz.trtc.model.CallSessionState
import com.telvario.chat.biz.trtc.model.RtcCallingSessionInfo

/**
 * Volatile, so a thread that sees it as non-null also sees a fully built controller; it is private
 * to this file and is written only inside getEngine.
 */
@Volatile
private var engine: RtcCallEngine? = null

interface RtcCallEngine {
    /** RtcCallEngine.Provider[context] is getEngine(context). */
    object Provider { operator fun get(context: Context) = getEngine(context) }

    companion object {
        /** Java reaches the factory as RtcCallEngine.factory. */
        @JvmField val factory: Companion = this
        fun getInstance(context: Context) = getEngine(context)
        operator fun get(context: Context) = getEngine(context)

        fun getEngine(context: Context): RtcCallEngine {
            if (engine == null) {
                // The lock is the RtcCallController class object, so any other code that
                // synchronises on that class contends with engine creation.
                synchronized(RtcCallController::class.java) {
                    if (engine == null) {
                        // The application context is used both here and for the controller, so the
                        // singleton never holds on to an Activity.
                        TXCCommonUtil.setAppContext(context.applicationContext)
                        TXCLog.init()
                        TXCLog.setConsoleEnabled(false)
                        TrtcLogger.RtcLog.log(" ")
                        TrtcLogger.RtcLog.log("[TRTC] @@@@@@@@@@@@@@@@@@@@@@@ ")
                        TXCLog.w("rtcdev", " ")
                        TXCLog.w("rtcdev", " ")
                        TXCLog.w("rtcdev", "[TRTC] @@@@@@@@@@@@@@@@@@@@@@@ ")
                        TrtcLogger.RtcLog.log("[TRTC] 开始 创建RTCCallingImpl对象: @@@@@@@@@@@@@@@@@@@@@@@ ")
                        TXCLog.w("rtcdev", "[TRTC] 开始 创建RTCCallingImpl对象: @@@@@@@@@@@@@@@@@@@@@@@ ")
                        engine = RtcCallController(context.applicationContext)
                        TXCLog.w("rtcdev", "[TRTC] 结束 创建RTCCallingImpl对象: @@@@@@@@@@@@@@@@@@@@@@@ $engine")
                        TrtcLogger.RtcLog.log("[TRTC] 结束 创建RTCCallingImpl对象: @@@@@@@@@@@@@@@@@@@@@@@ $engine")
                    }
                }
            }
            // Not null here: either the first check saw a value or the locked block assigned one.
            return engine!!
        }
    }

    fun attachSession(target: String, callingSessionInfo: RtcCallingSessionInfo)

    fun detachSession(target: String)

    fun stopCall()

    fun getElapsedTime(): Int

    fun accept(): Int

    fun isHandsFree(): Boolean

    fun canTakeOverCall(state: CallSessionState, from: String): Boolean

    fun getLocalPreview(): TXCloudVideoView?

    fun getRemotePreview(): TXCloudVideoView?

    fun resume()

    /**
     * Callers that omit time get 5000.
     */
    fun tryLockCall(time: Long = 5000): Boolean
    fun call()
    fun isRemoteCameraOn(): Boolean
    fun cancel()
    fun canShowFloatWindow(): Boolean
    fun isCalling(): Boolean
    fun snapshotVideo(savePath: String, callback: EventSink<RtcCallEngine>)


    fun getCallInfo(): RtcCallingSessionInfo?

    fun hangUp()
    fun hideFloatWindow()
    fun openCamera(isOn: Boolean): Boolean

    fun addCallListener(rtcCallListener: RtcCallAdapter)
    fun isConnected(): Boolean
    fun toSmallWindow(isUserOp: Boolean, flag: Boolean)


    /**
     * Calling reject() with no argument passes true.
     */
    fun reject(b: Boolean=true)
    fun setSpeaker(b: Boolean)
    fun removeCallListener(rtcCallListener: RtcCallAdapter)
    fun setCameraOn(b: Boolean)
    fun isFrontCamera(): Boolean
    fun isSpeakerOn(): Boolean
    fun isMicMuted(): Boolean
    fun isCameraOn(): Boolean
    fun switchCamera2()
    fun endCall()
    fun closeCamera()
    fun setMuteMic(b: Boolean)
    fun rejectByUser()


}
