package com.telvario.chat.biz.trtc.log

/**
 * Entry point of the call log: TrtcLogger.RtcLog (the log itself), TrtcLogger.info/error/log for
 * single lines and TrtcLogger.instance.flush() from Java.
 */
class TrtcLogger private constructor() {
    fun flush() = RtcLog.flush()

    companion object {
        @JvmField val RtcLog = com.telvario.chat.biz.trtc.log.RtcLog
        @JvmField val instance = TrtcLogger()
        @JvmStatic fun log(msg: String) = RtcLog.log(msg)
        fun info(msg: String) = RtcLog.info(msg)
        fun error(msg: String) = RtcLog.error(msg)
        fun clear() = RtcLog.clear()
    }
}
