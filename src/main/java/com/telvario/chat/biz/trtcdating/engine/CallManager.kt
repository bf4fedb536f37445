/*
 * CallManager runs one video call at a time: it tracks an integer call state, drives a TRTC engine
 * through TrtcCommands, and passes each change on to registered TrtcListenerAdapter delegates.
 * Engine callbacks come back through a ToggleEventSink that wraps this object, reaching sendEvent
 * and sendErrorEvent. Network events and the three Runnables posted on mainHandler reach
 * onNetworkEvent. An outgoing call is locked by tryLockMatch, bound by attachSession with
 * isOutgoing true, then entered by call; an incoming one is locked by tryLockInvited, bound by
 * attachSession with false, then entered by accept. Removing the last attached target in
 * detachSession tears down views, room, network monitor and every pending main-handler task.
 */
package com.telvario.chat.biz.trtcdating.engine

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.SurfaceView
import com.netease.nim.uikit.common.util.file.AttachmentStore
import com.telvario.chat.biz.trtc.EventSink as SnapshotCallback
import com.telvario.chat.biz.trtc.engine.EventSink
import com.telvario.chat.biz.trtc.engine.ToggleEventSink
import com.telvario.chat.biz.trtc.engine.TrtcCommands
import com.telvario.chat.biz.trtc.engine.TrtcEngineImpl
import com.telvario.chat.biz.trtc.log.RtcLog
import com.telvario.chat.biz.trtc.net.NetworkConnection
import com.telvario.chat.biz.trtc.net.NetworkEventListener
import com.telvario.chat.biz.trtc.net.NetworkMonitor
import com.telvario.chat.biz.trtcdating.session.match.RtcMatchSimpleSessionInfo
import com.telvario.chat.utils.ThreadUtils
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.trtc.TRTCCloudListener

/**
 * RTCCalling 通话状态管理
 */
class CallManager : TrtcEngine,
    EventSink,
    NetworkEventListener {
    /**
     * Holds one of the STATE_ constants from the companion object; only setState writes it, and
     * each write is logged with the old value and a reason.
     */
    private var state: Int = STATE_IDLE

    // 被邀请的会话，等待开启会话
    private var invitedSession: RtcMatchSimpleSessionInfo? = null
    /**
     * True while dispatchToDelegates is looping; addListener and removeListener check it and queue
     * their change instead of touching delegates directly.
     */
    private var dispatching: Boolean = false
    private val context: Context
    /**
     * openPreview creates myPreview over mySurfaceView and sessionPreview over sessionSurfaceView,
     * and detachSession nulls all four; localView and remoteView rebuild a wrapper whose surface
     * is gone.
     */
    private var myPreview: TXCloudVideoView? = null
    private var mySurfaceView: SurfaceView? = null
    private var sessionPreview: TXCloudVideoView? = null
    private var sessionSurfaceView: SurfaceView? = null
    /**
     * Set by call, or copied from invitedSession in attachSession, and cleared by hangup and
     * detachSession; its sessionId2 is the id matched against video events and used for snapshots.
     */
    private var sessionInfo: RtcMatchSimpleSessionInfo? = null

    private var callStartTime: Long = 0
    /**
     * Milliseconds since callStartTime, recomputed and narrowed to Int on every timer tick.
     */
    private var callDuration: Int = 0

    // 当前摄像头状态
    private var cameraOn = false
    /**
     * Mirrors the last EVENT_USER_VIDEO_AVAILABLE for the session user; detachSession resets it to
     * false.
     */
    private var remoteVideoOn = false

    // 是否已开启预览
    private var localPreviewStarted: Boolean = false
    /**
     * Built before the constructor body runs because Kotlin runs property initializers first, so
     * it is ready to hand to TrtcEngineImpl.create; attachSession enables it and detachSession
     * disables it.
     */
    private val rtcListener: ToggleEventSink =
        ToggleEventSink(this)
    private val rtcEngine: TrtcCommands
    private val networkConnection: NetworkConnection
    /**
     * Carries the match timeout, the invite timeout and the call timer; hangup and detachSession
     * clear it with removeCallbacksAndMessages(null).
     */
    private val mainHandler: Handler
    private val delegates: MutableList<TrtcListenerAdapter> =
        mutableListOf()
    /**
     * Add and remove requests made during a dispatch, applied in order, so an add then a remove of
     * the same delegate leaves it absent.
     */
    private val pendingDelegateOps: MutableList<DelegateEntry> =
        mutableListOf()
    /**
     * Kept apart from mainHandler so that clearing mainHandler in hangup or detachSession does not
     * drop posted delegate updates.
     */
    private val postHandler: Handler

    // 是否为匹配（主动）会话
    private var outgoing: Boolean = true

    // 匹配 会话 or 被邀请会话
    private val targetIds: MutableList<String> = mutableListOf()

    // 当前摄像头朝向
    private var frontCamera: Boolean = true

    // 当前是否为免提模式
    private var handsFree: Boolean = true

    constructor(context: Context) {
        this.context = context
        rtcEngine = TrtcEngineImpl.create(
            context,
            rtcListener
        )
        // NetworkMonitor reports back to onNetworkEvent through this; attachSession starts it and
        // detachSession stops it.
        networkConnection =
            NetworkMonitor(
                context,
                this
            )
        mainHandler =
            Handler(Looper.getMainLooper())
        postHandler =
            Handler(Looper.getMainLooper())
    }

    private fun closeInvitedSession() {
        RtcLog.info("[EVENT][IM] closeInvited()")
        invitedSession = null
    }

    /**
     * An invite can be held only when none is held already and no match or call is in progress.
     */
    private fun canLockInvited(): Boolean {
        return invitedSession == null && isInState(STATE_IDLE)
    }

    /**
     * Returns true when the current state equals none of the given values, and also when no values
     * are passed.
     */
    private fun isNotInStates(vararg states: Int): Boolean {
        for (state in states) {
            if (this.state == state) {
                return false
            }
        }
        return true
    }

    private fun isNotInState(state: Int): Boolean {
        return this.state != state
    }

    private fun isInState(state: Int): Boolean {
        return this.state == state
    }

    private fun setState(state: Int, reason: String) {
        val oldState = this.state
        this.state = state
        RtcLog.info("RTCCalling 状态切换: [$oldState -> ${this.state}] $reason")
    }

    /**
     * delegates is a list, so adding a delegate that is already present stores it twice, and a
     * remove takes out only the first copy.
     */
    private fun applyPendingDelegateOps() {
        for (entry in pendingDelegateOps) {
            if (entry.add) {
                delegates.add(entry.delegate)
            } else {
                delegates.remove(entry.delegate)
            }
        }
        pendingDelegateOps.clear()
    }

    /** （认为所有修改应该在主线程进行，如果在回调过程中修改，延迟提交） */
    fun dispatchToDelegates(
        targets: List<TrtcListenerAdapter>,
        action: (TrtcListenerAdapter) -> Unit,
    ) {
        // Applies anything queued by an earlier dispatch whose posted run has not yet happened.
        applyPendingDelegateOps()
        dispatching = true
        // Iterates a copy, so callbacks that change the list cannot break the loop; an exception
        // from one delegate is printed and the rest are still called.
        for (delegate in targets.toList()) {
            try {
                action(delegate)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Changes requested by callbacks take effect right after the loop; the run posted by
        // addListener or removeListener then finds an empty queue.
        applyPendingDelegateOps()
        dispatching = false
    }

    /**
     * Receives network-monitor events and the codes the timeout and timer Runnables send.
     */
    override fun onNetworkEvent(
        event: Int,
        vararg args: Any,
    ) {
        when (event) {
            // 匹配锁定超时，解锁
            EVENT_ERR_CALL_UNLOCK -> {
                // The match lock auto-expires only if the lock is still held. Once attachSession has
                // moved the state to STATE_CALL, a late timeout is ignored.
                if (isInState(STATE_MATCH)) {
                    setState(STATE_IDLE, "onEvent(EVENT_ERR_CALL_UNLOCK)")
                }
            }
            EVENT_CALL_TIMER -> {
                // The delegates receive this millisecond value once per tick.
                callDuration = (System.currentTimeMillis() - callStartTime).toInt()
                // The timer re-posts itself once a second. Only
                // mainHandler.removeCallbacksAndMessages(null) in hangup or detachSession stops the
                // chain.
                mainHandler.postDelayed(callTimerTask, 1000)

                // 每秒触发一次
                dispatchToDelegates(delegates) {
                    it.onCallTimeTick(callDuration)
                }
            }
            EVENT_ERR_INVITE_UNLOCK -> {
                if (isInState(STATE_INVITE)) {
                    //自动解锁
                    closeInvitedSession()
                    setState(STATE_IDLE, "onEvent(EVENT_ERR_INVITE_UNLOCK)")
                }
            }

            // Any state moves to STATE_HANGUP here and delegates get error -1008; the room itself
            // is not exited by this branch.
            EVENT_NET_ERR -> {
                RtcLog.info("EVENT_NET_ERR")
                setState(STATE_HANGUP, "onEvent(EVENT_NET_ERR)")

                // 回调断网
                dispatchToDelegates(
                    delegates
                ) {
                    it.onError(
                        -1008,
                        "断网"
                    )
                }
            }
            else -> {
                RtcLog.error("未处理的消息 onEvent($event)")
            }
        }
    }

    /**
     * Engine device and encoder errors are reported only during STATE_CHATTING. args[0] must hold
     * the Int error code, which is appended to the text sent with event 10.
     */
    override fun sendErrorEvent(code: Int, vararg args: Any?) {
        if (isNotInState(STATE_CHATTING)) {
            RtcLog.info("RTC 错误 不处理")
            return
        }
        when (code) {
            EVENT_CAMERA -> {
                val errcode = args[0] as Int
                dispatchToDelegates(delegates) {
                    it.onEvent(
                        10,
                        "摄像头异常($errcode)"
                    )
                }
            }
            EVENT_SPEAKER -> {
                val errcode = args[0] as Int
                dispatchToDelegates(delegates) {
                    it.onEvent(10, "扬声器异常($errcode)")
                }
            }
            EVENT_VIDEO_ENCODE -> {
                val errcode = args[0] as Int
                dispatchToDelegates(delegates) {
                    it.onEvent(10, "视频编码异常($errcode)")
                }
            }
            EVENT_AUDIO_ENCODE -> {
                val errcode = args[0] as Int
                dispatchToDelegates(delegates) {
                    it.onEvent(10, "音频编码异常($errcode)")
                }
            }
            EVENT_PROGRAM -> {
                val errcode = args[0] as Int
                dispatchToDelegates(delegates) {
                    it.onEvent(10, "程序异常($errcode)")
                }
            }
            EVENT_MICRO -> {
                val errcode = args[0] as Int
                dispatchToDelegates(delegates) {
                    it.onEvent(10, "麦克风异常($errcode)")
                }
            }
            else -> {
                RtcLog.error("未处理的消息 onRtcErrorEvent($code)")
            }
        }
    }

    fun getSessionId(): String? {
        return sessionInfo?.sessionId2
    }

    override fun isRemoteVideoOn(): Boolean {
        return remoteVideoOn
    }

    /**
     * Stores the flag, switches the audio route on the engine, then tells delegates.
     */
    override fun setHandsFree(on: Boolean) {
        RtcLog.info("[EVENT] setHandsFree($on)")
        handsFree = on

        // 免提 或者 听筒模式
        rtcEngine.setSpeakerphoneOn(on)

        dispatchToDelegates(delegates) {
            it.onHandsFreeChanged(on)
        }
    }

    /**
     * Mutes the local video rather than stopping the preview, then reports the camera as off
     * together with the current facing.
     */
    override fun closeCamera() {
        RtcLog.info("[EVENT] stopPrewView()")
        RtcLog.info("[op] 关闭摄像头")
        RtcLog.info("TRTC stopLocalPreview " + Thread.currentThread().name)
        rtcEngine.muteLocalVideo(true)
        cameraOn = false
        dispatchToDelegates(delegates) {
            it.onCameraStateChanged(
                cameraOn,
                frontCamera
            )
        }
    }

    /**
     * Does nothing while no session is set, so the callback is never called. Otherwise it reports
     * 1 with sessionId2 and savePath after the bitmap is saved, and 2 when the snapshot is null or
     * saving fails.
     */
    override fun snapshotVideo(savePath: String, callback: SnapshotCallback<TrtcEngine?>) {
        sessionInfo?.let { matcher ->
            val sessionId = matcher.sessionId2
            rtcEngine.snapshotVideo(
                sessionId,
                0,
                object :
                    TRTCCloudListener.TRTCSnapshotListener {
                    override fun onSnapshotComplete(bitmap: Bitmap?) {
                        if (bitmap == null) {
                            callback.send(
                                this@CallManager,
                                2,
                                sessionId,
                                savePath
                            )
                        } else {
                            // Writing the file runs on a background thread from ThreadUtils;
                            // onCompleted receives the Boolean from AttachmentStore.saveBitmap.
                            ThreadUtils.executeBackground(object :
                                ThreadUtils.BackgroundCallback<Boolean> {
                                override fun runInBackground(): Boolean {
                                    return AttachmentStore.saveBitmap(
                                        bitmap,
                                        savePath,
                                        true
                                    )
                                }

                                override fun onCompleted(ok: Boolean) {
                                    if (ok) {
                                        callback.send(
                                            this@CallManager,
                                            1,
                                            sessionId,
                                            savePath
                                        )
                                    } else {
                                        callback.send(
                                            this@CallManager,
                                            2,
                                            sessionId,
                                            savePath
                                        )
                                    }
                                }
                            })
                        }
                    }
                }
            )
        }
    }

    override fun startLocalPreview() {
        // This throws if getLocalView returns null, i.e. before openPreview or after detachSession
        // released the views.
        rtcEngine.startLocalPreview(frontCamera, localView!!)
    }

    /**
     * 预览视图的 surface 失效时重新创建
     */
    override val localView: TXCloudVideoView? get() {
        // The view is rebuilt only when its surface is gone but the SurfaceView from openPreview
        // still exists. After detachSession clears both, this returns null.
        if (myPreview?.surfaceView == null && mySurfaceView != null) {
            // Wraps the existing mySurfaceView again instead of creating a new SurfaceView.
            RtcLog.info("getMyPreview renew TXCloudVideoView!!")
            myPreview =
                TXCloudVideoView(mySurfaceView!!)
        }
        return myPreview
    }

    override fun stopLocalPreview() {
        rtcEngine.stopLocalPreview()
    }

    override fun muteLocalAudio(mute: Boolean) {
        rtcEngine.setMuteLocalAudio(mute)
    }

    /**
     * Needs sessionInfo, which for an incoming call comes from the invite copied in attachSession;
     * without one it logs and returns.
     */
    override fun accept() {
        RtcLog.info("[EVENT] accept()")
        RtcLog.info("接受 会话")
        val session = sessionInfo
        if (session == null) {
            RtcLog.error("sessionInfo == null")
            return
        }

        // 接受会话
        rtcEngine.setMuteLocalAudio(true)
        // The local microphone is muted before entering; local audio is started later by the
        // EVENT_ENTER_ROOM_SUCCESS branch.
        rtcEngine.enterRoom(session)
    }

    override val isFrontCamera: Boolean
        get() = frontCamera

    /**
     * 预览视图的 surface 失效时重新创建
     */
    override val remoteView: TXCloudVideoView? get() {
        // Same renewal rule as localView, applied to the remote surface.
        if (sessionPreview?.surfaceView == null && sessionSurfaceView != null) {
            RtcLog.info("getSessionPreview renew TXCloudVideoView!!")
            sessionPreview =
                TXCloudVideoView(sessionSurfaceView!!)
        }
        return sessionPreview
    }

    /**
     * Leaves the room but keeps the attached target. While a target is attached, the local camera
     * preview is restarted, all main-handler timers are dropped, and any held invite is released.
     * The network monitor keeps running until detachSession.
     */
    override fun hangup() {
        RtcLog.info("[EVENT] hangup()")
        sessionInfo = null
        rtcEngine.exitRoom()
        if (targetIds.isNotEmpty()) {
            rtcEngine.startLocalPreview(frontCamera, localView!!)
        }
        mainHandler.removeCallbacksAndMessages(null)
        closeInvitedSession()
        setState(STATE_IDLE, "cancelCall()")
    }

    /**
     * Flips the facing, tells the engine, reports both flags and returns the new facing, e.g.
     * front true becomes false and false is returned.
     */
    override fun switchCamera(): Boolean {
        RtcLog.info("[EVENT] switchCamera()")
        frontCamera = !frontCamera
        rtcEngine.switchCamera(frontCamera)
        dispatchToDelegates(delegates) {
            it.onCameraStateChanged(
                cameraOn,
                frontCamera
            )
        }
        return frontCamera
    }

    /**
     * During a dispatch the removal is queued and also posted; whichever runs first, the end of
     * the dispatch or the posted task, applies it.
     */
    override fun removeListener(delegate: TrtcListenerAdapter) {
        if (dispatching) {
            pendingDelegateOps.add(
                DelegateEntry(
                    false,
                    delegate
                )
            )
            postHandler.post(::applyPendingDelegateOps)
        } else {
            delegates.remove(delegate)
        }
    }

    override fun muteLocalVideo(mute: Boolean) {
        rtcEngine.muteLocalVideo(mute)
    }

    /**
     * Stores the session before entering so later events can match its sessionId2.
     */
    override fun call(sessionInfo: RtcMatchSimpleSessionInfo) {
        RtcLog.info("[EVENT] call()")
        RtcLog.info("呼叫对方")
        this.sessionInfo = sessionInfo

        // 呼叫对方
        rtcEngine.setMuteLocalAudio(true)
        rtcEngine.enterRoom(sessionInfo)
    }

    override fun addListener(delegate: TrtcListenerAdapter) {
        if (dispatching) {
            pendingDelegateOps.add(
                DelegateEntry(
                    true,
                    delegate
                )
            )
            postHandler.post(::applyPendingDelegateOps)
        } else {
            delegates.add(delegate)
        }
    }

    /**
     * The timestamp argument is not read; success moves from STATE_IDLE (0) to STATE_MATCH (1).
     */
    override fun tryLockMatch(timestamp: Long): Boolean {
        RtcLog.info("[EVENT] tryLockMatch()")
        // The match lock is taken only from STATE_IDLE. It is released by matchTimeoutTask after
        // 5000 ms unless attachSession cancels that timeout first.
        if (isNotInStates(STATE_IDLE)) {
            // 不在空闲状态
            RtcLog.info("匹配锁定失败！！！")
            return false
        } else {
            setState(STATE_MATCH, "tryLockMatch()")
            // 启动超时计时
            mainHandler.postDelayed(
                matchTimeoutTask,
                5000
            )
            return true
        }
    }

    /**
     * An id that was never attached is logged and ignored; with two removals pending, only the one
     * that empties targetIds tears the call down.
     */
    override fun detachSession(userId: String) {
        RtcLog.info("[TARGET] detachSession($userId) $targetIds")
        val removed = targetIds.remove(userId)
        RtcLog.info("[TARGET] detachSession targetList.remove($userId) : $removed $targetIds")
        if (removed) {
            if (targetIds.isNotEmpty()) {
                RtcLog.info("绑定会话窗口对象 列表不为空 解绑会话中断!!")
                return
            }
            // 没有绑定的会话窗口对象了 就关闭会话
            rtcListener.setEnabled(false)
            sessionInfo = null
            myPreview = null
            sessionPreview = null
            mySurfaceView = null
            sessionSurfaceView = null
            rtcEngine.exitRoom()
            cameraOn = false
            remoteVideoOn = false

            // Stops network events, then drops the match, invite and timer tasks so none of them
            // fires against the reset state.
            networkConnection.stop()
            mainHandler.removeCallbacksAndMessages(null)
            closeInvitedSession()
            setState(STATE_IDLE, "detachSession()")

            RtcLog.flush()
        } else {
            RtcLog.info("没有匹配到绑定会话窗口对象 解绑会话中断!!")
        }
    }

    /**
     * Engine events; events 4, 5 and 7 are matched by their literal values.
     */
    override fun sendEvent(event: Int, vararg args: Any?) {
        when (event) {
            // No earlier state is checked: an outgoing call waits in STATE_ENTER_ROOM_WAITING (3)
            // and an incoming one goes to STATE_ENTER_ROOM (23).
            EVENT_ENTER_ROOM_SUCCESS -> {
                if (!outgoing) {
                    setState(STATE_ENTER_ROOM, "onEvent(EVENT_ENTER_ROOM_SUCCESS)")
                } else {
                    setState(STATE_ENTER_ROOM_WAITING, "onEvent(EVENT_ENTER_ROOM_SUCCESS)")
                }
                RtcLog.info("TRTC startLocalAudio " + Thread.currentThread().name)
                rtcEngine.startLocalAudio()
                // Delegates get onUserJoined with the session's own sessionId2 once the room is
                // entered.
                val session = sessionInfo
                if (session != null) {
                    dispatchToDelegates(delegates) {
                        it.onUserJoined(session.sessionId2)
                    }
                }
            }
            // Any state returns to idle; the preview restart keeps the camera shown while a target
            // is still attached.
            EVENT_EXIT_ROOM_SUCCESS -> {
                setState(STATE_IDLE, "onEvent(EVENT_EXIT_ROOM_SUCCESS)")
                if (targetIds.isNotEmpty()) {
                    rtcEngine.startLocalPreview(frontCamera, localView!!)
                }
            }
            EVENT_USER_ENTER -> {
                // Accepted only from state 3 or 23. Outgoing goes to STATE_USER_ENTER (5);
                // incoming goes to STATE_INVITE_USER_ENTER (24).
                val userId = args[0] as String
                if (isNotInStates(STATE_ENTER_ROOM_WAITING, STATE_ENTER_ROOM)) {
                    RtcLog.error("RTCCalling 状态异常 预判为A3_ENTER_ROOM_WAITING or B3_ENTER_ROOM，实际状态为 $state")
                    return
                }
                if (outgoing) {
                    dispatchToDelegates(delegates) {
                        // onReady is dispatched before the state changes, so delegates
                        // still see the waiting state during that callback.
                        it.onReady()
                    }
                    setState(STATE_USER_ENTER, "onEvent(EVENT_USER_ENTER)")
                    dispatchToDelegates(delegates) {
                        it.onUserJoined(userId)
                    }
                } else {
                    setState(STATE_INVITE_USER_ENTER, "onEvent(EVENT_USER_ENTER)")
                    dispatchToDelegates(delegates) {
                        it.onUserJoined(userId)
                    }
                }
            }
            // 被踢出或房间解散
            4, 5 -> {
                // From 3 the call ends as STATE_CALL_ROOM_CLOSED (7) with onKickedOut, and from 23
                // as STATE_ACCEPT_ROOM_CLOSED (26) with onRoomClosedWhileAnswering. Any other
                // state only sends onExit and keeps its state.
                when (state) {
                    STATE_ENTER_ROOM_WAITING -> {
                        setState(STATE_CALL_ROOM_CLOSED, "onEvent(EVENT_KICK_OUT or EVENT_DESTROY_ROOM)")
                        dispatchToDelegates(delegates) {
                            it.onKickedOut()
                        }
                    }
                    STATE_ENTER_ROOM -> {
                        setState(STATE_ACCEPT_ROOM_CLOSED, "onEvent(EVENT_KICK_OUT or EVENT_DESTROY_ROOM)")
                        dispatchToDelegates(delegates) {
                            it.onRoomClosedWhileAnswering()
                        }
                    }
                    else -> {
                        dispatchToDelegates(delegates) {
                            it.onExit()
                        }
                    }
                }
                if (targetIds.isNotEmpty()) {
                    rtcEngine.startLocalPreview(frontCamera, localView!!)
                }
            }
            EVENT_ENTER_ROOM_FAIL -> {
                // A failed entry from STATE_CALL (2) becomes 8 with error -1005, and from
                // STATE_ACCEPT (21) becomes 27 with -1006; other states are only logged.
                when (state) {
                    STATE_CALL -> {
                        setState(STATE_CALL_ENTER_FAIL, "onEvent(EVENT_ENTER_ROOM_FAIL)")
                        dispatchToDelegates(delegates) {
                            it.onError(-1005, "呼叫失败")
                        }
                    }
                    STATE_ACCEPT -> {
                        setState(STATE_ACCEPT_ENTER_FAIL, "onEvent(EVENT_ENTER_ROOM_FAIL)")
                        dispatchToDelegates(delegates) {
                            it.onError(-1006, "接受失败")
                        }
                    }
                    else -> {
                        RtcLog.error("RTCCalling 状态异常 进房失败 预判为A2_ATTACHED_SESSION or B2_WAITING，实际状态为 $state")
                    }
                }
            }
            7 -> {
                // Both directions send the same onUserLeft with args[0]; the state does not
                // change.
                val userId = args[0] as String
                if (outgoing) {
                    dispatchToDelegates(delegates) {
                        it.onUserLeft(userId)
                    }
                } else {
                    dispatchToDelegates(delegates) {
                        it.onUserLeft(userId)
                    }
                }
            }
            EVENT_USER_VIDEO_AVAILABLE -> {
                // args[0] is the user id String and args[1] the Boolean. Example: ("u1", true) in
                // state 5 with sessionId2 "u1" sets remoteVideoOn, tells delegates, then renders
                // into remoteView.
                val available = args[1] as Boolean
                if (isNotInStates(STATE_USER_ENTER, STATE_INVITE_USER_ENTER, STATE_CHATTING)) {
                    if (available) {
                        RtcLog.error("RTCCalling 状态异常 用户摄像头开启 预判为 正常聊天中(A5_USER_ENTER, B4_USER_ENTER, CH2_CHATTING)，实际状态为 $state")
                    } else {
                        RtcLog.info("RTCCalling 状态异常 用户摄像头关闭 预判为 正常聊天中(A5_USER_ENTER, B4_USER_ENTER, CH2_CHATTING)，实际状态为 $state")
                    }
                    return
                }
                val userId = args[0] as String
                if (userId != getSessionId()) {
                    RtcLog.error("用户摄像头改变 userId != sessionId()")
                    return
                }
                remoteVideoOn = available
                // A missing surface is only logged; processing continues and remoteView decides
                // below.
                if (mySurfaceView == null || sessionSurfaceView == null) {
                    RtcLog.error("mySurfaceView == null || sessionSurfaceView == null")
                }
                if (available) {
                    RtcLog.info("开启摄像头: $userId")
                    val view = remoteView
                    if (view == null) {
                        RtcLog.error("用户摄像头改变 preview == null")
                        return
                    }
                    dispatchToDelegates(delegates) {
                        it.onUserVideoState(userId, available)
                    }
                    rtcEngine.startRemoteView(userId, view)
                } else {
                    dispatchToDelegates(delegates) {
                        it.onUserVideoState(userId, available)
                    }
                    // Delegates are told before the engine stops rendering, just as they are told
                    // before startRemoteView above.
                    rtcEngine.stopRemoteView(userId)
                    RtcLog.info("关闭摄像头: $userId")
                }
            }
            EVENT_CONNECTION_LOST -> {
                // Connection loss and recovery reach delegates as onEvent(8) and onEvent(9), and
                // only during STATE_CHATTING.
                if (isNotInState(STATE_CHATTING)) {
                    RtcLog.info("RTC 连接丢失 不处理")
                    return
                }
                RtcLog.info("RTC 连接丢失 通知用户")
                dispatchToDelegates(delegates) {
                    it.onEvent(8)
                }
            }
            EVENT_CONNECTION_RECOVERY -> {
                if (isNotInState(STATE_CHATTING)) {
                    RtcLog.info("RTC 连接恢复 不处理")
                    return
                }
                RtcLog.info("RTC 连接恢复 通知用户")
                dispatchToDelegates(delegates) {
                    it.onEvent(9)
                }
            }
            else -> {
                RtcLog.error("未处理的消息 onRtcEvent($event)")
            }
        }
    }

    /**
     * A second invite is refused while the first is held, and also during any match or call,
     * because canLockInvited needs both a free slot and idle.
     */
    override fun tryLockInvited(
        invitedSession: RtcMatchSimpleSessionInfo,
        timestamp: Long,
    ): Boolean {
        RtcLog.info("[EVENT][IM] tryLockInvited()")
        // On success the invite is held for 5000 ms. After that inviteTimeoutTask returns to idle
        // unless attachSession accepts it first.
        if (canLockInvited()) {
            setState(STATE_INVITE, "startInvited()")
            this.invitedSession = invitedSession
            mainHandler.postDelayed(
                inviteTimeoutTask,
                5000
            )
            return true
        } else {
            RtcLog.error("屏蔽后来的呼叫")
            return false
        }
    }

    /**
     * Binds one target id, resets the camera and preview flags, cancels the matching timeout and
     * starts network monitoring.
     */
    override fun attachSession(userId: String, isOutgoing: Boolean) {
        RtcLog.info("[TARGET] attachSession($userId) $targetIds")
        // Only one target can be attached at a time. Further attach calls are logged and ignored
        // until detachSession detaches the first.
        if (targetIds.isNotEmpty()) {
            RtcLog.error("[TARGET] attachSession targetList.isNotEmpty(): $targetIds")
            return
        }
        targetIds.add(userId)
        // The isOutgoing flag selects the direction: true marks an outgoing matched call, false accepts
        // the pending invite.
        outgoing = isOutgoing
        rtcListener.setEnabled(true)
        // Every attach starts with the front camera and lets openCamera start the local preview
        // once more.
        frontCamera = true
        localPreviewStarted = false
        // Leftover views from an earlier attach are only logged, not cleared.
        if (myPreview != null || sessionPreview != null) {
            RtcLog.error("myPreview != null || sessionPreview != null")
        }
        if (isOutgoing) { // OUTBOUND 匹配
            // 停止匹配倒计时
            mainHandler.removeCallbacks(matchTimeoutTask)
            setState(STATE_CALL, "attachSession()")
        } else { // INBOUND 被动呼叫
            if (invitedSession == null) {
                RtcLog.error("invitedSession is null")
            } else {
                RtcLog.info("invitedSession $invitedSession")
            }
            // The invite may be null here; accept then logs and returns instead of entering a
            // room.
            sessionInfo = invitedSession
            // 停止被动呼叫倒计时
            mainHandler.removeCallbacks(inviteTimeoutTask)
            setState(STATE_ACCEPT, "attachSession()")
        }

        networkConnection.start()

        // Frees the invite slot after copying it; new invites are still refused because the state
        // is no longer idle.
        closeInvitedSession()
    }

    /**
     * Each call replaces both surfaces and wrappers, then opens the camera with the current
     * facing, which is front right after attachSession.
     */
    override fun openPreview() {
        mySurfaceView = SurfaceView(context)
        myPreview = TXCloudVideoView(mySurfaceView!!)
        sessionSurfaceView = SurfaceView(context)
        sessionPreview =
            TXCloudVideoView(sessionSurfaceView!!)

        rtcEngine.setVideoParams()

        openCamera(frontCamera)
    }

    override fun openCamera(front: Boolean): Boolean {
        // Without a preview the requested facing is returned unchanged and frontCamera is left as
        // it was.
        if (myPreview == null) {
            RtcLog.error("openCamera myPreview == null")
            return front
        }
        RtcLog.info("[op] 开启" + (if (front) "前置" else "后置") + "摄像头")
        frontCamera = front
        // Local preview starts at most once per attach, because attachSession resets the flag. Later
        // calls only update the camera flag and the audio mute.
        if (localPreviewStarted) {
            RtcLog.info("TRTC startLocalPreview ignore!! isStartLocalPreview: " + localPreviewStarted)
        } else {
            localPreviewStarted = true
            rtcEngine.setCustomRenderMode()
            RtcLog.info("TRTC startLocalPreview " + Thread.currentThread().name)
            rtcEngine.startLocalPreview(front, localView!!)
        }
        // Unmutes the video on every call, which undoes a mute applied by closeCamera.
        rtcEngine.muteLocalVideo(false)
        cameraOn = true
        dispatchToDelegates(delegates) {
            it.onCameraStateChanged(
                cameraOn,
                front
            )
        }
        return frontCamera
    }

    /**
     * The Runnables are kept as fields so removeCallbacks in attachSession can cancel the exact
     * instance that was posted.
     */
    private val matchTimeoutTask =
        Runnable { onNetworkEvent(EVENT_ERR_CALL_UNLOCK) }
    private val inviteTimeoutTask =
        Runnable { onNetworkEvent(EVENT_ERR_INVITE_UNLOCK) }
    private val callTimerTask =
        Runnable { onNetworkEvent(EVENT_CALL_TIMER) }

    /**
     * One queued delegate change: add true adds the delegate, false removes it.
     */
    class DelegateEntry(
        val add: Boolean,
        val delegate: TrtcListenerAdapter,
    )

    /**
     * States 1 to 8 belong to the outgoing path, 20 to 27 to the incoming path, and 41 and 48 to
     * an active call. The negative and timer codes go to onNetworkEvent; the other EVENT_ codes
     * are compared in sendEvent and sendErrorEvent.
     */
    companion object {
        const val STATE_IDLE = 0

        // REQUEST 匹配
        const val STATE_MATCH = 1
        const val STATE_CALL = 2
        const val STATE_ENTER_ROOM_WAITING = 3
        const val STATE_USER_ENTER = 5
        const val STATE_CALL_ROOM_CLOSED = 7
        const val STATE_CALL_ENTER_FAIL = 8

        // RESPONSE 邀请
        const val STATE_INVITE = 20
        const val STATE_ACCEPT = 21
        const val STATE_ENTER_ROOM = 23
        const val STATE_INVITE_USER_ENTER = 24
        const val STATE_ACCEPT_ROOM_CLOSED = 26
        const val STATE_ACCEPT_ENTER_FAIL = 27

        // 通信
        const val STATE_CHATTING = 41
        const val STATE_HANGUP = 48

        const val EVENT_NET_ERR = -41

        private const val EVENT_ENTER_ROOM_SUCCESS = 1
        private const val EVENT_EXIT_ROOM_SUCCESS = 2
        private const val EVENT_USER_ENTER = 3
        private const val EVENT_ENTER_ROOM_FAIL = 6
        private const val EVENT_USER_VIDEO_AVAILABLE = 65
        private const val EVENT_CONNECTION_LOST = 66
        private const val EVENT_CONNECTION_RECOVERY = 67

        // RTC 异常
        private const val EVENT_CAMERA = 68
        const val EVENT_MICRO = 69
        private const val EVENT_VIDEO_ENCODE = 70
        private const val EVENT_AUDIO_ENCODE = 71
        private const val EVENT_SPEAKER = 72
        const val EVENT_PROGRAM = 73
        private const val EVENT_CALL_TIMER = 62
        private const val EVENT_ERR_CALL_UNLOCK = -23
        private const val EVENT_ERR_INVITE_UNLOCK = -24
    }
}
