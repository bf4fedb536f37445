package com.telvario.chat.biz.p2p.message.attachment

import com.telvario.chat.common.utils.Logger
import f.a.a.e_2

class NoticePayload(var uid: String? = null,
                    var level: Int = 0, var timeout: Long = 0,
                    var icon: String? = null,
                    var content: String? = null) : BaseAttachment(630) {

   companion object {
   }

   override fun buildData(): e_2 {
      return e_2().apply {
         put("uid", uid)
         put("level", level)
         put("timeout", timeout)
         put("icon", icon)
         put("content", content)
      }
   }

   override fun parseData(data: e_2) {
      try {
         uid = data.x("uid")
         // level is read with q and timeout with v, to match the Int and Long types of the fields.
         // A failure leaves the rest of the fields unparsed.
         level = data.q("level")
         timeout = data.v("timeout")
         icon = data.x("icon")
         content = data.x("content")
      } catch (e: Exception) {
         Logger.instance.debugException(e)
      }
   }
}
