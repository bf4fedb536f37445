/*
 * On entry, this state zeroes the countdown and disables the camera, and a local hangup cancels
 * the match task. The start response is held privately.
 */
package com.telvario.chat.biz.trtcdating.state

import com.telvario.chat.bean.VideoDatingStartResponse
import com.telvario.chat.biz.trtcdating.views.VideoDatingViewModel

class StartedHandler(private val videoDatingStartResponse: VideoDatingStartResponse, videoDatingViewModel: VideoDatingViewModel) : VideoDatingStateHandler(videoDatingViewModel) {

    init {
        viewModel.countdown.value = 0L
        viewModel.disableCamera()
    }

    override fun onLocalHangup() {
        super.onLocalHangup()
        viewModel.cancelMatchTask()
    }
}
