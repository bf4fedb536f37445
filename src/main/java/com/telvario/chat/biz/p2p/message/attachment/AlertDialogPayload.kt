/*
 * Maps an alert-dialog attachment (type code 640) to and from a fastjson object, using the same
 * six keys in both directions.
 */
package com.telvario.chat.biz.p2p.message.attachment

import com.telvario.chat.common.utils.Logger
import com.alibaba.fastjson.JSONObject

class AlertDialogPayload(
   var buttonText: String? = null,
   var content: String? = null, var action: String? = null,
   var btnText: String? = null,
   var closeButtonText: String? = null, var skin: String? = null) : BaseAttachment(640) {

   companion object {}

   override fun buildData(): JSONObject {
      return JSONObject().apply {
         // buttonText travels under the key title, not button_text. btnText and closeButtonText
         // use the shortened keys btn_txt and close_but_txt.
         put("title", buttonText)
         put("content", content)
         put("action", action)
         put("btn_txt", btnText)
         put("close_but_txt", closeButtonText)
         put("skin", skin)
      }
   }

   /**
    * data is non-null here. A failing read is logged through Logger and leaves the fields after it
    * unchanged.
    */
   override fun parseData(data: JSONObject) {
      try {
         buttonText = data.getString("title")
         content = data.getString("content")
         action = data.getString("action")
         btnText = data.getString("btn_txt")
         closeButtonText = data.getString("close_but_txt")
         skin = data.getString("skin")
      } catch (e: Exception) {
         Logger.instance.debugException(e)
      }
   }
}
