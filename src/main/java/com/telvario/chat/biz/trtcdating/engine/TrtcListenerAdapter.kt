package com.telvario.chat.biz.trtcdating.engine

/**
 * TRTC 引擎事件回调，默认均为空实现
 */
abstract class TrtcListenerAdapter {

    open fun onReady() {}

    open fun onAudioVideoState(isMuteLocalAudio: Boolean, isMuteLocalVideo: Boolean) {}

    /**
     * Extra values, if any, come in params, which may be empty.
     */
    open fun onError(errCode: Int, msg: String, vararg params: Any) {}

    open fun onEvent(event: Int, vararg params: Any) {

    }

    open fun onFirstFrame() {}

    open fun onExit() {}

    open fun onKickedOut() {}

    /**
     * The enable flag carries the new camera state.
     */
    open fun onCameraState(enable: Boolean) {}

    open fun onNetworkQuality(quality: Int) {}

    open fun onUserJoined(userId:String){}

    open fun onUserLeft(userId:String){}

    open fun onUserVideoState(userId: String, available: Boolean){}
}
