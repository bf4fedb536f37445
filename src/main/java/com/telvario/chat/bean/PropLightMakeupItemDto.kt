/*
 * Mutable JsonModel with nullable strings and a PropLightMakeupCustomDto list, itself listed by
 * PropLightMakeupConfig.data.
 */
package com.telvario.chat.bean

import com.telvario.chat.biz.input.emoticons.c.JsonModel

class PropLightMakeupItemDto : JsonModel {
    var name: String? = null
    var value: String? = null
    var selectedFilter: String? = null
    var selectedFilterLevel: String? = null
    var makeups: List<PropLightMakeupCustomDto>? = null

    override fun toString(): String {
        // Interpolating makeups calls each element's toString, so nested entries print inline.
        return "PropLightMakeupItemDto(name=$name, value=$value, selectedFilter=$selectedFilter, selectedFilterLevel=$selectedFilterLevel, makeups=$makeups)"
    }
}
