package com.telvario.chat.biz.p2p.message.attachment

import f.a.a.b_2
import f.a.a.e_2

class ListCardPayload(var uid: String? = null,
                      var timeout: Int? = null,
                      var timeoutText: String? = null,
                      var topTitle: String? = null,
                      var title: String? = null,
                      var list: b_2? = null,
                      var payload: e_2? = null,

                      var arriveTime: Long? = 0) : BaseAttachment(252) {

    companion object {}

    override fun buildData(): e_2 {
        // Throws if parseData never supplied a payload. The stored input object itself is mutated,
        // so arrive_time is written back into it.
        if (null != payload)
            payload?.put("arrive_time", arriveTime)
        return payload!!
    }

    override fun parseData(data: e_2?) {
        // The raw data is kept before parsing, so buildData returns it with every unparsed key
        // intact.
        payload = data
        try {
            uid = data?.x("uid")
            timeout = data?.r("timeout")
            // A missing arrive_time falls back to the current time.
            arriveTime = data?.u("arrive_time") ?: System.currentTimeMillis()
            timeoutText = data?.x("timeout_text")
            topTitle = data?.x("top_title")
            title = data?.x("title")
            list = data?.s("list")
        } catch (e: Exception) {

        }
    }

}
