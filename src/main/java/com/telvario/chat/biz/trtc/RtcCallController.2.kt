package com.telvario.chat.biz.trtc

import com.telvario.chat.biz.trtc.log.TrtcLogger
import com.telvario.chat.biz.trtc.model.RtcCallingSessionInfo

/**
 * Maps billing event codes onto callState and adapter callbacks. Every adapter call is skipped
 * while rtcCallAdapter is null, but state changes still happen.
 */
class RtcCallController : RtcContract.IRtcCallListener {
    companion object {
        /**
         * Each action object wraps exactly one adapter call, so every dispatch site has the same
         * shape. The object names are not a guide to which callback runs.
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
         * Carries the session so that the -1003 log entry is tagged with its sessionId2.
         */
        private class InsufficientCoinAction(val info: RtcCallingSessionInfo) {
            fun apply(it: RtcCallAdapter) {
                it.onLog(-1003, "钻石不足，接通失败", info.sessionId2)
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
     * Four session slots. session reads them in the order caller, callee, calleeError, callerError
     * and returns the first one that is non-null.
     */
    private var callee: RtcCallingSessionInfo? = null
    private var caller: RtcCallingSessionInfo? = null
    private var calleeError: RtcCallingSessionInfo? = null
    private var callerError: RtcCallingSessionInfo? = null

    private var callState = EVENT_STATE_IDLE

    var rtcCallAdapter: RtcCallAdapter? = null

    /**
     * Clears every slot, so session becomes null afterwards. After that, the onTrtcError2/3/4
     * helpers do nothing, because they need a session whose id matches.
     */
    private fun resetState() {
        callee = null
        caller = null
        callerError = null
        calleeError = null
        callState = EVENT_STATE_IDLE
    }

    override val state: Int
        get() = callState

    override val session: RtcCallingSessionInfo?
        get() = caller ?: callee ?: calleeError ?: callerError

    override fun onBillEvent2(what: Int, vararg args: Any?) {
        // Stale-event filter. It only applies when args[0] is a session, and it compares
        // toString() results. With no session held, the comparison is against the string "null".
        // Events with any other first argument are never filtered.
        if (args.isNotEmpty() && args[0] is RtcCallingSessionInfo) {
            if (args[0].toString() != session.toString()) {
                TrtcLogger.RtcLog.error("[BILL] onBillEvent2($what) 收到一个过期事件")
                return
            }
        }

        when (what) {
            61 -> {
                TrtcLogger.RtcLog.error("[BILL] onBillEvent2($what) 更新钻石数量")
                callState = EVENT_STATE_ACCEPTED
                onCoinReady()
                if (args.size > 1) {
                    // args[1] must be an Int. Any other type throws ClassCastException here.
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
                // args[0] must be a non-null RtcCallingSessionInfo. Otherwise the cast throws
                // before onRemoteCallEnd2 runs.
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
                TrtcLogger.RtcLog.error("[BILL] errorCode: 115, what:$what userId: ${args.getOrNull(0)}")
                onTrtcError(-3, args.getOrNull(1))
            }

            -10003 -> {
                TrtcLogger.RtcLog.error("[BILL] errorCode: 206, what:$what userId: ${args.getOrNull(0)}")
                onTrtcError(-3, args.getOrNull(1))
            }

            -10006 -> {
                TrtcLogger.RtcLog.error("[BILL] 账号异常！ what:$what")
                onTrtcError(-3, "账号异常！")
                onRemoteCallEnd2(what)
            }

            -10021, -10012 -> {
                TrtcLogger.RtcLog.error("[BILL] onBillEvent2($what) 钻石不足")
                callState = EVENT_STATE_DIAMOND_NOT_ENOUGH
                // This case also needs args[0] to be a session, for the same reason as -6.
                onInsufficientFunds(args[0] as RtcCallingSessionInfo)
                onRemoteCallEnd2(what)
            }

            else -> {
                TrtcLogger.RtcLog.error("[BILL] onBillEvent2($what)")
                onTrtcError(-3, args.getOrNull(1))
            }
        }

        // Reached by every branch except 61, 20 and 21, which return early. So each error or
        // timeout path ends with the mic turned off.
        rtcCallAdapter?.let {
            DisableAction.apply(it)
        }
    }

    /**
     * Turns the numeric code into a formatted string resource before the id check in onTrtcError2.
     */
    private fun onTrtcError(trtcError: Int, message: Any?) {
        val contextError = ContextUtil.getString(R.string.rtc_calling_error_trtc, trtcError)
        onTrtcError2(contextError, message)
    }

    /**
     * The ids are compared with toString(). A null userId therefore matches only a session whose
     * sessionId2 also prints as "null".
     */
    private fun onTrtcError2(message: String, userId: Any?) {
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
        session?.let { session ->
            if (session.sessionId2.toString() == userId.toString()) {
                session.let { info ->
                    resetState()
                    rtcCallAdapter?.let {
                        CancelAction.apply(it)
                    }
                    rtcCallAdapter?.onLog(-996, message, userId.toString())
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
     * Integer overload. It resolves msgId as a string resource at the time of logging.
     */
    private fun onTrtcError2(msgId: Int, userId: Any?) {
        session?.let { session ->
            if (session.sessionId2.toString() == userId.toString()) {
                session.let { info ->
                    resetState()
                    rtcCallAdapter?.let {
                        CancelAction.apply(it)
                    }
                    rtcCallAdapter?.onLog(
                        -996,
                        ContextUtil.getString(msgId),
                        userId.toString()
                    )
                }
            }
        }
    }

    private fun onCallTimeout() =
        rtcCallAdapter?.let { CancelAction.apply(it) }

    private fun onBillingFinished() =
        rtcCallAdapter?.let { ReleaseAction.apply(it) }

    /**
     * The adapter is cancelled before the hangup event is posted, so subscribers see the call
     * already ended. isLocal chooses between HangupSelfEvent and HangupOtherEvent.
     */
    override fun onLocalHangup(isLocal: Boolean) {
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
     * Unlike onTrtcError3, this does not reset state. The session survives the -7 rejection.
     */
    private fun onTrtcError4(message: Any?, userId: Any?) {
        session?.let { session ->
            if (session.sessionId2.toString() == userId.toString()) {
                session.let { info ->
                    rtcCallAdapter?.let { CancelAction.apply(it) }
                    rtcCallAdapter?.onLog(-996, "$message", userId.toString())
                }
            }
        }
    }

    private fun onCoinReady() {
        rtcCallAdapter?.let {
            StartAction.apply(it)
        }
    }

    override fun onInsufficientFunds(info: RtcCallingSessionInfo?) {
        // Throws on a null info only when an adapter is set. With no adapter, the lambda never
        // runs.
        rtcCallAdapter?.let { InsufficientCoinAction(info!!).apply(it) }
    }

    /**
     * Accepts at most one caller. It returns false and leaves the state untouched while one is
     * already held.
     */
    override fun onRemoteCallReceived2(info: RtcCallingSessionInfo?): Boolean {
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

    override fun onRemoteCallReceived(sessionId: Any?,callType: Int, vararg args: Any?): Boolean {
        var boolean: Boolean
        // The event post and the state change happen even when the call is refused below. callType
        // 2 selects VIDEO_CALLER, and anything else selects VOICE_CALLER.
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
            // room and rechargeActivityId get fresh Any() objects. Only sessionId2 and callType
            // come from the arguments.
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

    private fun finish() =
        rtcCallAdapter?.let { CancelAction.apply(it) }
}
