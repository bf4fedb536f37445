/*
 * Mutable JsonModel with nullable key, tabId and default_value; isShowTipsIcon alone is non-null,
 * starting true.
 */
package com.telvario.chat.bean

import com.telvario.chat.biz.input.emoticons.c.JsonModel

class PropSaveLocalData : JsonModel {
    var key: String? = null
    var tabId: Int? = null //tab id
    var default_value: String? = null
    var isShowTipsIcon: Boolean = true
}
