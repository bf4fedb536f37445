/*
 * Record pairing a nullable list of type strings with a nullable DialogAttr.
 */
package com.telvario.chat.bean

data class NewDialogData(
    val type: List<String>?,
    val attr: DialogAttr?
)
