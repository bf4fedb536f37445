/*
 * Runs one audio or video call at a time as an integer state machine, fed by user commands (call,
 * cancel, reject, accept, hangup), RTC engine callbacks, IM pushes, billing results, network
 * events and main-looper timeouts. attachSession binds a session and builds the preview views,
 * call or accept enters the room, the peer's arrival starts realtime billing, and the billing
 * reply and the IM start push meet in onEvent(60), which starts audio, billing and the one-second
 * timer. Hangup goes through billingService.endCall and comes back as onBillEvent(22);
 * detachSession tears everything down once the last bound target leaves. Listeners are notified
 * through forEachExt, which defers list changes made during a dispatch. A second set of fields
 * (caller, callee, callState, rtcCallAdapter) is driven by onBillEvent2 and reports billing
 * outcomes to one adapter.
 */
package com.telvario.chat.biz.trtc

import com.telvario.chat.MainApplication
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.loopj.android.http.RequestParams
import com.netease.nim.uikit.bean.IMSendGiftNewResponse
import com.netease.nim.uikit.common.util.file.AttachmentStore
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.telvario.chat.bean.http.RechargeSuccessResponse
import com.telvario.chat.biz.dating.bean.RealTimeStartResponse
import com.telvario.chat.biz.p2p.message.attachment.GiftAttachment
import com.telvario.chat.biz.p2p.message.attachment.VideoDatingMessage
import com.telvario.chat.biz.p2p.message.attachment.SystemTipsAttachment
import com.telvario.chat.biz.p2p.message.attachment.VideoDatingStateMessage as TRTCCallCancelAttachment
import com.telvario.chat.biz.p2p.message.attachment.VideoDatingNoticeMessage as TRTCStartAttachment
import com.telvario.chat.biz.trtc.billing.CallBilling
import com.telvario.chat.biz.trtc.billing.CallBillingImpl
import com.telvario.chat.biz.trtc.engine.EventSink
import com.telvario.chat.biz.trtc.engine.ToggleEventSink
import com.telvario.chat.biz.trtc.engine.TrtcCommands
import com.telvario.chat.biz.trtc.engine.TrtcEngineImpl
import com.telvario.chat.biz.trtc.floatwindow.RtcFloatWindowHelper
import com.telvario.chat.biz.trtc.log.TrtcLogger
import com.telvario.chat.biz.trtc.model.CallSessionState
import com.telvario.chat.biz.trtc.model.EventInfo
import com.telvario.chat.biz.trtc.model.RtcCallingSessionInfo
import com.telvario.chat.biz.trtc.net.NetworkConnection
import com.telvario.chat.biz.trtc.net.NetworkEventListener
import com.telvario.chat.biz.trtc.net.NetworkMonitor
import com.telvario.chat.biz.trtc.observer.SessionHandler
import com.telvario.chat.biz.trtc.observer.SessionManager
import com.telvario.chat.biz.trtc.state.CallStateMachine
import com.telvario.chat.biz.trtc.util.AvatarUrlUtils
import com.telvario.chat.biz.trtc.view.audio.AudioFwView
import com.telvario.chat.biz.trtc.view.video.VideoFwView
import com.telvario.chat.common.net.BaseJsonHandler
import com.telvario.chat.common.net.HttpBaseResponse
import com.telvario.chat.common.net.HttpRestClient
import com.telvario.chat.url.ApiUrls
import com.telvario.chat.utils.EventBus
import com.telvario.chat.utils.ThreadUtils
import com.telvario.chat.utils.Utils
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.trtc.TRTCCloudListener
import com.xmbtaoliao.chat.R
import java.util.ArrayList

/**
 * 音视频通话控制：维护通话状态，并把事件分发给各 delegate
 */
class RtcCallController(private val context: Context) : RtcCallEngine, CallStateMachine, EventSink, NetworkEventListener {

    // 通话状态 (RTCST)
    private var state = 0

    /**
     * True while forEachExt is looping over delegates; while it is set, postAddDelegate and
     * postRemoveDelegate queue a DelegateOp instead of changing the list being iterated.
     */
    private var dispatching: Boolean = false
    /**
     * Starts true and changes only through setHandsFree, which also pushes it to the engine;
     * isHandsFree and isSpeakerOn just read it.
     */
    private var handsFree: Boolean = true
    private var micMuted: Boolean = false
    private var frontCamera: Boolean = true
    /**
     * Set only by onRtcEvent(65) for the session's peer and cleared in detachSession; handleHangup
     * passes it to billingService.endCall, and toSmallWindow uses it for the video cover.
     */
    private var remoteCameraOn: Boolean = false // 对方是否开启摄像头
    /**
     * Non-null from startInvited until closeInvited. isIdle needs it null, so while an invite is
     * pending every further startInvited is ignored.
     */
    private var invitedAttachment: VideoDatingMessage? = null
    /**
     * The call being handled, set by attachSession and cleared by detachSession. Almost every
     * callback compares its own session against this one and drops the event when they differ, so
     * late results from an earlier call do not move the state.
     */
    private var sessionInfo: RtcCallingSessionInfo? = null
    /**
     * Whether the local camera is publishing: openCamera sets it, and stopPrewView and
     * detachSession clear it. It is reported to delegates in onCameraStateChanged and passed to
     * billingService.endCall.
     */
    private var previewing: Boolean = false

    /**
     * Server start time. When the IM start push arrives before the billing reply (state 5), it is
     * stored here and passed to onEvent(60) later by billing event 21; onEvent(60) also overwrites
     * it with the value it receives.
     */
    private var billStartTime: Long = 0
    /**
     * Local wall-clock time in ms, captured when the call reaches state 41; each timer tick
     * measures elapsed time from it.
     */
    private var callStartTime: Long = 0
    /**
     * Milliseconds since callStartTime, truncated to Int, which holds about 24.8 days of
     * milliseconds; reset to 0 when the call connects and returned by getElapsedTime.
     */
    private var elapsedMillis: Int = 0
    /**
     * Makes openCamera run the engine's video setup and startLocalPreview only once per session;
     * attachSession resets it, and stopPrewView leaves it set, so a later openCamera only unmutes.
     */
    private var isStartLocalPreview = false

    /**
     * The local preview pair. attachSession creates a SurfaceView and wraps it in a
     * TXCloudVideoView; getMyPreview re-wraps the surface if the wrapper has lost it. Both are
     * nulled in detachSession.
     */
    private var myPreview: TXCloudVideoView? = null
    private var mySurfaceView: SurfaceView? = null
    /**
     * The remote counterpart of the local pair. sessionSurfaceView is also the view that
     * toSmallWindow moves into the float window for video calls.
     */
    private var sessionPreview: TXCloudVideoView? = null
    private var sessionSurfaceView: SurfaceView? = null

    /**
     * Engine callbacks reach this controller through this sink; attachSession enables it and
     * detachSession disables it.
     */
    private val rtcListener: ToggleEventSink = ToggleEventSink(this)

    /**
     * Built with rtcListener, so every engine callback comes back through sendEvent or
     * sendErrorEvent below.
     */
    private val rtcEngine: TrtcCommands = TrtcEngineImpl.create(context, rtcListener)
    /**
     * Each helper gets this controller as its callback target; networkMonitor is started in
     * attachSession and stopped in detachSession.
     */
    private val floatWindowManager: RtcFloatWindowHelper = RtcFloatWindowHelper(this)
    private val sessionListener: SessionHandler = SessionManager(this)
    private val networkMonitor: NetworkConnection = NetworkMonitor(context, this)
    private val billingService: CallBilling = CallBillingImpl(this)


    /**
     * Carries every timeout, timer tick and thread hop. detachSession calls
     * removeCallbacksAndMessages(null) on it, which drops every pending timeout and the call timer
     * together.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Listeners notified by forEachExt. Change it only on the main thread through postAddDelegate
     * or postRemoveDelegate, never during a dispatch.
     */
    private val delegates = ArrayList<RtcCallAdapter>()
    /**
     * Adds and removes requested during a dispatch, applied in order by flushDelegateOps.
     */
    private val pendingOps = ArrayList<DelegateOp>()


    /**
     * A separate main-looper handler used only to flush pendingOps, so detachSession clearing
     * mainHandler does not drop a queued flush.
     */
    private val pendingHandler = Handler(Looper.getMainLooper())
    /**
     * Names of the windows bound to the current session. The first attachSession binds the
     * session, later ones for the same session only add a name, and detachSession tears down only
     * when the list becomes empty. toSmallWindow treats an entry "fw" as already being in float
     * mode.
     */
    private val targetList: ArrayList<String> = ArrayList()

    /**
     * A端 呼叫超时
     */
    private val rtcEnterRoomTimeout = Runnable {
        // Posted by onRtcEvent(1) when the caller enters the room, and removed when the peer
        // enters (onRtcEvent 3) or by detachSession.
        this.onEvent(-21)
    }

    /**
     * 呼叫超时后 延时结束
     */
    private val callEndDelay = Runnable {
        // Posted 5 s after the caller's timeout (-21), so delegates get onReset first and the
        // refresh or error only afterwards.
        this.onEvent(-22)
    }

    /**
     * B端 等待接听超时
     */
    private val rtcBillWaitingPushTimeout = Runnable {
        // Posted by attachSession for the callee and removed when the callee's own room entry
        // succeeds (onRtcEvent 1).
        this.onEvent(-25)
    }

    /**
     * A端 锁定呼叫超时
     */
    private val rtcLockTimeout = Runnable {
        // Posted by tryLockCall; attachSession as caller removes it, otherwise -23 returns state 1
        // to 0.
        this.onEvent(-23)
    }

    /**
     * B端 被邀请超时
     */
    private val rtcInviteTimeout = Runnable {
        // Posted by startInvited; attachSession as callee removes it, otherwise -24 drops the
        // invite and returns state 20 to 0.
        this.onEvent(-24)
    }

    // 通话计时 每秒刷新
    private val timerRunnable = Runnable {
        // Each tick reposts itself from the onEvent(62) handler, so one post from onEvent(60)
        // keeps the timer running until detachSession clears mainHandler.
        this.onEvent(62)
    }

    /**
     * 拒绝/取消等接口完成后的处理
     */
    private fun onCallingEndResult(code: Int, event: RtcCallingSessionInfo) {
        // Reached from sendDenyRequest on both HTTP success and failure, so the state moves on
        // whatever the server answers. The code is the one the sender passed, and each branch
        // checks the state that sender set before the request.
        if (!event.matchesInfo(sessionInfo)) {
            // 不是当前的 sessionInfo
            TrtcLogger.RtcLog.info("[${getStateString(state)}] onCallingEndResult sessionInfo 不匹配!!!")
            return
        }
        // Expected states by code: -5, -6 and -7 expect 47 (set in onBillEvent), 24 expects 25
        // (set by reject), 23 expects 6 (set by cancel or forceCancel), 26 expects 22 (set by the
        // -25 timeout). If the state has moved on, only an error is logged and delegates are not
        // told.
        when (code) {
            -6 -> {
                if (isNotState(47)) {
                    TrtcLogger.RtcLog.error("[${getStateString(state)}] RTCCalling 状态异常 调用拒绝接口完成 EVENT_API_ERR_BILLING_NOT_ENOUGH 预判为RTCST.CH8_BILL_FAIL，实际状态为 ${getStateString(state)}")
                } else {
                    toState(0, "onCallingEndResult(EVENT_API_ERR_BILLING_NOT_ENOUGH)")
                    // The session passed to the request, not sessionInfo, goes into the
                    // insufficient-coin error, so the error carries that call's sessionId2.
                    delegates.forEachExt(InsufficientCoinAction(event)::apply)
                }
            }
            -5 -> {
                if (isNotState(47)) {
                    TrtcLogger.RtcLog.error("[${getStateString(state)}] RTCCalling 状态异常 调用拒绝接口完成 EVENT_API_ERR_BILLING_ERROR 预判为RTCST.CH8_BILL_FAIL，实际状态为 ${getStateString(state)}")
                } else {
                    toState(0, "onCallingEndResult(EVENT_API_ERR_BILLING_ERROR)")
                    delegates.forEachExt(DisableAction::apply)
                }
            }
            -7 -> {
                if (isNotState(47)) {
                    TrtcLogger.RtcLog.error("[${getStateString(state)}] RTCCalling 状态异常 调用拒绝接口完成 EVENT_API_ERR_BILLING_NOT_VERIFY 预判为RTCST.CH8_BILL_FAIL，实际状态为 ${getStateString(state)}")
                } else {
                    toState(0, "onCallingEndResult(EVENT_API_ERR_BILLING_NOT_VERIFY)")
                    delegates.forEachExt(clearAction)
                }
            }
            24 -> {
                if (isNotInStates(25)) {
                    TrtcLogger.RtcLog.error("[${getStateString(state)}] RTCCalling 状态异常 调用拒绝接口完成 EVENT_API_REJECTED 预判为RTCST.B5_REJECTING，实际状态为 ${getStateString(state)}")
                } else {
                    toState(0, "onCallingEndResult(EVENT_API_REJECTED)")
                    delegates.forEachExt(finishAction)
                }
            }
            23 -> {
                if (isNotState(6)) {
                    TrtcLogger.RtcLog.error("[${getStateString(state)}] RTCCalling 状态异常 调用取消接口完成 EVENT_API_CANCELED 预判为RTCST.A6_CANCELLING，实际状态为 ${getStateString(state)}")
                } else {
                    toState(0, "onCallingEndResult(EVENT_API_CANCELED)")
                    delegates.forEachExt(EndAction::apply)
                }
            }
            // The caller's dial-timeout report needs no follow-up here; the end of that call is
            // driven by callEndDelay posted in onEvent(-21).
            25 -> {
            }
            26 -> {
                if (isNotState(22)) {
                    TrtcLogger.RtcLog.error("[${getStateString(state)}] RTCCalling 状态异常 B端接听超时上报接口完成 EVENT_API_WAITING_TIMEOUT_API 预判为RTCST.B8_WAITING_TIMEOUT，实际状态为 ${getStateString(state)}")
                } else {
                    // The callee's waiting-timeout report stays in state 22 and only tells
                    // delegates onCallStart.
                    delegates.forEachExt(StartAction::apply)
                }
            }
            else -> {
                TrtcLogger.RtcLog.error("[${getStateString(state)}] 未处理事件 onCallingEndResult$code")
            }
        }
    }

    /**
     * RTC 错误事件
     */
    fun onRtcErrorEvent(event: Int, vararg params: Any?) {
        // Engine errors can arrive on any thread; the call is reposted to the main looper with the
        // same arguments, so state reads and delegate dispatch happen on the main thread.
        if (!ThreadUtils.isMainThread()) {
            TrtcLogger.RtcLog.info("[${getStateString(state)}] onRtcErrorEvent post main thread!!!")
            mainHandler.post { this.onRtcErrorEvent(event, *params) }
            return
        }
        // Errors count only in state 41; before connecting or after ending they are logged and
        // dropped. Each handled event carries an Int code in params[0], which goes into an
        // onCallEvent(10, text) message.
        if (isNotState(41)) {
            TrtcLogger.RtcLog.info("[${getStateString(state)}] RTC 错误 不处理")
            return
        }
        when (event) {
            68 -> {
                val err = params[0] as Int
                delegates.forEachExt(audioEncodeErrorAction(err))
            }
            69 -> {
                val err = params[0] as Int
                delegates.forEachExt(microphoneErrorAction(err))
            }
            70 -> {
                val err = params[0] as Int
                delegates.forEachExt(cameraErrorAction(err))
            }
            71 -> {
                val err = params[0] as Int
                delegates.forEachExt(videoEncodeErrorAction(err))
            }
            72 -> {
                val err = params[0] as Int
                delegates.forEachExt(speakerErrorAction(err))
            }
            73 -> {
                val err = params[0] as Int
                delegates.forEachExt(programErrorAction(err))
            }
            else -> {
                TrtcLogger.RtcLog.error("[${getStateString(state)}] 未处理的消息 onRtcErrorEvent($event)")
            }
        }
    }

    /**
     * 显式调用，拨号
     */
    override fun call() {
        TrtcLogger.RtcLog.info("[${getStateString(state)}] [EVENT] call()")
        TrtcLogger.RtcLog.info("[${getStateString(state)}] 呼叫对方")
        // Dialing needs state 2, which only attachSession sets for a caller; the result comes back
        // as onRtcEvent(1) for success or 6 for failure.
        if (isNotState(2)) {
            TrtcLogger.RtcLog.error("[${getStateString(state)}] RTCCalling 状态异常 预判为RTCST.A2_ATTACHED_SESSION，实际状态为 ${getStateString(state)}")
            return
        }
        // With no session the call returns quietly, with nothing logged beyond the earlier lines.
        val authority = sessionInfo ?: return

        // 拨号
        this.rtcEngine.enterRoom(authority)
    }

    /**
     * 显式调用，取消呼叫（仅主叫方）
     */
    override fun cancel() {
        TrtcLogger.RtcLog.info("[${getStateString(state)}] [EVENT] cancel()")
        // Cancel is allowed while attached (2), while waiting for the peer in the room (3) or
        // while waiting for billing (40); from any other state nothing is sent.
        if (isNotInStates(2, 3, 40)) {
            TrtcLogger.RtcLog.error("[${getStateString(state)}] 取消呼叫失败！！")
            TrtcLogger.RtcLog.error("[${getStateString(state)}] RTCCalling 状态异常 预判为RTCST.A2_ATTACHED_SESSION or RTCST.A3_ENTER_ROOM_WAITING，实际状态为 ${getStateString(state)}")
            return
        }
        // The state moves to 6 before the request; onCallingEndResult(23) takes it back to 0 when
        // the request completes.
        toState(6, "cancel()")
        val currSessionInfo = sessionInfo
        if (currSessionInfo == null || !currSessionInfo.isCaller) {
            TrtcLogger.RtcLog.error("[${getStateString(state)}] 只有主叫方才能取消")
            return
        }

        // 发送接口
        sendDenyRequest(23, currSessionInfo, true)

    }

    /**
     * 强制取消呼叫
     */
    fun forceCancel() {
        TrtcLogger.RtcLog.info("[${getStateString(state)}] [EVENT] forceCancel()")
        // No state check and no caller check. sessionInfo!! throws if no session is attached;
        // stopCall routes here.
        toState(6, "forceCancel()")
        sendDenyRequest(23, sessionInfo!!, true)
    }

    /**
     * 拒绝呼叫（仅被叫方）
     */
    override fun reject(isIgnore: Boolean) {
        // isIgnore is sent as isUserOp, so reject(true) sends peer_busy "0" and reject(false)
        // sends "1" (see sendDenyRequest).
        TrtcLogger.RtcLog.info("[${getStateString(state)}] [EVENT] reject($isIgnore)")
        if (isNotState(21)) {
            TrtcLogger.RtcLog.error("[${getStateString(state)}] 拒接呼叫失败！！")
            TrtcLogger.RtcLog.error("[${getStateString(state)}] RTCCalling 状态异常 预判为RTCST.B2_WAITING，实际状态为 ${getStateString(state)}")
            return
        }
        // State 25 is set before the callee check; onCallingEndResult(24) needs exactly 25 to move
        // to 0 and send onFinish.
        toState(25, "reject($isIgnore)")
        val currSessionInfo = sessionInfo
        if (currSessionInfo == null || currSessionInfo.isCaller) {
            TrtcLogger.RtcLog.error("[${getStateString(state)}] 只有被叫方才能取消")
            return
        }

        // 发送拒绝接口
        sendDenyRequest(24, currSessionInfo, isIgnore)
    }

    /**
     * 接受会话
     * @return 0 成功，1 状态异常，-1 没有会话
     */
    override fun accept(): Int {
        // Only the callee's waiting state 21 can accept; the room entry result arrives later as
        // onRtcEvent(1), which moves to 23, or 6, which moves to 27.
        TrtcLogger.RtcLog.info("[${getStateString(state)}] [EVENT] accept()")
        TrtcLogger.RtcLog.info("[${getStateString(state)}] 接受 会话")
        if (isNotState(21)) {
            TrtcLogger.RtcLog.error("[${getStateString(state)}] RTCCalling 状态异常 预判为RTCST.B2_WAITING，实际状态为 ${getStateString(state)}")
            return 1
        }
        val currSessionInfo = sessionInfo
        if (currSessionInfo == null) {
            TrtcLogger.RtcLog.error("[${getStateString(state)}] sessionInfo == null")
            return -1
        }
        this.rtcEngine.enterRoom(currSessionInfo)
        return 0
    }



    /**
     * 计时、超时及网络事件
     */
    fun onEvent(event: Int, vararg params: Any?) {
        // Timers, network and billing paths call in from any thread; off the main looper the call
        // is reposted with the same params. Any exception raised inside is caught here and not
        // rethrown.
        try {
            if (!ThreadUtils.isMainThread()) {
                TrtcLogger.RtcLog.info("[${getStateString(state)}] onEvent post main thread!!!")
                mainHandler.post { this.onEvent(event, *params) }
                return
            }
            when (event) {
                -25 -> {
                    if (isNotState(21)) {
                        TrtcLogger.RtcLog.error("[${getStateString(state)}] RTCCalling 状态异常 B端接听超时 预判为RTCST.B2_WAITING，实际状态为 ${getStateString(state)}")
                        return
                    }
                    val currSessionInfo = sessionInfo
                    if (currSessionInfo == null) {
                        TrtcLogger.RtcLog.error("[${getStateString(state)}] TRTC EVENT_ERR_WAITING_TIMEOUT currentSessionInfo == null")
                        return
                    }
                    toState(22, "onEvent(EVENT_ERR_WAITING_TIMEOUT)")
                    sendDenyRequest(26, currSessionInfo)

                }
                -23 -> {
                    // A端 锁定呼叫超时
                    if (isState(1)) {
                        toState(0, "onEvent(EVENT_ERR_CALL_UNLOCK)")
                    }
                }
                -24 -> {
                    // B端 被邀请超时
                    if (isState(20)) {
                        // The invite is dropped only if it is still pending in state 20;
                        // attachSession removes this timeout when the invite was taken up.
                        closeInvited()
                        toState(0, "onEvent(EVENT_ERR_INVITE_UNLOCK)")
                    }
                }
                -21 -> {
                    // Caller in the room with no peer after the timeout: move to 4, report the
                    // timeout with code 25, tell delegates onReset, and finish five seconds later
                    // through -22.
                    if (isNotState(3)) {
                        TrtcLogger.RtcLog.error("[${getStateString(state)}] RTCCalling 状态异常 A端呼叫超时 预判为RTCST.A3_ENTER_ROOM_WAITING，实际状态为 ${getStateString(state)}")
                        return
                    }

                    val currSessionInfo = sessionInfo
                    if (currSessionInfo == null) {
                        TrtcLogger.RtcLog.error("[${getStateString(state)}] TRTC ERR_TIMEOUT_CALL currentSessionInfo == null")
                        return
                    }
                    toState(4, "onEvent(EVENT_ERR_TIMEOUT_CALL)")
                    // 拨号超时
                    sendDenyRequest(25, currSessionInfo)
                    delegates.forEachExt(resetAction)
                    // 5秒后 结束
                    mainHandler.postDelayed(callEndDelay, 5 * 1000)
                }
                -22 -> {
                    TrtcLogger.RtcLog.info("[${getStateString(state)}] EVENT_TIMER_ERR_CALL_END")
                    // A missing session at this point means detachSession has already run, so
                    // delegates get error -1001; otherwise they refresh.
                    if (sessionId() == null) {
                        delegates.forEachExt(sessionLostOnMissedAction)
                    } else {
                        delegates.forEachExt(refreshAction)
                    }
                }
                // Recomputes elapsedMillis from callStartTime on every tick instead of adding one
                // each time, so a late tick does not add drift. It posts the next tick before
                // notifying the delegates.
                62 -> {

                    elapsedMillis = (System.currentTimeMillis() - callStartTime).toInt()
                    mainHandler.postDelayed(this.timerRunnable, 1000)
                    delegates.forEachExt { it.onCallTimeTick(elapsedMillis) }

                }
                // Where the billing reply (20 or 21) and the IM start push (40) meet. params[0] is
                // the server start time in seconds. Only the gap to local time is logged: local
                // 1,005,000 ms gives 1005 s, and with a server value of 1003 the diff logged is 2.
                60 -> {
                    val billStartTime = params[0] as Long
                    this.billStartTime = billStartTime
                    this.callStartTime = System.currentTimeMillis()

                    TrtcLogger.RtcLog.info("[${getStateString(state)}] 开始计时 SVR $billStartTime LOCAL ${this.callStartTime / 1000} diff: ${(this.callStartTime / 1000) - billStartTime}")
                    this.elapsedMillis = 0
                    // The first tick comes one second after connecting; the immediate
                    // onCallTimeTick below reports 0 at once.
                    mainHandler.postDelayed(this.timerRunnable, 1000)

                    TrtcLogger.RtcLog.info("[${getStateString(state)}] TRTC startLocalAudio ${Thread.currentThread().name}")
                    this.rtcEngine.startLocalAudio()
                    if (mySurfaceView == null || sessionSurfaceView == null) {
                        TrtcLogger.RtcLog.error("[${getStateString(state)}] mySurfaceView == null || sessionSurfaceView == null")
                    }
                    this.billingService.start()
                    // The state moves to 41 only after local audio and billing have started, so
                    // handlers that need 41 (errors, gifts, float window, hangup) take effect from
                    // here.
                    toState(41, "onEvent(EVENT_CHATTING)")
                    delegates.forEachExt {
                        // getMyPreview()!! and getSessionPreview()!! throw if the views are null;
                        // attachSession creates them and only detachSession clears them.
                        it.onPreviewReady(getMyPreview()!!, getSessionPreview()!!) // 设置预览画面
                    }
                    delegates.forEachExt { it.onCallTimeTick(elapsedMillis) }
                }

                -41 -> {
                    // A network loss counts only during chatting; the call moves to 48 and
                    // delegates get error -1008.
                    TrtcLogger.RtcLog.info("[${getStateString(state)}] EVENT_NET_ERR")
                    if (isNotState(41)) {
                        TrtcLogger.RtcLog.info("[${getStateString(state)}] 不在RTCST.CH2_CHATTING状态，不处理")
                        return
                    }
                    toState(48, "onEvent(EVENT_NET_ERR)")
                    delegates.forEachExt(disconnectedAction)
                }
                else -> {
                    TrtcLogger.RtcLog.error("[${getStateString(state)}] 未处理的消息 onEvent($event)")
                }
            }
        } catch (e: Exception) {

        }

    }

    override fun resume() {
        // Nothing to resume when idle. Otherwise the logout path runs with needResume true, which
        // skips the sessionId match.
        if (isState(0)) {
            return
        }
        val action: () -> Unit = { onImEvent(-42, true) }
        if (ThreadUtils.isMainThread()) {
            action.invoke()
        } else {
            mainHandler.post(action)
        }
    }

    /**
     * IM pushes can arrive off the main thread; the call is reposted with the same params before
     * any state is read.
     */
    fun onImEvent(event: Int, vararg params: Any?) {
        if (!ThreadUtils.isMainThread()) {
            TrtcLogger.RtcLog.info("[${getStateString(state)}] onImEvent post main thread!!!")
            mainHandler.post { onImEvent(event, *params) }
            return
        }
        when (event) {
            -42 -> {
                TrtcLogger.RtcLog.info("[${getStateString(state)}] EVENT_IM_LOGOUT")
                // params[0] is needResume; when it is false, params[1] must be the lost sessionId,
                // and a mismatch with the current session ends the handling.
                val needResume = params[0] as Boolean
                if (!needResume) {
                    val loseSessionId = params[1] as String
                    if (loseSessionId != sessionId()) {
                        TrtcLogger.RtcLog.error("[${getStateString(state)}] 登出事件 sessionId: $loseSessionId != sessionId(): ${sessionId()}")
                        return
                    }
                }
                // Any non-idle call moves to 49 and delegates get error -1009.
                val notInLoginState = isNotState(0)
                if (notInLoginState) {
                    toState(49)
                    delegates.forEachExt(logoutAction)
                }
            }
            41 -> {
                // A cancel push counts only for the callee still ringing (21): the call moves to
                // 26 and delegates get onRelease.
                val cancelAttachment = params[0] as TRTCCallCancelAttachment
                val currSessionInfo = sessionInfo
                if (currSessionInfo == null || !currSessionInfo.matchesCancel(cancelAttachment)) {
                    // 不是当前的 sessionInfo
                    TrtcLogger.RtcLog.info("[${getStateString(state)}] CALL_CANCEL 推过来的 callCancelAttachment 不匹配!!!")
                    return
                }
                if (isNotState(21)) {
                    TrtcLogger.RtcLog.error("[${getStateString(state)}] RTCCalling 状态异常 收到呼叫取消 预判为RTCST.B2_WAITING，实际状态为 ${getStateString(state)}")
                    return
                }

                toState(26, "onImEvent(EVENT_IM_CALL_CANCEL)")
                delegates.forEachExt(releaseAction)
            }
            40 -> {
                // The IM start push and the billing reply can arrive in either order. In state 5,
                // IM came first: store the time and move to 50, and billing event 21 later starts
                // the call. In state 40, billing came first, so start now.
                val startAttachment = params[0] as TRTCStartAttachment
                val currSessionInfo = sessionInfo
                if (currSessionInfo == null || !currSessionInfo.matchesStart(startAttachment)) {
                    // 不是当前的 sessionInfo
                    TrtcLogger.RtcLog.info("[${getStateString(state)}] IM 推过来的 startAttachment 不匹配!!!")
                    return
                }
                if (isNotInStates(5, 40)) {
                    TrtcLogger.RtcLog.error("[${getStateString(state)}] RTCCalling 状态异常 预判为RTCST.A5_USER_ENTER, RTCST.BILL_WAITING，实际状态为 ${getStateString(state)}")
                    return
                }
                if (isState(5)) {
                    toState(50, "onImEvent(EVENT_IM_START_BILLING_IM)")
                    billStartTime = startAttachment.stateTime
                } else {
                    TrtcLogger.RtcLog.info("[${getStateString(state)}] 一切准备就绪 IM 。。。。。 可以切到接通状态了")
                    onEvent(60, startAttachment.stateTime)
                }
            }
            63 -> {
                // A gift message is passed on only when it matches the session and the call is in
                // state 41; params[1] must be its GiftAttachment.
                val msg = params[0] as IMMessage
                val currSessionInfo = sessionInfo
                if (currSessionInfo == null || !currSessionInfo.matchesMessage(msg)) {
                    // 不是当前的 sessionInfo
                    TrtcLogger.RtcLog.info("[${getStateString(state)}] EVENT_SHOW_GIFT 推过来的 message 不匹配!!!")
                    return
                }
                if (isNotState(41)) {
                    TrtcLogger.RtcLog.info("[${getStateString(state)}] RTCCalling 状态异常 (礼物) 预判为RTCST.CH2_CHATTING，实际状态为 ${getStateString(state)}")
                    return
                }
                val attachment = params[1] as GiftAttachment
                delegates.forEachExt(giftMessageEventAction(msg, attachment))

            }
            64 -> {
                TrtcLogger.RtcLog.info("[${getStateString(state)}] [IM] EVENT_IM_COIN_NOT_ENOUGH")
                // msg!! throws if the tip has no text. The tip is passed on only when its tuid, as
                // a string, equals the current sessionId2.
                val systemTipsAttachment = params[0] as SystemTipsAttachment
                val msg = systemTipsAttachment.msg!!
                val currSessionInfo = this.sessionInfo
                val currSessionId = currSessionInfo?.sessionId2
                if (currSessionId != null && currSessionId == systemTipsAttachment.tuid.toString()) {
                    delegates.forEachExt(coinNotEnoughTipAction(msg, currSessionId))
                } else {
                    TrtcLogger.RtcLog.error("[${getStateString(state)}] currSessionId == null || currSessionId != systemTipsAttachment.tuid.toString()")
                }
            }
            else -> {
                TrtcLogger.RtcLog.error("[${getStateString(state)}] 未处理的消息 onImEvent($event)")
            }
        }
    }

    /**
     * Billing callbacks are reposted to the main looper; almost every branch first checks that
     * params[0] is the current session.
     */
    fun onBillEvent(event: Int, vararg params: Any?) {
        if (!ThreadUtils.isMainThread()) {
            TrtcLogger.RtcLog.info("[${getStateString(state)}] onBillEvent post main thread!!!")
            mainHandler.post { onBillEvent(event, *params) }
            return
        }
        when (event) {
            -7 -> {
                // params[1] and params[2] carry the server's not-ready code and text. Delegates
                // are told first, then the call moves to 47 and a deny request goes out. With no
                // network no request is sent, and the state stays 47.
                val currSessionInfo = params[0] as RtcCallingSessionInfo
                val mySessionInfo = sessionInfo
                if (mySessionInfo == null || !mySessionInfo.matchesInfo(currSessionInfo)) {
                    TrtcLogger.RtcLog.info("[${getStateString(state)}] TRTC ERR_READY_ERROR 不是当前的错误!!!")
                    return
                }
                val notReadyCode = params[1] as Int
                val notReadyMsg = params[2] as String
                TrtcLogger.RtcLog.info("[${getStateString(state)}] 请求计费错误(女生认证) 建立通话失败 $notReadyCode $notReadyMsg")
                delegates.forEachExt(eventTypeTwelveAction(notReadyCode, notReadyMsg))
                toState(47)
                if (NetworkConnection.isAvailable()) {
                    sendDenyRequest(-7, sessionInfo!!, false)
                } else {
                    TrtcLogger.RtcLog.error("[${getStateString(state)}] 请求计费错误 建立通话失败 网络异常")
                }
            }
            -6 -> {
                val currSessionInfo = params[0] as RtcCallingSessionInfo
                val mySessionInfo = sessionInfo
                if (mySessionInfo == null || !mySessionInfo.matchesInfo(currSessionInfo)) {
                    TrtcLogger.RtcLog.info("[${getStateString(state)}] TRTC ERR_READY_ERROR 不是当前的错误!!!")
                    return
                }
                // Unlike -5 and -7 there is no delegate notice and no network check here; the
                // insufficient-coin error is sent by onCallingEndResult(-6).
                toState(47)
                sendDenyRequest(-6, sessionInfo!!, false)
            }
            -5 -> {
                val currSessionInfo = params[0] as RtcCallingSessionInfo
                val mySessionInfo = sessionInfo
                if (mySessionInfo == null || !mySessionInfo.matchesInfo(currSessionInfo)) {
                    TrtcLogger.RtcLog.info("[${getStateString(state)}] TRTC ERR_READY_ERROR 不是当前的错误!!!")
                    return
                }
                val msg = params[1] as String
                TrtcLogger.RtcLog.info("[${getStateString(state)}] 请求计费错误 建立通话失败")
                delegates.forEachExt(eventTypeElevenAction(msg))
                toState(47)
                if (NetworkConnection.isAvailable()) {
                    sendDenyRequest(-5, sessionInfo!!, false)
                } else {
                    TrtcLogger.RtcLog.error("[${getStateString(state)}] 请求计费错误 建立通话失败 网络异常")
                }
            }
            -4 -> {
                // The only branch without a session check or a state change; it just forwards
                // event 7.
                delegates.forEachExt(eventTypeSevenAction)
            }
            -3 -> {
                // params[1] is the recharge reply. If it has no message, the fixed -10007 text is
                // shown; otherwise its own message is forwarded. Passing -3 into handleHangup
                // selects state 45.
                val currSessionInfo = params[0] as RtcCallingSessionInfo
                val mySessionInfo = sessionInfo
                if (mySessionInfo == null || !mySessionInfo.matchesInfo(currSessionInfo)) {
                    TrtcLogger.RtcLog.info("[${getStateString(state)}] TRTC EVENT_ERR_COIN_NOT_ENOUGH or EVENT_ERR_COIN_FAILED_10007 不是当前的 coin !!!")
                    return
                }
                val info = params[1] as RechargeSuccessResponse
                val errorTip = info.msg
                if (errorTip.isNullOrEmpty()) {
                    delegates.forEachExt(chargeErrorEventAction)
                } else {
                    delegates.forEachExt(rechargeResultEventAction(info))
                }

                handleHangup(EventInfo(false, event, "-10007"))
            }
            -2 -> {
                val currSessionInfo = params[0] as RtcCallingSessionInfo
                val mySessionInfo = sessionInfo
                if (mySessionInfo == null || !mySessionInfo.matchesInfo(currSessionInfo)) {
                    TrtcLogger.RtcLog.info("[${getStateString(state)}] TRTC EVENT_ERR_COIN_NOT_ENOUGH or EVENT_ERR_COIN_FAILED_10007 不是当前的 coin !!!")
                    return
                }
                // Insufficient diamonds also ends through handleHangup with -2, which likewise
                // leads to state 45 and, on billing end, error -1003.
                handleHangup(EventInfo(false, event, "钻石不足"))
            }
            20 -> {
                val currSessionInfo = params[0] as RtcCallingSessionInfo
                val mySessionInfo = sessionInfo
                if (mySessionInfo == null || !mySessionInfo.matchesInfo(currSessionInfo)) {
                    TrtcLogger.RtcLog.info("[${getStateString(state)}] TRTC EVENT_WAITING_BILLING_HTTP 不是当前的 bill start!!!")
                    return
                }
                TrtcLogger.RtcLog.info("[${getStateString(state)}] 一切准备就绪 HTTP 。。。。。 可以切到接通状态了")
                // params[1] carries the server start time; billing is confirmed, so the call
                // starts at once.
                val jsonResp = params[1] as RealTimeStartResponse.RealTimeStartData
                // 开始计时
                onEvent(60, jsonResp.stateTime)
            }
            21 -> {
                val currSessionInfo = params[0] as RtcCallingSessionInfo
                val mySessionInfo = sessionInfo
                if (mySessionInfo == null || !mySessionInfo.matchesInfo(currSessionInfo)) {
                    TrtcLogger.RtcLog.info("[${getStateString(state)}] TRTC EVENT_WAITING_BILLING_HTTP 不是当前的 bill waiting!!!")
                    return
                }
                // State 50 means the IM start push came first and billStartTime is already stored;
                // otherwise the call waits in 40 for that push.
                if (isState(50)) {
                    TrtcLogger.RtcLog.info("[${getStateString(state)}] 一切准备就绪 IM-HTTP 。。。。。 可以切到接通状态了")
                    onEvent(60, billStartTime)
                } else {
                    toState(40, "onBillEvent(EVENT_WAITING_BILLING_HTTP)")
                }
            }
            22 -> {
                val currSessionInfo = params[0] as RtcCallingSessionInfo
                val mySessionInfo = sessionInfo
                if (mySessionInfo == null || !mySessionInfo.matchesInfo(currSessionInfo)) {
                    TrtcLogger.RtcLog.info("[${getStateString(state)}] TRTC EVENT_END_BILLING 不是当前的 bill end!!!")
                    return
                }
                // The end of billing after handleHangup: params[1] is the EventInfo given to
                // endCall, and what follows depends on the state handleHangup set.
                val currAction = params[1] as EventInfo
                when (state) {
                    // State 42 comes from a user hangup; the call moves to 43 and delegates get
                    // event 2 and onActiveChanged(true).
                    42 -> {
                        if (currAction.isUserOp) {
                            toState(43, "onBillEvent(EVENT_END_BILLING)")
                            delegates.forEachExt(eventTypeTwoAction)
                            delegates.forEachExt(activeOnAction)
                        } else {
                            TrtcLogger.RtcLog.error("[${getStateString(state)}] 在RTCST.CH3_HANGUPING状态下，只处理用户触发的EVENT_END_BILLING事件 ")
                        }
                    }
                    // State 44 comes from a kick-out or room destroy (events 4 and 5); the call
                    // moves to 46 with onActiveChanged(false).
                    44 -> {
                        toState(46, "onBillEvent(EVENT_END_BILLING)")
                        delegates.forEachExt(activeOffAction)
                    }
                    // State 45 comes from coin failures: -2 reports error -1003 with the session
                    // id, and -3 reports error -1004.
                    45 -> {
                        when (currAction.event) {
                            -2 -> {
                                toState(43, "onBillEvent(EVENT_END_BILLING)")
                                delegates.forEachExt(coinsInsufficientAction(currSessionInfo))
                            }
                            -3 -> {
                                toState(43, "onBillEvent(EVENT_END_BILLING)")
                                delegates.forEachExt(networkErrorAction)
                            }
                            else -> {
                                TrtcLogger.RtcLog.error("[${getStateString(state)}] 在RTCST.CH6_CHAT_COIN状态下，只处理EVENT_ERR_COIN_NOT_ENOUGH or EVENT_ERR_COIN_FAILED_10007事件, 事件: ${currAction.event}")
                            }
                        }
                    }
                    else -> {
                        TrtcLogger.RtcLog.error("[${getStateString(state)}] RTCCalling 状态异常 预判为RTCST.CH3_HANGUPING RTCST.CH5_CHAT_OUT RTCST.CH6_CHAT_COIN，实际状态为 ${getStateString(state)}")
                    }
                }
            }
            // The new coin balance is written into the session object itself before delegates are
            // told.
            61 -> {
                val currSessionInfo = params[0] as RtcCallingSessionInfo
                val mySessionInfo = sessionInfo
                if (mySessionInfo == null || !mySessionInfo.matchesInfo(currSessionInfo)) {
                    TrtcLogger.RtcLog.info("[${getStateString(state)}] TRTC EVENT_COIN_UPDATE 不是当前的 coin !!!")
                    return
                }
                val coin = params[1] as Int
                mySessionInfo.myCoin = coin
                delegates.forEachExt(coinUpdateAction(coin))
            }
            else -> {
                TrtcLogger.RtcLog.error("[${getStateString(state)}] 未处理 onBillEvent($event)")
            }
        }
    }
    /**
     * billingService.endCall decides whether the hangup goes ahead; its result comes back as
     * onBillEvent(22). The state set here picks that handler's branch: user action gives 42, coin
     * errors (-3, -2) give 45, and kick-out or room destroy (4, 5) gives 44. Other non-user events
     * leave the state as it is.
     */
    private fun handleHangup(actionEvent: EventInfo) {

        TrtcLogger.RtcLog.info("[${getStateString(state)}] hangup actionEvent: $actionEvent")
        val success = billingService.endCall(actionEvent, previewing, remoteCameraOn)

        if (success) {
            // 自身挂断
            if (actionEvent.isUserOp) {
                toState(42, "hangup()")
                delegates.forEachExt(eventTypeOneAction)
            } else when (actionEvent.event) {
                -3, -2 -> {
                    toState(45, "hangup() EVENT_API_ERR_COIN_NOT_ENOUGH EVENT_API_ERR_COIN_FAILED_10007")
                }
                4, 5 -> {
                    // 服务器和对方踢出房间
                    toState(44, "hangup() EVENT_RTC_KICK_OUT EVENT_RTC_DESTROY_ROOM")
                }
            }
        } else {
            TrtcLogger.RtcLog.error("[${getStateString(state)}] 挂断失败！！")
        }
    }

    /**
     * 收到邀请，空闲时进入被邀请状态
     */
    fun startInvited(askAttachment: VideoDatingMessage) {
        // Only accepted when idle with no pending invite; otherwise the invite is ignored. Without
        // an attachSession within 5 s, -24 returns the state to 0.
        TrtcLogger.RtcLog.info("[${getStateString(state)}] [EVENT][IM] startInvited()")
        if (!isIdle()) {
            TrtcLogger.RtcLog.error("[${getStateString(state)}] 屏蔽后来的呼叫")
            return
        }

        toState(20, "startInvited()")
        invitedAttachment = askAttachment
        mainHandler.postDelayed(rtcInviteTimeout, 5 * 1000)
    }

    /* 关闭弹窗 */
    private fun closeInvited() {
        TrtcLogger.RtcLog.info("[${getStateString(state)}] [EVENT][IM] closeInvited()")
        invitedAttachment = null
    }

    /**
     * 切换前后置摄像头
     */
    fun switchCamera(): Boolean {
        TrtcLogger.RtcLog.info("[${getStateString(state)}] [EVENT] switchCamera()")
        // The flag is flipped and sent to the engine even when no preview is running; delegates
        // get the current previewing value with the new side.
        frontCamera = !frontCamera
        this.rtcEngine.switchCamera(frontCamera)
        delegates.forEachExt { it.onCameraStateChanged(previewing, frontCamera) }
        return frontCamera
    }

    /**
     * 显式调用，挂断
     */
    fun hangup() {
        // A user hangup is accepted only while waiting for billing (40) or chatting (41).
        TrtcLogger.RtcLog.info("[${getStateString(state)}] [EVENT] hangup()")
        val currAction = EventInfo(true)
        if (isNotInStates(40, 41)) {
            TrtcLogger.RtcLog.error("[${getStateString(state)}] 状态异常 挂断失败！！")
            TrtcLogger.RtcLog.error("[${getStateString(state)}] RTCCalling 状态异常 预判为RTCST.CH1_BILL_WAITING or RTCST.CH2_CHATTING，实际状态为 ${getStateString(state)}")
            return
        }
        handleHangup(currAction)
    }

    /**
     * 开启摄像头
     */
    override fun openCamera(isOn: Boolean): Boolean {
        // isOn selects the front (true) or rear (false) camera, as the log text shows, and is
        // stored in frontCamera. Without a local preview view nothing changes, and the argument is
        // returned.
        if (myPreview == null) {
            TrtcLogger.RtcLog.error("[${getStateString(state)}] openCamera myPreview == null")
            return isOn
        }
        TrtcLogger.RtcLog.info("[${getStateString(state)}] [op] 开启${if (isOn) "前置" else "后置"}摄像头")

        this.frontCamera = isOn
        // Custom render and preview start run once per session; repeat calls only unmute local
        // video and set previewing.
        var startLocalPreview = this.isStartLocalPreview
        if (startLocalPreview) {
            TrtcLogger.RtcLog.info("[${getStateString(state)}] TRTC startLocalPreview ignore!! isStartLocalPreview: $startLocalPreview")
        } else {
            startLocalPreview = true
            this.isStartLocalPreview = startLocalPreview

            // 开启摄像头
            this.rtcEngine.setVideoParams()

            this.rtcEngine.setCustomRenderMode()

            TrtcLogger.RtcLog.info("[${getStateString(state)}] TRTC startLocalPreview ${Thread.currentThread().name}")

            val myPreview: TXCloudVideoView = getMyPreview()!!
            this.rtcEngine.startLocalPreview(isOn, myPreview)
        }

        this.rtcEngine.muteLocalVideo(false)

        previewing = true
        delegates.forEachExt { it.onCameraStateChanged(previewing, isOn) }
        return this.frontCamera
    }

    /**
     * Another window may take over only a connected call (41) whose session matches initParam and
     * which is already bound to the same target name.
     */
    override fun canTakeOverCall(initParam: CallSessionState, from: String): Boolean {
        return isState(41) && sessionInfo?.matchesState(initParam) == true && targetList.contains(
            from
        )
    }

    /**
     * RTC 事件
     */
    fun onRtcEvent(event: Int, vararg params: Any?) {
        // Engine callbacks arrive on engine threads; the call is reposted so every state change
        // happens on the main looper.
        if (!ThreadUtils.isMainThread()) {
            TrtcLogger.RtcLog.info("[${getStateString(state)}] onRtcEvent post main thread!!!")
            mainHandler.post { this.onRtcEvent(event, *params) }
            return
        }
        when (event) {
            // Callee entering the room cancels the bill-wait timeout. The caller instead starts
            // the wait for the callee: getCheckInterval() milliseconds (the unit its other readers
            // take) when above 1, otherwise 60 s. For example, an interval of 30000 posts
            // rtcEnterRoomTimeout after 30,000 ms.
            1 -> {
                val currentSessionInfo = sessionInfo
                if (currentSessionInfo != null && !currentSessionInfo.isCaller) {
                    // The callee is now in the room and waits in 23 for the caller's user-enter
                    // event.
                    mainHandler.removeCallbacks(rtcBillWaitingPushTimeout)
                    toState(23, "onRtcEvent(EVENT_ENTER_ROOM_SUCCESS)")
                } else {
                    toState(3, "onRtcEvent(EVENT_ENTER_ROOM_SUCCESS)")
                    val timeout = currentSessionInfo?.stateTime ?: 0L
                    if (timeout > 1) {
                        mainHandler.postDelayed(rtcEnterRoomTimeout, timeout)
                    } else {
                        mainHandler.postDelayed(rtcEnterRoomTimeout, 60 * 1000)
                    }
                    delegates.forEachExt(CancelAction::apply)
                }
            }
            // A failed room entry is classed by the state: the caller's attached state 2 goes to 8
            // (error -1005), and the callee's ringing state 21 goes to 27 (error -1006).
            6 -> {
                if (isState(2)) {
                    toState(8, "onRtcEvent(EVENT_ENTER_ROOM_FAIL)")
                    delegates.forEachExt(callFailedAction)
                } else if (isState(21)) {
                    toState(27, "onRtcEvent(EVENT_ENTER_ROOM_FAIL)")
                    delegates.forEachExt(acceptFailedAction)
                } else {
                    TrtcLogger.RtcLog.error("[${getStateString(state)}] RTCCalling 状态异常 进房失败 预判为RTCST.A2_ATTACHED_SESSION or RTCST.B2_WAITING，实际状态为 ${getStateString(state)}")
                }
            }
            2 -> {
                toState(0, "onRtcEvent(EVENT_EXIT_ROOM_SUCCESS)")
            }
            // params[0] is the user who entered. Only the session's peer counts; an empty or other
            // id gives error -1002. The caller moves to 5 and stops its dial timeout, the callee
            // moves to 24, and both start the session listener and realtime billing.
            3 -> {
                val userId = params[0] as String
                val sessionId = sessionId()
                if (userId.isNotEmpty() && sessionId == userId) {
                    if (isNotInStates(3, 23)) {
                        TrtcLogger.RtcLog.error("[${getStateString(state)}] RTCCalling 状态异常 预判为RTCST.A3_ENTER_ROOM_WAITING or RTCST.B3_ENTER_ROOM，实际状态为 ${getStateString(state)}")
                        return
                    }
                    val currSessionInfo = sessionInfo
                    if (currSessionInfo != null && currSessionInfo.isCaller) {
                        toState(5, "onRtcEvent(EVENT_USER_ENTER)")
                        mainHandler.removeCallbacks(rtcEnterRoomTimeout)

                        sessionListener.startSession(sessionId)

                        if (!billingService.startRealtime()) {
                            TrtcLogger.RtcLog.error("[${getStateString(state)}] billingService.ready() 失败")
                        }
                    } else {
                        toState(24, "onRtcEvent(EVENT_USER_ENTER)")
                        sessionListener.startSession(sessionId)

                        if (!billingService.startRealtime()) {
                            TrtcLogger.RtcLog.error("[${getStateString(state)}] billingService.ready() 失败")
                        }
                    }
                } else {
                    TrtcLogger.RtcLog.error("[${getStateString(state)}] 处理用户进入时，sessionId异常")
                    delegates.forEachExt(sessionErrorOnEnterAction)
                }
            }
            // Kick-out (4) and room destroy (5) are handled the same way, depending on the state:
            // the caller still waiting goes to 7 with onPause, the callee waiting goes to 26 with
            // onCallConnected, ending states are ignored, and anything else hangs up with this
            // event.
            4, 5 -> {
                if (!isInRoom()) {
                    TrtcLogger.RtcLog.error("[${getStateString(state)}] RTCCalling 状态异常 预判为 已进入房间，实际状态为 ${getStateString(state)}")
                    return
                }

                when (state) {
                    3 -> {
                        toState(7, "onRtcEvent(EVENT_KICK_OUT or EVENT_DESTROY_ROOM)")
                        delegates.forEachExt(ReleaseAction::apply)
                    }
                    23 -> {
                        toState(26, "onRtcEvent(EVENT_KICK_OUT or EVENT_DESTROY_ROOM)")
                        delegates.forEachExt(StopAction::apply)
                    }
                    // 结束流程中，不做处理
                    45, 42, 43 -> {
                        TrtcLogger.RtcLog.info("已经进入bill end 流程，无须处理")
                    }
                    else -> {
                        handleHangup(EventInfo(false, event, "异常退出房间"))
                    }
                }
            }
            7 -> {
            }
            // params[0] is the user id and params[1] whether the camera is on; updates count only
            // in states 5, 24, 40 and 41. When the camera turns on, delegates are told before the
            // remote view starts; when it turns off, before the view stops.
            65 -> {
                val isOpen = params[1] as Boolean
                if (isNotInStates(5, 24, 40, 41)) {
                    if (isOpen) {
                        TrtcLogger.RtcLog.error("[${getStateString(state)}] RTCCalling 状态异常 用户摄像头开启 预判为 正常聊天中(USER_ENTER, BILL_WAITING, CHATTING, FLOAT_CHATTING)，实际状态为 ${getStateString(state)}")
                    } else if (isState(43)) {
                        TrtcLogger.RtcLog.info("[${getStateString(state)}] 聊天已经结束 收到用户摄像头关闭消息")
                    } else {
                        TrtcLogger.RtcLog.info("[${getStateString(state)}] RTCCalling 状态异常 用户摄像头关闭 预判为 正常聊天中(USER_ENTER, BILL_WAITING, CHATTING, FLOAT_CHATTING)，实际状态为 ${getStateString(state)}")
                    }
                    return
                }
                val userID = params[0] as String
                if (userID != sessionId()) {
                    TrtcLogger.RtcLog.error("[${getStateString(state)}] 用户摄像头改变 userId != sessionId()")
                    return
                }
                this.remoteCameraOn = isOpen
                if (mySurfaceView == null || sessionSurfaceView == null) {
                    TrtcLogger.RtcLog.error("[${getStateString(state)}] mySurfaceView == null || sessionSurfaceView == null")
                }
                if (isOpen) {
                    TrtcLogger.RtcLog.info("[${getStateString(state)}] 开启摄像头: $userID")
                    val sessionView = getSessionPreview() // 会话界面
                    if (sessionView == null) {
                        TrtcLogger.RtcLog.error("[${getStateString(state)}] 用户摄像头改变 preview == null")
                        return
                    }
                    delegates.forEachExt(userStateAction(userID, isOpen))
                    // 展示对方视图
                    this.rtcEngine.startRemoteView(userID, sessionView)
                } else {
                    delegates.forEachExt(userStateChangeAction(userID, isOpen))
                    // 关闭对方视图
                    this.rtcEngine.stopRemoteView(userID)
                    TrtcLogger.RtcLog.info("[${getStateString(state)}] 关闭摄像头: $userID")
                }
            }
            // Connection lost (66) and restored (67) are passed on only during chatting, as
            // onCallEvent(8) and onEvent(9).
            66 -> {
                if (isNotState(41)) {
                    TrtcLogger.RtcLog.info("[${getStateString(state)}] RTC 连接丢失 不处理")
                    return
                }
                TrtcLogger.RtcLog.info("[${getStateString(state)}] RTC 连接丢失 通知用户")
                delegates.forEachExt(connectionLostAction)
            }
            67 -> {
                if (isNotState(41)) {
                    TrtcLogger.RtcLog.info("[${getStateString(state)}] RTC 连接恢复 不处理")
                    return
                }
                TrtcLogger.RtcLog.info("[${getStateString(state)}] RTC 连接恢复 通知用户")
                delegates.forEachExt(SetNineAction::apply)
            }
            else -> {
                TrtcLogger.RtcLog.error("[${getStateString(state)}] 未处理的消息 onRtcEvent($event)")
            }
        }
    }

    /**
     * With a target already bound, only the same session may add more names, and a new session is
     * refused. The first attach resets per-session flags, enables the RTC sink, builds the preview
     * views, and sets state 2 for a caller or 21 for a callee.
     */
    override fun attachSession(target: String, callingSessionInfo: RtcCallingSessionInfo) {
        TrtcLogger.RtcLog.info("[${getStateString(state)}] [TARGET] attachSession($target) $targetList")
        if (targetList.isNotEmpty()) {
            TrtcLogger.RtcLog.info("[${getStateString(state)}] [TARGET] targetList.isNotEmpty()")
            if (callingSessionInfo.matchesInfo(sessionInfo)) {
                // 相同 session
                if (targetList.contains(target)) {
                    TrtcLogger.RtcLog.error(
                        "[${getStateString(state)}] [TARGET] isSameSessionSimpleCheck already contains $target"
                    )
                } else {
                    TrtcLogger.RtcLog.info(
                        "[${getStateString(state)}] [TARGET] isSameSessionSimpleCheck add $target ${this.targetList}"
                    )
                    targetList.add(target)
                }
            } else {
                TrtcLogger.RtcLog.error("[${getStateString(state)}] [TARGET] attachSession targetList.isNotEmpty(): $targetList")
            }
            return
        }
        targetList.add(target)
        TrtcLogger.RtcLog.info("[${getStateString(state)}] [TARGET] added $targetList")
        closeInvited()
        sessionInfo = callingSessionInfo
        frontCamera = true
        isStartLocalPreview = false
        rtcListener.setEnabled(true)

        TrtcLogger.RtcLog.info("[${getStateString(state)}] sessionInfo $callingSessionInfo")

        if (myPreview != null || sessionPreview != null) {
            TrtcLogger.RtcLog.error("[${getStateString(state)}] myPreview != null || sessionPreview != null")
        }


        // Each session gets new views; the TXCloudVideoView wrappers hold the SurfaceViews that
        // getMyPreview and getSessionPreview fall back to.
        mySurfaceView = SurfaceView(context)
        myPreview = TXCloudVideoView(mySurfaceView)

        sessionSurfaceView = SurfaceView(context)
        sessionPreview = TXCloudVideoView(sessionSurfaceView)
        billingService.setSession(callingSessionInfo)
        if (callingSessionInfo.isCaller) {
            mainHandler.removeCallbacks(rtcLockTimeout)
            toState(2, "attachSession()")
        } else {
            mainHandler.removeCallbacks(rtcInviteTimeout)
            // Here stateTime is read as seconds: 30 posts the bill-wait timeout after 30,000 ms,
            // and a value of 1 or less uses 60 s.
            val checkPushInterval = callingSessionInfo.stateTime
            if (checkPushInterval > 1) {
                mainHandler.postDelayed(rtcBillWaitingPushTimeout, checkPushInterval * 1000)
            } else {
                mainHandler.postDelayed(rtcBillWaitingPushTimeout, 60 * 1000)
            }
            toState(21, "attachSession()")
        }
        this.networkMonitor.start()
    }

    /**
     * Removing a name that is not bound does nothing. Teardown runs only when the last name is
     * removed, and it ends in state 0 with every pending timeout and timer tick cleared.
     */
    override fun detachSession(target: String) {
        TrtcLogger.RtcLog.info("[${getStateString(state)}] [TARGET] detachSession($target) $targetList")
        val contains = targetList.remove(target)
        TrtcLogger.RtcLog.info("[${getStateString(state)}] [TARGET] detachSession targetList.remove($target) : $contains $targetList")
        if (!contains) {
            TrtcLogger.RtcLog.info("[${getStateString(state)}] 没有匹配到绑定会话窗口对象 解绑会话中断!!")
            return
        }
        if (targetList.isNotEmpty()) {
            TrtcLogger.RtcLog.info("[${getStateString(state)}] 绑定会话窗口对象 列表不为空 解绑会话中断!!")
            return
        }
        rtcListener.setEnabled(false)
        sessionInfo = null
        myPreview = null
        sessionPreview = null
        mySurfaceView = null
        sessionSurfaceView = null

        // exitRoom's own result may come back as onRtcEvent(2), which also sets state 0.
        this.rtcEngine.exitRoom()
        previewing = false
        remoteCameraOn = false
        networkMonitor.stop()
        sessionListener.reset()
        billingService.clearSession()
        floatWindowManager.hide()
        mainHandler.removeCallbacksAndMessages(null)
        closeInvited()
        toState(0, "detachSession()")
        TrtcLogger.RtcLog.flush()
    }

    /* Getters */
    override fun isCameraOn(): Boolean {
        return previewing
    }

    override fun isHandsFree(): Boolean {
        return handsFree
    }

    fun isMicOn(): Boolean {
        return !micMuted
    }

    /**
     * True only when a session is attached and its callType is 4.
     */
    fun isCallTypeFour(): Boolean {
        val currSessionInfo = sessionInfo
        return currSessionInfo != null && currSessionInfo.callType == 4
    }

    override fun isRemoteCameraOn(): Boolean {
        return this.remoteCameraOn
    }

    override fun isCalling(): Boolean {
        return isNotState(0)
    }

    /**
     * With no local surface, the stored wrapper (possibly null) is returned. If the wrapper no
     * longer holds a surface, a new one is built around mySurfaceView and kept.
     */
    fun getMyPreview(): TXCloudVideoView? {
        var view = this.myPreview
        val surfaceView = mySurfaceView ?: return view
        val wrappedSurface = view?.surfaceView
        if (wrappedSurface == null) {
            TrtcLogger.RtcLog.info("[${getStateString(state)}] getMyPreview renew TXCloudVideoView!!")
            view = TXCloudVideoView(surfaceView)
            this.myPreview = view
        }
        return view
    }

    fun getSessionPreview(): TXCloudVideoView? {
        var view = this.sessionPreview
        val surfaceView = sessionSurfaceView ?: return view
        val wrappedSurface = view?.surfaceView
        if (wrappedSurface == null) {
            TrtcLogger.RtcLog.info("[${getStateString(state)}] getSessionPreview renew TXCloudVideoView!!")
            view = TXCloudVideoView(surfaceView)
            this.sessionPreview = view
        }
        return view
    }

    fun getState(): Int {
        return this.state
    }

    override fun getCallInfo(): RtcCallingSessionInfo? {
        return this.sessionInfo
    }

    override fun getElapsedTime(): Int {
        return this.elapsedMillis
    }

    override fun isFrontCamera(): Boolean {
        return this.frontCamera
    }

    /**
     * The local stream is muted, not stopped, and isStartLocalPreview stays set, so openCamera
     * later only unmutes.
     */
    fun stopPrewView() {
        TrtcLogger.RtcLog.info("[${getStateString(state)}] [EVENT] stopPrewView()")
        TrtcLogger.RtcLog.info("[${getStateString(state)}] [op] 关闭摄像头")
        TrtcLogger.RtcLog.info("[${getStateString(state)}] TRTC stopLocalPreview ${Thread.currentThread().name}")
        this.rtcEngine.muteLocalVideo(true)

        previewing = false
        delegates.forEachExt { it.onCameraStateChanged(previewing, frontCamera) }
    }
    /**
     * 免提
     */
    fun setHandsFree(flag: Boolean) {
        TrtcLogger.RtcLog.info("[${getStateString(state)}] [EVENT] setHandsFree($flag)")
        // Stored before the engine call, so isHandsFree reports the requested value even if the
        // engine does not apply it.
        handsFree = flag
        this.rtcEngine.setSpeakerphoneOn(flag)

        delegates.forEachExt(handsFreeChangedAction(flag))
    }

    /**
     * 关闭或开启麦克风
     */
    fun setMicMute(flag: Boolean) {
        TrtcLogger.RtcLog.info("[${getStateString(state)}] [EVENT] setMicMute($flag)")
        micMuted = flag
        TrtcLogger.RtcLog.info("[${getStateString(state)}] [op] ${if (flag) "关闭" else "开启"} 麦克风🎤")
        this.rtcEngine.muteLocalAudio(flag)
        // Delegates get whether the mic is on, the inverse of the flag passed in.
        delegates.forEachExt { it.onSpeakerChanged(!micMuted) }
    }

    fun postRemoveDelegate(delegate: RtcCallAdapter) {
        if (!ThreadUtils.isMainThread()) {
            TrtcLogger.RtcLog.info("[${getStateString(state)}] postRemoveDelegate post main thread!!!")
            mainHandler.post { postRemoveDelegate(delegate) }
            return
        }
        // During a dispatch the removal is queued; forEachExt applies it when the current loop
        // ends, and the posted flush then finds the queue empty.
        if (dispatching) {
            pendingOps.add(DelegateOp(false, delegate))
            pendingHandler.post { flushDelegateOps() }
        } else {
            this.delegates.remove(delegate)
        }
    }

    fun postAddDelegate(delegate: RtcCallAdapter) {
        if (!ThreadUtils.isMainThread()) {
            TrtcLogger.RtcLog.info("[${getStateString(state)}] postAddDelegate post main thread!!!")
            mainHandler.post { postAddDelegate(delegate) }
            return
        }
        if (dispatching) {
            pendingOps.add(DelegateOp(true, delegate))
            pendingHandler.post { flushDelegateOps() }
        } else {
            this.delegates.add(delegate)
        }
    }

    override fun canShowFloatWindow(): Boolean {
        // From API 23 an overlay needs the draw-over-apps permission; without it the float window
        // is refused whatever the state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val hasOverlay = Settings.canDrawOverlays(this.context)
            if (!hasOverlay) {
                return false
            }
        }
        return isState(41)
    }

    fun sessionId(): String? {
        return this.sessionInfo?.sessionId2
    }

    fun isIdle(): Boolean {
        return this.invitedAttachment == null && isState(0)
    }

    /**
     * 锁定呼叫，5秒内未建立会话则解锁
     */
    override fun tryLockCall(timeMillis: Long): Boolean {
        TrtcLogger.RtcLog.info("[${getStateString(state)}] [EVENT] tryLockCall()")
        // Locking needs idle state 0. The lock lasts a fixed 5000 ms, and attachSession as caller
        // removes the unlock timeout.
        if (isNotInStates(0)) {
            TrtcLogger.RtcLog.info("[${getStateString(state)}] 呼叫锁定失败！！！")
            return false
        }
        toState(1, "tryLockCall()")
        mainHandler.postDelayed(rtcLockTimeout, 5000)
        return true
    }

    /**
     * 切到浮窗
     */
    override fun toSmallWindow(isUserOp: Boolean, flag: Boolean) {
        if (targetList.contains("fw")) {
            TrtcLogger.RtcLog.info("[${getStateString(state)}] 已经在浮窗模式了！！")
            return
        }
        // Nothing happens without a session. A video call also needs the remote surface, which
        // goes into the float window.
        val currSessionInfo = sessionInfo ?: return
        val videoView = sessionSurfaceView
        if (currSessionInfo.isVideo && videoView == null) {
            TrtcLogger.RtcLog.error("[${getStateString(state)}] currSessionInfo.isVideo && videoView == null")
            return
        }
        if (isNotState(41)) {
            if (isUserOp) {
                TrtcLogger.RtcLog.error("[${getStateString(state)}] isNotState(RTCST.CH2_CHATTING) toSmallWindow(isUserOp = $isUserOp)")
            } else {
                TrtcLogger.RtcLog.info("[${getStateString(state)}] isNotState(RTCST.CH2_CHATTING) toSmallWindow(isUserOp = $isUserOp)")
            }
            return
        }
        val layout: FrameLayout
        if (currSessionInfo.isVideo) {
            // A View can have only one parent, so both surfaces are removed from their current
            // containers before the remote one is added to VideoFwView.
            val view = videoView!!
            (view.parent as? ViewGroup)?.removeView(view)
            (mySurfaceView?.parent as? ViewGroup)?.removeView(mySurfaceView)
            TrtcLogger.RtcLog.info("[${getStateString(state)}] videoView show")
            view.visibility = View.VISIBLE
            layout = VideoFwView(context).addVideo(view).updateCover(remoteCameraOn).updateMask(flag)
        } else {
            layout = AudioFwView(context)
        }
        floatWindowManager.show(currSessionInfo, layout)
        // Delegates get onActiveChanged(false) after the window is shown.
        delegates.forEachExt(inactiveAction)
    }

    override fun snapshotVideo(savePath: String, callback: com.telvario.chat.biz.trtc.EventSink<RtcCallEngine>) {
        val currSessionInfo = sessionInfo ?: return
        val sessionId = currSessionInfo.sessionId2

        // The listener keeps the session so that a result arriving after the call has changed can
        // be dropped.
        this.rtcEngine.snapshotVideo(sessionId, 0, SnapshotListener(this, callback, sessionId, savePath, currSessionInfo))
    }

    override fun hideFloatWindow() {
        floatWindowManager.hide()
    }

    // RtcCallEngine, the engine's and the monitor's names for the members above
    override fun sendErrorEvent(event: Int, vararg args: Any?) = onRtcErrorEvent(event, *args)
    /**
     * Interface and callback names mapped onto the handlers above; each one adds no logic of its
     * own.
     */
    override fun sendEvent(eventId: Int, vararg args: Any?) = onRtcEvent(eventId, *args)
    override fun onNetworkEvent(code: Int, vararg params: Any) = onEvent(code, *params)
    fun dispatchEvent(event: Int, vararg params: Any?) = onImEvent(event, *params)
    override fun stopCall() = forceCancel()
    override fun endCall() = reject(false)
    override fun rejectByUser() = reject(true)
    override fun getLocalPreview() = getMyPreview()
    override fun getRemotePreview() = getSessionPreview()
    override fun hangUp() = hangup()
    override fun closeCamera() = stopPrewView()
    /**
     * Turning the camera on keeps the current front or rear choice.
     */
    override fun setCameraOn(b: Boolean) { if (b) openCamera(frontCamera) else stopPrewView() }
    override fun addCallListener(rtcCallListener: RtcCallAdapter) = postAddDelegate(rtcCallListener)
    override fun removeCallListener(rtcCallListener: RtcCallAdapter) = postRemoveDelegate(rtcCallListener)
    override fun isConnected() = isState(41)
    override fun setSpeaker(b: Boolean) = setHandsFree(b)
    override fun setMuteMic(b: Boolean) = setMicMute(b)
    override fun isSpeakerOn() = handsFree
    override fun isMicMuted() = micMuted
    override fun switchCamera2() { switchCamera() }

    /**
     * Writes the state directly, without going through toState.
     */
    fun setState(state: Int) {
        this.state = state
    }

    /**
     * 调用拒绝接口，完成后回到 onCallingEndResult
     */
    private fun sendDenyRequest(code: Int, info: RtcCallingSessionInfo, isUserOp: Boolean = false) {

        // info.width is sent as roomId. peer_busy is "0" for user actions and "1" otherwise, so
        // the default isUserOp false, used for timeouts and billing errors, sends "1".
        val targetUserId = info.sessionId2
        val type = AvatarUrlUtils.toCallTypeCode(info.callType)
        val otherRoomId = info.width
        val params = Utils.getPublicParams()
        params["touid"] = targetUserId
        params["type"] = type.toString()
        params["roomId"] = otherRoomId.toString()
        params["peer_busy"] = if (isUserOp) "0" else "1"

        val url = ApiUrls.buildApiUrl("/v3-1/videochat/realtime_deny")
        // The response body is not used: success and failure both go back to onCallingEndResult
        // with the same code and session.
        val handler = object : BaseJsonHandler(IMSendGiftNewResponse::class.java) {
            override fun onSuccess(response: HttpBaseResponse) {
                this@RtcCallController.onCallingEndResult(code, info)
            }

            override fun onFailure(throwable: Throwable) {
                this@RtcCallController.onCallingEndResult(code, info)
            }
        }
        val requestParams = RequestParams(params)
        HttpRestClient.postSilently(url, requestParams, handler)
    }

    /**
     * 分发给每个 delegate，分发期间的增删延后处理
     */
    fun List<RtcCallAdapter>.forEachExt(action: (RtcCallAdapter) -> Unit) {
        // Queued changes are applied before and after the loop, and an exception from one delegate
        // is printed and does not stop the others. Adds or removes requested by a delegate during
        // the loop take effect only after it.
        flushDelegateOps()
        dispatching = true
        for (delegate in this) {
            try {
                action(delegate)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        flushDelegateOps()
        dispatching = false
    }

    /**
     * Ops are applied in request order, so an add followed by a remove of the same delegate leaves
     * it absent.
     */
    private fun flushDelegateOps() {
        for (op in pendingOps) {
            if (op.isAdd()) {
                delegates.add(op.getDelegate())
            } else {
                delegates.remove(op.getDelegate())
            }
        }
        this.pendingOps.clear()
    }

    class DelegateOp(private val addOp: Boolean, private val delegate: RtcCallAdapter) {
        fun isAdd(): Boolean {
            return addOp
        }

        fun getDelegate(): RtcCallAdapter {
            return delegate
        }
    }


    // Session-check snapshot and adapter actions (formerly the abstract base piece).

    fun getState2(): Int = state

    // Actions handed to the call adapter

    private val sessionErrorOnEnterAction: (RtcCallAdapter) -> Unit = {
        it.onCallError(-1002, "处理用户进入时，sessionId异常")
    }

    /**
     * The error codes -1001 to -1009 and the event numbers below are the values delegates receive
     * in onCallError and onCallEvent.
     */
    private val callFailedAction: (RtcCallAdapter) -> Unit = {
        it.onCallError(-1005, "呼叫失败")
    }

    private val acceptFailedAction: (RtcCallAdapter) -> Unit = {
        it.onCallError(-1006, "接受失败")
    }

    private val resetAction: (RtcCallAdapter) -> Unit = {
        it.onReset()
    }

    private fun userStateAction(userId: String?, flag: Boolean): (RtcCallAdapter) -> Unit = {
        it.onRemoteCameraUpdate(userId, flag)
    }

    private val sessionLostOnMissedAction: (RtcCallAdapter) -> Unit = {
        it.onCallError(-1001, "处理未接听时，sessionId丢失")
    }

    private fun userStateChangeAction(userId: String?, flag: Boolean): (RtcCallAdapter) -> Unit = {
        it.onRemoteCameraUpdate(userId, flag)
    }

    private val releaseAction: (RtcCallAdapter) -> Unit = {
        it.onRelease()
    }

    private val eventTypeOneAction: (RtcCallAdapter) -> Unit = {
        it.onCallEvent(1)
    }

    private val disconnectedAction: (RtcCallAdapter) -> Unit = {
        it.onCallError(-1008, "断网")
    }

    /**
     * Used when the recharge reply has no message of its own; otherwise rechargeResultEventAction
     * forwards the reply's message.
     */
    private val chargeErrorEventAction: (RtcCallAdapter) -> Unit = {
        it.onCallEvent(6, "扣费异常:-10007")
    }

    private fun rechargeResultEventAction(response: RechargeSuccessResponse): (RtcCallAdapter) -> Unit = {
        it.onCallEvent(6, response.msg)
    }

    private val refreshAction: (RtcCallAdapter) -> Unit = {
        it.onRefresh()
    }

    private fun coinUpdateAction(coin: Int): (RtcCallAdapter) -> Unit = {
        it.onCallEvent(3, coin)
    }

    private fun giftMessageEventAction(message: IMMessage, attachment: GiftAttachment): (RtcCallAdapter) -> Unit = {
        it.onCallEvent(4, message, attachment)
    }

    private fun coinNotEnoughTipAction(msg: String?, sessionId: String?): (RtcCallAdapter) -> Unit = {
        it.onCallEvent(5, msg, sessionId)
    }

    private fun handsFreeChangedAction(handsFree: Boolean): (RtcCallAdapter) -> Unit = {
        it.onHandsFreeChanged(handsFree)
    }

    private fun eventTypeTwelveAction(value: Int, text: String?): (RtcCallAdapter) -> Unit = {
        it.onCallEvent(12, value, text)
    }

    private val logoutAction: (RtcCallAdapter) -> Unit = {
        it.onCallError(-1009, "登出")
    }

    private fun eventTypeElevenAction(text: String?): (RtcCallAdapter) -> Unit = {
        it.onCallEvent(11, text)
    }

    private val eventTypeTwoAction: (RtcCallAdapter) -> Unit = {
        it.onCallEvent(2)
    }

    private val activeOnAction: (RtcCallAdapter) -> Unit = {
        it.onActiveChanged(true)
    }

    /**
     * The engine error actions all use event 10 and differ only in the text, which includes the
     * numeric engine code.
     */
    private fun cameraErrorAction(code: Int): (RtcCallAdapter) -> Unit = {
        it.onCallEvent(10, "摄像头异常($code)")
    }

    private val activeOffAction: (RtcCallAdapter) -> Unit = {
        it.onActiveChanged(false)
    }

    private fun microphoneErrorAction(code: Int): (RtcCallAdapter) -> Unit = {
        it.onCallEvent(10, "麦克风异常($code)")
    }

    /**
     * This is the only error action that also passes the call id, read from the session info given
     * here rather than from sessionInfo.
     */
    private fun coinsInsufficientAction(sessionInfo: RtcCallingSessionInfo): (RtcCallAdapter) -> Unit = {
        it.onCallError(-1003, "金币不足", sessionInfo.sessionId2)
    }

    private fun speakerErrorAction(code: Int): (RtcCallAdapter) -> Unit = {
        it.onCallEvent(10, "扬声器异常($code)")
    }

    private val finishAction: (RtcCallAdapter) -> Unit = {
        it.onFinish()
    }

    private val networkErrorAction: (RtcCallAdapter) -> Unit = {
        it.onCallError(-1004, "网络异常:-10007")
    }

    private fun videoEncodeErrorAction(code: Int): (RtcCallAdapter) -> Unit = {
        it.onCallEvent(10, "视频编码异常($code)")
    }

    private val eventTypeSevenAction: (RtcCallAdapter) -> Unit = {
        it.onCallEvent(7)
    }

    private fun audioEncodeErrorAction(code: Int): (RtcCallAdapter) -> Unit = {
        it.onCallEvent(10, "音频编码异常($code)")
    }

    private val clearAction: (RtcCallAdapter) -> Unit = {
        it.onClear()
    }

    private fun programErrorAction(code: Int): (RtcCallAdapter) -> Unit = {
        it.onCallEvent(10, "程序异常($code)")
    }

    private val inactiveAction: (RtcCallAdapter) -> Unit = {
        it.onActiveChanged(false)
    }

    private val connectionLostAction: (RtcCallAdapter) -> Unit = {
        it.onCallEvent(8)
    }

    /**
     * Keeps the session, the requesting sink and the target path for an engine snapshot. A null
     * bitmap is reported to the sink at once as 2; otherwise the bitmap is saved on a background
     * thread.
     */
    internal class SnapshotListener(
        controller: RtcCallController,
        eventSink: com.telvario.chat.biz.trtc.EventSink<RtcCallEngine>,
        callTag: String,
        filePath: String,
        sessionInfo: RtcCallingSessionInfo
    ) : TRTCCloudListener.TRTCSnapshotListener {

        private val eventSink: com.telvario.chat.biz.trtc.EventSink<RtcCallEngine> = eventSink
        private val filePath: String = filePath
        private val controller: RtcCallController = controller
        private val callTag: String = callTag
        private val sessionInfo: RtcCallingSessionInfo = sessionInfo

        override fun onSnapshotComplete(bitmap: Bitmap?) {
            if (bitmap == null) {
                // This failure path reports without the session check that the save path makes.
                eventSink.send(controller, 2, callTag, filePath)
            } else {
                ThreadUtils.executeValueTask(SnapshotSaveTask(this, bitmap))
            }
        }

        private class SnapshotSaveTask(
            listener: SnapshotListener,
            bitmap: Bitmap
        ) : ThreadUtils.BackgroundCallback<Boolean> {

            override fun runInBackground(): Boolean {
                // Writes the bitmap to filePath on a background thread; the Boolean result is
                // handed to onCompleted.
                return AttachmentStore.saveBitmap(bitmap, listener.filePath, true)
            }

            override fun onCompleted(result: Boolean) {
                handleSaveResult(result)
            }

            private fun handleSaveResult(result: Boolean) {
                val controller = listener.controller
                // The call may have changed while the bitmap was being saved
                if (!listener.sessionInfo.matchesInfo(controller.sessionInfo)) {
                    TrtcLogger.RtcLog.log(
                        "[" + with(controller) { controller.getStateString(getState2()) } + "] snapshot sessionInfo 不匹配!!"
                    )
                    return
                }

                if (result) {
                    listener.eventSink.send(
                        controller,
                        1,
                        listener.callTag,
                        listener.filePath
                    )
                } else {
                    listener.eventSink.send(
                        controller,
                        2,
                        listener.callTag,
                        listener.filePath
                    )
                }
            }

            private val bitmap: Bitmap = bitmap
            private val listener: SnapshotListener = listener
        }
    }

    // Billing event mapping (formerly the billing-listener piece).
    companion object {
        /**
         * Values for callState in the billing mapping below; onBillEvent2 sets them, and only
         * resetState and onTrtcError3 return it to idle.
         */
        private const val EVENT_STATE_IDLE = 0
        private const val EVENT_STATE_ACCEPTED = 1
        private const val EVENT_STATE_BILLING = 2
        private const val EVENT_STATE_UNBIND_PHONE = 3
        private const val EVENT_STATE_FREE_COUNT_END = 4
        private const val EVENT_STATE_DIAMOND_NOT_ENOUGH = 5
        private const val EVENT_STATE_PHONE_BIND_CHECK_FAILED = 6

        /**
         * Each holder forwards to one RtcCallAdapter callback; the main dispatch and the
         * single-adapter billing mapping below share them.
         */
        private object CancelAction {
            fun apply(it: RtcCallAdapter) {
                it.onCallEnd()
            }
        }

        private object EndAction {
            fun apply(it: RtcCallAdapter) {
                it.onCallAccepted()
            }
        }

        private object StartAction {
            fun apply(it: RtcCallAdapter) {
                it.onCallStart()
            }
        }

        /**
         * Carries the session so that the -1003 error is tagged with its sessionId2.
         */
        private class InsufficientCoinAction(val info: RtcCallingSessionInfo) {
            /**
             * The session is taken at construction, so the error refers to the call that failed
             * even when the current session has changed.
             */
            fun apply(it: RtcCallAdapter) {
                it.onError(-1003, "钻石不足，接通失败", info.sessionId2)
            }
        }

        private object SetNineAction {
            fun apply(it: RtcCallAdapter) {
                it.onEvent(9)
            }
        }

        private object StopAction {
            fun apply(it: RtcCallAdapter) {
                it.onCallConnected()
            }
        }

        private object ReleaseAction {
            fun apply(it: RtcCallAdapter) {
                it.onPause()
            }
        }

        private object DisableAction {
            fun apply(it: RtcCallAdapter) {
                it.onMicChanged(false)
            }
        }
    }

    /**
     * Sessions known to the billing mapping, kept apart from sessionInfo. session reads them in
     * the order caller, callee, calleeError, callerError.
     */
    private var callee: RtcCallingSessionInfo? = null
    private var caller: RtcCallingSessionInfo? = null
    private var calleeError: RtcCallingSessionInfo? = null
    private var callerError: RtcCallingSessionInfo? = null

    private var callState = EVENT_STATE_IDLE

    /**
     * The one adapter the billing mapping reports to; when it is null, those reports go nowhere.
     */
    var rtcCallAdapter: RtcCallAdapter? = null

    private fun resetState() {
        callee = null
        caller = null
        callerError = null
        calleeError = null
        callState = EVENT_STATE_IDLE
    }

    val session: RtcCallingSessionInfo?
        get() = caller ?: callee ?: calleeError ?: callerError

    /**
     * onBillEvent runs first, so the state machine reacts before this mapping. An event whose
     * first argument is a session whose text form differs from session is then dropped; with no
     * held session, its text "null" seldom matches.
     */
    fun onBillEvent2(what: Int, vararg args: Any?) {
        // The billing results drive the call state through onBillEvent first.
        onBillEvent(what, *args)
        if (args.isNotEmpty() && args[0] is RtcCallingSessionInfo) {
            if (args[0].toString() != session.toString()) {
                TrtcLogger.RtcLog.error("[BILL] onBillEvent2($what) 收到一个过期事件")
                return
            }
        }

        // Results 61, 20 and 21 return early. Every other branch ends with onMicChanged(false) on
        // the adapter, after its own notices.
        when (what) {
            61 -> {
                TrtcLogger.RtcLog.error("[BILL] onBillEvent2($what) 更新钻石数量")
                callState = EVENT_STATE_ACCEPTED
                onCoinReady()
                // args[1] is the coin count when present; it is sent to the adapter after
                // onCallStart.
                if (args.size > 1) {
                    rtcCallAdapter?.setCoin(args[1] as Int)
                }
                return
            }

            20 -> {
                TrtcLogger.RtcLog.error("[BILL] onBillEvent2($what) 开始计费")
                callState = EVENT_STATE_BILLING
                onBillingReady()
                return
            }

            21 -> {
                TrtcLogger.RtcLog.error("[BILL] onBillEvent2($what) 等待计费")
                callState = EVENT_STATE_ACCEPTED
                onWaitingBillings()
                if (args.size > 1) {
                    rtcCallAdapter?.setCoin(args[1] as Int)
                }
                return
            }

            -9 -> {
                TrtcLogger.RtcLog.error("[BILL] onBillEvent2($what) 未实名认证去认证")
                callState = EVENT_STATE_UNBIND_PHONE
                onRemoteCallEnd2(what)
            }

            -8 -> {
                TrtcLogger.RtcLog.error("[BILL] onBillEvent2($what) 免费次数用完")
                callState = EVENT_STATE_FREE_COUNT_END
                onRemoteCallEnd2(what)
            }

            -6 -> {
                TrtcLogger.RtcLog.error("[BILL] onBillEvent2($what) 剩余钻石不足")
                callState = EVENT_STATE_DIAMOND_NOT_ENOUGH
                // args[0] must be a session here, or the cast throws; the insufficient-coin error
                // is sent before the remote-end error.
                onInsufficientFunds(args[0] as RtcCallingSessionInfo)
                onRemoteCallEnd2(what)
            }

            -5 -> {
                TrtcLogger.RtcLog.error("[BILL] onBillEvent2($what) 钻石不足1")
                callState = EVENT_STATE_PHONE_BIND_CHECK_FAILED
                onRemoteCallEnd2(what)
            }

            -10 -> {
                TrtcLogger.RtcLog.error("[BILL] onBillEvent2($what) 不能和自己接通")
                onRemoteCallEnd2(what)
            }

            -11 -> {
                TrtcLogger.RtcLog.error("[BILL] onBillEvent2($what) 音视频通话处于拉黑状态中")
                onRemoteCallEnd2(what)
            }

            -12 -> {
                TrtcLogger.RtcLog.error("[BILL] onBillEvent2($what) 服务器拒绝: ${args.getOrNull(0)}")
                callState = EVENT_STATE_IDLE
                onTrtcError(-12, args.getOrNull(0))
            }

            -2, -4 -> {
                TrtcLogger.RtcLog.error("[BILL] onBillEvent2($what) 结算钻石失败 钻石不足:${args.getOrNull(0)}")
                callState = EVENT_STATE_DIAMOND_NOT_ENOUGH
                onBillingFinished()
                // The error is reported with the diamond resource text for the user in args[1],
                // then with a text that adds the configured customer-service id.
                onTrtcError2(R.string.rtc_calling_error_diamond_not_enough, args.getOrNull(1))
                onTrtcError3(
                    "钻石不足，客服猫: 100${MainApplication.iConfig().customerServiceUid()}",
                    args.getOrNull(1)
                )
            }

            -3 -> {
                TrtcLogger.RtcLog.error("[BILL] onBillEvent2($what) onBillEvent2: ${args.getOrNull(0)}")
                callState = EVENT_STATE_BILLING
                onInsufficientFunds(args[0] as RtcCallingSessionInfo)
                onTrtcError(-3, args.getOrNull(1))
            }

            -7 -> {
                TrtcLogger.RtcLog.error("[BILL] onBillEvent2($what) 服务器拒绝: ${args.getOrNull(0)}")
                callState = EVENT_STATE_IDLE
                onTrtcError4(args.getOrNull(0), args.getOrNull(1))
            }

            6 -> {
                TrtcLogger.RtcLog.error("[BILL] onBillEvent2($what) onTimeout")
                onCallTimeout()
            }

            -10000 -> {
                // Both codes are reported as TRTC error -3, matched against args[1] as the user
                // id.
                TrtcLogger.RtcLog.error("[BILL] errorCode: 115, what:$what userId: ${args.getOrNull(0)}")
                onTrtcError(-3, args.getOrNull(1))
            }

            -10003 -> {
                TrtcLogger.RtcLog.error("[BILL] errorCode: 206, what:$what userId: ${args.getOrNull(0)}")
                onTrtcError(-3, args.getOrNull(1))
            }

            -10006 -> {
                // Reported with a fixed text, then as a remote end carrying the held session's id.
                TrtcLogger.RtcLog.error("[BILL] 账号异常！ what:$what")
                onTrtcError(-3, "账号异常！")
                onRemoteCallEnd2(what)
            }

            -10021, -10012 -> {
                TrtcLogger.RtcLog.error("[BILL] onBillEvent2($what) 钻石不足")
                callState = EVENT_STATE_DIAMOND_NOT_ENOUGH
                onInsufficientFunds(args[0] as RtcCallingSessionInfo)
                onRemoteCallEnd2(what)
            }

            else -> {
                TrtcLogger.RtcLog.error("[BILL] onBillEvent2($what)")
                onTrtcError(-3, args.getOrNull(1))
            }
        }

        rtcCallAdapter?.let {
            DisableAction.apply(it)
        }
    }

    private fun onTrtcError(trtcError: Int, message: Any?) {
        // The code is formatted into the rtc_calling_error_trtc resource, so onRemoteCallEnd2(-8),
        // for example, shows that text with -8.
        val contextError = context.getString(R.string.rtc_calling_error_trtc, trtcError)
        onTrtcError2(contextError, message)
    }

    private fun onTrtcError2(message: String, userId: Any?) {
        // The error counts only when the held session's sessionId2 and userId have the same text;
        // then the adapter gets onCallEnd before the error.
        session?.let { session ->
            if (session.sessionId2.toString() == userId.toString()) {
                session.let { info ->
                    rtcCallAdapter?.let { CancelAction.apply(it) }
                }
            }
        }
        onTrtcError3(message, userId)
    }

    private fun onTrtcError3(message: String, userId: Any?) {
        // On a match the billing mapping is reset before the adapter is told, so session reads
        // null afterwards.
        session?.let { session ->
            if (session.sessionId2.toString() == userId.toString()) {
                session.let { info ->
                    resetState()
                    rtcCallAdapter?.let {
                        CancelAction.apply(it)
                    }
                    rtcCallAdapter?.onError(-996, message, userId.toString())
                }
            }
        }
    }

    private fun onWaitingBillings() {
        rtcCallAdapter?.let {
            SetNineAction.apply(it)
        }
    }

    /**
     * The same matching as the String overload, with the text loaded from a string resource.
     */
    private fun onTrtcError2(msgId: Int, userId: Any?) {
        session?.let { session ->
            if (session.sessionId2.toString() == userId.toString()) {
                session.let { info ->
                    resetState()
                    rtcCallAdapter?.let {
                        CancelAction.apply(it)
                    }
                    rtcCallAdapter?.onError(
                        -996,
                        context.getString(msgId),
                        userId.toString()
                    )
                }
            }
        }
    }

    /** The server ended the call for code: reported as an error of the held session. */
    private fun onRemoteCallEnd2(code: Int) = onTrtcError(code, session?.sessionId2)

    private fun onCallTimeout() =
        rtcCallAdapter?.let { CancelAction.apply(it) }

    private fun onBillingFinished() =
        rtcCallAdapter?.let { ReleaseAction.apply(it) }

    /**
     * The adapter gets onCallEnd, then an event saying which side hung up is posted on the app's
     * EventBus.
     */
    fun onLocalHangup(isLocal: Boolean) {
        finish()

        EventBus.getDefault().post(
            if (isLocal) {
                HangupSelfEvent()
            } else {
                HangupOtherEvent()
            }
        )
    }

    /**
     * The message is shown through string interpolation, so a null message shows as "null".
     */
    private fun onTrtcError4(message: Any?, userId: Any?) {
        session?.let { session ->
            if (session.sessionId2.toString() == userId.toString()) {
                session.let { info ->
                    rtcCallAdapter?.let { CancelAction.apply(it) }
                    rtcCallAdapter?.onError(-996, "$message", userId.toString())
                }
            }
        }
    }

    private fun onCoinReady() {
        rtcCallAdapter?.let {
            StartAction.apply(it)
        }
    }

    fun onInsufficientFunds(info: RtcCallingSessionInfo?) {
        rtcCallAdapter?.let { InsufficientCoinAction(info!!).apply(it) }
    }

    /**
     * Only the first caller is kept; while one is held, a new call returns false and the adapter
     * is not told.
     */
    fun onRemoteCallReceived2(info: RtcCallingSessionInfo?): Boolean {
        if (caller != null) {
            return false
        }

        caller = info

        rtcCallAdapter?.let {
            EndAction.apply(it)
        }

        return true
    }

    private fun onBillingReady() {
        rtcCallAdapter?.let {
            StopAction.apply(it)
        }
    }

    /**
     * AcceptOtherCallEvent is posted and callState set (video when callType is 2) before the busy
     * check, so both happen even when the call is refused. A new caller session is built with
     * placeholder room and recharge values.
     */
    fun onRemoteCallReceived(sessionId: Any?,callType: Int, vararg args: Any?): Boolean {
        var boolean: Boolean
        EventBus.getDefault().post(AcceptOtherCallEvent())
        setCallState(
            if (callType == 2) {
                CallOperationState.VIDEO_CALLER
            } else {
                CallOperationState.VOICE_CALLER
            }
        )
        return if (caller != null) {
            boolean = false
            boolean
        } else {
            caller = RtcCallingSessionInfo(
                sessionId2 = sessionId,
                callType = callType,
                room = Any(),
                rechargeActivityId = Any()
            )
            rtcCallAdapter?.let {
                EndAction.apply(it)
            }
            true
        }
    }

    private fun setCallState(state: Int) {
        callState = state
    }

    private fun finish() =
        rtcCallAdapter?.let { CancelAction.apply(it) }
}
