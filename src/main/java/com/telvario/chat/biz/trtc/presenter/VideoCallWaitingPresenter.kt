package com.telvario.chat.biz.trtc.presenter

import com.telvario.chat.biz.trtc.RtcCallAdapter
import com.telvario.chat.biz.trtc.RtcCallEngine
import com.telvario.chat.biz.trtc.view.video.VideoCallWaitingView

/**
 * The view can be read from outside but only cleared by release().
 */
class VideoCallWaitingPresenter(view: VideoCallWaitingView?) {
    var view: VideoCallWaitingView? = view
        private set
    private val callManager: RtcCallEngine = RtcCallEngine.factory.getEngine(view?.context ?: throw IllegalArgumentException("view is null"))
    private val listener = object : RtcCallAdapter() {
        override fun onCameraStateChanged(cameraOn: Boolean, frontCamera: Boolean) {
            // The cameraOn flag, not frontCamera, drives whether the face is hidden.
            this@VideoCallWaitingPresenter.view?.isFaceHidden = cameraOn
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
     * Returns false after closing the mask while the screen reads 露脸, true after toggling it
     * otherwise. The screen's word, not the camera, is read: while it rings the camera is still off.
     */
    fun toggleCamera(): Boolean {
        val newState: Boolean
        if (view?.isFaceHidden == true) {
            callManager.closeCamera()
            newState = false
        } else {
            callManager.openCamera(callManager.isFrontCamera())
            newState = true
        }
        return newState
    }
}
