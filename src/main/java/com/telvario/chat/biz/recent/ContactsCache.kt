package com.telvario.chat.biz.recent

/**
 * Caches of recent contacts kept for the session list screens.
 */
object ContactsCache {
    object RecentContactManager {
        fun get(): com.telvario.chat.biz.recent.contact.RecentContactManager =
                com.telvario.chat.biz.recent.contact.RecentContactManager.instance
    }
}
