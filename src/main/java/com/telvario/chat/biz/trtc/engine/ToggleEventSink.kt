package com.telvario.chat.biz.trtc.engine

// Forwards events to the wrapped listener only while enabled.
class ToggleEventSink(private val listener: EventSink) : EventSink {
    /**
     * Starts disabled, so events are dropped until setEnabled(true).
     */
    private var enabled = false

    /**
     * Both entry points forward through sendEvent, so the wrapped sink's sendErrorEvent is never
     * called from here.
     */
    override fun sendErrorEvent(event: Int, vararg params: Any?) {
        if (enabled) listener.sendEvent(event, *params)
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    override fun sendEvent(eventId: Int, vararg params: Any?) {
        if (enabled) listener.sendEvent(eventId, *params)
    }
}
