package com.telvario.chat.biz.trtc.log

import android.util.Log
import com.belroVio.ContextApplication
import java.io.File

/**
 * Call log: every line goes to logcat and to an in-memory buffer; flush appends the buffer to
 * rtc_call.log in the app's files dir, release flushes and stops buffering until the next line.
 */
object RtcLog {
    private const val TAG = "rtcdev"
    private val buffer = StringBuilder()

    private fun write(level: Int, msg: String) {
        Log.println(level, TAG, msg)
        synchronized(buffer) { buffer.append(System.currentTimeMillis()).append(' ').append(msg).append('\n') }
    }

    fun log(msg: String) = write(Log.DEBUG, msg)
    fun info(msg: String) = write(Log.INFO, msg)
    fun warn(msg: String) = write(Log.WARN, msg)
    fun error(msg: String) = write(Log.ERROR, msg)
    fun e(msg: String) = error(msg)
    fun blankLine() = log("")

    fun file(): File? = ContextApplication.getAppContext()?.let { File(it.filesDir, "rtc_call.log") }

    fun flush() {
        val text = synchronized(buffer) { buffer.toString().also { buffer.setLength(0) } }
        if (text.isNotEmpty()) try { file()?.appendText(text) } catch (e: Exception) { Log.w(TAG, e) }
    }

    fun release() = flush()

    /** Drops what is buffered and the log file, so the log holds only what follows. */
    fun clear() {
        synchronized(buffer) { buffer.setLength(0) }
        file()?.delete()
    }
}
