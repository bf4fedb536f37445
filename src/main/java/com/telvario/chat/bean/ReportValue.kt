/*
 * Copies name, styleid and a CommonUtils.formatDecimal default_value from a CustomPropDTO at
 * construction, then drops it.
 */
package com.telvario.chat.bean

import com.telvario.chat.biz.input.emoticons.c.JsonModel
import com.telvario.chat.utils.CommonUtils

data class ReportValue(var dto: CustomPropDTO?) : JsonModel {
    var name: String? = null
    var default_value: String? = null
    var styleid: Int = 0

    init {
        if (dto != null) {
            this.name = dto!!.name
            this.default_value = CommonUtils.formatDecimal(dto!!.default_value, 2)
            this.styleid = dto!!.styleid
            // Data-class equals, hashCode and toString use only dto, null from here, not the
            // copied fields.
            dto = null
        }
    }
}
