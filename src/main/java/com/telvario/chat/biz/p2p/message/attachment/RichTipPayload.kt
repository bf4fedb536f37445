package com.telvario.chat.biz.p2p.message.attachment

import com.telvario.chat.biz.p2p.richtext.TipSegment
import com.telvario.chat.common.utils.Logger
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject

/**
 * 提示消息示例
 *  {
 *  "type":"good_behavior",
 *  "key":631,
 *  "data":{
 *    "uid":"xxx",
 *    "align": "center",
 *    "background": "#eaeaea",
 *    "content_arr": [{
 *      "color": "#666666",
 *      "type": 4,
 *      "content": "你开起了",
 *      "size": 12
 *    }, {
 *      "color": "#666666",
 *      "type": 4,
 *      "content": "贵族",
 *      "size": 12
 *    }, {
 *      "color": "#666666",
 *      "type": 4,
 *      "content": "送给 ",
 *      "size": 12
 *    }, {
 *      "color": "#666666",
 *      "type": 4,
 *      "content": "小公举",
 *      "size": 12
 *    }, {
 *      "color": "#666666",
 *      "type": 4,
 *      "content": "一个",
 *      "size": 12
 *    }, {
 *      "color": "#666666",
 *      "type": 4,
 *      "content": "专属表情",
 *      "size": 0
 *    }, {
 *      "color": "#666666",
 *      "type": 4,
 *      "content": "，让更多人看到了你的优雅和高贵！",
 *      "size": 0
 *    }]
 *  }
 * }
 */
class RichTipPayload(var uid: String? = null,
                     var align: String = "center",
                     var background: String = "#eaeaea",
                     var segments: MutableList<TipSegment> = mutableListOf()) : BaseAttachment(631) {

   companion object {}

   override fun buildData(): JSONObject {
      return JSONObject().apply {
         put("uid", uid)
         put("align", align)
         put("background", background)

         val array = JSONArray()
         for (segment in segments) {
            // Each segment object adds itself to the array at the end of its apply block. A
            // segment with no scheme simply has no "scheme" key.
            JSONObject().apply {
               put("color", segment.color)
               put("type", segment.type)
               put("content", segment.content)
               put("length", segment.length)
               put("size", segment.size)
               put("fontSize", segment.fontSize)
               put("action", segment.action)
               val scheme = segment.scheme
               if (scheme != null) {
                  val schemePayload = JSONObject()
                  schemePayload.put("route", scheme.route)
                  // param is written only when it is non-empty, so an empty map and a null one
                  // serialize the same way: without "param".
                  if (scheme.param != null && scheme.param!!.isNotEmpty()) {
                     val paramPayload = JSONObject()
                     for ((key, value) in scheme.param!!) {
                        paramPayload.put(key, value)
                     }
                     schemePayload.put("param", paramPayload)
                  }
                  put("scheme", schemePayload)
               }
               array.add(this)
            }
         }

         // The segment key is "content_arr". parseData reads the same key, which keeps the round
         // trip symmetric.
         put("content_arr", array)
      }
   }

   override fun parseData(data: JSONObject) {
      try {
         uid = data.getString("uid")
         // A missing key falls back to the same defaults as the constructor.
         align = data.getString("align") ?: "center"
         background = data.getString("background") ?: "#eaeaea"

         val array = data.getJSONArray("content_arr")
         if (array != null) {
            // addAll fills the existing list in place. Because segments is not cleared first, a
            // repeated parse appends onto the old entries.
            TipSegment.addAll(segments, array)
         }
      } catch (e: Exception) {
         Logger.instance.debugException(e)
      }
   }
}
