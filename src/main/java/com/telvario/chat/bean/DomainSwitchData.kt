/*
 * Immutable record whose properties all have defaults, so DomainSwitchData() builds with no
 * arguments.
 */
package com.telvario.chat.bean

data class DomainSwitchData(
    val appface: String = "",
    val domain: Domain = Domain(),
    val netease_token: String = "",
    val nickname: String = "",
    val regfrom: String = "",
    val sex: Int = 0,
    val token: String = "",
    val type: String = "",
    val uid: String = ""
)
