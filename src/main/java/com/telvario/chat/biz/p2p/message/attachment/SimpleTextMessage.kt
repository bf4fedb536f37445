/*
 * Wraps one text string under the "msg" key; parseData accepts a null object, which leaves the
 * text null.
 */
package com.telvario.chat.biz.p2p.message.attachment

import com.alibaba.fastjson.JSONObject

class SimpleTextMessage : BaseAttachment(239) {
    private var text: String? = null

    override fun buildData() = JSONObject().apply {
        put("msg", text)
    }

    override fun parseData(data: JSONObject?) {
        try {
            text = data?.getString("msg")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getText() = text

}
