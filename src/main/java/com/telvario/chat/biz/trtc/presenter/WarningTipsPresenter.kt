/*
 * Runs a one-shot countdown from the call's hangup message, reporting the message and then
 * completion to a CountdownListener. release cancels the timer and drops the listener.
 */
package com.telvario.chat.biz.trtc.presenter

import android.content.Context
import android.os.CountDownTimer
import com.telvario.chat.biz.trtc.RtcCallEngine
import com.telvario.chat.biz.trtc.log.RtcLog

class WarningTipsPresenter(private var context: Context?, private var listener: CountdownListener?) {
    private var tipsSeconds: Long = 0
    private val callManager: RtcCallEngine = RtcCallEngine.factory.getEngine(context ?: throw IllegalArgumentException("context is null"))
    private var timer: CountDownTimer? = null

    fun release() {
        context = null
        listener = null
        timer?.cancel()
        timer = null
    }

    fun startCountdown() {
        val timeTips = callManager.getCallInfo()?.hangupMsg
        if (timeTips.isNullOrEmpty()) {
            RtcLog.e("timeTips isNullOrEmpty :$timeTips")
            return
        }
        // Any message containing "10秒" uses 10 seconds; any other non-empty message uses 60.
        tipsSeconds = if (timeTips.contains("10秒")) {
            10L
        } else {
            60L
        }
        // One extra second is added and the elapsed time subtracted. With 10 seconds and 4000
        // elapsed, the timer runs for 7000.
        val totalTime = (tipsSeconds + 1) * 1000 - callManager.getElapsedTime()
        // When under 300 remains, completion is reported at once with no timer. For example, 10800
        // elapsed on a 10-second tip leaves 200.
        if (totalTime < 300) {
            listener?.onCountdownFinished()
            return
        }
        if (timer != null) {
            RtcLog.e("timer != null")
        }
        listener?.onTipsUpdated(timeTips)
        timer = object : CountDownTimer(totalTime, 1000) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                listener?.onCountdownFinished()
            }
        }.start()
    }
}
