/*
 * Shows one warning at a time out of two kinds, energy and porn, kept in tipMap by type. Adding a
 * tip may show it at once. While more than one tip is stored, each showTip schedules a switch to
 * the next type ten seconds later on the main thread. Removing the tip on screen moves straight to
 * the next one, or clears currentType and leaves the old text in place. Pending switches are
 * dropped when the view detaches.
 */
package com.telvario.chat.biz.trtc.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.xmbtaoliao.chat.R

class WarningTipsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private class Tip(
        val type: String,
        val content: String
    )

    companion object {
        /**
         * Ten seconds, in milliseconds, between rotations.
         */
        private const val EVENT_RATE = 10 * 1000L
    }

    /**
     * Type whose text is on screen. It is null before the first tip and after the last shown tip
     * is removed.
     */
    private var currentType: String? = null
    private val tipMap = HashMap<String, Tip>()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Rotation order that getNextType walks, so a type missing from this array is never reached by
     * rotation.
     */
    private val types = arrayOf("energy", "porn")
    private val contentView by lazy { findViewById<TextView>(R.id.warning_tips_content) }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_warning_tips, this, true)
    }

    // Cycles through the types, starting after the current one, and returns the first that has a tip
    private fun getNextType(): String? {
        val size = types.size
        // With no current type, the start is size - 1, so the scan begins at porn. Otherwise it
        // starts one past the current type and wraps by modulo.
        var index: Int = if (currentType == null) {
            size - 1
        } else {
            types.indexOf(currentType) + 1
        }
        // The range 0..size runs size + 1 times, so the current type is checked again last. For
        // example, if energy is current and only energy is stored, index 1 misses porn and index 0
        // finds energy again.
        for (i in 0..size) {
            index %= size
            val type = types[index]
            if (tipMap.containsKey(type)) return type
            index++
        }
        return null
    }

    private fun showTip(type: String) {
        val tip = tipMap[type]
        if (tip != null) {
            contentView.text = tip.content
            currentType = tip.type
        }
        // A switch is scheduled only with two or more tips. Removing the callback first keeps at
        // most one switch queued.
        if (tipMap.size > 1) {
            handler.removeCallbacks(rotateRunnable)
            handler.postDelayed(rotateRunnable, EVENT_RATE)
        }
    }

    // Shows the next available tip, or clears the current type when none is left
    private val rotateRunnable = Runnable {
        getNextType()?.let {
            showTip(it)
        } ?: run {
            currentType = null
        }
    }

    fun addEnergyTip(content: String) {
        tipMap["energy"] = Tip("energy", content)
        // Re-adding energy while it is on screen only updates the map, not the visible text.
        if (currentType != "energy") {
            showTip("energy")
        }
    }

    fun removeEnergyTip() {
        tipMap.remove("energy")
        if (currentType == "energy") {
            // Running the runnable directly switches at once instead of waiting for the next
            // scheduled rotation.
            rotateRunnable.run()
        }
    }

    fun addPornTip(content: String) {
        tipMap["porn"] = Tip("porn", content)
        // A porn tip shows at once only when nothing is current. Otherwise it is just stored until
        // a later rotation or the removal of the shown tip reaches it.
        if (currentType == null) {
            showTip("porn")
        }
    }

    fun hasTips(): Boolean {
        return tipMap.isNotEmpty()
    }

    /** Drops the porn warning; the remaining tip, if any, shows at once. */
    fun clearTips() {
        tipMap.remove("porn")
        if (currentType == "porn") {
            rotateRunnable.run()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Passing null removes every pending rotation, so none runs after the view is gone.
        handler.removeCallbacksAndMessages(null)
    }
}
