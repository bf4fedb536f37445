/*
 * Receives integer-identified events and error events, each with any number of nullable arguments.
 */
package com.telvario.chat.biz.trtc.engine

interface EventSink {
    fun sendErrorEvent(event: Int, vararg args: Any?)
    fun sendEvent(eventId: Int, vararg args: Any?)
}
