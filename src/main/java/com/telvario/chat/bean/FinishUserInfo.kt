/*
 * Immutable record; unfinish defaults to 0, appface and nickname must be supplied.
 */
package com.telvario.chat.bean

data class FinishUserInfo(
    val unfinish: Int = 0,
    val appface: String,
    val nickname: String
)
