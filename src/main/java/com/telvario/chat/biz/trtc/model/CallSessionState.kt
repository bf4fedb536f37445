/*
 * Holds everything one 1v1 call needs as a serializable, mutable bean: the peer, whether it is
 * video, the call kind, the RTC room credentials and the pricing. Three factories fill it.
 * fromAskAttachment covers the callee side, from an incoming attachment plus a check response.
 * fromSessionInfo restores it from a stored RtcCallingSessionInfo, with callType "fw".
 * fromCallParams covers the caller side, from outgoing call params plus a check response.
 * RtcCallingSessionInfo.create maps this state the other way, and fromSessionInfo reverses that
 * mapping field by field, so the two must change together.
 */
package com.telvario.chat.biz.trtc.model

import com.telvario.chat.bean.http.ImCheckResponse
import com.telvario.chat.biz.p2p.message.attachment.VideoDatingMessage
import com.telvario.chat.biz.p2p.richtext.TipSegment
import com.telvario.chat.biz.trtc.call.TrtcCallController
import java.io.Serializable

/**
 * 会话状态
 */
class CallSessionState: Serializable {

    /// 聊天对象
    var sessionId: String = ""

    /// 是否是视频
    var isVideo: Boolean = false

    /// 是否是主叫
    var isCaller: Boolean = false

    /// 1v1呼叫类型
    var callType: String = "normal"

    /// 接通状态时间
    var stateTime: Long = 0


    /// RTC房间信息
    ///
    var userId: String = ""

    var roomId: Int = 0

    var sdkAppId: Int = 0

    var userSig: String = ""

    /**
     * Only fromAskAttachment sets this, copying the attachment's canFree flag (null gives false);
     * the other factories leave it false.
     */
    var isAccepted: Boolean = false

    /// 房间密钥
    var privateMapKey: String = ""

    var privateMapKeyExpire = 0

    /// 角色
    var privateMapKeyRole: String = ""

    /// 挂断提示
    var hangupMsg: String = ""

    /// 价格
    var price: Int = 0

    /// 价格文本
    var priceTxt: String = ""

    /// 通话收入
    var income: Int = 0

    var myCoin: Int = 0


    /**
     * Defaults to true; only fromAskAttachment overrides it with its argument.
     */
    var isUserOp: Boolean = true

    /**
     * Only fromCallParams fills this, from imCheck.checkInterval; RtcCallingSessionInfo.create
     * copies it into its own stateTime.
     */
    var checkInterval: Long = 0L

    var tipSegments: List<TipSegment>? = null

    /**
     * 是否是普通类型的呼叫
     */
    val isNormalCallType: Boolean
        get() = callType == "normal" || callType == "loveTicket"

    companion object Factory {

        /**
         * Callee side: the peer and room credentials come from the attachment, and the pricing and
         * hangup text come from imCheck. A null touid throws at the !!, and callType is always
         * "normal" here.
         */
        fun fromAskAttachment(askAttachment: VideoDatingMessage, imCheck: ImCheckResponse.ImCheck, isUserOp: Boolean): CallSessionState {
            return CallSessionState().apply {
                sessionId = askAttachment.touid!!
                // The call is video only when type2 equals 4; any other value makes it audio.
                isVideo = askAttachment.type2 == 4
                isCaller = false
                callType = "normal"

                stateTime = askAttachment.stateTime

                userId = askAttachment.userId ?: ""
                roomId = askAttachment.roomId
                sdkAppId = askAttachment.sdkAppId
                userSig = askAttachment.userSig ?: ""
                isAccepted = askAttachment.canFree ?: false
                privateMapKey = askAttachment.privateMapKey ?: ""
                privateMapKeyExpire = askAttachment.privateMapKeyExpire
                privateMapKeyRole = askAttachment.privateMapKeyRole ?: ""
                tipSegments = askAttachment.buttonBubbleV2

                hangupMsg = imCheck.get_hangup_msg() ?: ""

                price = imCheck.price
                priceTxt = imCheck.price_txt ?: ""
                income = imCheck.income
                myCoin = imCheck.get_mycoin()

                this.isUserOp = isUserOp
            }
        }


        /**
         * Reads back the StreamInfo slots that RtcCallingSessionInfo.create filled: width to
         * roomId, height to sdkAppId, url to userSig, name to privateMapKey, status to expiry and
         * message to role. stateTime, checkInterval, isAccepted and tipSegments stay at their
         * defaults.
         */
        fun fromSessionInfo(localSessionInfo: RtcCallingSessionInfo): CallSessionState {
            return CallSessionState().apply {
                sessionId = localSessionInfo.sessionId2
                isVideo = localSessionInfo.callType == 4
                isCaller = localSessionInfo.isCaller
                // "fw" is neither normal nor loveTicket, so isNormalCallType is false for state
                // restored this way.
                callType = "fw"

                // 用户userId
                userId = localSessionInfo.sessionId
                roomId = localSessionInfo.width
                sdkAppId = localSessionInfo.height
                userSig = localSessionInfo.url ?: ""
                privateMapKey = localSessionInfo.name ?: ""
                privateMapKeyExpire = localSessionInfo.status
                privateMapKeyRole = localSessionInfo.message ?: ""

                hangupMsg = localSessionInfo.hangupMsg

                price = localSessionInfo.price
                priceTxt = localSessionInfo.priceTxt
                income = localSessionInfo.income

                myCoin = localSessionInfo.myCoin
            }
        }


        fun fromCallParams(imCheck: ImCheckResponse.ImCheck, callParams: TrtcCallController.CallParams): CallSessionState {
            return CallSessionState().apply {
                sessionId = callParams.sessionId
                isVideo = callParams.isVideo
                isCaller = true

                // fromType 7 gives loveTicket and every other value gives normal; both count as
                // isNormalCallType.
                callType = if (callParams.fromType == 7) {
                    "loveTicket"
                } else {
                    "normal"
                }

                stateTime = imCheck.stateTime

                userId = imCheck.userId
                roomId = imCheck.roomId
                sdkAppId = imCheck.sdkAppId
                userSig = imCheck.userSig
                privateMapKey = imCheck.privateMapKey
                privateMapKeyExpire = imCheck.privateMapKeyExpire
                privateMapKeyRole = imCheck.privateMapKeyRole

                hangupMsg = imCheck.get_hangup_msg() ?: ""

                price = imCheck.price
                priceTxt = imCheck.price_txt ?: ""
                income = imCheck.income
                myCoin = imCheck.get_mycoin()

                checkInterval = imCheck.checkInterval.toLong()
            }
        }

    }

}
