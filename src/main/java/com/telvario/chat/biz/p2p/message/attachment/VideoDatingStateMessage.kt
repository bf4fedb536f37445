/*
 * Carries a video dating state update with the same seven flat keys as the notice message and
 * stores "type" in type3. Only roomId, type3 and touid can be read from outside; the other fields
 * only feed buildData.
 */
package com.telvario.chat.biz.p2p.message.attachment

import com.telvario.chat.common.utils.Logger
import com.alibaba.fastjson.JSONObject

class VideoDatingStateMessage : BaseAttachment(662) {
    var roomId = 0
        private set
    var type3 = 0
        private set
    private var chatfrom: String? = null
    var touid: String? = null
        private set
    private var state: String? = null
    private var stateTime: Long = 0
    private var msg: String? = null

    override fun buildData() = JSONObject().apply {
        put("roomId", roomId)
        put("type", type3)
        put("chatfrom", chatfrom)
        put("touid", touid)
        put("state", state)
        put("stateTime", stateTime)
        put("msg", msg)
    }

    override fun parseData(data: JSONObject) {
        try {
            // Int and long values fall back to 0 when absent, and a logged exception stops parsing
            // at the failing key.
            roomId = data.getIntValue("roomId")
            type3 = data.getIntValue("type")
            chatfrom = data.getString("chatfrom")
            touid = data.getString("touid")
            state = data.getString("state")
            stateTime = data.getLongValue("stateTime")
            msg = data.getString("msg")
        } catch (e: Exception) {
            Logger.getInstance().debugException(e)
        }
    }

    companion object
}
