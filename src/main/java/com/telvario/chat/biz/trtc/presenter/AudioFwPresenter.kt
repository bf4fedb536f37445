/*
 * Keeps a floating call-time view in step with the shared RTC engine. Construction registers a
 * listener and shows the current elapsed time once, each onCallTimeChanged tick then forwards the
 * new value, and release() must be called to drop the view and unregister.
 */
package com.telvario.chat.biz.trtc.presenter

import com.telvario.chat.biz.trtc.RtcCallAdapter
import com.telvario.chat.biz.trtc.RtcCallEngine
import com.telvario.chat.biz.trtc.view.audio.AudioFwView

class AudioFwPresenter(view: AudioFwView?) {
    private val listener = FwCallListener()
    private val rtcCall: RtcCallEngine?
    private var view: AudioFwView? = null

    init {
        if (view == null) {
            throw IllegalArgumentException("view is null")
        } else {
            this.view = view
            rtcCall = RtcCallEngine.factory.getEngine(view.context)
            rtcCall!!.addCallListener(listener)

            // Show the current call time right away
            this.view!!.setElapsedTime(rtcCall.getElapsedTime())
        }
    }

    fun release() {
        // Clearing the view first turns any tick that still arrives into a no-op.
        view = null
        rtcCall!!.removeCallListener(listener)
    }

    private inner class FwCallListener : RtcCallAdapter() {
        override fun onCallTimeChanged(elapsedMillis: Int) {
            view?.setElapsedTime(elapsedMillis)
        }
    }
}
