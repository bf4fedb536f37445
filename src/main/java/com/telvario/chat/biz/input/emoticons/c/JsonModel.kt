package com.telvario.chat.biz.input.emoticons.c

/**
 * Marker for models handled by GsonUtils.
 */
interface JsonModel {
}
