package com.telvario.chat.biz.p2p.message.attachment

import com.telvario.chat.biz.anim.notice.RichMessage
import f.a.a.a_2
import f.a.a.e_2

/**
 * Attachment type 253: keeps the raw payload and returns it unchanged on build.
 */
class BubbleMessage : BaseAttachment(253) {
    var holdImText: String? = null
        private set

    private var payload: e_2? = null

    var btnBubbles: List<RichMessage>? = null
        private set
    var giftBubbles: List<RichMessage>? = null
        private set

    override fun buildData(): e_2 {
        // Throws if parseData has not run or was given null.
        return payload!!
    }


    /**
     * Exceptions are dropped silently, so bubble lists may stay null.
     */
    override fun parseData(data: e_2?) {
        try {
            payload = data
            holdImText = data?.x("hold_im_text")
            // The bubbles arrive as JSON strings that a_2.g turns into lists.
            btnBubbles = a_2.g(data?.x("btn_bubble"), RichMessage::class.java)
            giftBubbles = a_2.g(data?.x("gift_bubble"), RichMessage::class.java)
        } catch (e: Exception) {

        }
    }

    companion object

}
