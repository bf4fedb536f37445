/*
 * Runs the billing for one call through three HTTP endpoints. startRealtime posts a start request.
 * start begins a main-thread heartbeat that posts a spend request every stateTime ms. endCall
 * posts an end request and stops the heartbeat. The session set by setSession is the shared state:
 * each reply handler first checks that the current session still matches the one the request was
 * built from, and otherwise only logs, so clearing or replacing the session drops late replies.
 * Results reach the controller as onBillEvent2 calls with an integer code.
 */
package com.telvario.chat.biz.trtc.billing

import android.os.Handler
import android.os.Looper
import com.loopj.android.http.RequestParams
import com.telvario.chat.bean.http.RechargeSuccessResponse
import com.telvario.chat.biz.dating.bean.RealTimeEndResponse
import com.telvario.chat.biz.dating.bean.RealTimeStartResponse
import com.telvario.chat.biz.trtc.RtcCallController
import com.telvario.chat.biz.trtc.log.TrtcLogger
import com.telvario.chat.biz.trtc.model.EventInfo
import com.telvario.chat.biz.trtc.model.RtcCallingSessionInfo
import com.telvario.chat.common.net.ApiJsonResponseHandler
import com.telvario.chat.common.net.BaseJsonHandler
import com.telvario.chat.common.net.CallbackJsonHandler
import com.telvario.chat.common.net.HttpBaseResponse
import com.telvario.chat.common.net.HttpRestClient
import com.telvario.chat.url.ApiUrls
import com.telvario.chat.utils.Utils

class CallBillingImpl(private var rtcCallingImpl: RtcCallController) : CallBilling {

    companion object {
        private const val CAMERA_OPEN = "1"
        private const val CAMERA_CLOSE = "2"
    }

    /**
     * Heartbeat runs are posted to the main looper, so doHeartBeat2 always executes on the main
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val heartBeatTask = Runnable {
        doHeartBeat2()
    }

    /**
     * Moves the next beat so it fires heartBeatTime ms after the previous one. For example,
     * heartBeatTime 15000 with the last beat 4000 ms ago gives a delay of 11000, while a last beat
     * 20000 ms ago gives -5000 and runs the task at once. Removing the task first keeps a single
     * beat pending.
     */
    private fun scheduleHeartBeat(heartBeatTime: Long) {
        val delay = heartBeatTime - (System.currentTimeMillis() - lastHeartBeatTime)
        TrtcLogger.RtcLog.error("加快心跳 heartBeatTime:$heartBeatTime ms, lastHeartBeatTime:$lastHeartBeatTime ms, time:$delay ms")
        if (delay <= 0L) {
            handler.removeCallbacks(heartBeatTask)
            handler.post(heartBeatTask)
        } else {
            handler.removeCallbacks(heartBeatTask)
            handler.postDelayed(heartBeatTask, delay)
        }
    }

    /**
     * Each beat stamps the time, posts a spend request and re-posts itself. The chain runs until
     * stopHeartBeat removes the task, or until a run finds no session and returns without
     * re-posting.
     */
    private fun doHeartBeat2() {
        val info = session
        if (info == null) {
            TrtcLogger.RtcLog.error("[BILL] 心跳异常 curSessionInfo == null")
            return
        }
        // The time is stamped before the request, so scheduleHeartBeat measures from when the
        // spend was sent, not from when its reply arrived.
        lastHeartBeatTime = System.currentTimeMillis()
        TrtcLogger.RtcLog.info("[BILL] doHeartBeat()....")
        requestSpend(info)

        // The interval comes from the session's stateTime; a missing session, or a value of zero
        // or below, falls back to 30000 ms.
        val interval = session?.stateTime ?: 30000L
        val delayMs = if (interval > 0L) interval else {
            TrtcLogger.RtcLog.error("[BILL] 心跳异常 delayMs: $interval")
            30000L
        }

        handler.postDelayed(heartBeatTask, delayMs)
    }

    /**
     * This is zero until the first beat, which makes any scheduleHeartBeat delay non-positive and
     * runs the task at once.
     */
    private var lastHeartBeatTime = 0L
    private var started = false
    /**
     * Numbers the end requests so that only the reply to the newest one is acted on.
     */
    private var requestSeq = 0L
    private var lastRequestTime = 0L
    private var session: RtcCallingSessionInfo? = null
    /**
     * Holds the session an end request is in flight for; it is cleared when the newest request's
     * reply or failure arrives.
     */
    private var pendingRequest: RtcCallingSessionInfo? = null

    private fun requestEndBilling(
        info: RtcCallingSessionInfo,
        event: EventInfo,
        cameraOn: Boolean,
        toCameraOn: Boolean
    ) {
        // A repeat end request for the same session is dropped while the earlier one is under
        // 60000 ms old. Past that it is sent again, and the new sequence number makes the older
        // reply stale.
        if (info.matchesInfo(pendingRequest)) {
            val systemTime = System.currentTimeMillis()
            if (systemTime - lastRequestTime < 60000) {
                TrtcLogger.RtcLog.error("[BILL] 一分钟内已经有一个相同的会话请求，不重复发送")
                return
            }
            TrtcLogger.RtcLog.error("[BILL] 已经有一个相同的会话请求超过一分钟，重新发送")
        } else {
            pendingRequest?.let {
                TrtcLogger.RtcLog.error("[BILL] 已经有一个请求: $it")
            }
        }

        pendingRequest = info
        // Example: request 1 hangs and request 2 goes out 61 s later; when reply 1 arrives, seq 1
        // differs from requestSeq 2, so the reply is ignored.
        requestSeq++
        lastRequestTime = System.currentTimeMillis()

        val params = Utils.getPublicParams().apply {
            put("touid", info.sessionId2)
            put("type", info.callType.toString())
            // width is sent as roomId, the same as in the start and spend requests.
            put("roomId", info.width.toString())
            put("camera_status", if (cameraOn) CAMERA_OPEN else CAMERA_CLOSE)
            put("to_camera_status", if (toCameraOn) CAMERA_OPEN else CAMERA_CLOSE)
            Utils.putCameraParams(this)
        }

        val startTime = System.currentTimeMillis()
        val seq = requestSeq

        TrtcLogger.RtcLog.info("[BILL] 发送 结算费用 请求($seq)")

        HttpRestClient.postSilently(
            ApiUrls.buildApiUrl("/v3-1/videochat/realtime_end"),
            RequestParams(params),
            object : ApiJsonResponseHandler(RealTimeEndResponse::class.java) {
                override fun onSuccess(response: HttpBaseResponse) {
                    // Stale replies return before touching pendingRequest, so they cannot clear
                    // the marker of a newer request.
                    if (seq != requestSeq) {
                        TrtcLogger.RtcLog.error("结算费用 完成($seq) 过期丢弃， 最新请求($requestSeq)")
                        return
                    }
                    pendingRequest = null
                    TrtcLogger.RtcLog.info("结算费用 完成 :${System.currentTimeMillis() - startTime} ms")
                    // Every outcome reaches handleEndBilling, and only result 1 with a
                    // RealTimeEndResponse carries data.
                    if (response.result == 1 && response is RealTimeEndResponse) {
                        handleEndBilling(info, event, response.data)
                    } else {
                        handleEndBilling(info, event, null)
                    }
                }

                override fun onFailure(throwable: Throwable) {
                    throwable.printStackTrace()

                    if (seq != requestSeq) {
                        TrtcLogger.RtcLog.error("结算费用 失败($seq) 过期丢弃， 最新请求($requestSeq)")
                        return
                    }

                    pendingRequest = null
                    TrtcLogger.RtcLog.info("结算费用 失败 :${System.currentTimeMillis() - startTime} ms")
                    handleEndBilling(info, event, null)
                }
            }
        )
    }

    private fun handleEndBilling(
        info: RtcCallingSessionInfo,
        event: EventInfo,
        data: RealTimeEndResponse.RealTimeEndData?
    ) {

        // The end event is forwarded with code 22 only while the session that built the request is
        // still current; otherwise it is only logged.
        if (session != null && session!!.matchesInfo(info)) {
            TrtcLogger.RtcLog.info("[EVENT][BILL] EVENT_API_END_BILLING()")
            rtcCallingImpl.onBillEvent2(22, info, event)
            return
        }

        TrtcLogger.RtcLog.error("[BILL] 会话信息被修改，状态异常！！！")
    }

    /**
     * Maps the start reply to a controller code. A null reply gives -5 with a fixed message.
     * Result 1 gives 20 with the data when state is "start", 21 when it is "wait", and -5 for any
     * other state. Results -5 and -10008 give -6. Results -10015 and -6 give -7 with the result
     * and message. Anything else gives -5 with the server message or a default.
     */
    private fun handleStartResponse(info: RtcCallingSessionInfo, response: RealTimeStartResponse?) {

        if (session != null && session!!.matchesInfo(info)) {
            if (response == null) {
                TrtcLogger.RtcLog.info("[EVENT][BILL] EVENT_API_ERR_BILLING_ERROR()")
                rtcCallingImpl.onBillEvent2(-5, info, "您的网络不稳定哟")
                return
            }

            when (response.result) {
                1 -> {

                    if ("start" == (response.data?.state ?: null)) {
                        TrtcLogger.RtcLog.info("[EVENT][BILL] EVENT_API_START_BILLING_HTTP()")
                        rtcCallingImpl.onBillEvent2(20, info, response.data)
                    } else {
                        if ("wait" == (response.data?.state ?: null)) {
                            TrtcLogger.RtcLog.info("[EVENT][BILL] EVENT_API_WAITING_BILLING_HTTP()")
                            rtcCallingImpl.onBillEvent2(21, info)
                        } else {
                            TrtcLogger.RtcLog.info("[EVENT][BILL] EVENT_API_ERR_BILLING_ERROR()")
                            rtcCallingImpl.onBillEvent2(-5, info, "网络异常")
                        }
                    }
                }

                -5 -> {
                    TrtcLogger.RtcLog.info("[EVENT][BILL] EVENT_API_ERR_BILLING_NOT_ENOUGH()")
                    rtcCallingImpl.onBillEvent2(-6, info)
                }

                -10008 -> {
                    TrtcLogger.RtcLog.info("[EVENT][BILL] EVENT_API_ERR_BILLING_NOT_ENOUGH()")
                    rtcCallingImpl.onBillEvent2(-6, info)
                }

                -10015, -6 -> {
                    TrtcLogger.RtcLog.info("[EVENT][BILL] 认证异常")
                    rtcCallingImpl.onBillEvent2(-7, info, response.result, response.msg ?: "认证异常")
                }

                else -> {
                    TrtcLogger.RtcLog.info("[EVENT][BILL] EVENT_API_ERR_BILLING_ERROR()")
                    rtcCallingImpl.onBillEvent2(
                        -5,
                        info, response.msg ?: "网络异常")
                }
            }
        } else {
            TrtcLogger.RtcLog.error("[BILL] 会话信息被修改，状态异常！！！")
        }
    }

    /**
     * A failed or unreadable spend reply reports -4 but keeps the call going, and brings the next
     * beat forward to at most 15000 ms after the last: stateTime 30000 gives 15000, 10000 gives
     * 10000, and 0 gives 15000. Results -5 and -10007 stop the heartbeat before reporting -2 or
     * -3, and other results leave it running.
     */
    private fun handleCoinResponse(info: RtcCallingSessionInfo, response: RechargeSuccessResponse?) {

        if (session != null && session!!.matchesInfo(info)) {
            if (response == null) {
                scheduleHeartBeat(if (info.stateTime > 0L) minOf(info.stateTime, 15000L) else 15000L)
                TrtcLogger.RtcLog.info("[EVENT][BILL] EVENT_API_ERR_COIN_FAILED()")
                rtcCallingImpl.onBillEvent2(-4, info)
                return
            }
            when (response.result) {
                -5 -> {
                    stopHeartBeat()
                    TrtcLogger.RtcLog.info("[EVENT][BILL] EVENT_API_ERR_COIN_NOT_ENOUGH()")
                    rtcCallingImpl.onBillEvent2(-2, info)
                }

                -10007 -> {
                    stopHeartBeat()
                    TrtcLogger.RtcLog.info("[EVENT][BILL] EVENT_API_ERR_COIN_FAILED_10007()")
                    rtcCallingImpl.onBillEvent2(-3, info, response)
                }
            }
            // This runs for every reply that has data, including -5 and -10007, so a non-negative
            // balance is still reported with code 61 after the heartbeat stops.
            response.data?.let { coinData ->
                if (coinData.get_mycoin() >= 0) {
                    TrtcLogger.RtcLog.info("[EVENT][BILL] EVENT_COIN_UPDATE()")
                    rtcCallingImpl.onBillEvent2(61, info, coinData.get_mycoin())
                }
            }
        } else {
            TrtcLogger.RtcLog.error("会话信息被修改，状态异常！！！")
        }
    }

    /**
     * The only caller, the heartbeat, uses the default, so nochatting is sent as "0".
     */
    private fun requestSpend(info: RtcCallingSessionInfo, chatting: Boolean = true) {
        val params = Utils.getPublicParams().apply {
            put("touid", info.sessionId2)
            put("nochatting", if (chatting) "0" else "1")
            put("type", info.callType.toString())
            put("roomId", info.width.toString())
        }

        HttpRestClient.postSilently(
            ApiUrls.buildApiUrl("/v3-1/videochat/realtime_spend"),
            RequestParams(params),
            object : BaseJsonHandler(RechargeSuccessResponse::class.java) {
                override fun onSuccess(response: HttpBaseResponse) {
                    TrtcLogger.RtcLog.info("[BILL] 扣费发送完成 ${response.result}")

                    // A reply not parsed as RechargeSuccessResponse is handled the same way as a
                    // network failure.
                    if (response is RechargeSuccessResponse) {
                        handleCoinResponse(info, response)
                    } else {
                        handleCoinResponse(info, null)
                    }
                }

                override fun onFailure(throwable: Throwable) {
                    TrtcLogger.RtcLog.info("扣费发送失败")
                    handleCoinResponse(info, null)
                }
            }
        )
    }

    /**
     * Clears started and removes the pending beat, which ends the chain unless something posts the
     * task again.
     */
    private fun stopHeartBeat() {
        started = false
        handler.removeCallbacks(heartBeatTask)
    }

    /**
     * Returns true as soon as the start request is posted, not when it succeeds; the outcome
     * arrives later through handleStartResponse. Without a session nothing is sent and it returns
     * false.
     */
    override fun startRealtime(): Boolean {
        val info = session
        if (info != null) {
            val params = Utils.getPublicParams().apply {
                put("touid", info.sessionId2)
                put("type", info.callType.toString())
                put("roomId", info.width.toString())
            }

            HttpRestClient.postSilently(
                ApiUrls.buildApiUrl("/v3-1/videochat/realtime_start"),
                RequestParams(params),
                object : CallbackJsonHandler(RealTimeStartResponse::class.java) {
                    override fun onSuccess(response: HttpBaseResponse?) {
                        if (response == null) {
                            handleStartResponse(info, null)
                            return
                        }

                        if (response is RealTimeStartResponse) {
                            handleStartResponse(info, response)
                        } else {
                            handleStartResponse(info, null)
                        }
                    }

                    override fun onFailure(throwable: Throwable) {
                        handleStartResponse(info, null)
                    }
                }
            )

            return true
        }
        return false
    }

    /**
     * Sends the end request and then stops the heartbeat, so no further spend request follows.
     * Without a session it does nothing and returns false.
     */
    override fun endCall(actionEvent: EventInfo, cameraOn: Boolean, toCameraOn: Boolean): Boolean {
        val info = session
        return if (info != null) {
            requestEndBilling(info, actionEvent, cameraOn, toCameraOn)
            stopHeartBeat()
            true
        } else {
            false
        }
    }

    /**
     * Replies are checked against whatever session is set when they arrive, not the one set when
     * they were sent.
     */
    override fun setSession(callingSessionInfo: RtcCallingSessionInfo) {
        session = callingSessionInfo
    }

    /**
     * Stops the heartbeat before dropping the session; replies that arrive later find no session
     * and are only logged.
     */
    override fun clearSession() {
        stopHeartBeat()
        session = null
    }

    /**
     * Posts the first beat at once rather than after stateTime, so the first spend request goes
     * out right away.
     */
    override fun start() {
        started = true
        handler.post(heartBeatTask)
    }
}
