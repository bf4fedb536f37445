/*
 * Lets a countdown's owner show tips text and learn when it ends.
 */
package com.telvario.chat.biz.trtc.presenter

interface CountdownListener {
    fun onTipsUpdated(timeTips: String)
    fun onCountdownFinished()
}
