package com.telvario.chat.biz.p2p.message.attachment

import com.telvario.chat.common.utils.Logger
import f.a.a.e_2

class AlertDialogPayload(
   var buttonText: String? = null,
   var content: String? = null, var action: String? = null,
   var btnText: String? = null,
   var closeButtonText: String? = null, var skin: String? = null) : BaseAttachment(640) {

   companion object {}

   override fun buildData(): e_2 {
      return e_2().apply {
         // The key "title" is filled from buttonText; btnText goes under "btn_txt". Keep the keys
         // as they are, because parseData reads them back in the same pairs.
         put("title", buttonText)
         put("content", content)
         put("action", action)
         put("btn_txt", btnText)
         put("close_but_txt", closeButtonText)
         put("skin", skin)
      }
   }

   /**
    * If one read throws, the fields before it are already set, and the exception is only logged.
    */
   override fun parseData(data: e_2) {
      try {
         buttonText = data.x("title")
         content = data.x("content")
         action = data.x("action")
         btnText = data.x("btn_txt")
         closeButtonText = data.x("close_but_txt")
         skin = data.x("skin")
      } catch (e: Exception) {
         Logger.instance.debugException(e)
      }
   }
}
