package com.telvario.chat.biz.trtc.net

import android.content.Context
import android.net.ConnectivityManager
import com.belroVio.ContextApplication

/**
 * A network watcher that can be started and stopped; isAvailable tells whether a network is
 * connected right now.
 */
interface NetworkConnection {
    fun start()
    fun stop()

    companion object {
        @JvmStatic
        fun isAvailable(): Boolean {
            val cm = ContextApplication.getAppContext()?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            return cm?.activeNetworkInfo?.isConnected == true
        }
    }
}
