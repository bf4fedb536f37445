package com.telvario.chat.biz.recent

import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.telvario.chat.account.bind.LoginManager
import com.telvario.chat.biz.nim.api.NimAuthApi
import com.telvario.chat.biz.nim.api.NimFriendApi
import com.telvario.chat.biz.nim.api.NimMsgApi
import com.telvario.chat.biz.nim.api.NimMsgObserverApi
import com.telvario.chat.t.manager.UnreadStats
import com.telvario.chat.utils.EventBus
import com.telvario.chat.utils.EventKeys
import com.telvario.chat.utils.RxTransformers
import com.telvario.chat.utils.ThreadUtils
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import io.reactivex.processors.FlowableProcessor
import io.reactivex.processors.PublishProcessor
import java.util.concurrent.TimeUnit

object RecentContactDispatcher {
    private var loginReady = false
    private var historyLoaded = false
    private var recentSubscription: Disposable? = null
    private var messageSubscription: Disposable? = null
    private var friendSubscription: Disposable? = null
    private var loadSubscription: Disposable? = null
    private val recentListSubject: FlowableProcessor<List<RecentContact>> = PublishProcessor.create<List<RecentContact>>().toSerialized()
    private val messageSubject: FlowableProcessor<IMMessage> = PublishProcessor.create<IMMessage>().toSerialized()
    private val friendChangeSubject: FlowableProcessor<FriendChangedNotify> = PublishProcessor.create<FriendChangedNotify>().toSerialized()
    private var statusObserver: Observer<StatusCode> = StatusObserver
    private val recentListObserver: Observer<List<RecentContact>> by lazy(
        RecentContactDispatcher::createRecentListObserver
    )
    private var lastNotifyTime: Long = -1L
    private val pendingContacts = ArrayList<RecentContact>()
    private var delayCount = 0
    private val delayTask: Runnable = DelayFlushTask
    private val messageObserver: Observer<IMMessage> by lazy(
        RecentContactDispatcher::createMessageObserver
    )
    private val friendObserver: Observer<FriendChangedNotify> by lazy(
        RecentContactDispatcher::createFriendObserver
    )

    @JvmStatic
    fun start() {
        val manager = ContactsCache.RecentContactManager
        // The stranger cache is emptied before the load pipeline subscribes, so its first value is
        // empty rather than data from an earlier session.
        manager.get().update(ArrayList<RecentContact>())
        NimAuthApi.observeOnlineStatus2(statusObserver, true)
        loadSubscription = RxTransformers.wrap(manager.get())
            .observeOn(ThreadUtils.mainScheduler())
            .map(StrangerFilter)
            .subscribe(RecentCacheWriter)
    }

    /**
     * Takes the full recent-contact list from the first successful history query and splits it
     * into the friend cache and the stranger cache.
     */
    private fun refreshContacts(recentContacts: List<RecentContact>) {
        val recentContactsList = getRecentContacts()
        val strangerContacts = getStrangerContacts()
        // The unread stats are rebuilt from scratch from the full history list, while
        // ContactSplitter only adds the contacts that changed.
        UnreadStats.getInstance().clear()
        for (recent in recentContacts) {
            val type = RecentContactExt.getContactType(recent.contactId)
            UnreadStats.getInstance().onContactChanged(recent, type)
            if (type.isFriend) {
                val friendRecent = RecentContactExt.attachExtension(recent)
                recentContactsList.add(friendRecent)
            }
            if (type.isStranger) {
                strangerContacts.add(recent)
            }
        }
        // The friend and stranger lists are sorted separately and then written to their own
        // caches.
        RecentContactSorter.sortRecentContacts(recentContactsList)
        RecentContactSorter.sortRecentContacts(strangerContacts)
        RecentCache.main.get().update(recentContactsList)
        ContactsCache.RecentContactManager.get().update(strangerContacts)
        // Enabling creates new subscriptions and overwrites the stored Disposables. Calling
        // refreshContacts twice without reset() would leave the first subscriptions undisposed.
        toggleRecentListener(enable = true)
        toggleMessageListener(enable = true)
        toggleFriendListener(enable = true)
    }

    /**
     * Replaces entries by matching both contactId and sessionType, moving each updated contact to
     * the end. An empty target just takes the whole input. Callers sort afterwards when order
     * matters.
     */
    private fun mergeContacts(recentContacts: List<RecentContact>, recentContactsList: MutableList<RecentContact>) {
        if (recentContactsList.isEmpty()) {
            recentContactsList.addAll(recentContacts)
            return
        }
        for (recent in recentContacts) {
            var index = -1
            var i = 0
            val length = recentContactsList.size
            while (true) {
                if (i >= length) break
                if (recent.contactId == recentContactsList[i].contactId && recent.sessionType == recentContactsList[i].sessionType) {
                    index = i
                    break
                }
                i++
            }
            // An existing entry is removed and the new one appended, so a list never holds two
            // entries for the same contact and session type.
            if (index >= 0) {
                recentContactsList.removeAt(index)
            }
            recentContactsList.add(recent)
        }
    }

    private fun toggleFriendListener(enable: Boolean) {
        if (enable) {
            val friendChangeHandler = FriendChangeHandler
            val friendChangeErrorLogger = FriendChangeErrorLogger
            friendSubscription = friendChangeSubject.observeOn(ThreadUtils.mainScheduler())
                .delay(100L, TimeUnit.MILLISECONDS)
                .subscribe(friendChangeHandler, friendChangeErrorLogger)
        } else {
            friendSubscription?.dispose()
        }
        NimFriendApi.observeFriendChanged(friendObserver, enable)
    }

    private fun toggleMessageListener(enable: Boolean) {
        if (enable) {
            val messageStatusHandler = MessageStatusHandler
            val messageErrorLogger = MessageErrorLogger
            messageSubscription = messageSubject.observeOn(ThreadUtils.mainScheduler())
                .delay(100L, TimeUnit.MILLISECONDS)
                .subscribe(messageStatusHandler, messageErrorLogger)
        } else {
            messageSubscription?.dispose()
        }
        NimMsgObserverApi.observeMsgStatus2(messageObserver, enable)
    }

    private fun toggleRecentListener(enable: Boolean) {
        if (enable) {
            val splitConsumer = ContactSplitConsumer
            val splitErrorLogger = SplitErrorLogger
            recentSubscription = recentListSubject.observeOn(ThreadUtils.mainScheduler())
                .buffer(100L, TimeUnit.MILLISECONDS)
                .filter(HasNonEmptyFilter)
                .map(ContactFlattener)
                .map(ContactCopier)
                .map(ContactSplitter)
                .subscribe(splitConsumer, splitErrorLogger)
        } else {
            recentSubscription?.dispose()
        }
        NimMsgObserverApi.observeRecentContact2(recentListObserver, enable)
    }

    /**
     * Removes only the first entry whose contactId matches, whatever its session type.
     */
    @JvmStatic
    fun removeRecent(recentContact: RecentContact) {
        val recentContactsList = getRecentContacts()
        val it = recentContactsList.listIterator()
        while (it.hasNext()) {
            if (it.next().contactId == recentContact.contactId) {
                it.remove()
                break
            }
        }
        RecentCache.main.get().update(recentContactsList)
    }

    @JvmStatic
    fun removeStranger(recentContact: RecentContact) {
        val strangerContacts = getStrangerContacts()
        val it = strangerContacts.listIterator()
        while (it.hasNext()) {
            if (it.next().contactId == recentContact.contactId) {
                it.remove()
                break
            }
        }
        ContactsCache.RecentContactManager.get().update(strangerContacts)
    }

    private fun loadRecentContacts() {
        if (historyLoaded) {
            return
        }
        NimMsgApi.queryRecentContacts2().setCallback(RecentRequestCallback())
    }

    // Updates are spaced about one second apart; 0 means emit right away.
    private fun computeDelay(): Long {
        val now = System.currentTimeMillis()
        val delta = now - lastNotifyTime
        // When the last emit was 200 ms ago, this waits 800 ms more. Past 500 ms the wait is 0
        // with nothing pending; with contacts pending, 700 ms gives 300 ms and 1200 ms gives -200,
        // which the caller treats as emit now.
        return if (delta < 500L) {
            1000L - delta
        } else {
            if (pendingContacts.isEmpty()) 0L else 1000L - delta
        }
    }

    private fun emitContacts(recentContacts: List<RecentContact>) {
        recentListSubject.onNext(recentContacts)
        lastNotifyTime = System.currentTimeMillis()
    }

    private fun onNewMessages(recentContacts: List<RecentContact>) {
        ThreadUtils.assertMain()
        val cancelLog = "[ContactMessage] \u65b0\u6d88\u606f \u5148\u53d6\u6d88[$delayCount]\u5ef6\u65f6\u4efb\u52a1"
        val delayTask = delayTask
        // Any delayed flush already queued is cancelled first, so at most one DelayFlushTask is
        // ever pending and the new contacts join its batch.
        ThreadUtils.removeCallbacks(delayTask)
        val delay = computeDelay()
        val delayLog = "[ContactMessage] \u65b0\u6d88\u606f updateDelayTime: $delay ms"
        // A delay of zero or less flushes at once. Pending contacts are merged first so a newer
        // entry for the same session replaces the queued one before the emit.
        if (delay <= 0L) {
            if (pendingContacts.isEmpty()) {
                emitContacts(recentContacts)
            } else {
                mergeContacts(recentContacts, pendingContacts)
                // This emits a copy because the pending list is cleared on the next line, and
                // subscribers may still hold the emitted list.
                emitContacts(pendingContacts.toMutableList())
                pendingContacts.clear()
            }
        } else {
            // While a flush is scheduled, contacts are folded into the pending list with one entry
            // per contact and session type. The flush then emits everything seen during the wait.
            mergeContacts(recentContacts, pendingContacts)
            delayCount++
            val startLog = "[ContactMessage] \u65b0\u6d88\u606f \u5ef6\u65f6\u66f4\u65b0 start[$delayCount]"
            ThreadUtils.postDelayed(delayTask, delay)
        }
    }

    @JvmStatic
    fun clearRecent() {
        val recentContactsList = ArrayList<RecentContact>()
        RecentCache.main.get().update(recentContactsList)
    }

    @JvmStatic
    fun clearStrangers() {
        val recentContactsList = ArrayList<RecentContact>()
        ContactsCache.RecentContactManager.get().update(recentContactsList)
    }

    /**
     * Disposes the subscriptions, stops every observer and cancels any pending flush, so a later
     * start() begins from empty caches and flags.
     */
    @JvmStatic
    fun reset() {
        loginReady = false
        historyLoaded = false
        loadSubscription?.dispose()
        clearRecent()
        clearStrangers()
        ThreadUtils.removeCallbacks(delayTask)
        toggleRecentListener(enable = false)
        toggleMessageListener(enable = false)
        toggleFriendListener(enable = false)
        NimAuthApi.observeOnlineStatus2(statusObserver, false)
    }

    // Sessions 911 and 10012 are left out; ids that are not numbers pass.
    private fun isAllowedSession(sessionId: String): Boolean {
        val id = try {
            Integer.parseInt(sessionId)
        } catch (e: Exception) {
            e.printStackTrace()
            return true
        }
        return id != 911 && id != 10012
    }

    @JvmStatic
    fun getRecentContacts(): MutableList<RecentContact> {
        val all = RecentCache.main.get().getAll()
        return all.toMutableList()
    }

    private fun findContactIndex(sessionId: String, recentContacts: List<RecentContact>): Int {
        var i = 0
        val length = recentContacts.size
        while (true) {
            if (i >= length) {
                return -1
            }
            if (recentContacts[i].contactId == sessionId) {
                return i
            }
            i++
        }
    }

    @JvmStatic
    fun getStrangerContacts(): MutableList<RecentContact> {
        val all = ContactsCache.RecentContactManager.get().getAll()
        return all.toMutableList()
    }

    private fun createRecentListObserver(): Observer<List<RecentContact>> {
        return object : Observer<List<RecentContact>> {
            public override fun onEvent(it: List<RecentContact>) {
                val list = ArrayList<RecentContact>()
                for (recent in it) {
                    val sessionId = recent.contactId
                    // Contacts are filtered here, before batching, so excluded sessions never
                    // reach pendingContacts or the caches.
                    if (isAllowedSession(sessionId)) {
                        list.add(recent)
                    }
                }
                if (list.isNotEmpty()) {
                    // The filtered list is handed to onNewMessages through runOnBackground.
                    // onNewMessages asserts the main thread, so that helper has to deliver there.
                    ThreadUtils.runOnBackground(Runnable { onNewMessages(list) })
                }
            }
        }
    }

    private fun createMessageObserver(): Observer<IMMessage> {
        return object : Observer<IMMessage> {
            public override fun onEvent(it: IMMessage) {
                val id = it.sessionId
                if (isAllowedSession(id)) {
                    messageSubject.onNext(it)
                }
            }
        }
    }

    private fun createFriendObserver(): Observer<FriendChangedNotify> {
        return object : Observer<FriendChangedNotify> {
            public override fun onEvent(it: FriendChangedNotify) {
                friendChangeSubject.onNext(it)
            }
        }
    }

    /**
     * Keeps only strangers and posts their summed unreadCount on every cache update. An empty list
     * posts 0.
     */
    private object StrangerFilter : Function<List<RecentContact>, List<RecentContact>> {
        override fun apply(strangerContactsList: List<RecentContact>): List<RecentContact> {
            val list = ArrayList<RecentContact>()
            var totalUnread = 0
            for (recent in strangerContactsList) {
                val contactId = recent.contactId
                if (RecentContactExt.isStranger(contactId)) {
                    list.add(recent)
                    totalUnread += recent.unreadCount
                }
            }
            EventBus.post(EventKeys.strangerUnread, totalUnread)
            return list
        }
    }

    private object RecentCacheWriter : Consumer<List<RecentContact>> {
        override fun accept(list: List<RecentContact>) {
            ImRepository.get().cache(list)
        }
    }

    private object StatusObserver : Observer<StatusCode> {
        override fun onEvent(code: StatusCode) {
            val statusLog = "[ContactMessage] \u6ce8\u518c\u81ea\u5df1\u5728\u7ebf\u72b6\u6001: $code"
            // Once LOGINED has been seen, later status changes are ignored until reset() clears
            // loginReady.
            if (loginReady) {
                return
            }
            if (code == StatusCode.LOGINED) {
                loginReady = true
            } else if (code.wontAutoLogin()) {
                LoginManager.getInstance().reportNetEaseFailIfDue()
            }
            // This runs on every status event before login succeeds, not only LOGINED.
            // loadRecentContacts returns early once history has loaded, so repeats are cheap.
            loadRecentContacts()
        }
    }

    private class RecentRequestCallback : RequestCallbackWrapper<List<RecentContact>>() {
        override fun onResult(code: Int, result: List<RecentContact>?, exception: Throwable?) {
            // historyLoaded is checked again here because several queries can be in flight from
            // repeated status events. Only the first success builds the lists.
            if (code == 200 && result != null && !historyLoaded) {
                historyLoaded = true
                // The live listeners are switched on inside refreshContacts, after the snapshot is
                // written. Incremental updates therefore merge into a filled cache, not an empty
                // one.
                ThreadUtils.runOnMain(Runnable { refreshContacts(result) })
            }
        }
    }

    /**
     * Splits a batch into friend and stranger contacts. Friends are wrapped by attachExtension,
     * and the unread stats are updated for every contact, including those in neither group.
     */
    private object ContactSplitter : Function<List<RecentContact>, kotlin.Pair<List<RecentContact>, List<RecentContact>>> {
        override fun apply(it: List<RecentContact>): kotlin.Pair<List<RecentContact>, List<RecentContact>> {
            val friendContacts = ArrayList<RecentContact>()
            val strangerContacts = ArrayList<RecentContact>()
            for (recent in it) {
                val type = RecentContactExt.getContactType(recent.contactId)
                UnreadStats.getInstance().onContactChanged(recent, type)
                if (type.isFriend) {
                    val friendRecent = RecentContactExt.attachExtension(recent)
                    friendContacts.add(friendRecent)
                } else if (type.isStranger) {
                    strangerContacts.add(recent)
                }
            }
            return friendContacts to strangerContacts
        }
    }

    /**
     * Batches collected in the window can be empty. Those are dropped here so that no empty update
     * reaches the caches.
     */
    private object HasNonEmptyFilter : Predicate<List<List<RecentContact>>> {
        override fun test(it: List<List<RecentContact>>): Boolean {
            return !it.isEmpty()
        }
    }

    private object ContactFlattener : Function<List<List<RecentContact>>, List<RecentContact>> {
        override fun apply(it: List<List<RecentContact>>): List<RecentContact> {
            val list = ArrayList<RecentContact>()
            for (bucket in it) {
                for (recent in bucket) {
                    list.add(recent)
                }
            }
            return list
        }
    }

    private object ContactCopier : Function<List<RecentContact>, List<RecentContact>> {
        override fun apply(it: List<RecentContact>): List<RecentContact> {
            return it.toMutableList()
        }
    }

    private object FriendChangeHandler : Consumer<FriendChangedNotify> {
        override fun accept(notify: FriendChangedNotify) {
            val friends = notify.addedOrUpdatedFriends
            val removedUids = notify.deletedFriends
            val recentContacts = getRecentContacts()
            val strangerContacts = getStrangerContacts()
            var hasRecentChange = false
            var hasStrangerChange = false
            if (!removedUids.isEmpty()) {
                // Each deleted friend is removed from the recent list. If the account now counts
                // as a stranger, its session is queried and added to the stranger list.
                for (uid in removedUids) {
                    var index = recentContacts.size
                    while (true) {
                        index--
                        if (index < 0) {
                            break
                        }
                        if (uid == recentContacts[index].contactId) {
                            recentContacts.removeAt(index)
                            break
                        }
                    }
                    // The stranger list is not checked for an existing entry, so the same session
                    // can be added to it twice.
                    if (RecentContactExt.isStranger(uid)) {
                        val strangerRecent = NimMsgApi.queryRecentContact2(uid, SessionTypeEnum.P2P)
                        if (strangerRecent != null) {
                            strangerContacts.add(strangerRecent)
                            hasStrangerChange = true
                        }
                    }
                }
            }
            if (!friends.isEmpty()) {
                for (friend in friends) {
                    // A friend who is added or updated leaves the stranger list. The friend entry
                    // is replaced in place if present, otherwise appended.
                    var index = strangerContacts.size
                    while (true) {
                        index--
                        if (index < 0) {
                            break
                        }
                        if (friend.account == strangerContacts[index].contactId) {
                            strangerContacts.removeAt(index)
                            break
                        }
                    }
                    val recentContact = NimMsgApi.queryRecentContact2(
                        friend.account,
                        SessionTypeEnum.P2P
                    )
                    if (recentContact != null) {
                        val index = findContactIndex(friend.account, recentContacts)
                        if (index >= 0) {
                            recentContacts[index] = RecentContactExt.attachExtension(recentContact)
                        } else {
                            recentContacts.add(RecentContactExt.attachExtension(recentContact))
                        }
                        hasRecentChange = true
                    }
                }
            }
            if (hasRecentChange) {
                RecentContactSorter.sortRecentContacts(recentContacts)
            }
            if (hasStrangerChange) {
                RecentContactSorter.sortRecentContacts(strangerContacts)
            }
            // Both caches are written even when nothing changed, and the lists are sorted only
            // when an entry was added.
            RecentCache.main.get().update(recentContacts)
            ContactsCache.RecentContactManager.get().update(strangerContacts)
        }
    }

    private object MessageStatusHandler : Consumer<IMMessage> {
        override fun accept(message: IMMessage) {
            val contactType = RecentContactExt.getContactType(message.sessionId)
            if (contactType.isFriend) {
                val recentContacts = getRecentContacts()
                val index = findContactIndex(message.sessionId, recentContacts)
                if (index >= 0) {
                    val latest = RecentContactExt.attachExtension(
                        NimMsgApi.queryRecentContact2(
                            recentContacts[index].contactId,
                            SessionTypeEnum.P2P
                        )
                    )
                    // The queried contact is rebuilt through attachExtension, then given the
                    // status of the message that triggered it.
                    latest.msgStatus = message.status
                    recentContacts[index] = latest
                    RecentCache.main.get().update(recentContacts)
                }
            }
            if (contactType.isStranger) {
                val strangerContacts = getStrangerContacts()
                val index = findContactIndex(message.sessionId, strangerContacts)
                if (index >= 0) {
                    val latest = NimMsgApi.queryRecentContact2(
                        strangerContacts[index].contactId,
                        SessionTypeEnum.P2P
                    )
                    latest.msgStatus = message.status
                    strangerContacts[index] = latest
                    ContactsCache.RecentContactManager.get().update(strangerContacts)
                }
            }
        }
    }

    private object ContactSplitConsumer : Consumer<kotlin.Pair<List<RecentContact>, List<RecentContact>>> {
        override fun accept(pair: kotlin.Pair<List<RecentContact>, List<RecentContact>>) {
            val recentContacts = getRecentContacts()
            val strangerContacts = getStrangerContacts()
            if (pair.component1().size > 0) {
                mergeContacts(pair.component1(), recentContacts)
                RecentContactSorter.sortRecentContacts(recentContacts)
                RecentCache.main.get().update(recentContacts)
            }
            if (pair.component2().size > 0) {
                mergeContacts(pair.component2(), strangerContacts)
                RecentContactSorter.sortRecentContacts(strangerContacts)
                ContactsCache.RecentContactManager.get().update(strangerContacts)
            }
        }
    }

    private object MessageErrorLogger : Consumer<Throwable> {
        override fun accept(error: Throwable) {
            error.printStackTrace()
        }
    }

    private object SplitErrorLogger : Consumer<Throwable> {
        override fun accept(error: Throwable) {
            error.printStackTrace()
        }
    }

    private object FriendChangeErrorLogger : Consumer<Throwable> {
        override fun accept(error: Throwable) {
            error.printStackTrace()
        }
    }

    private object DelayFlushTask : Runnable {
        public override fun run() {
            ThreadUtils.assertMain()
            val runLog = "[ContactMessage] \u65b0\u6d88\u606f \u5ef6\u65f6\u66f4\u65b0 run[$delayCount]"
            // The snapshot is emitted before the list is cleared, so the emitted list does not
            // change after subscribers get it.
            val snapshot = pendingContacts.toMutableList()
            emitContacts(snapshot)
            pendingContacts.clear()
        }
    }
}
