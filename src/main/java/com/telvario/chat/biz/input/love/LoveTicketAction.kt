/*
 * Input-panel action for a love ticket that shows a red point when created with one. A click
 * clears the ticket settings and hides the red point, then hands the ticket to the session's
 * module proxy. Once attached to a container, it watches the shared session id and sets the ticket
 * status to 2 when that id equals the container's account.
 */
package com.telvario.chat.biz.input.love

import android.view.View
import android.widget.AdapterView
import androidx.lifecycle.Observer
import com.netease.nim.uikit.bean.EnergyQMDBean
import com.netease.nim.uikit.business.session.module.Container
import com.netease.nim.uikit.business.session.module.ModuleProxy
import com.telvario.chat.base.ui.activity.BaseActivity
import com.telvario.chat.biz.p2p.loveticket.LoveTicketSettings
import com.xmbtaoliao.chat.R

class LoveTicketAction(private val ticket: EnergyQMDBean.BtnLoveHelpTicket, hasRedPoint: Boolean) :
    BaseInputAction(R.drawable.chat_love_ticket, R.string.input_panel_love_ticket) {

    init {
        redPointVisible = hasRedPoint
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?) {
        LoveTicketSettings.resetLoveTicket()
        //隐藏打开之后的红点显示
        redPointVisible = false
        view?.findViewById<View>(R.id.red_point)?.visibility = View.GONE
        (inputContainer().proxy.get() as ModuleProxy).startLoveTicket(ticket)
    }

    override fun onAttachContainer(container: Container?) {
        super.onAttachContainer(container)
        val activity = container?.activity?.get() as? BaseActivity
        val account = container?.account
        if (activity != null && account != null) {
            LoveTicketSettings.setSessionId("")
            // The observer is bound to the activity's lifecycle, and the compared account is the
            // one captured at attach time.
            LoveTicketSettings.sessionIdLiveData.observe(activity, object : Observer<String> {
                override fun onChanged(sessionId: String?) {
                    if (account == sessionId) {
                        ticket.status = 2
                    }
                }
            })
        }
    }
}
