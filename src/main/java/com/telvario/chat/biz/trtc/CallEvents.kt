package com.telvario.chat.biz.trtc

/** Posted by RtcCallController.onLocalHangup when this side hung up. */
class HangupSelfEvent

/** Posted by RtcCallController.onLocalHangup when the other side hung up. */
class HangupOtherEvent

/** Posted by RtcCallController.onRemoteCallReceived when another call comes in. */
class AcceptOtherCallEvent

/** The call states onRemoteCallReceived sets, after the billing states of RtcCallController. */
object CallOperationState {
    const val VOICE_CALLER = 7
    const val VIDEO_CALLER = 8
}
