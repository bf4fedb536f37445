/*
 * Wrapper whose tips list InputTipsCache stores as JSON in preferences.
 */
package com.telvario.chat.biz.input.tips

import com.telvario.chat.biz.input.emoticons.c.JsonModel

class SpInputTips : JsonModel {
    var tips: MutableList<InputTipInfo>? = null

}
