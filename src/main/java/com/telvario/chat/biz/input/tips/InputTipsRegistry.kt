/*
 * Process-wide hub for input tips; its first use creates the cache and starts loading it from
 * disk. Presenters are kept per session id through weak references, so a discarded presenter drops
 * out on the next add or remove. An incoming NoticePayload becomes an InputTipInfo that is stored
 * in the cache and also pushed straight to the live presenters of that uid. register has the cache
 * answer a presenter with its stored tips.
 */
package com.telvario.chat.biz.input.tips

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.belroVio.ContextApplication
import com.telvario.chat.biz.p2p.message.attachment.NoticePayload
import java.lang.ref.WeakReference

object InputTipsRegistry{
    fun getAppContext(): Context {
        return appContext
    }

    /**
     * Declared before the init block so it is already set when the cache starts reading
     * preferences through getAppContext.
     */
    private val appContext: Context = ContextApplication.getAppContext()
    private val mainHandler: Handler
    private val cache : InputTipsCache
    init {
        mainHandler = Handler(Looper.getMainLooper())
        cache = InputTipsCache(this)
        cache.loadFromDisk()
    }

    private val presenters =
        HashMap<String, MutableList<WeakReference<InputTipsPresenter>>>()
    /**
     * Rebuilds the list without cleared references and appends the presenter only if it is not
     * already there, e.g. [A, cleared, B] plus A gives [A, B], and plus C gives [A, B, C].
     */
    fun addPresenter(sessionId: String, inputTipsPresenter: InputTipsPresenter) {
        var presenterRefArrayList = presenters[sessionId]
        if (presenterRefArrayList == null) {
            presenterRefArrayList = mutableListOf()
            presenterRefArrayList.add(WeakReference(inputTipsPresenter))
        } else {
            val newArrayList = mutableListOf<WeakReference<InputTipsPresenter>>()
            var added = false
            presenterRefArrayList.forEach {
                val presenter = it.get()
                if (!added) {
                    added = inputTipsPresenter == presenter
                }
                if (presenter != null) {
                    newArrayList.add(it)
                }
            }
            presenterRefArrayList = newArrayList.toMutableList()
            if (!added) {
                presenterRefArrayList.add(WeakReference(inputTipsPresenter))
            }
        }
        presenters[sessionId] = presenterRefArrayList
    }

    /**
     * Does nothing when the session has no list; otherwise it keeps only live presenters other
     * than the given one.
     */
    fun removePresenter(sessionId: String, inputTipsPresenter: InputTipsPresenter) {
        var presenterRefArrayList = presenters.get(sessionId)
        if (presenterRefArrayList != null && presenterRefArrayList.isNotEmpty()){
            val newArrayList = mutableListOf<WeakReference<InputTipsPresenter>>()
            presenterRefArrayList.forEach{
                val presenter = it.get()
                if (presenter != null && presenter != inputTipsPresenter){
                    newArrayList.add(it)
                }
            }
            presenterRefArrayList = newArrayList.toMutableList()
            presenters[sessionId] = presenterRefArrayList
        }


    }



    fun register(session: String, inputTipsPresenter: InputTipsPresenter) {
        // The presenter itself serves as the InputTipsCallback that receives the session's tips.
        cache.queryTips(session, inputTipsPresenter)
    }

    fun onTipsReceived(inputTipsAttachment: NoticePayload) {

        if (inputTipsAttachment.uid.isNullOrEmpty() || inputTipsAttachment.content.isNullOrEmpty()) {
            return
        }
        val newInputTipInfo = InputTipInfo()
            newInputTipInfo.uid = inputTipsAttachment.uid
        newInputTipInfo.level = inputTipsAttachment.level
        newInputTipInfo.timeout = inputTipsAttachment.timeout
        newInputTipInfo.icon = inputTipsAttachment.icon?.trim()?.toString()
        newInputTipInfo.content = inputTipsAttachment.content
        if (newInputTipInfo.timeout > 0){
            // Timeout is in seconds, so 30 gives a deadline of now plus 30000 ms; zero or less
            // leaves the tip without expiry.
            newInputTipInfo.localDeadlineTimestampMs = System.currentTimeMillis() + newInputTipInfo.timeout * 1000
        }else{
            newInputTipInfo.localDeadlineTimestampMs = 0L
        }

        cache.addTip(newInputTipInfo)

        // Here the map is keyed by the tip's uid, the same value queryTips matches against the
        // session.
        val presenterRefArrayList = presenters[inputTipsAttachment.uid]
        if (presenterRefArrayList != null){
            presenterRefArrayList.forEach { it.get()?.addTip(newInputTipInfo) }
        }
    }

    fun reattachPresenters(){
        val sessionPairToReattach = mutableMapOf<String, MutableList<WeakReference<InputTipsPresenter>>>()
        presenters.forEach{
            if (it.value.isNotEmpty()){
                sessionPairToReattach[it.key] = it.value
            }
        }

        // Only live presenters of non-empty sessions are asked to register again.
        for ((sessionId, arrayList) in sessionPairToReattach){
            arrayList.forEach {
                val presenter = it.get()
                if (presenter != null){
                    register(sessionId, presenter)
                }
            }
        }
    }
}
