/*
 * Abstract holder of stream properties that any caller can read but only subclasses can assign.
 */
package com.telvario.chat.biz.trtc.engine

abstract class StreamInfo {
    /**
     * Starts as an empty string rather than null, unlike the other text properties.
     */
    var sessionId: String = ""
        protected set

    var name: String? = null
        protected set

    var status: Int = 0
        protected set

    var message: String? = null
        protected set

    var width: Int = 0
        protected set

    var height: Int = 0
        protected set

    var url: String? = null
        protected set

    var timestamp: Long = 0
        private set
}
