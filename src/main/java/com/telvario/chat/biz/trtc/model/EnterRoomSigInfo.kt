/*
 * JSON model for the credentials used to enter an RTC room: user, room, signature, app id and
 * private key.
 */
package com.telvario.chat.biz.trtc.model

import com.telvario.chat.biz.input.emoticons.c.JsonModel

class EnterRoomSigInfo : JsonModel {

    /// userId
    /// 用户id
    var userId: String? = null

    var roomId: Int = 0

    /// userSig
    /// 生成的签名
    var userSig: String? = null

    /// sdkAppId
    /// 应用id
    var sdkAppId: Int = 0

    /// 临时秘钥
    var privateMapKey: String? = null

}
