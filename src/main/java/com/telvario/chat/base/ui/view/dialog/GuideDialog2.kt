/*
 * Shows a guide dialog with a content text, a close icon and one action button, all set up in init
 * through the dialog window. The close icon only dismisses. The action button dismisses first and
 * then calls the optional listener. show makes the dialog cancelable by back press and by touching
 * outside before displaying it.
 */
package com.telvario.chat.base.ui.view.dialog

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.noober.background.view.BLTextView
import com.telvario.chat.utils.ScreenInsets
import com.xmbtaoliao.chat.R

class GuideDialog2(
    context: Context, content: String,
    actionText: String, actionListener: OnActionListener?
) : BaseDialog(context, R.style.msDialogTheme) {

    init {
        window?.apply {
            setContentView(R.layout.dialog_setting_guide)
            val layoutParams = attributes
            layoutParams.width = ScreenInsets.rightInset.toInt()
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            attributes = layoutParams

            findViewById<TextView>(com.xmbtaoliao.chat.R.id.contentTv).text = content

            findViewById<ImageView>(com.xmbtaoliao.chat.R.id.closeIv).setOnClickListener {
                dismiss()
            }

            val actionView = findViewById<BLTextView>(com.xmbtaoliao.chat.R.id.actionTv)
            actionView.text = actionText
            actionView.setOnClickListener {
                dismiss()
                actionListener?.onAction()
            }
        }
    }

    override fun show() {
        val isCanCancel = true
        setCancelable(isCanCancel)
        setCanceledOnTouchOutside(true)

        super.show()
    }

}
