package com.telvario.chat.biz.recent.contact

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.netease.nimlib.sdk.msg.model.RecentContact

/**
 * A list of recent contacts observers can follow; the shared instance holds the strangers.
 */
class RecentContactManager internal constructor() : MutableLiveData<@JvmSuppressWildcards List<RecentContact>>() {
    private val contacts = ArrayList<RecentContact>()

    /** Replaces the whole list. */
    fun update(list: List<RecentContact>) {
        val copy = synchronized(contacts) {
            contacts.clear()
            contacts.addAll(list)
            ArrayList(contacts)
        }
        if (Looper.myLooper() == Looper.getMainLooper()) value = copy else postValue(copy)
    }

    fun getAll(): MutableList<RecentContact> = synchronized(contacts) { ArrayList(contacts) }

    fun getContacts(): List<RecentContact> = getAll()

    companion object {
        val instance: RecentContactManager by lazy { RecentContactManager() }
    }
}
