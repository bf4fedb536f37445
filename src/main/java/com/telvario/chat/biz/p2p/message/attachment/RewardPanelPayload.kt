package com.telvario.chat.biz.p2p.message.attachment

import f.a.a.b_2
import f.a.a.e_2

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
    * reward and rewardUnit are not written. Every content entry shares the single color, size and
    * type, because parsing keeps only the last entry's values.
    */
   override fun buildData(): e_2 {
      return e_2().apply {
         put("background", background)
         put("button_text", buttonText)
         put("tuid", tuid)
         val array = b_2()
         for (content in contentList) {
            array.add(e_2().apply {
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
   override fun parseData(data: e_2) {
      background = data.x("background")
      buttonText = data.x("button_text")
      reward = data.x("reward")
      rewardUnit = data.x("reward_unit")
      tuid = data.q("tuid")

      // contentList is appended to and never cleared, so calling parseData again on the same
      // instance duplicates the entries.
      var array = data.s("content")
      if (array != null) {
         for (i in 0 until array.size()) {
            val obj = array.r(i)

            val content = obj.x("content")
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
            color = obj.x("color")
            size = obj.x("size")
            type = obj.x("type")
         }
      }
   }
}
