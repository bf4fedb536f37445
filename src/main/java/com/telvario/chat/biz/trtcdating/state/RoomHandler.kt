/*
 * Entering this state stops the heartbeat with a hangup and disables the camera, and a later local
 * hangup cancels the pending match task. The nullable videoDatingData is only kept.
 */
package com.telvario.chat.biz.trtcdating.state

import com.telvario.chat.biz.dating.bean.VideoDatingData
import com.telvario.chat.biz.trtcdating.views.VideoDatingViewModel

class RoomHandler(videoDatingViewModel: VideoDatingViewModel, val videoDatingData: VideoDatingData?) : VideoDatingStateHandler(videoDatingViewModel) {

    init {
        viewModel.stopHeartbeatAndHangup()
        viewModel.disableCamera()
    }

    override fun onLocalHangup() {
        super.onLocalHangup()
        viewModel.cancelMatchTask()
    }

}
