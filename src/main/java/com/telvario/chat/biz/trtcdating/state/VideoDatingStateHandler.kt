/*
 * Base of the video-dating page states. It implements CameraState with mostly empty defaults, so
 * subclasses override only what they handle and call super first. A peer leaving shows a hung-up
 * toast, deactivates the heartbeat and ends the call, and a network error shows a toast.
 */
package com.telvario.chat.biz.trtcdating.state

import com.belroVio.util.toast.ToastUtils
import com.telvario.chat.biz.trtcdating.views.VideoDatingViewModel
import com.telvario.chat.session.SessionState as UserLoginInfo

abstract class VideoDatingStateHandler(videoDatingViewModel: VideoDatingViewModel) : CameraState {

    protected val viewModel = videoDatingViewModel

    /**
     * onConnected forwards to onCallConnected, so a subclass that overrides only onCallConnected
     * handles both events.
     */
    override fun onConnected() = onCallConnected()

    override fun onCallConnected() {

    }

    override fun onCallStopped() {

    }

    override fun onPeerHungUp(peerId: String) {

    }

    override fun onPeerLeft() {
        handlePeerHangup()
    }

    private fun handlePeerHangup() {
        ToastUtils.show("对方已挂断")
        viewModel.heartbeatActive.value = false
        // How the call ends depends on the user's isMale flag: true ends the call along with its
        // page, while false hangs up with a loading view.
        val isMale = UserLoginInfo.getInstance().isMale
        if (isMale) {
            viewModel.endRealtimeCallWithPage(false)
        } else {
            viewModel.hangupWithLoading(false)
        }
    }

    override fun onCallFailed() {

    }

    override fun onCameraOn() {

    }

    override fun onCameraOff() {

    }

    override fun onSessionReset() {

    }

    override fun onNetworkError() {
        ToastUtils.show("网络出现故障")
    }

    override fun onLocalHangup() {

    }

    override fun onUserJoined(userId: String) {

    }

    companion object Defaults
}
