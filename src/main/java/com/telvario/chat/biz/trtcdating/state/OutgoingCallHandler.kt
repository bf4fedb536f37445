/*
 * The outgoing-call state, which adds nothing to ConnectedCallHandler's setup or event handling.
 */
package com.telvario.chat.biz.trtcdating.state

import com.telvario.chat.biz.trtcdating.views.VideoDatingViewModel

class OutgoingCallHandler(videoDatingViewModel: VideoDatingViewModel) : ConnectedCallHandler(videoDatingViewModel) {

}
