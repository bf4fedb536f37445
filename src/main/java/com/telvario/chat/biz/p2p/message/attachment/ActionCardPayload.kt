package com.telvario.chat.biz.p2p.message.attachment

import f.a.a.e_2

class ActionCardPayload(var uid: String? = null,
                        var timeoutText: String? = null,
                        var title: String? = null,
                        var content: String? = null,

                        var buttonText: String? = null,
                        var buttonAction: e_2? = null,
                        var route: String? = null,
                        var param: e_2? = null,
                        var scenario: String? = null,

                        var bgColor: String? = null,
                        var timeout: Int? = 0,
                        var arriveTime: Long? = 0) : BaseAttachment(251) {

    companion object {}

    override fun buildData(): e_2 {
        // route, param and scenario are nested under "button_action", which mirrors how parseData
        // reads them back.
        val actionPayload = e_2()
        actionPayload.put("route", route)
        actionPayload.put("param", param)
        actionPayload.put("scenario", scenario)
        return e_2().apply {
            put("uid", uid)
            put("timeout", timeout)
            put("arrive_time", arriveTime)
            put("timeout_text", timeoutText)
            put("title", title)
            put("content", content)
            put("button_text", buttonText)
            put("button_action", actionPayload)
            put("bg_color", bgColor)
        }
    }

    override fun parseData(data: e_2?) {
        try {
            uid = data?.x("uid")
            timeout = data?.r("timeout")
            // When arrive_time is missing, the parse time stands in. Reparsing the same data
            // therefore gives a different arriveTime each time.
            arriveTime = data?.u("arrive_time") ?: System.currentTimeMillis()
            timeoutText = data?.x("timeout_text")
            title = data?.x("title")
            content = data?.x("content")
            buttonText = data?.x("button_text")
            buttonAction = data?.t("button_action")
            // route and param come from button_action. scenario is read from param, not from
            // button_action, so a scenario stored at the top level of button_action is not seen.
            route = buttonAction?.x("route")
            param = buttonAction?.t("param")
            scenario = param?.x("scenario")
            bgColor = data?.x("bg_color")
        } catch (e: Exception) {

        }
    }

}
