/*
 * Handles events after a failed call attempt. Each override first calls the base handler, whose
 * versions of these four events do nothing, and then tears the call down or changes state.
 */
package com.telvario.chat.biz.trtcdating.state

import com.belroVio.util.toast.ToastUtils
import com.telvario.chat.biz.trtcdating.views.VideoDatingViewModel

class CallFailedHandler(videoDatingViewModel: VideoDatingViewModel) : VideoDatingStateHandler(videoDatingViewModel) {

    override fun onCallStopped() {
        super.onCallStopped()
        viewModel?.stopHeartbeatAndHangup()
    }

    override fun onCallConnected() {
        super.onCallConnected()
        viewModel.stopHeartbeatAndHangup()
    }

    override fun onCallFailed() {
        super.onCallFailed()
        ToastUtils.show("呼叫失败")
        viewModel.endRealtimeCallWithPage(true, null)
    }

    override fun onUserJoined(userId: String) {
        super.onUserJoined(userId)
        // Assigning a new handler to pageState is how these handlers change state; here a joining
        // user moves the page to PeerDisconnectedHandler.
        viewModel.pageState.value = PeerDisconnectedHandler(viewModel)
    }

}
