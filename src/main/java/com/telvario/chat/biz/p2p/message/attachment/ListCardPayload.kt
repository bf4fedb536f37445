/*
 * Keeps a list-card attachment (type code 252) as the raw JSON object it was parsed from, plus
 * typed copies of selected fields. buildData returns that same object with arrive_time written
 * into it. It therefore needs parseData, or a set payload, to run first.
 */
package com.telvario.chat.biz.p2p.message.attachment

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject

class ListCardPayload(var uid: String? = null,
                      var timeout: Int? = null,
                      var timeoutText: String? = null,
                      var topTitle: String? = null,
                      var title: String? = null,
                      var list: JSONArray? = null,
                      var payload: JSONObject? = null,

                      var arriveTime: Long? = 0) : BaseAttachment(252) {

    companion object {}

    override fun buildData(): JSONObject {
        if (null != payload)
            payload?.put("arrive_time", arriveTime)
        // With payload still null, the !! throws NullPointerException. The typed fields are not
        // used to build the output.
        return payload!!
    }

    override fun parseData(data: JSONObject?) {
        // payload is assigned before the try, so the original object is kept even if a field read
        // fails. buildData later writes arrive_time into this same object.
        payload = data
        try {
            uid = data?.getString("uid")
            timeout = data?.getInteger("timeout")
            // A missing arrive_time or null data gives the current time in milliseconds.
            arriveTime = data?.getLong("arrive_time") ?: System.currentTimeMillis()
            timeoutText = data?.getString("timeout_text")
            topTitle = data?.getString("top_title")
            title = data?.getString("title")
            list = data?.getJSONArray("list")
        } catch (e: Exception) {

        }
    }

}
