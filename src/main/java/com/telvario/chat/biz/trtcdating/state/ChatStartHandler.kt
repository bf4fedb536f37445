/*
 * Constructing this state clears the floating flag in the shared AVChatDataCache singleton, and
 * every event keeps the base behaviour.
 */
package com.telvario.chat.biz.trtcdating.state

import com.telvario.chat.biz.p2p.av.AVChatDataCache
import com.telvario.chat.biz.trtcdating.views.VideoDatingViewModel

class ChatStartHandler(videoDatingViewModel: VideoDatingViewModel) : VideoDatingStateHandler(videoDatingViewModel) {

    init {
        AVChatDataCache.getInstance().setFloating(false)
    }

}
