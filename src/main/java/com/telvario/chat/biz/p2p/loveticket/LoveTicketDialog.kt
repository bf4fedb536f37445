/*
 * Shows a full-width dialog anchored to the bottom of the screen and fills it from an
 * EnergyQMDBean.BtnLoveHelpTicket. The constructor inflates the layout, sets the title and
 * rich-text tips, and picks the button text and enabled state from the ticket status. Tapping the
 * button calls the optional listener and then dismisses the dialog; the close view only dismisses
 * it.
 */
package com.telvario.chat.biz.p2p.loveticket

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.netease.nim.uikit.bean.EnergyQMDBean
import com.telvario.chat.base.ui.view.dialog.BaseDialog
import com.telvario.chat.biz.p2p.richtext.SimpleRichTextView
import com.telvario.chat.utils.ThrottleClickListener
import com.xmbtaoliao.chat.R

class LoveTicketDialog(context: Context,ticket:EnergyQMDBean.BtnLoveHelpTicket) : BaseDialog(context,R.style.UserInfoMoreDialogStyleBottom){
    /**
     * Each view is looked up lazily, so the first access must come after setContentView below;
     * before that findViewById returns null and the !! throws.
     */
    private val titleView by lazy { findViewById<TextView>(R.id.love_ticket_title)!! }
    private val closeView by lazy { findViewById<View>(R.id.love_ticket_close)!! }
    private val contentView by lazy { findViewById<SimpleRichTextView>(R.id.love_ticket_content)!! }
    private val buttonView by lazy { findViewById<TextView>(R.id.love_ticket_btn)!! }

    var listener : OnConfirmListener ?= null
    init {
        window?.apply {
            setContentView(R.layout.dialog_love_ticket)
            //改变dialog界面宽度
            val params = attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            //此处可以设置dialog显示的位置
            setGravity(android.view.Gravity.BOTTOM)
            // Writing the attributes back is what applies the changed width, height and gravity to
            // the window.
            attributes = params
            titleView.text = ticket.title
            contentView.setTipSegments(ticket.tips)

            // Status 1 shows the btn_ok text and enables the button. Any other value, 0 included,
            // shows btn_fail and disables the button, so taps cannot reach onConfirm.
            if (ticket.status == 1){
                buttonView.text = ticket.btn_ok
                buttonView.isEnabled = true
            }else{
                buttonView.text = ticket.btn_fail
                buttonView.isEnabled = false
            }
            buttonView.setOnClickListener(object: ThrottleClickListener(){
                override fun onThrottledClick(view: View?) {
                    // listener is read at tap time, so it may be assigned after construction; if
                    // none is set, the tap only dismisses.
                    listener?.onConfirm()
                    dismiss()
                }
            })
            closeView.setOnClickListener(object: ThrottleClickListener(){
                override fun onThrottledClick(view: View?) {
                    dismiss()
                }
            })

        }
    }

    interface OnConfirmListener{
        fun onConfirm()
    }

}
