package com.telvario.chat.biz.p2p.message.attachment

import f.a.a.e_2

class UserProfilePayload(var userId: String? = null,
                         var icon: String? = null,
                         var address: String? = null,
                         var real: Boolean? = false,
                         var video: Boolean? = false,
                         var sex: Int? = 0,
                         var age: Int? = 0) : BaseAttachment(670) {

    companion object {}

    /**
     * No fields are written, so the built payload is always empty; userId, icon and the other
     * values never leave this device through this method.
     */
    override fun buildData(): e_2 {
        e_2().apply {
            return this
        }
    }

    override fun parseData(data: e_2?) {
        try {
            userId = data?.x("uid")
            icon = data?.x("icon")
            // Any exception from these reads is swallowed, so the fields read before it keep their
            // new values and the rest keep their old ones.
            real = data?.p("real")
            video = data?.p("video")
            sex = data?.r("sex")
            age = data?.r("age")
            address = data?.x("address")
        } catch (e: Exception) {

        }
    }
}
