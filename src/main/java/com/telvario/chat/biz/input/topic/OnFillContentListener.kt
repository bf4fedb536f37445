package com.telvario.chat.biz.input.topic

/**
 * Called by the topic views when a topic should be inserted into the input field.
 */
interface OnFillContentListener {
    /**
     * 将内容填入输入框
     *
     * @param content 待填入的内容
     */
    fun onFillContent(content: String)
}
