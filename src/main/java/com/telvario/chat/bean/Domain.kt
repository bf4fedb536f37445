package com.telvario.chat.bean

/**
 * The hosts /passport/domain hands out; ApiUrls.applyDomain copies each into its host tables.
 */
data class Domain(
    val https: String = "",
    val image: String = "",
    val upload: String = "",
    val gift: String = "",
    val room_msg: String = "",
    val news: String = ""
)
