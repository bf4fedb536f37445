/*
 * Watches connectivity through ReactiveNetwork and reports a lost connection to the listener as
 * event -41, delivered through a handler on the main looper. start subscribes and stop disposes
 * the subscription, and both first drop any queued -41 message, so a disconnect report never
 * outlives a restart or stop. A disconnect queues the message, delayed by 1500 ms on API 26 and
 * above when mobile data is enabled. Any state other than disconnected that arrives before the
 * message fires removes it, so a brief drop is never reported.
 */
package com.telvario.chat.biz.trtc.net

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.telephony.TelephonyManager
import com.telvario.chat.biz.trtc.log.TrtcLogger
import io.reactivex.functions.Consumer

class NetworkMonitor(val context: Context, val listener: NetworkEventListener) : NetworkConnection {
  private var disposable: io.reactivex.disposables.Disposable? = null
  private val handler: Handler

  override fun stop() {
    handler.removeMessages(-41)
    disposable?.dispose()
    disposable = null
  }

  override fun start() {
    handler.removeMessages(-41)
    disposable = com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork.observeNetworkConnectivity(context).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
      .subscribe(object : Consumer<com.github.pwittchen.reactivenetwork.library.rx2.Connectivity> {
        override fun accept(networkInfo: com.github.pwittchen.reactivenetwork.library.rx2.Connectivity) {
          val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
          // Only DISCONNECTED queues a report; every other state, CONNECTING included, cancels a
          // pending one.
          if (networkInfo.state() == NetworkInfo.State.DISCONNECTED) {
            TrtcLogger.RtcLog.log("网络状态改变！！！！ 断网")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
              val telephonyService = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
              if (telephonyService.isDataEnabled) {
                // Mobile data may take over shortly, so report the disconnect with a delay
                TrtcLogger.RtcLog.log("移动网络打开中，延时1500ms")
                handler.sendEmptyMessageDelayed(-41, 1500)
              } else {
                handler.sendEmptyMessage(-41)
              }
            } else {
              handler.sendEmptyMessage(-41)
            }
          } else {
            TrtcLogger.RtcLog.log("网络状态改变！！！！ 联网")
            handler.removeMessages(-41)
          }
        }
      })
  }

  init {
    // Messages other than -41 are only logged, and returning true marks every message as handled.
    handler = Handler(Looper.getMainLooper(), Handler.Callback { msg ->
      when (msg.what) {
        -41 -> {
          TrtcLogger.RtcLog.log("网络状态改变！！！！ 通知断网")
          listener.onNetworkEvent(-41)
        }
        else -> {
          TrtcLogger.RtcLog.log("网络状态改变！！！！ 未知")
        }
      }
      true
    })
  }
}
