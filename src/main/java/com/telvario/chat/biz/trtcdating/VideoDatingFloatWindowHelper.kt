package com.telvario.chat.biz.trtcdating

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.netease.nim.uikit.common.util.sys.ScreenUtil
import com.telvario.chat.biz.trtc.log.TrtcLogger

/**
 * Shows the dating view in a small overlay window while the user leaves the dating page, and hands
 * it back to its page parent afterwards.
 */
object VideoDatingFloatWindowHelper {
    private var floatingView: View? = null

    fun showFloatingView(view: View) {
        if (floatingView != null) return
        val pageParent = view.parent as? ViewGroup
        val pageIndex = pageParent?.indexOfChild(view) ?: -1
        val pageParams = view.layoutParams
        pageParent?.removeView(view)
        val params = WindowManager.LayoutParams().apply {
            type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            else @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE
            format = PixelFormat.RGBA_8888
            flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            gravity = Gravity.END or Gravity.TOP
            width = ScreenUtil.dip2px(90f)
            height = ScreenUtil.dip2px(160f)
            y = 50
        }
        try {
            windowManager(view.context).addView(view, params)
            floatingView = view
        } catch (e: Exception) {
            // Without the overlay permission the window cannot be shown.
            TrtcLogger.error("VideoDatingFloatWindowHelper showFloatingView failed: $e")
            if (view.parent == null) pageParent?.addView(view, pageIndex, pageParams)
        }
    }

    fun removeFloatingView(parent: ViewGroup) {
        val view = floatingView ?: return
        floatingView = null
        windowManager(view.context).removeViewImmediate(view)
        parent.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    private fun windowManager(context: Context) = context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
}
