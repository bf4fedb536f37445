/*
 * CallFailedHandler switches to this state when a user joins. Here, camera events set toCameraOn,
 * and a peer hangup turns the camera flag off and stops the heartbeat.
 */
package com.telvario.chat.biz.trtcdating.state

import com.telvario.chat.biz.trtcdating.views.VideoDatingViewModel

class PeerDisconnectedHandler(videoDatingViewModel: VideoDatingViewModel) : VideoDatingStateHandler(videoDatingViewModel) {


    override fun onCameraOff() {
        super.onCameraOn()
        viewModel.toCameraOn.value = false
    }

    override fun onPeerHungUp(peerId: String) {
        super.onPeerHungUp(peerId)
        // This reuses this class's onCameraOff, so toCameraOn becomes false before the heartbeat
        // stops.
        onCameraOff()
        viewModel.stopHeartbeatAndHangup()
    }

    override fun onCameraOn() {
        super.onCameraOn()
        viewModel.toCameraOn.value = true
    }
}
