package com.telvario.chat.biz.trtcdating.session.match

import com.telvario.chat.biz.account.AccountManager
import com.telvario.chat.biz.dating.bean.VideoDatingData
import com.telvario.chat.biz.trtc.engine.StreamInfo

/**
 * Session details for a one-to-one match call, carrying the room credentials inherited from
 * StreamInfo plus which side placed the call.
 */
class RtcMatchSimpleSessionInfo : StreamInfo() {
    var sessionId: String = ""
        private set
    private var userAId = ""/** userA userId */
    private var userBId = ""/** userB userId */

    var caller = false

    companion object Builder {
        /**
         * Builds the session from the server's room info; caller defaults to true, so the
         * answering side must pass false explicitly.
         */
        fun create(
                trtc_info: VideoDatingData.TrtcInfo,
                toUid: String,
                caller: Boolean = true
        ): RtcMatchSimpleSessionInfo {
            val info = RtcMatchSimpleSessionInfo()

            val selfId = AccountManager.getSelfAccount()
            info.setMyUserId(selfId)
            info.caller = caller

            // The session is keyed by the peer's id, so both sides of one call use different
            // session ids.
            info.sessionId = toUid

            // userAId is always the caller and userBId the callee, whichever side this device is
            // on.
            if (caller) {
                info.userAId = info.myUserId
                info.userBId = toUid
            } else {
                info.userAId = toUid
                info.userBId = info.myUserId
            }

            info.setPrivateMapKey(trtc_info.privateMapKey)
            // The numeric fields are parsed with toInt, which throws if the value is not a whole
            // number in Int range.
            info.setSdkAppId(trtc_info.sdkAppId.toInt())
            info.setRoomId(trtc_info.roomId.toInt())
            info.setPrivateMapKeyExpire(trtc_info.privateMapKeyExpire.toInt())
            info.setPrivateMapKeyRole(trtc_info.privateMapKeyRole)
            info.setUserSig(trtc_info.userSig)

            return info
        }
    }

    override fun toString(): String {
        // Credentials are cut to their first 10 characters for logging; subSequence throws if
        // userSig or privateMapKey is shorter than 10.
        return ("RtcMatchSimpleSessionInfo (myUserId='" + myUserId + "'"
                + ", sessionId='" + sessionId + "'"
                + ", userAId='" + userAId + "'"
                + ", userBId='" + userBId + "'"
                + "\r\n"
                + "isCaller=" + caller
                + ", roomId=" + roomId
                + " stateTime=" + stateTime + "s"
                + "\r\n"
                + "sdkAppId=" + sdkAppId
                + ", " + "\r\n"
                + "userSig=" + userSig?.subSequence(0, 10)
                + "..." + ", " + "\r\n"
                + "privateMapKey=" + privateMapKey?.subSequence(0, 10)
                + "..." + ", " + "\r\n"
                + "privateMapKeyExpire=" + privateMapKeyExpire
                + ", privateMapKeyRole=" + privateMapKeyRole + ")")
    }
}
