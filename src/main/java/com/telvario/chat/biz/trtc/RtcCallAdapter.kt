package com.telvario.chat.biz.trtc

import com.tencent.rtmp.ui.TXCloudVideoView

/**
 * Every callback is a no-op by default, so subclasses override only the events they need.
 */
abstract class RtcCallAdapter {

    open fun onCallStart() {

    }

    open fun onCallEnd() {

    }

    open fun onCallConnected() {

    }

    open fun onCallAccepted() {

    }

    open fun onCallRejected() {

    }

    open fun onCallCanceled() {

    }

    //开启关闭扬声器
    open fun onSpeakerChanged(isSpeaker: Boolean) {

    }

    open fun onCameraStateChanged(cameraOn: Boolean, frontCamera: Boolean) {

    }

    open fun onPreviewReady(myPreview: TXCloudVideoView, sessionPreview: TXCloudVideoView) {

    }
    open fun onMicChanged(micOn: Boolean) {

    }

    /**
     * params are vararg, so callers may pass none.
     */
    open fun onError(code: Int, msg: String, vararg params: Any?) {

    }

    open fun onTimeout() {

    }

    /**
     * type is an Int whose meanings are set by the caller, with optional params.
     */
    open fun onEvent(type: Int, vararg params: Any?) {

    }

    open fun onResume() {

    }

    open fun onPause() {

    }

    open fun onCameraChanged(isOn: Boolean) {

    }

    /** Called each second of a running call with the elapsed time in milliseconds. */
    open fun onCallTimeTick(elapsedMillis: Int) = onCallTimeChanged(elapsedMillis)
    open fun onCallTimeChanged(elapsedMillis: Int) {}
    open fun onCallTimeout() = onTimeout()
    open fun onRemoteCameraChanged(userId: String,cameraOn :Boolean ){

    }

    // The controller's action names for the callbacks above.
    open fun onCallError(code: Int, msg: String, vararg args: Any?) = onError(code, msg, *args)
    open fun onCallEvent(type: Int, vararg args: Any?) = onEvent(type, *args)
    open fun onReset() = onCallTimeout()
    // The callee's cancel (the caller gave up while it rang), as StopAction's: onCallConnected is
    // that callback (WaitingPagePresenter logs it as onCallingCancel2B).
    open fun onRelease() = onCallConnected()
    open fun onRefresh() = onResume()
    open fun onFinish() = onCallRejected()
    open fun onClear() = onCallEnd()
    open fun onHandsFreeChanged(handsFree: Boolean) = onSpeakerChanged(handsFree)
    open fun onActiveChanged(active: Boolean) = if (active) onResume() else onPause()
    open fun onRemoteCameraUpdate(userId: String?, cameraOn: Boolean) = onRemoteCameraChanged(userId ?: "", cameraOn)
    open fun setCoin(coin: Int) = onEvent(3, coin)
}
