/*
 * Keeps a VideoChatView in step with the call. Local and remote camera changes, timeouts and
 * elapsed-time ticks arrive through a listener that is registered at construction and removed by
 * release. Warning tips stay until the elapsed time passes 30000.
 */
package com.telvario.chat.biz.trtc.presenter

import com.telvario.chat.biz.trtc.RtcCallAdapter
import com.telvario.chat.biz.trtc.RtcCallEngine
import com.telvario.chat.biz.trtc.view.video.VideoChatView

class VideoChatPresenter(view: VideoChatView?) {
    var view: VideoChatView? = view
        private set
    private val callManager: RtcCallEngine = RtcCallEngine.factory.getEngine(view?.context ?: throw IllegalArgumentException("view is null"))
    private val listener = object : RtcCallAdapter() {
        override fun onCameraStateChanged(cameraOn: Boolean, frontCamera: Boolean) {
            this@VideoChatPresenter.view?.onMyCameraStateChanged(cameraOn)
        }
        override fun onTimeout() {
            this@VideoChatPresenter.view?.clearPreviews()
        }
        override fun onCallTimeTick(elapsedMillis: Int) {
            // Ticks at or below 30000 leave the tips as they are; refreshCallState shows the
            // warning in that range.
            if (elapsedMillis > 30000) {
                this@VideoChatPresenter.view?.dismissWarningTips()
            }
        }
        override fun onRemoteCameraChanged(userId: String, cameraOn: Boolean) {
            this@VideoChatPresenter.view?.onSessionCameraStateChanged(cameraOn)
        }
    }

    init {
        callManager.addCallListener(listener)
    }

    fun release() {
        this.view = null
        callManager.removeCallListener(listener)
    }

    /**
     * Must run before release, since view is asserted non-null. At an elapsed time of 20000 it
     * shows the warning, and at 45000 it dismisses the tips.
     */
    fun refreshCallState() {
        if (callManager.getElapsedTime() > 30000) {
            view!!.dismissWarningTips()
        } else {
            view!!.showSexForbiddenWarning()
        }
    }
}
