/*
 * A Huawei push service that lets the NIM mixpush base class handle messages and tokens, and logs
 * each callback under a fixed tag.
 */
package com.telvario.chat.biz.impush

import com.huawei.hms.push.RemoteMessage
import com.netease.nimlib.sdk.mixpush.HWPushMessageService
import com.telvario.chat.common.utils.Logger

class TELVARIOHwPushMessageService : HWPushMessageService() {
    companion object {}

    override fun onDeletedMessages() {
        Logger.getInstance().infoTagged("TELVARIOHwPushMessageService", " onDeletedMessages")
    }

    /**
     * Calls the base implementation first so the NIM SDK still processes the message, then adds a
     * log line.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        Logger.getInstance().infoTagged("TELVARIOHwPushMessageService", " onMessageReceived")
    }

    override fun onMessageSent(messageId: String) {
        Logger.getInstance().infoTagged("TELVARIOHwPushMessageService", " onMessageSent")
    }

    /**
     * The new token reaches the base class before it is logged.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Logger.getInstance().infoTagged("TELVARIOHwPushMessageService", " onNewToken, token=${token}")
    }

    override fun onSendError(messageId: String, exception: Exception) {
        Logger.getInstance().errorTagged("TELVARIOHwPushMessageService", " onSendError, ${messageId}   ${exception.message}")

    }

}
