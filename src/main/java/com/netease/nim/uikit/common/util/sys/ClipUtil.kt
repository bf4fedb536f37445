package com.netease.nim.uikit.common.util.sys

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.belroVio.ContextApplication

/**
 * Clipboard text in and out.
 */
object ClipUtil {

    fun setText(context: Context, text: CharSequence?) {
        val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return
        cm.setPrimaryClip(ClipData.newPlainText(null, text ?: ""))
    }

    @JvmStatic
    fun getTextFromClip(context: Context): String {
        val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager ?: return ""
        val clip = cm.primaryClip ?: return ""
        if (clip.itemCount == 0) return ""
        return clip.getItemAt(0).coerceToText(context)?.toString() ?: ""
    }

    fun getClipText(): String = getTextFromClip(ContextApplication.getAppContext())
}
