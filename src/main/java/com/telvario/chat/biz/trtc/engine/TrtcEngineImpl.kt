/*
 * Wraps the shared TRTC SDK instance behind TrtcCommands: command methods forward to TRTCCloud,
 * and SDK callbacks become numeric events for registered EventSinks. Factory.create builds at most
 * one engine per process from the application context. Each sink passed to create is added later
 * by a task queued through ThreadUtils.post, so it gets no events fired before that task runs. The
 * init block installs one TRTCCloudListener that turns room, user, connection, video and error
 * callbacks into sendEvent or sendErrorEvent calls on every sink in eventListeners.
 * setCustomRenderMode(1) also installs a local frame processor that runs frames through
 * BeautyFilter and keeps FaceUnityHolder's camera facing current.
 */
package com.telvario.chat.biz.trtc.engine

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import beauty.core.camera.model.CameraFacing
import com.telvario.chat.beauty.BeautyFilter
import com.telvario.chat.beauty.FaceUnityHolder
import com.telvario.chat.biz.trtc.log.TrtcLogger
import com.telvario.chat.utils.ThreadUtils
import com.tencent.liteav.basic.log.TXCLog
import com.tencent.liteav.trtc.impl.TRTCCloudImpl
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCCloudListener

/**
 * TRTC SDK 操作的具体实现类
 */
class TrtcEngineImpl(context: Context) : TrtcCommands {
    private val appContext: Context
    /**
     * The SDK's shared instance, so all commands and callbacks here act on one process-wide
     * TRTCCloud.
     */
    private val trtcCloud: TRTCCloud
    /**
     * Sinks that receive translated events in insertion order; add does not filter duplicates, so
     * a sink registered twice gets every event twice.
     */
    private val eventListeners: MutableList<EventSink>

    companion object Factory {
        // The cached engine is built from context.applicationContext in create, not from an
        // Activity.
        @SuppressLint("StaticFieldLeak")
        private var instance: TrtcEngineImpl? = null

        // Builds the engine only on the first call under the class lock, and later calls ignore
        // their context; each call still queues its sink. Example: create(a, s1) then create(b,
        // s2) returns the same engine, whose list is [s1, s2] once both posted tasks run.
        fun create(context: Context, eventListener: EventSink): TrtcCommands {
            synchronized(TrtcEngineImpl::class.java) {
                if (instance == null) {
                    instance = TrtcEngineImpl(context.applicationContext)
                }
                // Registration is deferred rather than done inline, so callbacks that arrive
                // before this task runs reach only sinks already in the list.
                ThreadUtils.post(object : Runnable {
                    override fun run() {
                        instance!!.addEventListener(eventListener)
                    }
                })
                return instance!!
            }
        }
    }

    init {
        appContext = context
        trtcCloud = TRTCCloud.sharedInstance(context)
        eventListeners = mutableListOf()

        TrtcLogger.info("[TRTC] 创建TRTCCloud实例 trtcCloud: $trtcCloud")
        TXCLog.w("zzh", "[TRTC] 创建TRTCCloud实例 trtcCloud: $trtcCloud")

        // The only listener set on the SDK here, so every event a sink sees starts in one of these
        // overrides.
        val trtcListener = object : TRTCCloudListener() {
            override fun onEnterRoom(result: Long) {
                TrtcLogger.info("[TRTC] 进房回调 onEnterRoom($result) !!! trtcCloud: $trtcCloud this: $this")
                TXCLog.w("zzh", "[TRTC] 进房回调 onEnterRoom($result) !!! trtcCloud: $trtcCloud this: $this")
                TrtcLogger.info("[TRTC] 进房回调 onEnterRoom($result) !!!")
                // A positive result is the entry time in milliseconds; zero or negative counts as
                // failure. Example: 850 sends event 1, while -100 or 0 sends event 6.
                if (result > 0) {
                    TrtcLogger.info("进房成功,总计耗时 $result ms")
                    TrtcLogger.info("[EVENT][TRTC] EVENT_RTC_ENTER_ROOM_SUCCESS")
                    eventListeners.forEach {
                        it.sendEvent(1)
                    }
                } else {
                    TrtcLogger.info("进房失败，错误码 $result !!!")
                    TrtcLogger.info("[EVENT][TRTC] EVENT_RTC_ENTER_ROOM_FAIL")
                    eventListeners.forEach {
                        it.sendEvent(6)
                    }
                }
            }

            // A null userId is forwarded as an empty string, so sinks always get a non-null id for
            // event 3.
            override fun onRemoteUserEnterRoom(userId: String?) {
                TrtcLogger.info("[TRTC] 有用户加入房间 onRemoteUserEnterRoom($userId) !!!")
                TrtcLogger.info("[EVENT][TRTC] EVENT_RTC_USER_ENTER")
                eventListeners.forEach {
                    it.sendEvent(3, userId ?: "")
                }
            }

            // Only the user id reaches the sinks as event 7; the leave reason is logged and
            // dropped.
            override fun onRemoteUserLeaveRoom(userId: String?, reason: Int) {
                TrtcLogger.info("[TRTC] 有用户离开房间:$userId 原因: $reason")
                eventListeners.forEach {
                    it.sendEvent(7, userId ?: "")
                }
            }

            override fun onExitRoom(reason: Int) {
                TrtcLogger.info("[TRTC] 退出房间，原因: $reason (0：主动调用 exitRoom 退房；1：被服务器踢出当前房间；2：当前房间整个被解散)")
                // Reasons 0, 1 and 2 map to events 2, 4 and 5; any other reason is logged with no
                // event sent.
                when (reason) {
                    0 -> {
                        TrtcLogger.info("[EVENT][TRTC] EVENT_RTC_EXIT_ROOM_SUCCESS")
                        eventListeners.forEach {
                            it.sendEvent(2)
                        }
                    }
                    1 -> {
                        TrtcLogger.info("[EVENT][TRTC] EVENT_RTC_KICK_OUT")
                        eventListeners.forEach {
                            it.sendEvent(4)
                        }
                    }
                    2 -> {
                        TrtcLogger.info("[EVENT][TRTC] EVENT_RTC_DESTROY_ROOM")
                        eventListeners.forEach {
                            it.sendEvent(5)
                        }
                    }
                }
            }

            // The SDK error code is always passed through beside a group code. Example: -1314
            // sends sendErrorEvent(68, -1314).
            override fun onError(errorCode: Int, reason: String?, extraInfo: Bundle?) {
                TrtcLogger.error("[TRTC] 出错了 onError($errorCode" + " 原因: " + reason + ")")
                // 按错误码分组，转成对应的错误事件通知监听者
                when (errorCode) {
                    -1323, -1322, -1321 -> {
                        eventListeners.forEach {
                            it.sendErrorEvent(72, errorCode)
                        }
                    }
                    -1320, -1319, -1318, -1317, -1302 -> {
                        eventListeners.forEach {
                            it.sendErrorEvent(69, errorCode)
                        }
                    }
                    -1316, -1315, -1314, -1301 -> {
                        eventListeners.forEach {
                            it.sendErrorEvent(68, errorCode)
                        }
                    }
                    -1306, -1304 -> {
                        eventListeners.forEach {
                            it.sendErrorEvent(71, errorCode)
                        }
                    }
                    -1305, -1303 -> {
                        eventListeners.forEach {
                            it.sendErrorEvent(70, errorCode)
                        }
                    }
                    else -> {
                        // Any code not listed above, for example -3301, goes out as group 73 with
                        // the raw code unchanged.
                        eventListeners.forEach {
                            it.sendErrorEvent(73, errorCode)
                        }
                    }
                }
            }

            // The superclass handler runs first, then each sink gets event 66; recovery below
            // mirrors this with event 67.
            override fun onConnectionLost() {
                super.onConnectionLost()
                eventListeners.forEach {
                    it.sendEvent(66)
                }
            }

            override fun onConnectionRecovery() {
                super.onConnectionRecovery()
                eventListeners.forEach {
                    it.sendEvent(67)
                }
            }

            override fun onUserVideoAvailable(userId: String?, available: Boolean) {
                TrtcLogger.info("[TRTC] 对方摄像头状态改变了 onUserVideoAvailable($userId, $available) !!!")

                // Null or empty ids send no event at all, unlike the enter and leave callbacks,
                // which substitute an empty string.
                if (!userId.isNullOrEmpty()) {
                    eventListeners.forEach {
                        it.sendEvent(65, userId, available)
                    }
                }
            }

            // The audio, camera and first-frame callbacks from here to the end of the listener
            // only log or do nothing, and send no events.
            override fun onUserAudioAvailable(userId: String?, available: Boolean) {
                TrtcLogger.info("[TRTC] 对方麦克风状态改变了 onUserAudioAvailable($userId, $available) !!!")
            }

            override fun onCameraDidReady() {
                TrtcLogger.info("[TRTC] 摄像头已准备好了 !!!")
            }

            override fun onSendFirstLocalVideoFrame(streamType: Int) {
                TrtcLogger.info("[TRTC] 视频首帧发送成功 !!!")
            }

            override fun onSendFirstLocalAudioFrame() {
                TrtcLogger.info("[TRTC] 音频首帧发送成功 !!!")
            }

            override fun onFirstAudioFrame(userId: String) {
            }

            override fun onFirstVideoFrame(userId: String?, streamType: Int, width: Int, height: Int) {
            }
        }

        TXCLog.w("zzh", "[TRTC] 设置监听 trtcCloud: $trtcCloud setListener(${trtcListener}) !!!")

        trtcCloud.setListener(trtcListener)

        // Runs after the listener is set and applies to the shared instance, so it also affects
        // any other code using TRTCCloud.sharedInstance.
        trtcCloud.setGSensorMode(TRTCCloudDef.TRTC_GSENSOR_MODE_DISABLE)
    }

    /**
     * Called only from setCustomRenderMode(1); each such call registers a new processor object
     * with the SDK.
     */
    private fun installVideoFrameProcessor() {
        // 设置本地视频帧的自定义处理回调（美颜）
        trtcCloud.setLocalVideoProcessListener(
            4,
            2,
            object : TRTCCloudListener.TRTCVideoFrameListener {
                // GL context creation and destruction go to FaceUnityHolder under the same tag
                // pair, so the beauty renderer's GL state follows the SDK's context.
                override fun onGLContextCreated() {
                    FaceUnityHolder.onGlContextCreated("TRTC_IMPL", "TRTC_IMPL")
                }

                override fun onProcessVideoFrame(
                    src: TRTCCloudDef.TRTCVideoFrame,
                    dest: TRTCCloudDef.TRTCVideoFrame
                ): Int {
                    // The facing is read on every frame and FaceUnityHolder is updated only when
                    // it differs, so a camera switch takes effect from the next processed frame.
                    val facing = if (trtcCloud.deviceManager.isFrontCamera)
                        CameraFacing.CAMERA_FRONT
                    else
                        CameraFacing.CAMERA_BACK
                    FaceUnityHolder.run {
                        if (facing != currentCameraFacing()) updateCameraFacing(facing)
                    }

                    // The rendered bytes replace dest's data directly, and the callback returns 0
                    // whatever the filter returned.
                    val newFrame: ByteArray? =
                        BeautyFilter.renderBeautyWithByteArray(src)
                    dest.data = newFrame
                    dest.pixelFormat = 4
                    return 0
                }

                override fun onGLContextDestory() {
                    FaceUnityHolder.onGlContextDestroyed("TRTC_IMPL", "TRTC_IMPL")
                }
            })
    }

    fun addEventListener(eventListener: EventSink) {
        eventListeners.add(eventListener)
    }

    override fun setMuteLocalAudio(mute: Boolean) {
        TrtcLogger.info("[TRTC] setMuteLocalAudio($mute)")
        trtcCloud.muteLocalAudio(mute)
    }

    /**
     * StreamInfo fields are mapped as they stand: height to sdkAppId, sessionId to userId, width
     * to roomId, url to userSig, and name to privateMapKey.
     */
    override fun enterRoom(callingSessionInfo: StreamInfo) {
        TrtcLogger.info("[TRTC] enterRoom(callingSessionInfo: $callingSessionInfo)")
        val trtcParams = TRTCCloudDef.TRTCParams()
        trtcParams.sdkAppId = callingSessionInfo.height
        trtcParams.userId = callingSessionInfo.sessionId
        trtcParams.roomId = callingSessionInfo.width
        trtcParams.userSig = callingSessionInfo.url
        trtcParams.privateMapKey = callingSessionInfo.name

        // This block only reads and logs the SDK's internal listener through reflection; any
        // exception is caught and logged, so room entry goes ahead either way.
        if (trtcCloud is TRTCCloudImpl) {
            try {
                val filed = TRTCCloudImpl::class.java.getDeclaredField("mTRTCListener")
                filed.isAccessible = true
                val mTRTCListener = filed.get(trtcCloud)
                TrtcLogger.info("[TRTC] TRTCCloudImpl 底层内部 监听对象 mTRTCListener: $mTRTCListener")
                TXCLog.w("zzh", "[TRTC] TRTCCloudImpl 底层内部 监听对象 mTRTCListener: $mTRTCListener")
            } catch (e: Exception) {
                e.printStackTrace()
                TrtcLogger.info("[TRTC] TRTCCloudImpl Exception: ${e.message}")
                TXCLog.w("zzh", "[TRTC] TRTCCloudImpl Exception: ${e.message}")
            }
        } else {
            TrtcLogger.info("[TRTC] trtcCloud is not ${TRTCCloudImpl::class.java}")
            TXCLog.w("zzh", "[TRTC] trtcCloud is not ${TRTCCloudImpl::class.java}")
        }

        TrtcLogger.info("[TRTC] call trtcCloud: $trtcCloud enterRoom!! ")
        TXCLog.w("zzh", "[TRTC] call trtcCloud: $trtcCloud enterRoom!! ")

        val currentThread = Thread.currentThread()
        TrtcLogger.info("[TRTC] call enterRoom!! ${currentThread.name}")

        // The outcome arrives asynchronously through onEnterRoom, which sends event 1 or 6.
        trtcCloud.enterRoom(
            trtcParams,
            TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL
        )
    }

    override fun stopLocalPreview() {
        TrtcLogger.info("[TRTC] stopLocalPreview()")
        trtcCloud.stopLocalPreview()
    }

    /**
     * The mode is placed into the JSON text with no checks. Only mode 1 installs the frame
     * processor, and other modes leave an existing one in place.
     */
    override fun setCustomRenderMode(mode: Int) {
        val json = "{\"api\": \"setCustomRenderMode\", \"params\":{\"mode\":$mode}}";
        trtcCloud.callExperimentalAPI(json);
        if (mode == 1) {
            installVideoFrameProcessor();
        }
    }

    /**
     * Starts the big stream first, then applies fill mode 0, rotation 0 and mirror type 0 to that
     * same stream; setVideoParams uses the same values locally.
     */
    override fun startRemoteView(userId: String, sessionPreview: TXCloudVideoView) {
        TrtcLogger.info("[TRTC] showRemoteView($userId, $sessionPreview) W:${sessionPreview.surfaceView?.width} H:${sessionPreview.surfaceView?.height}")
        trtcCloud.startRemoteView(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, sessionPreview)
        val params = TRTCCloudDef.TRTCRenderParams()
        params.fillMode = 0
        params.rotation = TRTCCloudDef.TRTC_VIDEO_ROTATION_0
        params.mirrorType = 0

        TrtcLogger.info("[TRTC] setRemoteRenderParams($userId, ...)")

        trtcCloud.setRemoteRenderParams(
            userId,
            TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG,
            params
        )
    }

    override fun stopRemoteView(userId: String) {
        TrtcLogger.info("[TRTC] stopRemoteView($userId)")
        trtcCloud.stopRemoteView(userId)
    }

    override fun muteLocalVideo(mute: Boolean) {
        TrtcLogger.info("[TRTC] muteLocalVideo($mute)")
        trtcCloud.muteLocalVideo(mute)
    }

    /**
     * Encoder mirroring follows the preview camera: true gives a mirrored outgoing image, false a
     * plain one.
     */
    override fun startLocalPreview(frontCamera: Boolean, txCloudVideoView: TXCloudVideoView) {
        TrtcLogger.info("[TRTC] startLocalPreview($frontCamera, $txCloudVideoView)")
        trtcCloud.startLocalPreview(frontCamera, txCloudVideoView)
        trtcCloud.setVideoEncoderMirror(frontCamera)
    }

    /**
     * Makes the same SDK call as setMuteLocalAudio, so the two entry points behave the same.
     */
    override fun muteLocalAudio(mute: Boolean) {
        TrtcLogger.info("[TRTC] muteLocalAudio($mute)")
        trtcCloud.muteLocalAudio(mute)
    }

    /**
     * true routes audio to the speaker, false to the earpiece.
     */
    override fun setSpeakerphoneOn(speaker: Boolean) {
        if (speaker) {
            TrtcLogger.info("[op] 设置扬声器模式 \uD83D\uDD08")
            TrtcLogger.info("[TRTC] setAudioRoute(TRTC_AUDIO_ROUTE_SPEAKER)")
            trtcCloud.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER)
        } else {
            TrtcLogger.info("[op] 设置听筒模式 \uD83D\uDC42")
            TrtcLogger.info("[TRTC] setAudioRoute(TRTC_AUDIO_ROUTE_EARPIECE)")
            trtcCloud.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE)
        }
    }

    override fun startLocalAudio() {
        TrtcLogger.info("[TRTC] startLocalAudio(TRTC_AUDIO_QUALITY_SPEECH)")
        trtcCloud.startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_SPEECH)
    }

    /**
     * Preview and local audio are stopped before leaving; the result comes back through
     * onExitRoom, where reason 0 sends event 2.
     */
    override fun exitRoom() {
        TrtcLogger.info("[TRTC] stopLocalPreview(...)")
        trtcCloud.stopLocalPreview()
        TrtcLogger.info("[TRTC] stopLocalAudio(...)")
        trtcCloud.stopLocalAudio()
        trtcCloud.exitRoom()
    }

    /**
     * Sets local render params, then encoder params: 1200 bitrate, 15 fps, resolution 112 and
     * resolution mode 1.
     */
    override fun setVideoParams() {
        val renderParams = TRTCCloudDef.TRTCRenderParams()
        renderParams.fillMode = 0
        renderParams.rotation = TRTCCloudDef.TRTC_VIDEO_ROTATION_0
        renderParams.mirrorType = 0
        TrtcLogger.info("[TRTC] setLocalRenderParams(...)")
        trtcCloud.setLocalRenderParams(renderParams)

        val param = TRTCCloudDef.TRTCVideoEncParam()
        param.videoBitrate = 1200
        param.videoFps = 15
        param.videoResolution = 112
        param.videoResolutionMode = 1

        TrtcLogger.info("[TRTC] setVideoEncoderParam(...)")
        trtcCloud.setVideoEncoderParam(param)
    }

    /**
     * The encoder mirror is set before the switch, so outgoing video matches the newly chosen
     * camera.
     */
    override fun switchCamera(frontCamera: Boolean) {
        trtcCloud.setVideoEncoderMirror(frontCamera)
        TrtcLogger.info("[TRTC] switchCamera($frontCamera)")
        trtcCloud.deviceManager.switchCamera(frontCamera)
    }

    /**
     * Passes straight through; the snapshot result goes to the given listener, not to the event
     * sinks.
     */
    override fun snapshotVideo(userId: String?, streamType: Int, listener: TRTCCloudListener.TRTCSnapshotListener) {
        TrtcLogger.info("[TRTC] snapshotVideo(...)")
        trtcCloud.snapshotVideo(userId, streamType, listener)
    }
}
