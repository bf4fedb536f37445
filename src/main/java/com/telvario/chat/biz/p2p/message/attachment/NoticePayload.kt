/*
 * Converts a notice attachment (type code 630), with uid, level, timeout, icon and content, to and
 * from a fastjson object under identically named keys.
 */
package com.telvario.chat.biz.p2p.message.attachment

import com.telvario.chat.common.utils.Logger
import com.alibaba.fastjson.JSONObject

class NoticePayload(var uid: String? = null,
                    var level: Int = 0, var timeout: Long = 0,
                    var icon: String? = null,
                    var content: String? = null) : BaseAttachment(630) {

   companion object {
   }

   override fun buildData(): JSONObject {
      return JSONObject().apply {
         put("uid", uid)
         put("level", level)
         put("timeout", timeout)
         put("icon", icon)
         put("content", content)
      }
   }

   override fun parseData(data: JSONObject) {
      try {
         uid = data.getString("uid")
         // getIntValue and getLongValue give 0 for missing keys. An exception is logged and ends
         // parsing early.
         level = data.getIntValue("level")
         timeout = data.getLongValue("timeout")
         icon = data.getString("icon")
         content = data.getString("content")
      } catch (e: Exception) {
         Logger.instance.debugException(e)
      }
   }
}
