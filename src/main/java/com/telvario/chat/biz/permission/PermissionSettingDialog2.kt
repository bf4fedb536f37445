/*
 * Permission prompt dialog that shows a tip text with two buttons. Each button dismisses the
 * dialog and then reports to the optional listener: disagreeTv calls onConfirm and agreeTv calls
 * onCancel. If the window is null, no content is set up.
 */
package com.telvario.chat.biz.permission

import android.app.Dialog
import android.content.Context
import android.view.WindowManager
import android.widget.TextView
import com.telvario.chat.base.ui.view.dialog.OnDialogEventListener
import com.telvario.chat.utils.ScreenInsets
import com.xmbtaoliao.chat.R

class PermissionSettingDialog2(
    context: Context,
    permissionTip: String,
    listener: OnDialogEventListener?
) : Dialog(context, R.style.msDialogTheme) {

    init {
        window?.run {
            setContentView(R.layout.dialog_permission_setting)
            val params = attributes
            // The width comes from ScreenInsets.rightInset, while the height follows the content.
            params.width = ScreenInsets.rightInset.toInt()
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            attributes = params

            val msgTV = findViewById<TextView>(com.xmbtaoliao.chat.R.id.msgTv)
            msgTV.text = permissionTip

            val disagree = findViewById<TextView>(com.xmbtaoliao.chat.R.id.disagreeTv)
            disagree.setOnClickListener {
                dismiss()
                listener?.onConfirm()
            }

            val agree = findViewById<TextView>(com.xmbtaoliao.chat.R.id.agreeTv)
            agree.setOnClickListener {
                dismiss()
                listener?.onCancel()
            }
        }
    }

    /**
     * Cancelability is turned off on every show, so back presses and outside taps never close it,
     * and only the two buttons dismiss it.
     */
    override fun show() {
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        super.show()
    }
}
