/*
 * Converts call-cancel IM messages into event 41 on the call controller. isCallCancelMessage
 * accepts a message only when it comes from session "911", carries a TRTCCallCancelAttachment,
 * names a target user and has type3 of 3 or 4. onEvent then dispatches that attachment.
 */
package com.telvario.chat.biz.trtc.observer

import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.telvario.chat.biz.p2p.message.attachment.VideoDatingStateMessage as TRTCCallCancelAttachment
import com.telvario.chat.biz.trtc.RtcCallController
import com.telvario.chat.biz.trtc.log.TrtcLogger

/** 取消通话（呼叫取消） */
internal class CallCancelObserver(private val rtcCallingImpl: RtcCallController) :
    Observer<IMMessage> {

    override fun onEvent(message: IMMessage) {

        if (isCallCancelMessage(message)) {
            // The cast cannot fail here because isCallCancelMessage has already checked the
            // attachment type.
            val cancel = message.attachment as TRTCCallCancelAttachment
            TrtcLogger.RtcLog.info("[EVENT][IM] EVENT_IM_CALL_CANCEL()")
            rtcCallingImpl.dispatchEvent(41, cancel)
        }
    }

    private fun isCallCancelMessage(message: IMMessage): Boolean {

        if ("911" != message.sessionId) {
            return false
        }

        if (message.attachment !is TRTCCallCancelAttachment) {
            return false
        }

        val cancel = message.attachment as TRTCCallCancelAttachment
        val logger = TrtcLogger.RtcLog

        logger.info("呼叫取消消息 -> " + cancel.toJson(false))

        if (cancel.touid.isNullOrEmpty()) {
            logger.error("呼叫取消消息 没有 user id")
            return false
        }

        // For example, type3 = 0 is neither 3 nor 4, so the message is logged as lacking a call
        // type and ignored.
        if (cancel.type3 != 3 && cancel.type3 != 4) {
            logger.error("呼叫取消消息 没有 呼叫类型")
            return false
        }

        return true
    }
}
