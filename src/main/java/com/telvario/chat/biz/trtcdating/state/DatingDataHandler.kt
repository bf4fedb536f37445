/*
 * A state that holds a private VideoDatingData, and every event keeps the base handler's
 * behaviour.
 */
package com.telvario.chat.biz.trtcdating.state

import com.telvario.chat.biz.dating.bean.VideoDatingData
import com.telvario.chat.biz.trtcdating.views.VideoDatingViewModel

class DatingDataHandler(private val videoDatingData: VideoDatingData, videoDatingViewModel: VideoDatingViewModel) : VideoDatingStateHandler(videoDatingViewModel)
