/*
 * Routes incoming timeout-action messages to the list adapter of the session named by the
 * attachment's uid, which then stamps a deadline for the message. Adapters are held weakly, so a
 * collected adapter or an unregistered session silently drops the message.
 */
package com.telvario.chat.biz.p2p.avchatinvite

import com.netease.nimlib.sdk.msg.model.IMMessage
import com.telvario.chat.biz.p2p.MessageListAdapter
import com.telvario.chat.biz.p2p.message.attachment.TimeoutActionMessage
import java.lang.ref.WeakReference

object AvChatInviteRegistry {

    /**
     * A later register for the same sessionId replaces the earlier adapter.
     */
    private val adapterRefs = mutableMapOf<String, WeakReference<MessageListAdapter>>()

    fun register(sessionId: String, adapter: MessageListAdapter) {
        adapterRefs[sessionId] = WeakReference(adapter)
    }

    fun unregister(sessionId: String) {
        adapterRefs.remove(sessionId)
    }

    fun dispatchMessage(message: IMMessage) {
        // Callers must pass only messages whose attachment is a TimeoutActionMessage; any other
        // type makes this cast throw.
        val attachment = message.attachment as TimeoutActionMessage
        val sessionTag = attachment.uid
        val adapterRef = adapterRefs[sessionTag]
        val adapter = adapterRef?.get()
        adapter?.tipState?.putTimeout(message)
    }
}
