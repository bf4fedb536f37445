/*
 * Holds a gift attachment (type code 632) and converts it to and from a fastjson object.
 * matchesUid lets callers compare its uid with another value.
 */
package com.telvario.chat.biz.p2p.message.attachment

import com.telvario.chat.common.utils.Logger
import com.alibaba.fastjson.JSONObject

class GiftPayload(var giftId: Int = 0,
                  var giftIdNum: Int = 0,
                  var giftName: String? = null,
                  var giftNum: Int = 0,
                  var superGift: Int = 0,
                  var uid: String? = null) : BaseAttachment(632) {

    companion object {}

    /**
     * Returns false whenever this payload's uid is null, even when the argument is also null.
     * Otherwise it is plain string equality.
     */
    fun matchesUid(uid: String?): Boolean = if (this.uid == null) false else this.uid == uid

    override fun buildData(): JSONObject {
        return JSONObject().apply {
            // giftId is stored under the key bean and giftIdNum under giftID. Parsing reads the
            // same pairing back.
            put("bean", giftId)
            put("giftID", giftIdNum)
            put("giftName", giftName)
            put("giftNum", giftNum)
            put("supergift", superGift)
            put("uid", uid)
        }
    }

    override fun parseData(data: JSONObject) {
        try {
            // getIntValue yields 0 for a missing key, so an absent numeric field resets to 0
            // rather than keeping its prior value.
            giftId = data.getIntValue("bean")
            giftIdNum = data.getIntValue("giftID")
            giftName = data.getString("giftName")
            giftNum = data.getIntValue("giftNum")
            superGift = data.getIntValue("supergift")
            uid = data.getString("uid")
        } catch (e: Exception) {
            Logger.instance.debugException(e)
        }
    }
}
