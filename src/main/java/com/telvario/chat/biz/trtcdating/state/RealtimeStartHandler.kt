package com.telvario.chat.biz.trtcdating.state

import com.telvario.chat.biz.trtcdating.views.VideoDatingViewModel

/**
 * realtime_start succeeded (asked by the answering side only): the dating call is connected and
 * billed, and the invite the engine holds is accepted (the view model's accept, which the
 * media controller hands to the engine's accept), which enters its room.
 */
class RealtimeStartHandler(videoDatingViewModel: VideoDatingViewModel) : ConnectedCallHandler(videoDatingViewModel) {
    init {
        viewModel.accept()
    }
}
