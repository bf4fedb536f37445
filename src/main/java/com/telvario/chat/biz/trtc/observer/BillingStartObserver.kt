/*
 * Turns incoming IM messages into a billing-start event on the call controller. onEvent hands each
 * message to isBillingStartMessage, which checks the sender session, attachment type, target user
 * and call type in that order, logging why it rejects. Only a message that passes every check
 * leads to dispatchEvent(40, attachment).
 */
package com.telvario.chat.biz.trtc.observer

import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.telvario.chat.biz.p2p.message.attachment.VideoDatingNoticeMessage as TRTCStartAttachment
import com.telvario.chat.biz.trtc.RtcCallController
import com.telvario.chat.biz.trtc.log.TrtcLogger

/** 计费开始观察者 */
internal class BillingStartObserver(private val rtcCallingImpl: RtcCallController) : Observer<IMMessage> {

    override fun onEvent(message: IMMessage) {
        if (isBillingStartMessage(message)) {
            TrtcLogger.RtcLog.info("[EVENT][IM] EVENT_IM_START_BILLING_IM()")
            rtcCallingImpl.dispatchEvent(40, message.attachment)
        }
    }

    /** 判断是否是计费开始消息 */
    private fun isBillingStartMessage(message: IMMessage): Boolean {

        if ("911" != message.sessionId) {
            return false
        }

        if (message.attachment !is TRTCStartAttachment) {
            return false
        }

        val attachment = message.attachment as TRTCStartAttachment
        val logger = TrtcLogger.RtcLog

        logger.info("计费开始消息 -> " + attachment.toJson(false))

        // The attachment is logged before this check, so rejected messages are still recorded in
        // full.
        if (attachment.touid.isNullOrEmpty()) {
            logger.error("计费开始消息 没有 user id")
            return false
        }

        // type4 must be 3 or 4; any other value rejects the message, so type4 = 5 fails both
        // comparisons and returns false.
        if (attachment.type4 != 3 && attachment.type4 != 4) {
            logger.error("计费开始消息 没有 呼叫类型")
            return false
        }

        return true
    }
}
