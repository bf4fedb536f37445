package com.telvario.chat.biz.recent

import com.netease.nimlib.sdk.msg.model.RecentContact

/**
 * Order of a recent contact list: pinned contacts first, then the newest message first.
 */
object RecentContactSorter {

    @JvmStatic
    fun sortRecentContacts(list: MutableList<RecentContact>) {
        list.sortWith(compareByDescending<RecentContact> { RecentContactExt.isUp(it) }.thenByDescending { it.time })
    }
}
