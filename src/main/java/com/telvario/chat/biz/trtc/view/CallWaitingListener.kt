/*
 * Callback pair that reports whether the user confirmed or cancelled a prompt.
 */
package com.telvario.chat.biz.trtc.view

interface CallWaitingListener {
    fun onConfirm()
    fun onCancel()
}
