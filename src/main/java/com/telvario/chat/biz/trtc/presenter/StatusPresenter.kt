package com.telvario.chat.biz.trtc.presenter

import com.telvario.chat.biz.trtc.RtcCallAdapter
import com.telvario.chat.biz.trtc.RtcCallEngine
import com.telvario.chat.biz.trtc.view.StatusView

/**
 * Status presenter over the shared engine. It requires a non-null view.
 */
class StatusPresenter(view: StatusView?) {
    private val listener = StatusCallListener()
    private val rtcCall: RtcCallEngine?
    private var view: StatusView? = null

    init {
        if (view == null) {
            throw IllegalArgumentException("view is null")
        } else {
            this.view = view
            rtcCall = RtcCallEngine.factory.getEngine(view.getContext())
            rtcCall!!.addCallListener(listener)
        }
    }

    fun release() {
        view = null
        rtcCall!!.removeCallListener(listener)
    }

    fun isMicOn(): Boolean {
        return !rtcCall!!.isMicMuted()
    }

    fun toggleMicMute(): Boolean {
        // Mutes the mic when it is on and unmutes it when muted; returns whether it is now muted.
        return if (rtcCall!!.isMicMuted()) {
            rtcCall.setMuteMic(false)
            false
        } else {
            rtcCall.setMuteMic(true)
            true
        }
    }

    fun refreshCall() {
        // Does nothing when the engine has no call info.
        if (rtcCall!!.getCallInfo() != null) {
            rtcCall.toSmallWindow(true, false)
        }
    }

    private inner class StatusCallListener : RtcCallAdapter() {
        override fun onSpeakerChanged(isOn: Boolean) {
            if (view != null) {
                view?.setMuted(!isOn)
            }
        }

        override fun onEvent(code: Int, vararg args: Any?) {
            // Only event 3 is handled. Its args[0] must be the coin count as an Int,
            // otherwise the cast throws.
            if (code == 3) {
                val coin = args[0] as Int
                if (view != null) {
                    view?.updateCoin(coin)
                }
            }
        }
    }
}
