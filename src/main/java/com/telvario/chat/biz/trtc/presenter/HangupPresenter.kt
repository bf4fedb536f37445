/*
 * Decides whether a tap on hang-up ends the call at once or first asks the view to confirm. The
 * call type passed through setCallInfo feeds that decision.
 */
package com.telvario.chat.biz.trtc.presenter

import com.telvario.chat.biz.trtc.RtcCallEngine
import com.telvario.chat.biz.trtc.model.CallSessionState
import com.telvario.chat.biz.trtc.view.HangupView
import com.telvario.chat.session.SessionState

class HangupPresenter(private var view: HangupView?) {
    private val callManager: RtcCallEngine = RtcCallEngine.factory.getEngine(view?.context ?: throw IllegalArgumentException("view is null"))
    private var callInfo: CallSessionState? = null

    fun detachView() {
        view = null
    }

    fun hangup() {
        callManager.hangUp()
    }

    fun setCallInfo(info: CallSessionState?) {
        callInfo = info
    }

    /**
     * Confirmation is needed only when isNotFemale is false, elapsed time is under 30000 and the
     * call type is not "loveTicket". For example, an ordinary call at 12000 shows the dialog.
     */
    private fun isNeedConfirm(): Boolean {
        if (SessionState.getInstance().isNotFemale) return false
        if (callManager.getElapsedTime() >= 30000) return false
        if (callInfo?.callType == "loveTicket") return false
        return true
    }

    fun onHangupClick() {
        if (isNeedConfirm()) {
            view?.showConfirmDialog()
        } else {
            hangup()
        }
    }
}
