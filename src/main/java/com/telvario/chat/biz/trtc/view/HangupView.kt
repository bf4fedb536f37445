/*
 * Vertical hang-up button that sends clicks to a HangupPresenter through onThrottledClick.
 * setCallInfo forwards the session state to the presenter. showConfirmDialog warns that hanging up
 * within 30 seconds earns nothing, and confirming calls the presenter's hangup. On detach, any
 * open dialog is dismissed and the presenter is detached.
 */
package com.telvario.chat.biz.trtc.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import com.telvario.chat.base.ui.view.dialog.ConfirmDialog
import com.telvario.chat.biz.trtc.model.CallSessionState
import com.telvario.chat.biz.trtc.presenter.HangupPresenter
import com.telvario.chat.utils.ThrottleClickListener
import com.xmbtaoliao.chat.R

class HangupView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayoutCompat(context, attrs, defStyleAttr) {
    fun setCallInfo(initParam: CallSessionState) {
        controller.setCallInfo(initParam)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Dismissing here keeps a showing dialog from outliving the view's window.
        confirmDialog?.let {
            if (it.isShowing) it.dismiss()
        }
        confirmDialog = null
        controller.detachView()
    }

    /**
     * Holds the dialog only while it is open. Either button or a detach resets it to null.
     */
    private var confirmDialog: ConfirmDialog? = null

    private val controller = HangupPresenter(this)

    init {
        LayoutInflater.from(context).inflate(R.layout.view_hangup, this, true)
        orientation = VERTICAL
        setOnClickListener(object : ThrottleClickListener() {
            override fun onThrottledClick(view: View) {
                controller.onHangupClick()
            }
        })
    }

    fun showConfirmDialog() {
        val dialog = ConfirmDialog(context)
        dialog.addStyledText(
            "30秒内挂断，没有任何收益，确定挂断？",
            0f,
            Color.parseColor("#222222")
        )
        // Neither the back key nor a tap outside closes the dialog, so the user must pick one of
        // the two buttons.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setNegativeButtonWithText("取消") { v: View? ->
            confirmDialog?.dismiss()
            confirmDialog = null
        }
        dialog.setPositiveButtonWithText(
            "确定"
        ) { v: View? ->
            confirmDialog?.dismiss()
            confirmDialog = null
            // Hangup runs only after the dialog is dismissed and cleared, so no dialog is open
            // while the presenter ends the call.
            controller.hangup()
        }
        dialog.show()
        // Kept so that the buttons and onDetachedFromWindow can dismiss it later.
        confirmDialog = dialog
    }
}
