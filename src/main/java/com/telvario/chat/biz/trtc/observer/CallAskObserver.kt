/*
 * Recognises incoming call-invite IM messages and passes them to a CallInviteHandler built over
 * the same controller. Unlike the other observers it dispatches no event number itself. Once
 * isCallAskMessage has passed the sender, attachment-type, target-user and call-type checks,
 * onEvent casts the attachment and calls onInvite.
 */
package com.telvario.chat.biz.trtc.observer

import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.telvario.chat.biz.p2p.message.attachment.VideoDatingMessage as TRTCAskAttachment
import com.telvario.chat.biz.trtc.RtcCallController
import com.telvario.chat.biz.trtc.call.CallInviteHandler
import com.telvario.chat.biz.trtc.log.TrtcLogger

/** 被呼 */
internal class CallAskObserver(private val rtcCallingImpl: RtcCallController) : Observer<IMMessage> {
    /**
     * Created once per observer, so every invite this observer accepts goes through the same
     * handler instance.
     */
    private val callHandler = CallInviteHandler(rtcCallingImpl)

    override fun onEvent(message: IMMessage) {
        if (isCallAskMessage(message)) {
            val attachment = message.attachment as TRTCAskAttachment
            callHandler.onInvite(attachment)
        }
    }

    /** @param message IM Message */
    private fun isCallAskMessage(message: IMMessage): Boolean {

        if ("911" != message.sessionId) {
            return false
        }

        if (message.attachment !is TRTCAskAttachment) {
            return false
        }

        val attachment = message.attachment as TRTCAskAttachment
        val logger = TrtcLogger.RtcLog

        // The blank line and separator mark the start of a new call in the log before the
        // attachment's JSON is written.
        logger.blankLine()
        logger.info("")
        logger.info("----------> isCallMessage")
        logger.info("被呼叫消息 -> " + attachment.toJson(false))

        if (attachment.touid.isNullOrEmpty()) {
            logger.error("被呼叫消息 没有 user id")
            return false
        }

        if (attachment.type2 != 3 && attachment.type2 != 4) {
            logger.error("被呼叫消息 没有 呼叫类型")
            return false
        }

        return true
    }
}
