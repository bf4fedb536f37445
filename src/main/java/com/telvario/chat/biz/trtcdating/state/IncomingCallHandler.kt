/*
 * The incoming-call state, which adds nothing to ConnectedCallHandler's setup or event handling.
 */
package com.telvario.chat.biz.trtcdating.state

import com.telvario.chat.biz.trtcdating.views.VideoDatingViewModel

class IncomingCallHandler(videoDatingViewModel: VideoDatingViewModel) : ConnectedCallHandler(videoDatingViewModel) {

}
