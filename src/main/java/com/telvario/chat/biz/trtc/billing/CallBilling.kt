/*
 * Declares a call's billing steps: set or clear a session, start realtime billing and the
 * heartbeat, and end the call with both camera states.
 */
package com.telvario.chat.biz.trtc.billing

import com.telvario.chat.biz.trtc.model.EventInfo
import com.telvario.chat.biz.trtc.model.RtcCallingSessionInfo

interface CallBilling {
    fun startRealtime(): Boolean

    fun endCall(actionEvent: EventInfo, cameraOn: Boolean, toCameraOn: Boolean): Boolean

    fun setSession(callingSessionInfo: RtcCallingSessionInfo)

    fun clearSession()

    fun start()
}
