package com.telvario.chat.biz.p2p.message.attachment

import f.a.a.e_2

/**
 * Attachment type 239 holding one text, stored under the key "msg".
 */
class SimpleTextMessage : BaseAttachment(239) {
    private var text: String? = null

    override fun buildData() = e_2().apply {
        put("msg", text)
    }

    /**
     * Takes nullable data; a null input sets text to null.
     */
    override fun parseData(data: e_2?) {
        try {
            text = data?.x("msg")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getText() = text

}
