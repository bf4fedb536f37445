/*
 * This state mostly reacts with toasts. A peer hangup stops the heartbeat, finishes the activity
 * and shows a hung-up toast. A call failure only shows a toast, and camera events update
 * toCameraOn. The videoDatingData is kept as a public property.
 */
package com.telvario.chat.biz.trtcdating.state

import com.belroVio.util.toast.ToastUtils
import com.telvario.chat.biz.dating.bean.VideoDatingData
import com.telvario.chat.biz.trtcdating.views.VideoDatingViewModel

class PeerHungUpHandler(videoDatingViewModel: VideoDatingViewModel, val videoDatingData: VideoDatingData) : VideoDatingStateHandler(videoDatingViewModel) {

    override fun onCameraOff() {
        super.onCameraOff()
        viewModel.toCameraOn.value = false
    }

    override fun onPeerHungUp(peerId: String) {
        super.onPeerHungUp(peerId)
        viewModel.stopHeartbeatAndHangup()
        viewModel.finishActivity()
        ToastUtils.show("对方已挂断")
    }

    override fun onCallFailed() {
        super.onCallFailed()
        ToastUtils.show("接听失败")
    }

    override fun onPeerLeft() {
        super.onPeerLeft()
        // By this point super has already run the base peer-hangup handling, which shows its own
        // hung-up toast and ends the call. That means two toasts are requested in turn.
        ToastUtils.show("房间已经被解散")
    }

    override fun onCameraOn() {
        super.onCameraOn()
        viewModel.toCameraOn.value = true
    }
}
