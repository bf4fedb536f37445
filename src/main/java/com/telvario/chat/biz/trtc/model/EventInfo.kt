/*
 * Immutable event record: whether the user triggered it, an event code and an optional message.
 */
package com.telvario.chat.biz.trtc.model

/**
 * 事件
 */
class EventInfo(
    val isUserOp: Boolean,
    val event: Int = 0,
    val msg:   String? = null
) {

    override fun toString(): String {
        return "EventInfo(isUserOp=$isUserOp, event=$event, msg=$msg)"
    }

}
