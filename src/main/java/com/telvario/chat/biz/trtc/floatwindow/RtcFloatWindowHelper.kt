/*
 * Shows an ongoing call as a small draggable overlay window and reopens the full call screen when
 * the window is tapped. show sizes the window for video or voice and wraps the given view in an
 * inflated FrameLayout. It then adds the window to the WindowManager, registers the callback and
 * attaches the session under the tag "fw"; hide undoes each of these steps. While the window is
 * shown, the callback can close it or update the video cover, and onTouch turns drags into moves
 * and short taps into an activity launch.
 */
package com.telvario.chat.biz.trtc.floatwindow

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.View.OnTouchListener
import android.view.WindowManager
import android.widget.FrameLayout
import com.belroVio.ContextApplication
import com.belroVio.helper.ToastHelper
import com.netease.nim.uikit.common.util.sys.ScreenUtil
import com.telvario.chat.AppManager
import com.telvario.chat.biz.trtc.AVRTCCallActivity
import com.telvario.chat.biz.trtc.RtcCallAdapter
import com.telvario.chat.biz.trtc.RtcCallController
import com.telvario.chat.biz.trtc.model.CallSessionState
import com.telvario.chat.biz.trtc.model.RtcCallingSessionInfo
import com.telvario.chat.biz.trtc.view.video.VideoFwView
import com.telvario.chat.common.utils.Logger
import com.telvario.chat.utils.ScreenInsets
import com.xmbtaoliao.chat.R

class RtcFloatWindowHelper(rtcCallingImpl: RtcCallController) : OnTouchListener {
    private var callingSessionInfo: RtcCallingSessionInfo? = null
    /**
     * Press position in screen coordinates, with Y reduced by the status bar height; compared with
     * rawX/rawY on release to tell a tap from a drag.
     */
    private var downRawX = 0f
    private var downRawY = 0f
    private var floatLayout: FrameLayout? = null
    /**
     * Time of the last tap that launched the call screen; 0 lets the first tap through.
     */
    private var lastClickTime: Long = 0
    private var layoutParams: WindowManager.LayoutParams? = null
    private val mWindowManager = ContextApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private var rawX = 0f
    private var rawY = 0f
    /**
     * Point inside the window where the finger landed, subtracted while dragging so that point
     * stays under the finger.
     */
    private var touchOffsetX = 0f
    private var touchOffsetY = 0f
    private val rtcCalling: RtcCallController = rtcCallingImpl

    /**
     * Call events reach this adapter only between show's addCallListener and hide's
     * removeCallListener.
     */
    private val callback = object : RtcCallAdapter() {
        override fun onMicChanged(mute: Boolean) {
            hide()
        }

        override fun onEvent(event: Int, vararg args: Any?) {
            when (event) {
                6 -> ToastHelper.showText(args[0] as String)
                7 -> ToastHelper.showResource(R.string.fail_to_net)
                8 -> ToastHelper.showText("通话连接断开，正在尝试重连...")
                9 -> ToastHelper.showText("通话连接已恢复")
                10 -> ToastHelper.showText(args[0] as String)
            }
        }

        // Only the listed error codes close the window; any other code leaves it open.
        override fun onError(code: Int, msg: String, vararg e: Any?) {
            when (code) {
                -1008, -1009, -1004 -> hide()
                -1003 -> hide()
            }
        }

        override fun onRemoteCameraChanged(userId: String, cameraOn: Boolean) {
            // Child 0 is the view passed to show; only a VideoFwView has a camera cover, so voice
            // views are left alone.
            val temp: View? = floatLayout?.getChildAt(0)
            if (temp is VideoFwView) {
                temp.updateCover(cameraOn)
            }
        }
    }

    private fun createLayoutParams(isVideo: Boolean): WindowManager.LayoutParams {
        val mLayoutParams = WindowManager.LayoutParams()
        // Window type follows the API level: the overlay type from Android O up, TYPE_PHONE on
        // N_MR1 only, and TYPE_SYSTEM_ALERT below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE
        } else {
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
        }
        mLayoutParams.format = PixelFormat.RGBA_8888
        // Not focusable, so key input keeps going to the window underneath.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        // With START|TOP gravity, x and y are offsets from the top-left corner, which is what
        // onTouch writes while dragging.
        mLayoutParams.gravity = Gravity.START or Gravity.TOP
        if (isVideo) {
            mLayoutParams.width = ScreenUtil.dip2px(82f)
            mLayoutParams.height = ScreenUtil.dip2px(146f)
            // The left edge sits 85 dp left of ScreenInsets.rightInset, so the 82 dp wide window
            // stops 3 dp short of it.
            mLayoutParams.x = (ScreenInsets.rightInset - ScreenUtil.dip2px(85f)).toInt()
        } else {
            mLayoutParams.width = 230
            mLayoutParams.height = 230
            // Voice windows are 230 px square; with rightInset 1080 the left edge lands at 845 and
            // the window ends at 1075, 5 px short.
            mLayoutParams.x = (ScreenInsets.rightInset - 235).toInt()
        }
        mLayoutParams.y = 50
        return mLayoutParams
    }

    fun show(callingSessionInfo: RtcCallingSessionInfo, view: View) {
        this.callingSessionInfo = callingSessionInfo
        // New parameters are built on each call, so a reshown window starts at the default corner,
        // not where it was last dragged.
        layoutParams = createLayoutParams(callingSessionInfo!!.isVideo)

        floatLayout = LayoutInflater.from(ContextApplication.getAppContext()).inflate(R.layout.avchat_float_layout, null) as FrameLayout
        floatLayout!!.addView(view)
        floatLayout!!.setOnTouchListener(this)
        try {
            // If adding the window fails, hide clears the state and show returns before the
            // listener is registered or the session attached.
            mWindowManager.addView(floatLayout, layoutParams)
        } catch (e: Exception) {
            Logger.getInstance().debugException(e)
            "RtcFloatWindowHelper: " + e.message
            hide()
            return
        }
        // Reset so the first tap after showing opens the call screen without the 3-second wait.
        lastClickTime = 0
        rtcCalling!!.addCallListener(callback)
        // The "fw" tag must match the one hide passes to detachSession.
        rtcCalling!!.attachSession("fw", callingSessionInfo)
    }

    fun hide() {
        // A null floatLayout means nothing is on screen, so removal is skipped while the rest of
        // hide still runs.
        floatLayout?.let {
            try {
                mWindowManager.removeView(it)
            } catch (e: Exception) {
                Logger.getInstance().debugException(e)
            }
        }
        floatLayout = null
        callingSessionInfo = null
        rtcCalling!!.removeCallListener(callback)
        rtcCalling!!.detachSession("fw")
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchOffsetX = event.x
                touchOffsetY = event.y
                downRawX = event.rawX
                // DOWN and MOVE both subtract the status bar height, which keeps the tap check and
                // the drag position on the same basis.
                downRawY = event.rawY - ScreenUtil.getStatusBarHeight(ContextApplication.getAppContext())
                rawX = downRawX
                rawY = downRawY
            }
            MotionEvent.ACTION_UP -> {
                // A release close to the press point counts as a click
                if (Math.abs(downRawX - rawX) < 5 && Math.abs(downRawY - rawY) < 5) {
                    val callingSessionInfo = callingSessionInfo
                    if (callingSessionInfo == null) {
                        hide()
                    } else if (System.currentTimeMillis() - lastClickTime > 3000) {
                        lastClickTime = System.currentTimeMillis()
                        var context: Context? = AppManager.getInstance().getTopActivity()
                        if (context == null) {
                            context = v.context
                        }
                        // With no top activity this falls back to the view's context, and the
                        // intent then needs FLAG_ACTIVITY_NEW_TASK below.
                        val activity: Context = if (context is Activity) context else v.context
                        val intent = Intent(activity, AVRTCCallActivity::class.java)
                        intent.putExtra("initParam", CallSessionState.fromSessionInfo(callingSessionInfo!!))
                        val view = floatLayout?.getChildAt(0) as? VideoFwView
                        // This is null for voice windows, whose child is not a VideoFwView.
                        intent.putExtra("initParamOpenMask", view?.showMask)
                        if (activity !is Activity) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        // The launch runs 500 ms after the tap, and the window is not hidden here.
                        v.postDelayed({ activity.startActivity(intent) }, 500)
                    }
                }
            }
            MotionEvent.ACTION_MOVE -> {
                rawX = event.rawX
                rawY = event.rawY - ScreenUtil.getStatusBarHeight(ContextApplication.getAppContext())
                // The window's corner is the raw position minus the touch offset, so the grabbed
                // point follows the finger.
                layoutParams!!.x = (rawX - touchOffsetX).toInt()
                layoutParams!!.y = (rawY - touchOffsetY).toInt()
                floatLayout?.let {
                    mWindowManager.updateViewLayout(it, layoutParams)
                }
            }
        }
        return false
    }
}
