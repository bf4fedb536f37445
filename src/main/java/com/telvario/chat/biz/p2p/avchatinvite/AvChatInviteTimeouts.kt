package com.telvario.chat.biz.p2p.avchatinvite

import com.netease.nimlib.sdk.msg.model.IMMessage
import com.telvario.chat.biz.p2p.message.attachment.TimeoutActionMessage

class AvChatInviteTimeouts {

    /**
     * Keyed by message uuid; the stored value is the registration time plus the attachment's
     * duration, read later as an absolute millisecond deadline.
     */
    private val timestamps = mutableMapOf<String, Long>()

    fun getTimeout(message: IMMessage): Long {
        val get = timestamps[message.uuid]
        // An unknown message returns 0, which callers read as "no deadline".
        return get ?: 0
    }

    fun putTimeout(message: IMMessage) {
        val timeoutMessage = message.attachment as TimeoutActionMessage
        // Putting the same message again overwrites its earlier value.
        timestamps[message.uuid] = System.currentTimeMillis() + timeoutMessage.duration
    }

    fun removeTimeout(message: IMMessage) {
        timestamps.remove(message.uuid)
    }

    fun clear() {
        timestamps.clear()
    }
}
