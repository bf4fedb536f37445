/*
 * Owns the IM subscriptions that feed call events to the controller. Construction registers a
 * login-status observer and one message-list observer, which fans every received message out to
 * the per-type observers. The invite and cancel observers live as long as this object, while the
 * billing, gift and system-tip observers exist only between startSession and reset, so those
 * messages are ignored outside a session.
 */
package com.telvario.chat.biz.trtc.observer

import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.telvario.chat.biz.nim.api.NimAuthApi
import com.telvario.chat.biz.nim.api.NimMsgObserverApi
import com.telvario.chat.biz.trtc.RtcCallController
import com.telvario.chat.biz.trtc.log.TrtcLogger

/** 会话管理器 */
internal class SessionManager(private val rtcCallingImpl: RtcCallController) : SessionHandler {

    /** TRTC 被呼叫消息 */
    private val callAskObserver = CallAskObserver(rtcCallingImpl)

    /** TRTC 呼叫取消 */
    private val callCancelObserver = CallCancelObserver(rtcCallingImpl)

    /** TRTC 计费开始 */
    private var billingStartObserver: BillingStartObserver? = null

    /** 礼物 */
    private var giftObserver: GiftObserver? = null

    /** 系统提醒 */
    private var systemTipsObserver: SystemTipsObserver? = null

    /** 当前会话 ID */
    private var sessionId: String? = null

    /** IM Message Observer */
    private val imListObserver: Observer<List<IMMessage>> = object : Observer<List<IMMessage>> {
        override fun onEvent(list: List<IMMessage>?) {

            if (list.isNullOrEmpty()) {
                return
            }

            // Each message goes to every observer in turn and each observer filters on its own, so
            // a message rejected by one still reaches the rest. The null-safe calls skip the
            // session-only observers when no session is open.
            for (message in list) {
                callAskObserver.onEvent(message)
                callCancelObserver.onEvent(message)
                billingStartObserver?.onEvent(message)
                giftObserver?.onEvent(message)
                systemTipsObserver?.onEvent(message)
            }
        }
    }

    /** im 状态 Observer */
    private val statusObserver: Observer<StatusCode> = object : Observer<StatusCode> {
        override fun onEvent(code: StatusCode) {
            // This is reported only while a session is open; the controller gets event -42 with
            // false and the current session id.
            if (code.wontAutoLogin() && sessionId != null) {
                // IM 无法自动登录
                rtcCallingImpl.dispatchEvent(-42, false, sessionId!!)
            }
        }
    }

    init {
        this.registerObservers()
    }

    /** 注册观察者 */
    private fun registerObservers() {
        TrtcLogger.RtcLog.info("TRTC 注册呼叫监听")
        NimAuthApi.observeOnlineStatus2(statusObserver, true)
        NimMsgObserverApi.observeReceiveMessage2(imListObserver, true)
    }

    /**
     * 重置当前会话
     */
    override fun reset() {
        this.sessionId = null
        this.billingStartObserver = null
        this.giftObserver = null
        this.systemTipsObserver = null
    }

    /** 开始会话时 */
    override fun startSession(sessionId: String) {

        // A second start without a reset is only logged; the new id and fresh observers then
        // replace the old ones.
        if (this.sessionId != null) {
            TrtcLogger.RtcLog.error("IM Service 状态异常： startSession this.sessionId != null")
        }

        this.sessionId = sessionId
        this.billingStartObserver = BillingStartObserver(rtcCallingImpl)
        this.giftObserver = GiftObserver(sessionId, rtcCallingImpl)
        this.systemTipsObserver = SystemTipsObserver(rtcCallingImpl)
    }
}
