/*
 * Typed HTTP response whose data holds the EnterRoomSigInfo, or null when absent.
 */
package com.telvario.chat.biz.trtc.model

import com.telvario.chat.common.net.HttpBaseResponse

class EnterRoomSigInfoResponse : HttpBaseResponse() {

    var data: EnterRoomSigInfo? = null

}
