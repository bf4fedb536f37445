/*
 * Describes one ongoing call as a StreamInfo, reusing the inherited slots for room credentials.
 * width holds roomId, height holds sdkAppId, url holds userSig, name holds privateMapKey, status
 * holds the key expiry and message holds its role. sessionId is the local user and sessionId2 the
 * peer. The create factory fills these from a CallSessionState, and
 * CallSessionState.fromSessionInfo reads the same slots back. The matches methods decide whether
 * an incoming message, cancel, start notice, state or other info refers to this call; all but
 * matchesMessage compare peer id, room id and callType together.
 */
package com.telvario.chat.biz.trtc.model

import com.netease.nimlib.sdk.msg.model.IMMessage
import com.telvario.chat.biz.p2p.message.attachment.VideoDatingNoticeMessage
import com.telvario.chat.biz.p2p.message.attachment.VideoDatingStateMessage
import com.telvario.chat.biz.trtc.engine.StreamInfo
import com.telvario.chat.biz.trtc.util.AvatarUrlUtils
import com.telvario.chat.session.SessionState as UserLoginInfo

class RtcCallingSessionInfo : StreamInfo {

    constructor()

    /**
     * A held caller (RtcCallController.onRemoteCallReceived): only the peer and the call type are
     * known.
     */
    constructor(sessionId2: Any?, callType: Int, room: Any, rechargeActivityId: Any) {
        // sessionId2 takes the argument's toString, so a null peer becomes the text "null"; every
        // other field keeps its default.
        this.sessionId2 = sessionId2.toString()
        this.callType = callType
    }

    /// 会话
    var sessionId2: String = ""
        private set

    /// 用户A
    var userAId: String? = ""
        private set

    /// 用户B
    var userBId: String? = ""
        private set

    /// 是否是主叫
    var isCaller = true
        private set

    /// 是否是视频通话
    var isVideo = false
        private set

    /// 音频或视频
    var callType = 3
        private set

    /// 结束呼叫提示语
    var hangupMsg: String = ""
        private set

    /// 通话价格
    var price: Int = 0
        private set

    var priceTxt: String = ""
        private set

    /// 通话收入
    var income: Int = 0
        private set

    /// 个人余额
    var myCoin: Int = 0

    /// 取自 CallSessionState 的 checkInterval
    var stateTime: Long = 0L
        private set

    /**
     * 与消息里的用户是否是同一个
     */
    fun matchesMessage(message: IMMessage): Boolean = sessionId2 == message.sessionId

    /**
     * 与取消消息里的用户是否是同一个
     */
    fun matchesCancel(callCancelAttachment: VideoDatingStateMessage): Boolean
            = sessionId2 == callCancelAttachment.touid && width == callCancelAttachment.roomId && callType == callCancelAttachment.type3

    /**
     * 是否是开启消息里的用户
     */
    fun matchesStart(startAttachment: VideoDatingNoticeMessage): Boolean
            = sessionId2 == startAttachment.touid && width == startAttachment.roomId && callType == startAttachment.type4

    /**
     * 与状态信息中的用户是否是同一个
     */
    fun matchesState(state: CallSessionState?): Boolean {
        // A null state never matches. The room check compares width, which create filled from
        // roomId, and the call type is recomputed from isVideo with the same toCallType that
        // create uses.
        return if (state == null) false else sessionId2 == state.sessionId
                && width == state.roomId && callType == AvatarUrlUtils.toCallType(state.isVideo)
    }

    /**
     * 与会话信息中的用户是否是同一个
     */
    fun matchesInfo(other: RtcCallingSessionInfo?): Boolean {
        return if (other == null) false else sessionId2 == other.sessionId2
                && width == other.width && callType == other.callType
    }


    /**
     * Prints only the first 10 characters of userSig and privateMapKey; a null value prints as
     * "null...".
     */
    override fun toString(): String {
        return "RtcCallingSessionInfo (myUserId='$sessionId'" +
                ", sessionId='$sessionId2'" +
                ", userAId='$userAId'" +
                ", userBId='$userBId'" +
                "\r\n" +
                "isCaller=$isCaller, isVideo=$isVideo, callType=$callType, roomId=$width " +
                "stateTime=$timestamp" + "s" +
                "\r\n" +
                "sdkAppId=$height, \r\n" +
                "userSig=${url?.take(10)}..., \r\n" +
                "privateMapKey=${name?.take(10)}..., \r\n" +
                "privateMapKeyExpire=$status, " +
                "privateMapKeyRole=$message" +
                ')'
    }

    companion object Factory {

        fun create(initParam: CallSessionState): RtcCallingSessionInfo {
            val sessionInfo = RtcCallingSessionInfo()

            // 自己的当前用户
            sessionInfo.sessionId = UserLoginInfo.getInstance().getUid().toString()

            // 对方userId
            sessionInfo.sessionId2 = initParam.sessionId
            sessionInfo.isCaller = initParam.isCaller

            // userA is always the caller and userB the callee. When this side calls, A is the
            // local uid; when it answers, A is the peer.
            if (initParam.isCaller) {
                sessionInfo.userAId = sessionInfo.sessionId
                sessionInfo.userBId = sessionInfo.sessionId2
            } else {
                sessionInfo.userAId = sessionInfo.sessionId2
                sessionInfo.userBId = sessionInfo.sessionId
            }

            sessionInfo.isVideo = initParam.isVideo
            // callType is derived from isVideo rather than copied, so matchesState can rebuild it
            // the same way.
            sessionInfo.callType = AvatarUrlUtils.toCallType(initParam.isVideo)

            sessionInfo.width = initParam.roomId
            sessionInfo.height = initParam.sdkAppId

            sessionInfo.url = initParam.userSig
            sessionInfo.name = initParam.privateMapKey
            sessionInfo.status = initParam.privateMapKeyExpire
            sessionInfo.message = initParam.privateMapKeyRole

            sessionInfo.hangupMsg = initParam.hangupMsg

            sessionInfo.price = initParam.price
            sessionInfo.priceTxt = initParam.priceTxt
            sessionInfo.income = initParam.income

            // myCoin is the only field here with a public setter, so the balance can be changed
            // after creation.
            sessionInfo.myCoin = initParam.myCoin

            sessionInfo.stateTime = initParam.checkInterval

            return sessionInfo
        }
    }

}
