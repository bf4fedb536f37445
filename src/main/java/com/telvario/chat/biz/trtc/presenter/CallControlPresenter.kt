package com.telvario.chat.biz.trtc.presenter

import com.telvario.chat.biz.trtc.RtcCallAdapter
import com.telvario.chat.biz.trtc.RtcCallEngine
import com.telvario.chat.biz.trtc.view.PanelController

class CallControlPresenter(private var view: PanelController?) {
    private val callManager: RtcCallEngine = RtcCallEngine.factory.getEngine(view?.getContext() ?: throw IllegalArgumentException("view is null"))
    private val listener = object : RtcCallAdapter() {
        override fun onCameraStateChanged(cameraOn: Boolean, frontCamera: Boolean) {
            view?.setCameraOn(cameraOn)
        }
        override fun onEvent(event: Int, vararg params: Any?) {
            when (event) {
                // event 3 carries the Int coin count as its first parameter
                3 -> {
                    // A non-Int or missing first parameter makes this cast throw inside the
                    // callback.
                    val coin = params[0] as Int
                    view?.updateCoin(coin)
                }
            }
        }
    }

    init {
        callManager.addCallListener(listener)
    }

    fun release() {
        view = null
        callManager.removeCallListener(listener)
    }

    /**
     * The result comes from the engine's connection state.
     */
    fun isConnected(): Boolean {
        return callManager.isConnected()
    }

    /**
     * False means the mask was just closed because the camera was on; true means it was toggled.
     */
    fun toggleCamera(): Boolean {
        val newState: Boolean
        if (callManager.isCameraOn()) {
            callManager.closeCamera()
            newState = false
        } else {
            callManager.openCamera(callManager.isFrontCamera())
            newState = true
        }
        return newState
    }

    fun switchCamera() = callManager.switchCamera2()

    fun setVideoEnabled(needVideo: Boolean) {
        // Without call info the request is dropped; audio is always kept on when it is applied.
        if (callManager.getCallInfo() != null) {
            callManager.toSmallWindow(true, needVideo)
        }
    }
}
