package com.telvario.chat.biz.trtc.view

interface ExitListener {
    /**
     * Single callback with no arguments or result.
     */
    fun exit()
}
