/*
 * Round-trips five string fields through a flat JSON object. parseData reads title, uid, action,
 * btn_txt and reply_msg, and buildData writes the same keys. Getters expose every field except
 * action, which only travels with the data.
 */
package com.telvario.chat.biz.p2p.message.attachment

import com.telvario.chat.common.utils.Logger
import com.alibaba.fastjson.JSONObject

class ReplyActionMessage : BaseAttachment(621) {
    private var title: String? = null
    private var action: String? = null
    private var btnText: String? = null
    private var uid:String? = null
    private var replyMsg:String? = null

    override fun buildData() = JSONObject().apply {
        put("title", title)
        put("reply_msg", replyMsg)
        put("action", action)
        // The key is "btn_txt", not "btn_text", and it must match the key parseData reads.
        put("btn_txt", btnText)
        put("uid",uid)
    }

    override fun parseData(data: JSONObject) {
        try {
            // A missing key yields null rather than an exception.
            title = data.getString("title")
            uid = data.getString("uid")
            action = data.getString("action")
            btnText = data.getString("btn_txt")
            replyMsg = data.getString("reply_msg")
        } catch (e: Exception) {
            Logger.getInstance().debugException(e)
        }
    }

    fun getBtnText(): String? {
        return btnText
    }

    fun getReplyMsg(): String?{
        return replyMsg
    }

    fun getTitle(): String? {
        return title
    }

    fun getUid(): String? {
        return uid
    }

    companion object

}
