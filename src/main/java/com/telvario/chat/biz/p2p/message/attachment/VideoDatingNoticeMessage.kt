package com.telvario.chat.biz.p2p.message.attachment

import com.telvario.chat.common.utils.Logger
import f.a.a.e_2

/**
 * Attachment type 661: video dating notice with the same wire keys as the state message.
 */
class VideoDatingNoticeMessage : BaseAttachment(661) {
    var roomId: Int = 0
        private set
    private var state: String? = null
    var stateTime: Long = 0
        private set
    var touid: String? = null
        private set
    var type4: Int = 0
        private set
    private var chatfrom: String? = null
    private var msg: String? = null

    override fun buildData() = e_2().apply {
        put("roomId", roomId)
        put("type", type4)
        put("chatfrom", chatfrom)
        put("touid", touid)
        put("state", state)
        put("stateTime", stateTime)
        put("msg",msg)
    }

    /**
     * The read order differs from the write order; neither affects the result, except which fields
     * are set when a read fails.
     */
    override fun parseData(data: e_2) {
        try {
            chatfrom = data.x("chatfrom")
            msg = data.x("msg")
            roomId = data.q("roomId")
            state = data.x("state")
            stateTime = data.v("stateTime")
            touid = data.x("touid")
            type4 = data.q("type")
        } catch (e: Exception) {
            Logger.getInstance().debugException(e)
        }
    }

    companion object

}
