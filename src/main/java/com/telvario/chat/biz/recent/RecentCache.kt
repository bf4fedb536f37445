package com.telvario.chat.biz.recent

import com.telvario.chat.biz.recent.contact.RecentContactManager

/**
 * The friends' recent contacts (main), kept apart from the strangers in ContactsCache.
 */
object RecentCache {
    val main = Slot()

    class Slot {
        private val manager = RecentContactManager()

        fun get(): RecentContactManager = manager
    }
}
