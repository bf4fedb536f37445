/*
 * JsonModel wrapping a nullable list of PropLightMakeupItemDto; toString prints that list.
 */
package com.telvario.chat.bean

import com.telvario.chat.biz.input.emoticons.c.JsonModel

class PropLightMakeupConfig : JsonModel {
    override fun toString(): String {
        return "PropLightMakeupConfig(data=$data)"
    }

    var data: List<PropLightMakeupItemDto>? = null
}
