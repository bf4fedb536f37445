/*
 * Reads a user-profile attachment (type code 670) from a fastjson object into typed fields.
 * buildData writes none of them back.
 */
package com.telvario.chat.biz.p2p.message.attachment

import com.alibaba.fastjson.JSONObject

class UserProfilePayload(var userId: String? = null,
                         var icon: String? = null,
                         var address: String? = null,
                         var real: Boolean? = false,
                         var video: Boolean? = false,
                         var sex: Int? = 0,
                         var age: Int? = 0) : BaseAttachment(670) {

    companion object {}

    override fun buildData(): JSONObject {
        // The return inside apply leaves buildData with the new, empty JSONObject, so no field is
        // serialized.
        JSONObject().apply {
            return this
        }
    }

    override fun parseData(data: JSONObject?) {
        try {
            // userId comes from the key uid. getBooleanValue gives false for a missing key, while
            // getInteger leaves sex and age null. With null data, every field becomes null.
            userId = data?.getString("uid")
            icon = data?.getString("icon")
            real = data?.getBooleanValue("real")
            video = data?.getBooleanValue("video")
            sex = data?.getInteger("sex")
            age = data?.getInteger("age")
            address = data?.getString("address")
        } catch (e: Exception) {

        }
    }
}
