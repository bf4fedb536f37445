/*
 * View contract for a call panel: coin count, camera state and a context.
 */
package com.telvario.chat.biz.trtc.view

import android.content.Context

interface PanelController {
    fun updateCoin(coin: Int)
    fun setCameraOn(isOn: Boolean)
    fun getContext(): Context
}
