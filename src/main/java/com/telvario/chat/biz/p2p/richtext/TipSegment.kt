/*
 * Describes one piece of a rich tip, whose fields are read according to type: content holds the
 * text or icon URL, num the line-break count and length the space count. color, size, fontSize,
 * action and scheme style text runs or make them clickable. addAll parses a fastjson array one
 * object at a time and appends the segments to the caller's list in array order.
 */
package com.telvario.chat.biz.p2p.richtext

import com.telvario.chat.biz.input.emoticons.c.JsonModel
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import java.io.Serializable

class TipSegment : JsonModel, Serializable {
    var type: String? = null
    var color: String? = null
    var size: String? = null
    /**
     * Positive values override size; 0 means unset.
     */
    var fontSize: Int = 0
    var content: String? = null
    var num: Int = 0
    var length: Int = 0
    var action: String? = null
    var scheme : RouteBean? = null

    class RouteBean : JsonModel, Serializable{
        var route : String? = null
        var param : Map<String, Any>? = null
    }

    companion object {

        const val TYPE_TEXT = "text"
        const val TYPE_ICON = "icon"
        const val TYPE_NEW_LINE = "newline"
        const val TYPE_SPACE = "space"

        const val SIZE_SMALL = "small"
        const val SIZE_MIDDEN = "midden"
        const val SIZE_LARGE = "large"

        const val COLOR_MAIN = "mainColor"
        const val COLOR_SUB = "subColor"

        @JvmStatic
        fun addAll(list: MutableList<TipSegment>, jsonArray: JSONArray) {
            parseSegments(list, jsonArray)
        }

        private fun parseSegments(list: MutableList<TipSegment>, jsonArray: JSONArray) {
            val count = jsonArray.size
            // num is read from the JSON, so newline segments parsed here keep their line count
            // for the line breaks they append.
            for (i in 0..count - 1) {
                val item = jsonArray.getJSONObject(i)
                val segment = TipSegment()
                segment.color = item.getString("color")
                segment.size = item.getString("size")
                // getIntValue yields 0 for an absent key, so missing fontSize, num or length read
                // as unset, no lines or no spaces.
                segment.fontSize = item.getIntValue("fontSize")
                segment.content = item.getString("content")
                segment.num = item.getIntValue("num")
                segment.length = item.getIntValue("length")
                segment.type = item.getString("type")
                segment.action = item.getString("action")
                val schemeObj = item.getJSONObject("scheme")
                // scheme stays null without a "scheme" object, and then a text segment gets no
                // route link.
                if (schemeObj != null) {
                    val scheme = RouteBean()
                    scheme.route = schemeObj.getString("route")
                    val param = schemeObj.getJSONObject("param")
                    // An absent or empty param object leaves param null; otherwise it is re-parsed
                    // into a fresh map.
                    if (param != null && !param.isEmpty()) {
                        scheme.param = JSON.parseObject(param.toString())
                    }
                    segment.scheme = scheme
                }
                list.add(segment)
            }
        }
    }
}
