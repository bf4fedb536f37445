/*
 * At construction, this resets the page for a new session: the heartbeat is stopped and flagged
 * inactive, the speaker is turned on and the countdown is zeroed.
 */
package com.telvario.chat.biz.trtcdating.state

import com.telvario.chat.biz.trtcdating.views.VideoDatingViewModel

class SessionSetupHandler(videoDatingViewModel: VideoDatingViewModel) :
    VideoDatingStateHandler(videoDatingViewModel) {
    init {
        try {
            viewModel.stopHeartbeatAndHangup()
            viewModel.setHeartbeatRunning(false)
            viewModel.heartbeatActive.value = false
            viewModel.setSpeakerOn(true)
            viewModel.countdown.value = 0L
            // A heartbeat disposable, when present, is added to the view model's disposables; when
            // it is null, nothing is added.
            viewModel.heartbeatDisposable?.let { viewModel.disposables.add(it) }

        } catch (e: Exception) {
            // Exceptions are printed and swallowed, so the handler is still built, with the
            // remaining reset steps skipped.
            e.printStackTrace()
        }
    }
}
