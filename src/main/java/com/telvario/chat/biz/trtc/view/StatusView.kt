/*
 * View contract for call status: mute state, coin count and a context.
 */
package com.telvario.chat.biz.trtc.view

import android.content.Context

interface StatusView {
    fun setMuted(muted: Boolean)
    fun updateCoin(coin: Int)
    fun getContext(): Context
}
