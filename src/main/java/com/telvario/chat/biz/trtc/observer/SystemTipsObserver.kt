/*
 * Passes system tip messages from session "911" to the call controller as event 64.
 */
package com.telvario.chat.biz.trtc.observer

import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.telvario.chat.biz.p2p.message.attachment.SystemTipsAttachment
import com.telvario.chat.biz.trtc.RtcCallController

/** 系统提醒观察者 */
internal class SystemTipsObserver(private val rtcCallingImpl: RtcCallController) :
    Observer<IMMessage> {

    override fun onEvent(message: IMMessage) {
        if (isSystemTipsMessage(message)) {
            // 系统提醒事件
            rtcCallingImpl.dispatchEvent(64, message.attachment)
        }
    }

    private fun isSystemTipsMessage(message: IMMessage): Boolean {

        if ("911" != message.sessionId) {
            return false
        }

        if (message.attachment !is SystemTipsAttachment) {
            return false
        }

        val attachment = message.attachment as SystemTipsAttachment
        // Only tipsType 205 with a non-empty msg is accepted. For example, a 205 tip with a null
        // or empty msg, or a tip of any other tipsType, returns false and is not dispatched.
        if (attachment.tipsType == 205) {
            return !attachment.msg.isNullOrEmpty()
        }

        return false
    }
}
