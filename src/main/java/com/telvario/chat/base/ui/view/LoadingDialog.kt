/*
 * Shows the loading layout in a dialog that uses the loading_dialog theme by default. The dialog
 * is a centered square whose side is 32% of the screen width, for example 345 pixels on a
 * 1080-pixel-wide display.
 */
package com.telvario.chat.base.ui.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.WindowManager
import com.xmbtaoliao.chat.R

class LoadingDialog : Dialog {
    constructor(context: Activity) : this(context, R.style.loading_dialog)
    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        setContentView(LayoutInflater.from(context).inflate(R.layout.loading_dialog_view, null))
        val systemService = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val displayMetrics = DisplayMetrics()
        systemService.defaultDisplay.getMetrics(displayMetrics)
        val screenWidth = displayMetrics.widthPixels
        // window!! throws if the dialog has no window; the attributes are edited and then assigned
        // back so the new size and gravity take effect.
        val window = this.window!!
        val attributes = window.attributes
        attributes.width = (0.32f * screenWidth).toInt()
        attributes.height = (0.32f * screenWidth).toInt()

        attributes.gravity = Gravity.CENTER

        this.window!!.attributes = attributes
    }
}
