/*
 * Converts a video-verification reward message (type code 641) to and from a fastjson object. Its
 * after_open part is mapped to a VideoVerifyRewardData.AfterOpenBean through Gson.
 */
package com.telvario.chat.biz.p2p.message.attachment

import com.google.gson.Gson
import com.telvario.chat.bean.VideoVerifyRewardData
import com.telvario.chat.common.utils.Logger
import com.alibaba.fastjson.JSONObject

/**
 * 视频认证得红包后发给用户的系统消息体
 */
class VideoVerifyRewardPayload(var title: String? = null, var content: String? = null,
                               var action: String? = null,
                               var afterOpen: VideoVerifyRewardData.AfterOpenBean? = null) : BaseAttachment(641) {

   companion object {}

   override fun buildData(): JSONObject {
      return JSONObject().apply {
         put("title", title)
         put("content", content)
         put("action", action)
         // afterOpen is put as the bean object itself, not as a nested JSONObject.
         put("after_open", afterOpen)
      }
   }

   override fun parseData(data: JSONObject) {
      try {
         title = data.getString("title")
         content = data.getString("content")
         action = data.getString("action")

         // The after_open value is turned into a string by interpolation and then parsed by Gson.
         // A missing key gives the text null, which Gson parses to null. Malformed content throws,
         // and the catch logs it.
         afterOpen = Gson().fromJson<VideoVerifyRewardData.AfterOpenBean>("${data.get("after_open")}",
            VideoVerifyRewardData.AfterOpenBean::class.java)
      } catch (e: Exception) {
         Logger.instance.debugException(e)
      }
   }
}
