/*
 * Keeps the received attachment JSON as it is and pulls the hold text and two RichMessage lists
 * out of it. buildData returns that same object, so it only works after parseData has stored a
 * non-null payload.
 */
package com.telvario.chat.biz.p2p.message.attachment

import com.telvario.chat.biz.anim.notice.RichMessage
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject

class BubbleMessage : BaseAttachment(253) {
    var holdImText: String? = null
        private set

    private var payload: JSONObject? = null

    var btnBubbles: List<RichMessage>? = null
        private set
    var giftBubbles: List<RichMessage>? = null
        private set

    override fun buildData(): JSONObject {
        return payload!!
    }


    override fun parseData(data: JSONObject?) {
        // Any failure during parsing is swallowed. payload and any fields assigned before the
        // failure keep their new values, and the later fields keep their earlier ones.
        try {
            payload = data
            holdImText = data?.getString("hold_im_text")
            // The bubbles arrive as JSON strings that JSON.g turns into lists.
            btnBubbles = JSON.parseArray(data?.getString("btn_bubble"), RichMessage::class.java)
            giftBubbles = JSON.parseArray(data?.getString("gift_bubble"), RichMessage::class.java)
        } catch (e: Exception) {

        }
    }

    companion object

}
