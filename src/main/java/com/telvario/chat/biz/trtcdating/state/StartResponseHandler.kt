/*
 * A state that carries a nullable VideoDatingStartResponse as a public property, and every event
 * keeps the base handler's behaviour.
 */
package com.telvario.chat.biz.trtcdating.state

import com.telvario.chat.bean.VideoDatingStartResponse
import com.telvario.chat.biz.trtcdating.views.VideoDatingViewModel

class StartResponseHandler(val startResponse: VideoDatingStartResponse?, videoDatingViewModel: VideoDatingViewModel) : VideoDatingStateHandler(videoDatingViewModel)
