/*
 * Base state for a live call, which IncomingCallHandler and OutgoingCallHandler reuse unchanged.
 * Its init sets the heartbeat, camera, speaker and microphone. A local hangup ends the page, a
 * network error closes the activity, and camera events update toCameraOn.
 */
package com.telvario.chat.biz.trtcdating.state

import com.netease.nim.uikit.common.util.sys.MediaUtil
import com.telvario.chat.biz.trtcdating.views.VideoDatingViewModel

open class ConnectedCallHandler(videoDatingViewModel: VideoDatingViewModel) : VideoDatingStateHandler(videoDatingViewModel) {
    init {
        viewModel.heartbeatActive.value = true
        // The ended flag is read here before it is cleared below, so the camera is enabled only
        // when ended was true on entry.
        if (viewModel.ended) {
            viewModel.enableCamera()
        } else {
            viewModel.disableCamera()
        }
        // Clearing ended after the camera choice means that a second handler built without ended
        // set again disables the camera.
        viewModel.ended = false

        // 默认一来就开麦
        viewModel.setSpeakerOn(false)
        // The mic is unmuted only when no headset is plugged in; otherwise it keeps its earlier
        // state.
        if (!MediaUtil.isHeadsetOn()) {
            viewModel.setMicMuted(false)
        }

    }


    override fun onLocalHangup() {
        super.onLocalHangup()
        viewModel.endRealtimeCallWithPage(true)
        viewModel.stopHeartbeatAndHangup()
    }

    override fun onCameraOff() {
        super.onCameraOff()
        viewModel.toCameraOn.value = false
    }

    override fun onNetworkError() {
        super.onNetworkError()
        viewModel?.activity?.finish()
    }

    override fun onCameraOn() {
        super.onCameraOn()
        viewModel.toCameraOn.value = true
    }
}
