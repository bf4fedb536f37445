/*
 * Converts a video dating call payload to and from JSON. parseData copies the top-level room,
 * caller, price, user and key values into fields, and it also builds the optional user_info and
 * cancel objects and two TipSegment bubble lists. buildData writes all of these back under the
 * same keys. Outside code can only read the fields, and state is only carried from parse to build.
 * A failure anywhere is logged and stops parsing at that point.
 */
package com.telvario.chat.biz.p2p.message.attachment

import com.telvario.chat.biz.dating.bean.VideoDatingData
import com.telvario.chat.biz.p2p.richtext.TipSegment
import com.telvario.chat.common.utils.Logger
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject

class VideoDatingMessage : BaseAttachment(660) {
    var roomId = 0//房间号
        private set
    /**
     * Holds the JSON "type" value; buildData and parseData both use the "type" key for it.
     */
    var type2 = 0
        private set
    var chatfrom: String? = null
        private set
    var touid: String? = null
        private set
    private var state: String? = null
    var stateTime: Long = 0
        private set
    var msg: String? = null
        private set
    var priceTxt: String? = null
        private set
    var userId //用户ID
            : String? = null
        private set
    var sdkAppId = 0
        private set
    var userSig: String? = null
        private set
    var privateMapKey: String? = null
        private set
    var privateMapKeyExpire = 0
        private set
    var privateMapKeyRole: String? = null
        private set
    var chatfromTitle: String? = null
        private set
    var userInfo: VideoDatingData.UserInfo? = null
        private set
    var buttonText //操作按钮
            : String? = null
        private set
    /**
     * Starts as false, and parseData stores the result of getBooleanValue, so a missing "can_free"
     * also gives false rather than null.
     */
    var canFree //能否免费
            : Boolean? = false
        private set
    var cancel: VideoDatingData.Cancel? = null
        private set
    var videoCallMode = 0
        private set
    var buttonBubble: MutableList<TipSegment> = mutableListOf()
        private set

    var buttonBubbleV2: MutableList<TipSegment> = mutableListOf() // 气泡文案
        private set



    /**
     * The top-level keys mix camelCase and snake_case names, so each put here must use the exact
     * key that parseData reads.
     */
    override fun buildData() = JSONObject().apply {
        put("roomId", roomId)
        put("type", type2)
        put("chatfrom", chatfrom)
        put("touid", touid)
        put("state", state)
        put("stateTime", stateTime)
        put("price_txt", priceTxt)
        put("msg", msg)
        put("userId", userId)
        put("sdkAppId", sdkAppId)
        put("userSig", userSig)
        put("privateMapKey", privateMapKey)
        put("privateMapKeyExpire", privateMapKeyExpire)
        put("privateMapKeyRole", privateMapKeyRole)
        put("chatfrom_title", chatfromTitle)
        // user_info and cancel are written only when they are non-null. Both bubble arrays are
        // always written, and they are empty when their lists are empty.
        userInfo?.let {
            put("user_info", JSONObject().apply {
                put("appface", it.appface)
                put("nick_name", it.nick_name)
                put("is_verify", it.is_verify)
                put("age", it.age)
                put("status", it.status)
                put("distance", it.distance)
            })
        }

        // Each segment becomes an object with seven keys, fontSize included; button_bubble_v2
        // below uses the same layout.
        put("button_bubble",JSONArray().apply {
            for (item in this@VideoDatingMessage.buttonBubble) {
                this.add(JSONObject().apply {
                    put("color", item.color)
                    put("type", item.type)
                    put("content", item.content)
                    put("length", item.length)
                    put("size", item.size)
                    put("fontSize", item.fontSize)
                    put("action", item.action)
                })
            }
        })

        put("button_text", buttonText)
        put("can_free", canFree)

        cancel?.let {
            put("cancel", JSONObject().apply {
                put("title", it.title)
                put("desc", it.desc)
            })
        }

        put("button_bubble_v2",JSONArray().apply {
            for (item in this@VideoDatingMessage.buttonBubbleV2) {
                this.add(JSONObject().apply {
                    put("color", item.color)
                    put("type", item.type)
                    put("content", item.content)
                    put("length", item.length)
                    put("size", item.size)
                    put("fontSize", item.fontSize)
                    put("action", item.action)
                })
            }
        })

        put("video_call_mode", videoCallMode)
    }

    override fun parseData(data: JSONObject) {
        try {
            // Missing numeric keys come back as 0 and missing strings as null, so an empty payload
            // gives roomId 0 and stateTime 0.
            roomId = data.getIntValue("roomId")
            type2 = data.getIntValue("type")
            chatfrom = data.getString("chatfrom")
            touid = data.getString("touid")
            state = data.getString("state")
            // stateTime is read as a long and privateMapKeyExpire below as an int, matching their
            // field types.
            stateTime = data.getLongValue("stateTime")
            priceTxt = data.getString("price_txt")
            msg = data.getString("msg")
            userId = data.getString("userId")
            sdkAppId = data.getIntValue("sdkAppId")
            userSig = data.getString("userSig")
            privateMapKey = data.getString("privateMapKey")
            privateMapKeyExpire = data.getIntValue("privateMapKeyExpire")
            privateMapKeyRole = data.getString("privateMapKeyRole")
            chatfromTitle = data.getString("chatfrom_title")

            // This local name shadows the property, which is why the property is reached through
            // this@VideoDatingMessage.
            val userInfo = data.getJSONObject("user_info")
            // Without a "user_info" object, the property keeps its previous value, which is null
            // on a new instance.
            userInfo?.let {
                this@VideoDatingMessage.userInfo = VideoDatingData.UserInfo()
                this@VideoDatingMessage.userInfo!!.apply {
                    appface = it.getString("appface")
                    nick_name = it.getString("nick_name")
                    // is_verify uses getBooleanValue, so a missing flag reads as false.
                    is_verify = it.getBooleanValue("is_verify")
                    age = it.getString("age")
                    status = it.getString("status")
                    distance = it.getString("distance")
                }
            }

            val buttonBubble = data.getJSONArray("button_bubble")
            buttonBubble?.apply {
                // addAll fills the existing list, so earlier contents are not cleared here.
                TipSegment.addAll(this@VideoDatingMessage.buttonBubble, this)
            }

            buttonText = data.getString("button_text")
            canFree = data.getBooleanValue("can_free")

            // Inside apply, getString reads from the cancel object, not from the top-level data.
            data.getJSONObject("cancel")?.apply {
                VideoDatingData.Cancel().apply {
                    title = getString("title")
                    desc = getString("desc")
                }.run {
                    this@VideoDatingMessage.cancel = this
                }
            }

            // This list is read after cancel, so an exception earlier in the try leaves it and
            // videoCallMode as they were.
            val buttonBubbleV2 = data.getJSONArray("button_bubble_v2")
            buttonBubbleV2?.apply {
                TipSegment.addAll(this@VideoDatingMessage.buttonBubbleV2, this)
            }

            videoCallMode = data.getIntValue("video_call_mode")
        } catch (e: Exception) {
            Logger.getInstance().debugException(e)
        }
    }

    companion object

}
