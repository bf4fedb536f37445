/*
 * Process-wide holder for the love ticket visibility flag and the current session id, both as
 * LiveData. The flag is loaded from the "file_settings" preferences, defaults to true, and
 * resetLoveTicket turns it off for good.
 */
package com.telvario.chat.biz.p2p.loveticket

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.belroVio.ContextApplication
import com.telvario.chat.common.utils.SpHelper

object LoveTicketSettings : ViewModel() {
    val loveTicketVisible = MutableLiveData<Boolean>()
    init {
        // The init block calls setValue, so the object must first be touched on the main thread.
        loveTicketVisible.value = SpHelper.of(
            ContextApplication.getAppContext(),
            "file_settings"
        ).getValue("love_ticket", true) as Boolean
    }

    fun resetLoveTicket() {
        SpHelper.of(ContextApplication.getAppContext(), "file_settings").put("love_ticket", false)
        loveTicketVisible.value = false
    }

    val sessionIdLiveData = MutableLiveData<String>()
    fun setSessionId(sessionId: String) {
        sessionIdLiveData.value = sessionId
    }
}
