/*
 * Base class for TRTC engine callbacks. Every method has an empty body, so a subclass overrides
 * only the events it needs, registers with TrtcEngine.addListener and leaves with removeListener.
 */
package com.telvario.chat.biz.trtcdating.engine

/**
 * TRTC 引擎事件回调，默认均为空实现
 */
abstract class TrtcListenerAdapter {

    open fun onReady() {}

    open fun onCameraStateChanged(cameraOn: Boolean, frontCamera: Boolean) {}

    /**
     * The params array is empty when the caller passes no extra values.
     */
    open fun onError(errCode: Int, msg: String, vararg params: Any) {}

    open fun onEvent(event: Int, vararg params: Any) {

    }

    open fun onRoomClosedWhileAnswering() {}

    open fun onExit() {}

    open fun onKickedOut() {}

    /**
     * The flag carries the new hands-free (speakerphone) state.
     */
    open fun onHandsFreeChanged(handsFree: Boolean) {}

    open fun onCallTimeTick(callDurationMs: Int) {}

    open fun onUserJoined(userId:String){}

    open fun onUserLeft(userId:String){}

    open fun onUserVideoState(userId: String, available: Boolean){}
}
