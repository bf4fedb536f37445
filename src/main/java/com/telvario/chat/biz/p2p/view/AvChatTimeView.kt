/*
 * A text view that tells a listener when it is attached to a window (onStart) and when it is
 * detached (onStop), so a call-duration display runs only while the view is on screen.
 */
package com.telvario.chat.biz.p2p.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * 接通视频/语音通话时显示通话时长View
 */
class AvChatTimeView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Set this before the view is attached, or the onStart for that attach is missed; while it is
     * null, attach and detach report nothing.
     */
    var onShowTimeListener: ShowTimeListener? = null

    interface ShowTimeListener {
        fun onStart()
        fun onStop()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        onShowTimeListener?.onStart()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        onShowTimeListener?.onStop()
    }
}
