package com.telvario.chat.biz.p2p.richtext

import com.telvario.chat.biz.input.emoticons.c.JsonModel
import f.a.a.a_2
import f.a.a.b_2
import java.io.Serializable

/**
 * One tip element parsed from JSON; which fields matter depends on type: num for newline, length
 * for space, content as text or image url.
 */
class TipSegment : JsonModel, Serializable {
    var type: String? = null
    var color: String? = null
    var size: String? = null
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
        /**
         * SIZE_MIDDEN is never matched directly; it reaches the medium size through the else
         * branches.
         */
        const val SIZE_MIDDEN = "midden"
        const val SIZE_LARGE = "large"

        const val COLOR_MAIN = "mainColor"
        const val COLOR_SUB = "subColor"

        @JvmStatic
        fun addAll(list: MutableList<TipSegment>, jsonArray: b_2) {
            parseSegments(list, jsonArray)
        }

        private fun parseSegments(list: MutableList<TipSegment>, jsonArray: b_2) {
            val count = jsonArray.size()
            // num is never read from the JSON, so newline segments parsed here keep num 0 and
            // append no line break.
            for (i in 0..count - 1) {
                val item = jsonArray.r(i)
                val segment = TipSegment()
                segment.color = item.x("color")
                segment.size = item.x("size")
                segment.fontSize = item.q("fontSize")
                segment.content = item.x("content")
                segment.length = item.q("length")
                segment.type = item.x("type")
                segment.action = item.x("action")
                val schemeObj = item.t("scheme")
                if (schemeObj != null) {
                    val scheme = RouteBean()
                    scheme.route = schemeObj.x("route")
                    val param = schemeObj.t("param")
                    // An empty param object leaves param null rather than an empty map.
                    if (param != null && !param.isEmpty()) {
                        scheme.param = a_2.h(param.toString())
                    }
                    segment.scheme = scheme
                }
                list.add(segment)
            }
        }
    }
}
