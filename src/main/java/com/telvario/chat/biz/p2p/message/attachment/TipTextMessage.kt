/*
 * Stores a tip line as a uid, an alignment and an ordered list of TipSegment entries. parseData
 * turns each object in "content_arr" into a segment, and buildData writes the segments back with
 * the same six keys.
 */
package com.telvario.chat.biz.p2p.message.attachment

import com.telvario.chat.biz.p2p.richtext.TipSegment
import com.telvario.chat.common.utils.Logger
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject

class TipTextMessage : BaseAttachment {


    private var uid: String? = null
    /**
     * Defaults to "center", and parseData falls back to it when "align" is absent or null.
     */
    private var align = "center"
    var segments: MutableList<TipSegment> = mutableListOf()
        private set
    constructor():super(238)

    override fun buildData() = JSONObject().apply {
        put("uid", uid)
        put("align", align)
        val contentArr = JSONArray()
        segments.forEach {
            contentArr.add(JSONObject().apply {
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



    override fun parseData(data: JSONObject) {

        try {
            uid = data.getString("uid")
            align = data.getString("align") ?: "center"
            val contentArr = data.getJSONArray("content_arr")
            // Segments are appended to the existing list, so parsing twice keeps the earlier ones;
            // for example, two calls on a two-entry array leave four segments.
            contentArr?.apply {
                for (i in 0 until size) {
                    val map = contentArr.getJSONObject(i)
                    val segment = TipSegment()
                    segment.color = map.getString("color")
                    segment.size = map.getString("size")
                    segment.content = map.getString("content")
                    // A missing length becomes 0; the other missing keys become null.
                    segment.length = map.getIntValue("length")
                    segment.type = map.getString("type")
                    segment.action = map.getString("action")
                    segments.add(segment)
                }
            }

        } catch (e: Exception) {
            Logger.getInstance().debugException(e)
        }

    }

    companion object

}
