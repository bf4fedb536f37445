/*
 * Result handed to a TaskCallback: a status code, an optional message, and the JavaScript result
 * as either a map or an array, stamped with its creation time.
 */
package com.telvario.chat.rn.channel.core

import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.telvario.chat.biz.input.emoticons.c.JsonModel

class RNTaskResult(
        var code: Int,
        var msg: String? = null,
        var resultMap: ReadableMap? = null,
        var resultArray: ReadableArray? = null,
        var timestamp: Long = System.currentTimeMillis()
) : JsonModel {

    companion object {
        /**
         * TaskManager uses CODE_TIMEOUT; ChannelImpl passes JavaScript's code through unchanged.
         */
        const val CODE_SUCCESS = 1
        const val CODE_ERROR = -1
        const val CODE_CANCEL = -2
        const val CODE_TIMEOUT = -3
    }
}
