/*
 * Relays each call-time tick from the engine for the view's context into the view's setTime.
 * Construction registers the listener and needs a non-null view; release detaches it.
 */
package com.telvario.chat.biz.trtc.presenter

import com.telvario.chat.biz.trtc.RtcCallAdapter
import com.telvario.chat.biz.trtc.RtcCallEngine
import com.telvario.chat.biz.trtc.view.ChatTimeView

class ChatTimePresenter(private var view: ChatTimeView?) {
    private val callManager: RtcCallEngine = RtcCallEngine.factory.getEngine(view?.context ?: throw IllegalArgumentException("view is null"))
    private val listener = object : RtcCallAdapter() {
        override fun onCallTimeTick(elapsedMillis: Int) {
            view?.setTime(elapsedMillis)
        }
    }

    init {
        callManager.addCallListener(listener)
    }

    fun release() {
        view = null
        callManager.removeCallListener(listener)
    }
}
