package com.telvario.chat.biz.trtcdating.session.match

import com.telvario.chat.biz.account.AccountManager
import com.telvario.chat.biz.dating.bean.VideoDatingData
import com.telvario.chat.biz.trtc.engine.StreamInfo

/**
 * Session details for a one-to-one match call, carrying the room credentials inherited from
 * StreamInfo plus which side placed the call. As in RtcCallingSessionInfo: width is roomId, height
 * sdkAppId, url userSig, name privateMapKey, status the key expiry, message the role.
 */
class RtcMatchSimpleSessionInfo : StreamInfo() {
    /** The peer's id; the inherited sessionId holds the local user, as TRTC's userId. */
    var sessionId2: String = ""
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
            info.sessionId = selfId
            info.caller = caller

            // The session is keyed by the peer's id, so both sides of one call use different
            // session ids.
            info.sessionId2 = toUid

            // userAId is always the caller and userBId the callee, whichever side this device is
            // on.
            if (caller) {
                info.userAId = info.sessionId
                info.userBId = toUid
            } else {
                info.userAId = toUid
                info.userBId = info.sessionId
            }

            info.name = trtc_info.privateMapKey
            // The numeric fields are parsed with toInt, which throws if the value is not a whole
            // number in Int range.
            info.height = trtc_info.sdkAppId.toInt()
            info.width = trtc_info.roomId.toInt()
            info.status = trtc_info.privateMapKeyExpire.toInt()
            info.message = trtc_info.privateMapKeyRole
            info.url = trtc_info.userSig

            return info
        }
    }

    override fun toString(): String {
        // Credentials are cut to at most their first 10 characters for logging.
        return ("RtcMatchSimpleSessionInfo (myUserId='" + sessionId + "'"
                + ", sessionId='" + sessionId2 + "'"
                + ", userAId='" + userAId + "'"
                + ", userBId='" + userBId + "'"
                + "\r\n"
                + "isCaller=" + caller
                + ", roomId=" + width
                + " stateTime=" + timestamp + "s"
                + "\r\n"
                + "sdkAppId=" + height
                + ", " + "\r\n"
                + "userSig=" + url?.take(10)
                + "..." + ", " + "\r\n"
                + "privateMapKey=" + name?.take(10)
                + "..." + ", " + "\r\n"
                + "privateMapKeyExpire=" + status
                + ", privateMapKeyRole=" + message + ")")
    }
}
