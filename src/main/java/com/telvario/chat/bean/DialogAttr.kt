package com.telvario.chat.bean

/**
 * The "attr" object of a new-dialog response; nothing reads its contents yet.
 */
class DialogAttr
