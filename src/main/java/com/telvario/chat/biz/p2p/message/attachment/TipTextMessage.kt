package com.telvario.chat.biz.p2p.message.attachment

import com.telvario.chat.biz.p2p.richtext.TipSegment
import com.telvario.chat.common.utils.Logger
import f.a.a.b_2
import f.a.a.e_2

/**
 * Attachment type 238: tip text built from styled segments, aligned "center" by default.
 */
class TipTextMessage : BaseAttachment {


    private var uid: String? = null
    private var align = "center"
    var segments: MutableList<TipSegment> = mutableListOf()
        private set
    constructor():super(238)

    override fun buildData() = e_2().apply {
        put("uid", uid)
        put("align", align)
        // Segments go out in list order; an empty list still writes an empty "content_arr".
        val contentArr = b_2()
        segments.forEach {
            contentArr.add(e_2().apply {
                put("color", it.color)
                put("type", it.type)
                put("content", it.content)
                put("length", it.length)
                put("size", it.size)
                put("action", it.action)
            })
        }
        put(
                "content_arr",
                contentArr
        )
    }



    override fun parseData(data: e_2) {

        try {
            uid = data.x("uid")
            // A missing align falls back to "center" rather than null.
            align = data.x("align") ?: "center"
            val contentArr = data.s("content_arr")
            // Segments are appended, not replaced, so parsing twice into one instance duplicates
            // them.
            contentArr?.apply {
                for (i in 0 until size) {
                    val map = contentArr.r(i)
                    val segment = TipSegment()
                    segment.setColor(map.x("color"))
                    segment.setSize(map.x("size"))
                    segment.setContent(map.x("content"))
                    segment.setLength(map.q("length"))
                    segment.setType(map.x("type"))
                    segment.setAction(map.x("action"))
                    // If reading one entry throws, the segments already added stay and the rest
                    // are skipped.
                    segments.add(segment)
                }
            }

        } catch (e: Exception) {
            Logger.getInstance().debugException(e)
        }

    }

    companion object

}
