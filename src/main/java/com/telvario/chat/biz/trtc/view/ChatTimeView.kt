/*
 * Horizontal view that shows the call time. It inflates its layout, creates a ChatTimePresenter
 * bound to itself and releases that presenter on detach. setTime writes the formatted duration
 * into the chat_time text.
 */
package com.telvario.chat.biz.trtc.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.telvario.chat.biz.trtc.util.formatDuration
import com.telvario.chat.biz.trtc.presenter.ChatTimePresenter
import com.xmbtaoliao.chat.R

/**
 * 展示聊天时长
 */
class ChatTimeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayoutCompat(context, attrs, defStyleAttr) {

    /**
     * Looked up on first use, so the layout must already be inflated by then or findViewById
     * returns null.
     */
    private val timeView by lazy { findViewById<TextView>(R.id.chat_time) }

    fun setTime(millis: Int) {
        timeView.text = formatDuration(millis)
    }

    private val controller = ChatTimePresenter(this)

    init {
        LayoutInflater.from(context).inflate(R.layout.view_chat_time, this, true)
        orientation = HORIZONTAL
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Release runs on every detach, but the presenter is never recreated, because controller
        // is fixed at construction.
        controller.release()
    }
}
