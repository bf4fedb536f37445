/*
 * Forwards the gift messages of one conversation to the call controller as event 63. The session
 * id is fixed at construction, so each conversation needs a new instance. isGiftMessage filters on
 * that id and on the attachment type, and onEvent passes both the message and its GiftAttachment
 * on.
 */
package com.telvario.chat.biz.trtc.observer

import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.telvario.chat.biz.p2p.message.attachment.GiftAttachment
import com.telvario.chat.biz.p2p.message.attachment.SweetCircleShareAttachment
import com.telvario.chat.biz.trtc.RtcCallController
import com.telvario.chat.biz.trtc.log.TrtcLogger

/** 礼物消息观察者 */
internal class GiftObserver(private val sessionId: String, private val rtcCallingImpl: RtcCallController) : Observer<IMMessage> {

    override fun onEvent(message: IMMessage) {

        if (isGiftMessage(message)) {
            TrtcLogger.RtcLog.info("[EVENT][IM] EVENT_IM_SHOW_GIFT")

            val attachment = message.attachment as GiftAttachment
            rtcCallingImpl.dispatchEvent(63, message, attachment)
        }
    }

    /** 是否是礼物消息 */
    private fun isGiftMessage(message: IMMessage): Boolean {

        if (sessionId != message.sessionId) {
            return false
        }

        if (message.attachment !is GiftAttachment) {
            return false
        }

        // A SweetCircleShareAttachment is turned away even when it also passes the GiftAttachment
        // check above.
        if (message.attachment is SweetCircleShareAttachment) {
            return false
        }

        TrtcLogger.RtcLog.info("收到礼物消息 -> " + message.attachment.toJson(false))

        return true
    }
}
