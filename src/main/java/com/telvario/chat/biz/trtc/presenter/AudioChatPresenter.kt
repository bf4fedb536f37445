package com.telvario.chat.biz.trtc.presenter

import com.telvario.chat.biz.trtc.RtcCallAdapter
import com.telvario.chat.biz.trtc.RtcCallEngine
import com.telvario.chat.biz.trtc.view.audio.AudioChatView

/**
 * Speaker-toggle presenter for the audio chat view. It requires a non-null view.
 */
class AudioChatPresenter(view: AudioChatView?) {
    private val listener: AudioCallListener = AudioCallListener()
    private val rtcCall: RtcCallEngine?
    private var view: AudioChatView? = null

    init {
        requireNotNull(view) { "view is null" }
        this.view = view
        // Throws if the view has no context.
        rtcCall = RtcCallEngine.factory.getEngine(view.context!!)
        rtcCall.addCallListener(listener)
    }

    fun getView(): AudioChatView? {
        return view
    }

    fun release() {
        // Clearing the view makes later speaker callbacks no-ops.
        view = null
        rtcCall!!.removeCallListener(listener)
    }

    /**
     * 切换扬声器开关，返回切换后的状态
     */
    fun toggleSpeaker(): Boolean {
        // The engine's isHandsFree value is read as the current speaker state. The speaker is set
        // to the opposite, and that new state is returned.
        val isSpeakerOn = rtcCall!!.isHandsFree()
        if (isSpeakerOn) {
            rtcCall.setSpeaker(false)
            return false
        } else {
            rtcCall.setSpeaker(true)
            return true
        }
    }

    private inner class AudioCallListener : RtcCallAdapter() {
        override fun onHandsFreeChanged(handsFree: Boolean) {
            if (view != null) {
                view!!.setSpeakerOn(handsFree)
            }
        }
    }
}
