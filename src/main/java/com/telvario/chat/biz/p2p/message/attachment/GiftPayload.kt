package com.telvario.chat.biz.p2p.message.attachment

import com.telvario.chat.common.utils.Logger
import f.a.a.e_2

class GiftPayload(var giftId: Int = 0,
                  var giftIdNum: Int = 0,
                  var giftName: String? = null,
                  var giftNum: Int = 0,
                  var superGift: Int = 0,
                  var uid: String? = null) : BaseAttachment(632) {

    companion object {}

    /**
     * A null uid on this gift never matches, not even a null argument. Otherwise this is plain
     * string equality.
     */
    fun matchesUid(uid: String?): Boolean = if (this.uid == null) false else this.uid == uid

    override fun buildData(): e_2 {
        return e_2().apply {
            // giftId travels under "bean" and giftIdNum under "giftID". These key names must stay
            // paired with parseData.
            put("bean", giftId)
            put("giftID", giftIdNum)
            put("giftName", giftName)
            put("giftNum", giftNum)
            put("supergift", superGift)
            put("uid", uid)
        }
    }

    override fun parseData(data: e_2) {
        try {
            // A failed read stops parsing there; the earlier fields keep their new values and the
            // error is only logged.
            giftId = data.q("bean")
            giftIdNum = data.q("giftID")
            giftName = data.x("giftName")
            giftNum = data.q("giftNum")
            superGift = data.q("supergift")
            uid = data.x("uid")
        } catch (e: Exception) {
            Logger.instance.debugException(e)
        }
    }
}
