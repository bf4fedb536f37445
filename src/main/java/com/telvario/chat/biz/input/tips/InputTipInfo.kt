/*
 * One tip for a session uid; timeout is in seconds, and zero or less means it never expires.
 */
package com.telvario.chat.biz.input.tips

import com.telvario.chat.biz.input.emoticons.c.JsonModel

class InputTipInfo : JsonModel {
    var uid: String? = null
    var level: Int = 0
    var icon: String? = null
    var content: String? = null
    var timeout: Long = 0
    var localDeadlineTimestampMs: Long = 0//到达该时间失效
}
