/*
 * Converts an action-card attachment (type code 251) to and from a fastjson object. buildData
 * writes the flat card fields plus a nested button_action object assembled from route, param and
 * scenario. parseData reads the flat keys back and takes route and param from the nested
 * button_action object.
 */
package com.telvario.chat.biz.p2p.message.attachment

import com.alibaba.fastjson.JSONObject

class ActionCardPayload(var uid: String? = null,
                        var timeoutText: String? = null,
                        var title: String? = null,
                        var content: String? = null,

                        var buttonText: String? = null,
                        var buttonAction: JSONObject? = null,
                        var route: String? = null,
                        var param: JSONObject? = null,
                        var scenario: String? = null,

                        var bgColor: String? = null,
                        var timeout: Int? = 0,
                        var arriveTime: Long? = 0) : BaseAttachment(251) {

    companion object {}

    /**
     * The stored buttonAction object is not written. button_action is rebuilt on every call from
     * route, param and scenario, so a parsed buttonAction reaches the output only through those
     * three fields.
     */
    override fun buildData(): JSONObject {
        val actionPayload = JSONObject()
        actionPayload.put("route", route)
        actionPayload.put("param", param)
        actionPayload.put("scenario", scenario)
        return JSONObject().apply {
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

    override fun parseData(data: JSONObject?) {
        // Any exception ends parsing silently. Fields assigned before the failure keep their new
        // values, and the remaining fields keep their old ones.
        try {
            uid = data?.getString("uid")
            timeout = data?.getInteger("timeout")
            // A missing key or null data gives the current time in milliseconds instead of null.
            arriveTime = data?.getLong("arrive_time") ?: System.currentTimeMillis()
            timeoutText = data?.getString("timeout_text")
            title = data?.getString("title")
            content = data?.getString("content")
            buttonText = data?.getString("button_text")
            buttonAction = data?.getJSONObject("button_action")
            route = buttonAction?.getString("route")
            param = buttonAction?.getJSONObject("param")
            // scenario is read from inside the param object. When param is absent, scenario
            // becomes null.
            scenario = param?.getString("scenario")
            bgColor = data?.getString("bg_color")
        } catch (e: Exception) {

        }
    }

}
