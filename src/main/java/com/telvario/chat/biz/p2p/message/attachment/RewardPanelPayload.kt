package com.telvario.chat.biz.p2p.message.attachment

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject

/**
 * Desc:打赏面板示例
 *
 * {
 * "key": 241,
 * "data": {
 * "background": "lv5",
 * "reward": "红包",
 * "reward_unit": "个",
 * "button_text": "发送红包",
 * "tuid": 0,
 * "content": [{
 * "color": "#FFFFFF",
 * "content": "累计赠送  2888",
 * "type": 4,
 * "size": 12
 * }, {
 * "color": "#FFFFFF",
 * "content": "累计获取  5998",
 * "type": 4,
 * "size": 12
 * }]
 * }
 * }
 */
class RewardPanelPayload(var tuid: Int = 0,
                         var background: String = "",
                         var reward: String = "",
                         var rewardUnit: String = "",
                         var buttonText: String = "",
                         var contentList: MutableList<String> = mutableListOf(),
                         var color: String = "",
                         var size: String = "",
                         var type: String = "",
                         var lvText: String = "") : BaseAttachment(241) {

   companion object {}

   /**
    * reward and rewardUnit are written as well. Every content entry shares the single color, size and
    * type, because parsing keeps only the last entry's values.
    */
   override fun buildData(): JSONObject {
      return JSONObject().apply {
         put("background", background)
         put("reward", reward)
         put("reward_unit", rewardUnit)
         put("button_text", buttonText)
         put("tuid", tuid)
         val array = JSONArray()
         for (content in contentList) {
            array.add(JSONObject().apply {
               put("content", content)
               put("color", color)
               put("size", this@RewardPanelPayload.size)
               put("type", type)
            })
         }
         put("content", array)
      }
   }

   /**
    * There is no try/catch here, unlike the sibling payloads, so a read failure propagates to the
    * caller.
    */
   override fun parseData(data: JSONObject) {
      background = data.getString("background")
      buttonText = data.getString("button_text")
      reward = data.getString("reward") ?: ""
      rewardUnit = data.getString("reward_unit") ?: ""
      tuid = data.getIntValue("tuid")

      // contentList is appended to and never cleared, so calling parseData again on the same
      // instance duplicates the entries.
      var array = data.getJSONArray("content")
      if (array != null) {
         for (i in 0 until array.size) {
            val obj = array.getJSONObject(i)

            val content = obj.getString("content")
            if (content != null && content.isNotEmpty()) {
               contentList.add(content)

               // The check ignores case, so "lv5" and "LV5" both count. When several entries
               // match, the last one wins.
               if (content.startsWith("Lv", true)) {
                  lvText = content
               }
            }

            // These are overwritten on every element, so after the loop they hold the values of
            // the last array entry, even when that entry's content was empty.
            color = obj.getString("color")
            size = obj.getString("size")
            type = obj.getString("type")
         }
      }
   }
}
