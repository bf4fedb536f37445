/*
 * Round-trips a video dating notice as a flat JSON object with seven keys. parseData reads the
 * same keys that buildData writes, in a different order, and the JSON "type" value goes into
 * type4.
 */
package com.telvario.chat.biz.p2p.message.attachment

import com.telvario.chat.common.utils.Logger
import com.alibaba.fastjson.JSONObject

class VideoDatingNoticeMessage : BaseAttachment(661) {
    var roomId: Int = 0
        private set
    /**
     * state, chatfrom and msg have no outside accessor and are kept only so that buildData can
     * write them back.
     */
    private var state: String? = null
    var stateTime: Long = 0
        private set
    var touid: String? = null
        private set
    var type4: Int = 0
        private set
    private var chatfrom: String? = null
    private var msg: String? = null

    override fun buildData() = JSONObject().apply {
        put("roomId", roomId)
        put("type", type4)
        put("chatfrom", chatfrom)
        put("touid", touid)
        put("state", state)
        put("stateTime", stateTime)
        put("msg",msg)
    }

    override fun parseData(data: JSONObject) {
        try {
            chatfrom = data.getString("chatfrom")
            msg = data.getString("msg")
            // A missing roomId becomes 0, and so does a missing stateTime.
            roomId = data.getIntValue("roomId")
            state = data.getString("state")
            stateTime = data.getLongValue("stateTime")
            touid = data.getString("touid")
            type4 = data.getIntValue("type")
        } catch (e: Exception) {
            Logger.getInstance().debugException(e)
        }
    }

    companion object

}
