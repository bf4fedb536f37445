/*
 * Carries a single message id under the "msg_id" key, written by buildData and read by parseData;
 * a missing key leaves the id null, and parse errors are only logged.
 */
package com.telvario.chat.biz.p2p.message.attachment

import com.telvario.chat.common.utils.Logger
import com.alibaba.fastjson.JSONObject

class MsgIdMessage : BaseAttachment(237) {
    private var msgId: String? = null

    override fun buildData() = JSONObject().apply {
        put("msg_id", msgId)
    }

    override fun parseData(data: JSONObject) {
        try {
            msgId = data.getString("msg_id")
        } catch (e: Exception) {
            Logger.getInstance().debugException(e)
        }
    }

    fun getMsgId(): String? {
        return msgId
    }

    companion object

}
