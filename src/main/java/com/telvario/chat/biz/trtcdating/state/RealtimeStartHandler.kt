package com.telvario.chat.biz.trtcdating.state

import com.telvario.chat.biz.trtcdating.views.VideoDatingViewModel

/** realtime_start succeeded: the dating call is connected and billed. */
class RealtimeStartHandler(videoDatingViewModel: VideoDatingViewModel) : ConnectedCallHandler(videoDatingViewModel)
