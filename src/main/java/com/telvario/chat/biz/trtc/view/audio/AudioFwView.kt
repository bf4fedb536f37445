/*
 * Small floating view that shows the elapsed call time as text. Its AudioFwPresenter is created in
 * init after inflation and released on detach. setElapsedTime formats the seconds through
 * AvatarUrlUtils.formatDuration.
 */
package com.telvario.chat.biz.trtc.view.audio

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import com.telvario.chat.biz.trtc.util.AvatarUrlUtils
import com.telvario.chat.biz.trtc.presenter.AudioFwPresenter
import com.xmbtaoliao.chat.R

class AudioFwView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val timeView: TextView by lazy { findViewById(R.id.audio_fw_time) }
    private val controller: AudioFwPresenter

    init {
        LayoutInflater.from(context).inflate(R.layout.view_audio_fw, this, true)
        // Created after inflate, so the presenter gets a view whose time text can already be
        // found.
        controller = AudioFwPresenter(this)
    }

    fun setElapsedTime(elapsedTime: Int) {
        timeView.text = AvatarUrlUtils.formatDuration(elapsedTime)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        controller.release()
    }
}
