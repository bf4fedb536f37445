/*
 * Immutable record of two required strings, type and tips.
 */
package com.telvario.chat.bean

data class VideoVerify(
    val type: String,
    val tips: String
)
