/*
 * Drives the incoming-call waiting page. onShow registers a listener on the shared RtcCallEngine,
 * attaches the session under the "dialog" scene and starts the ring, and onDestroy undoes all
 * three. The user's accept or reject goes to the engine, and engine callbacks close the page, show
 * toasts or dialogs, or, once previews are ready, launch AVRTCCallActivity. The page is reached
 * only through WaitingPageCloser, and onDestroy nulls it, so callbacks that arrive later close
 * nothing. Delayed work runs on a handler bound to the main looper.
 */
package com.telvario.chat.biz.trtc.waiting

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.widget.Toast
import com.belroVio.helper.ToastHelper
import com.netease.nim.uikit.common.util.sys.ScreenUtil
import com.telvario.chat.base.ui.view.TELVARIORechargeDialogActivity
import com.telvario.chat.biz.p2p.av.RingtonePlayer
import com.telvario.chat.biz.trtc.AVRTCCallActivity
import com.telvario.chat.biz.trtc.RtcCallAdapter
import com.telvario.chat.biz.trtc.RtcCallEngine
import com.telvario.chat.biz.trtc.log.TrtcLogger
import com.telvario.chat.biz.trtc.model.CallSessionState
import com.telvario.chat.biz.trtc.model.RtcCallingSessionInfo
import com.telvario.chat.common.net.ApiResultHandler
import com.telvario.chat.utils.SensorsTracker
import com.tencent.rtmp.ui.TXCloudVideoView
import com.xmbtaoliao.chat.R

class WaitingPagePresenter(
  val context: Context,
  val initParam: CallSessionState,
  waitingPage: WaitingPageCloser?
) {
  private val handler: Handler
  private var waitingPage: WaitingPageCloser? = null
  private var toast: Toast? = null
  private var accepting = false
  /**
   * Wall-clock milliseconds at which the current ringtone ends; 0 means nothing has played yet, so
   * the first request plays at once.
   */
  private var ringDeadline = 0L
  var pendingRingtone: RingtonePlayer.RingtoneType? = null
  private var connected = false
  /**
   * Most callbacks just close the page; onPreviewReady first hands the call over to the call
   * screen.
   */
  private val callback: RtcCallAdapter = object : RtcCallAdapter() {
    override fun onCallStart() {
      closePage()
    }

    override fun onMicChanged(isMuted: Boolean) {
      closePage()
    }

    override fun onCallConnected() {
      TrtcLogger.RtcLog.log("[WaitingPagePresenter] onCallingCancel2B")
      closePage()
    }

    override fun onCallRejected() {
      closePage()
    }

    override fun onPreviewReady(
      myPreview: TXCloudVideoView,
      sessionPreview: TXCloudVideoView
    ) {
      TrtcLogger.RtcLog.log("[WaitingPagePresenter] onConnected AVRTCCallActivity start....")
      // Set before closing so that onDestroy detaches the dialog scene after a 5 s delay instead
      // of at once.
      connected = true
      val intent = Intent(context, AVRTCCallActivity::class.java)
      initParam.callType = "dialog"
      intent.putExtra("initParam", initParam)
      // Starting an activity from a context that is not an Activity requires
      // FLAG_ACTIVITY_NEW_TASK.
      if (context !is Activity) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      }
      context.startActivity(intent)
      closePage()
    }

    override fun onError(code: Int, msg: String, vararg params: Any?) {
      // Codes not listed here are ignored and leave the page open; -1003 expects params[0] to be a
      // String account for the recharge dialog.
      when (code) {
        -1009 -> {
          closePage()
        }
        -1008 -> {
          ToastHelper.showResource(R.string.network_is_not_available)
          closePage()
        }
        -1006 -> {
          showToast("接听失败")
          closePage()
        }
        -1004 -> {
          closePage()
        }
        -1003 -> {
          closePage()
          openRechargeDialog(params[0] as String)
        }
      }
    }

    override fun onEvent(code: Int, vararg params: Any?) {
      // Codes 6, 10 and 11 expect a String message in params[0], and 12 expects an Int followed by
      // a String.
      when (code) {
        6 -> {
          showToast(params[0] as String)
        }
        7 -> {
          showToast(context.getString(R.string.fail_to_net))
        }
        10 -> {
          showToast(params[0] as String)
        }
        11 -> {
          showToast(params[0] as String)
        }
        12 -> {
          ApiResultHandler.showCodeDialog(
            params[0] as Int,
            params[1] as String
          )
        }
      }
    }
  }

  fun accept() {
    TrtcLogger.RtcLog.log("[WaitingPagePresenter] accept")
    // Guards against repeated taps; only closePage clears the flag, so a second accept gets
    // through only after the page was told to close.
    if (accepting) return
    accepting = true
    // When isUserOp is false, accepting turns into a rejection followed by the recharge dialog for
    // the session id.
    if (!initParam.isUserOp) {
      reject()
      openRechargeDialog(initParam.sessionId)
    } else {
      // The engine answers the call; 1 means it is not waiting for the answer yet (still
      // connecting). The previous toast is cancelled so taps do not stack.
      if (RtcCallEngine.Provider[context].accept() == 1) {
        toast?.cancel()
        toast = Toast.makeText(context, "请稍等，正在连接中...", Toast.LENGTH_SHORT)
        toast?.setGravity(
          Gravity.TOP,
          0,
          ScreenUtil.dip2px(200f)
        )
        toast?.show()
      }
    }
  }

  fun closePage() {
    // Resets the accept guard even when no page is attached any more.
    accepting = false
    TrtcLogger.RtcLog.log("[WaitingPagePresenter] closeWaitingPage waitingPage:${waitingPage} run close()")
    waitingPage?.close()
  }

  fun onDestroy() {
    TrtcLogger.RtcLog.log("[WaitingPagePresenter] onDestroy")
    // Cleared first so that callbacks still arriving cannot close a page that is being destroyed.
    waitingPage = null
    RtcCallEngine.Provider[context].removeCallListener(callback)
    val connection = RtcCallEngine.Provider[context]
    stopRingtone()
    toast?.cancel()
    if (connected) {
      // The call screen has taken over; release the dialog scene a little later
      handler.postDelayed({
        RtcCallEngine.Provider[context].detachSession("dialog")
      },5000)
    } else {
      connection.detachSession("dialog")
    }
  }

  fun onShow() {
    TrtcLogger.RtcLog.log("[WaitingPagePresenter] onShow")
    val connection = RtcCallEngine.Provider[context]
    connection.addCallListener(callback)
    val sessionInfo = RtcCallingSessionInfo.create(initParam)
    // Paired with detachSession("dialog") in onDestroy, which either runs at once or is delayed by
    // 5 s after a connect.
    connection.attachSession("dialog", sessionInfo)
    playRingtone(RingtonePlayer.RingtoneType.RING)
  }

  fun showToast(msg: String) {
    ToastHelper.showText(msg)
  }

  fun openRechargeDialog(partnerAccount: String) {
    val intent = TELVARIORechargeDialogActivity.createIntentParsingUid(
      context,
      "1v1",
      partnerAccount
    )
    context.startActivity(intent)
    SensorsTracker.getInstance().trackRechargeAlert(
      "1v1",
      "audio_or_video_chatting_coin_shortage"
    )
  }

  fun reject() {
    TrtcLogger.RtcLog.log("[WaitingPagePresenter] reject")
    RtcCallEngine.Provider[context].rejectByUser()
    waitingPage?.close()
  }

  init {
    TrtcLogger.RtcLog.log("[WaitingPagePresenter] waitingPage: $waitingPage")
    this.waitingPage = waitingPage
    handler = Handler(Looper.getMainLooper())
  }

  // While a ringtone is still playing, keep only the latest request and play it once the current one ends
  private fun playRingtone(ringtone: RingtonePlayer.RingtoneType) {
    // Example: with ringDeadline 3000 ms ahead and nothing pending, one runnable is posted for
    // 3000 ms and this type is stored; another request 1000 ms later only overwrites the stored
    // type, and the runnable then plays it.
    val interval = ringDeadline - System.currentTimeMillis()
    if (interval > 0) {
      if (pendingRingtone == null) {
        handler.postDelayed({
          val next: RingtonePlayer.RingtoneType? = pendingRingtone
          pendingRingtone = null
          if (next != null) {
            playRingtone(next)
          }
        }, interval)
      }
      pendingRingtone = ringtone
      return
    }
    // The returned duration is added to the current time in milliseconds to set the next deadline.
    val duration = RingtonePlayer.getInstance().play(ringtone)
    TrtcLogger.RtcLog.log("play $ringtone duration: $duration")
    ringDeadline = System.currentTimeMillis() + duration
  }

  private fun stopRingtone() {
    // Clearing the pending type makes an already posted replay runnable find null and play
    // nothing.
    pendingRingtone = null
    RingtonePlayer.getInstance().stop()
  }
}
