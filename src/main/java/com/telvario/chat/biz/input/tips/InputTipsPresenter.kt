/*
 * Keeps the input tips for one chat session and shows the highest-level valid tip in an
 * InputTipsView, moving to the next one when a timed tip expires or its icon fails to load. A full
 * list arrives through onResult and is sorted by level, highest first. Single tips arrive through
 * addTip, which does nothing until a list exists. showNextTip picks a tip, and showTip either
 * shows its text at once or starts a Glide file load whose target fills in the icon later. A
 * Handler holds the expiry callback. switchSession and release cancel that callback and the icon
 * load, and release also detaches the view.
 */
package com.telvario.chat.biz.input.tips

import android.graphics.drawable.Drawable
import android.os.Handler
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.belroVio.glide.GlideRequestFactory
import com.netease.nim.uikit.common.util.sys.ScreenUtil
import java.io.File

class InputTipsPresenter(
        private var sessionId: String,
        inputTipsView: InputTipsView) : InputTipsCache.InputTipsCallback {

    var tipsView: InputTipsView? = inputTipsView
        private set

    private val appContext = inputTipsView.context.applicationContext

    private var tipList: MutableList<InputTipInfo>? = null
    private var currentTip: InputTipInfo? = null
    private var iconTarget: IconLoadTarget? = null

    private val handler = Handler()

    /**
     * Icon URLs whose load failed. pickNextTip skips every tip that uses one of these icons.
     * Entries are never removed, not even in switchSession.
     */
    private val failedIcons = HashMap<String, Boolean>()

    init {
        InputTipsRegistry.addPresenter(sessionId, this)
        InputTipsRegistry.register(sessionId, this)
    }

    /**
     * 从所有有效的提示中获取优先级最高的
     */
    private fun pickNextTip(): InputTipInfo? {
        // The list is kept sorted by level, highest first, so the first tip that passes the filter
        // is the highest-level valid one. A timed tip needs more than 500 ms left to pass: a
        // deadline of now+400 is dropped. A null list gives null.
        val now = System.currentTimeMillis()
        val list = tipList?.filter {
            failedIcons[it.icon] != true && (
                    it.timeout <= 0 || (it.localDeadlineTimestampMs > now + 500))
        }
        return list?.getOrNull(0)
    }

    private fun applyTips(list: MutableList<InputTipInfo>) {
        tipList = list
        // sortWith is stable, so tips with the same level keep their arrival order.
        if (list.size > 1) {
            list.sortWith(LevelOrderComparator())
        }

        showNextTip()
    }

    private fun loadIcon(info: InputTipInfo) {
        tipsView?.also {
            val logMessage = "InputTipsPresenter 加载图片:${info.icon}"
            // Each load gets a new target, and IconLoadTarget compares itself with iconTarget. A
            // late result from an earlier load therefore cannot overwrite the tip shown now.
            iconTarget = IconLoadTarget(
                    ScreenUtil.dip2px(22F),
                    ScreenUtil.dip2px(22F),
                    this,
                    info
            )
            GlideRequestFactory.withContext(it.context)
                    .asFile().load(info.icon!!.trim()).into(iconTarget!!)
        }
    }

    private fun showTip(info: InputTipInfo) {
        // Cancels the previous tip's expiry callback. Nulling iconTarget makes any icon load still
        // in flight stale, including when this tip has no icon.
        handler.removeCallbacksAndMessages(null)
        iconTarget = null

        if (info.icon.isNullOrEmpty()) {
            tipsView?.isVisible = true
            tipsView?.setOnlyContent(info.content!!)
        } else {
            loadIcon(info)
        }

        // Example: a deadline 2000 ms away moves to the next tip after 2 s. A deadline already
        // past moves on at once, and pickNextTip then drops the expired tip.
        if (info.timeout > 0) {
            val delay = info.localDeadlineTimestampMs - System.currentTimeMillis()
            if (delay > 0) {
                handler.postDelayed({ showNextTip() }, delay)
            } else {
                showNextTip()
            }
        }
    }

    private fun showNextTip() {
        currentTip = pickNextTip()
        currentTip?.also {
            showTip(it)
        }

        // Hides the view when the list is empty or every tip was filtered out.
        if (currentTip == null) {
            tipsView?.isGone = true
        }
    }

    override fun onResult(list: List<InputTipInfo>?) {
        tipsView ?: return

        list?.apply {
            applyTips(this.toMutableList())
        }
    }

    /**
     * 接收新增加的输入提示
     */
    fun addTip(newInputTipInfo: InputTipInfo) {
        // Ignored until onResult has delivered a list for this session, and for tips whose uid is
        // not the current sessionId.
        val list = tipList ?: return

        if (newInputTipInfo.uid != sessionId)
            return

        // 没有超时的提示在同一级别中只保留一个，新的替换旧的
        var sameLevelDirect: InputTipInfo? = null
        if (newInputTipInfo.timeout <= 0) {
            for (i in list) {
                if (i.timeout <= 0 && i.level == newInputTipInfo.level) {
                    sameLevelDirect = i
                    break
                }
            }

            if (sameLevelDirect != null) {
                list.remove(sameLevelDirect)
            }
        }

        list.add(newInputTipInfo)

        if (list.size > 1) {
            list.sortWith(LevelDescendingComparator())
        }

        // 如果新的提示优先级太低，不显示
        if (currentTip != null && newInputTipInfo.level <= currentTip?.level!!
                && sameLevelDirect != currentTip) {
            return
        }

        showNextTip()
    }

    fun switchSession(account: String) {
        InputTipsRegistry.removePresenter(sessionId, this)
        handler.removeCallbacksAndMessages(null)
        // Stops the previous session's icon load. With tipList null, addTip ignores tips until
        // onResult delivers the new account's list.
        GlideRequestFactory.withContext(appContext).clear(iconTarget)
        iconTarget = null
        tipList = null
        tipsView?.isGone = true

        sessionId = account
        InputTipsRegistry.addPresenter(account, this)
        InputTipsRegistry.register(sessionId, this)
    }

    fun release() {
        InputTipsRegistry.removePresenter(sessionId, this)
        // With tipsView null, onResult returns early and every view update becomes a no-op.
        tipsView = null
        handler.removeCallbacksAndMessages(null)
        GlideRequestFactory.withContext(appContext).clear(iconTarget)
        iconTarget = null
    }

    private class IconLoadTarget(width: Int, height: Int,
                                 private val presenter: InputTipsPresenter,
                                 private val info: InputTipInfo
    ) : CustomTarget<File>(width, height) {

        override fun onLoadFailed(errorDrawable: Drawable?) {
            super.onLoadFailed(errorDrawable)
            val logMessage = "InputTipsPresenter 加载图片失败:${info.icon}"
            // Marks the icon as failed so that no tip using it is picked again, then picks again.
            // Unlike onResourceReady, this runs even when the target is no longer the current one.
            presenter.failedIcons[info.icon!!] = true
            presenter.showNextTip()
        }

        override fun onResourceReady(resource: File, transition: Transition<in File>?) {
            val logMessage = "InputTipsPresenter 加载图片完成:${info.icon}"
            // Drops the result of a load that a later showTip or switchSession has replaced.
            if (presenter.iconTarget !== this) return
            presenter.tipsView?.isVisible = true
            presenter.tipsView?.setIconAndContent(resource.absolutePath, info.content!!)
        }

        override fun onLoadCleared(placeholder: Drawable?) {
        }
    }

    private class LevelOrderComparator : Comparator<InputTipInfo> {
        override fun compare(o1: InputTipInfo, o2: InputTipInfo): Int {
            return compareValues(o2.level, o1.level)
        }
    }

    private class LevelDescendingComparator : Comparator<InputTipInfo> {
        override fun compare(o1: InputTipInfo, o2: InputTipInfo): Int {
            return compareValues(o2.level, o1.level)
        }
    }

}
