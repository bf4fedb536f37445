/*
 * Maps a timeout action payload that has nested before_do and after_do objects onto flat fields.
 * parseData copies btn_icon, btn_text and content from each nested object into the matching before
 * and after fields, and buildData rebuilds the two nested objects from those fields. The top-level
 * uid, timeout and timeout_text values are carried directly.
 */
package com.telvario.chat.biz.p2p.message.attachment

import com.telvario.chat.common.utils.Logger
import com.alibaba.fastjson.JSONObject

class TimeoutActionMessage : BaseAttachment(650) {
    var uid: String? = null
        private set
    var timeout = 0
        private set
    var timeoutText: String? = null
        private set
    var beforeBtnIcon: String? = null
        private set
    var beforeBtnText: String? = null
        private set
    var beforeContent: String? = null
        private set
    var afterBtnIcon: String? = null
        private set
    var afterBtnText: String? = null
        private set
    var afterContent: String? = null
        private set
    var duration: Long = 0
        private set

    override fun buildData(): JSONObject {
        // Both nested objects are always built and written, even when all three of their fields
        // are null.
        val beforeDo = JSONObject().apply {
            put("btn_icon", beforeBtnIcon)
            put("btn_text", beforeBtnText)
            put("content", beforeContent)
        }
        val afterDo = JSONObject().apply {
            put("btn_icon", afterBtnIcon)
            put("btn_text", afterBtnText)
            put("content", afterContent)
        }
        return JSONObject().apply {
            put("uid", uid)
            put("timeout", timeout)
            put("timeout_text", timeoutText)
            put("before_do", beforeDo)
            put("after_do", afterDo)
        }
    }

    override fun parseData(data: JSONObject) {
        try {
            uid = data.getString("uid")
            // getIntValue gives 0 when "timeout" is missing, so an absent timeout reads the same
            // as an explicit 0.
            timeout = data.getIntValue("timeout")
            timeoutText = data.getString("timeout_text")
            val beforeDo = data.getJSONObject("before_do")
            // If "before_do" is absent, the safe calls leave all three before fields null instead
            // of throwing; after_do below is handled the same way.
            beforeBtnIcon = beforeDo?.getString("btn_icon")
            beforeBtnText = beforeDo?.getString("btn_text")
            beforeContent = beforeDo?.getString("content")
            val afterDo = data.getJSONObject("after_do")
            afterBtnIcon = afterDo?.getString("btn_icon")
            afterBtnText = afterDo?.getString("btn_text")
            afterContent = afterDo?.getString("content")
        } catch (e: Exception) {
            Logger.getInstance().debugException(e)
        }
    }

    companion object
}
