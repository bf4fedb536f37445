/*
 * Helpers around React Native maps: null-tolerant getters that fall back to a default, a readable
 * string form, and conversion of a Kotlin map into a native map for emitting.
 */
package com.telvario.chat.rn.channel.core

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableNativeMap

/**
 * Returns defaultValue when the map is null, lacks the key, or getInt throws, for example on a
 * string value; the exception is only printed.
 */
fun ReadableMap?.getIntOrDefault(key: String, defaultValue: Int): Int {
    var out = defaultValue
    if (this != null) {
        if (this.hasKey(key)) {
            try {
                out = this.getInt(key)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    return out
}

fun ReadableMap?.getStringOrDefault(key: String, defaultValue: String?): String? {
    var out = defaultValue
    if (this != null) {
        if (this.hasKey(key)) {
            try {
                out = this.getString(key)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    return out
}

/**
 * Entries print as "key: value" joined by ", " in hash-map order, for example "msg: ok, model:
 * normal".
 */
fun ReadableMap.joinToString(): String {
    val set = this.toHashMap().entries
    return set.joinToString(transform = {
        "${it.key}: ${it.value}"
    })
}

fun Map<String, Any?>.toRNMap(): WritableNativeMap {
    return Arguments.makeNativeMap(this)
}
