/*
 * Mutable JsonModel with five nullable fields, held in lists by PropLightMakeupItemDto.makeups.
 */
package com.telvario.chat.bean

import com.telvario.chat.biz.input.emoticons.c.JsonModel

class PropLightMakeupCustomDto : JsonModel {
    var makeType: Int? = null
    var value: Double? = null
    var colorStrV: DoubleArray? = null
    var namaBundle: String? = null
    var namaBundleKey: Int? = null//美颜属性

    override fun toString(): String {
        // contentToString lists colorStrV's elements; plain interpolation would show only the
        // array reference.
        return "PropLightMakeupCustomDto(makeType=$makeType, value=$value, colorStrV=${colorStrV?.contentToString()}, namaBundle=$namaBundle, namaBundleKey=$namaBundleKey)"
    }
}
