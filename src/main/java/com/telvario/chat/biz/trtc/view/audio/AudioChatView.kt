/*
 * Shows the in-call audio screen, with a blurred cover of the other party, an operation panel,
 * warning tips and a speaker toggle. Two presenters are built with this view: WarningTipsPresenter
 * drives the tips, and this view receives them through the CountdownListener callbacks.
 * AudioChatPresenter handles the speaker. Tapping the speaker only asks the presenter to toggle,
 * and the icon changes when setSpeakerOn is called back. Both presenters are released when the
 * view is detached.
 */
package com.telvario.chat.biz.trtc.view.audio

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.request.RequestOptions
import com.belroVio.glide.GlideRequestFactory
import com.telvario.chat.bean.UserTipsResponse
import com.telvario.chat.biz.trtc.util.AvatarUrlUtils
import com.telvario.chat.biz.trtc.presenter.AudioChatPresenter
import com.telvario.chat.biz.trtc.presenter.CountdownListener
import com.telvario.chat.biz.trtc.presenter.WarningTipsPresenter
import com.telvario.chat.biz.trtc.view.SessionAware
import com.telvario.chat.biz.trtc.view.WarningTipsView
import com.telvario.chat.utils.ThrottleClickListener
import com.xmbtaoliao.chat.R
import jp.wasabeef.glide.transformations.BlurTransformation

/**
 * 音频聊天界面
 */
class AudioChatView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr), SessionAware, CountdownListener {

    // 对端头像
    private val coverView: ImageView by lazy { findViewById(R.id.av_rtc_chat_cover) }

    // 操作面板
    private val opPanelView: AudioOpPanelView by lazy { findViewById(R.id.av_rtc_chat_op_panel) }

    // 警告提示
    private val warningTipsView: WarningTipsView by lazy { findViewById(R.id.av_rtc_chat_warning_tips) }

    // 扬声器按钮
    private val speakerView: View by lazy { findViewById(R.id.av_rtc_chat_speaker) }
    private val soundIconView: ImageView by lazy { findViewById(R.id.av_rtc_chat_speaker_icon) }

    /**
     * Property initializers run in declaration order before init, so both presenters receive this
     * before the layout is inflated.
     */
    private val callEventController = WarningTipsPresenter(context, this)
    private val chatController = AudioChatPresenter(this)

    private var sessionId: String = ""
    /**
     * Starts true, but the icon is only redrawn from setSpeakerOn, so the layout's own icon shows
     * until that first call.
     */
    private var speakerOn: Boolean = true
    private var avatarUrl: String = ""

    init {
        LayoutInflater.from(context).inflate(R.layout.view_audio_chat, this, true)

        speakerView.setOnClickListener(object : ThrottleClickListener() {
            override fun onThrottledClick(v: View?) {
                // The speaker button forwards to toggleSpeaker on the presenter, and the icon
                // follows only when setSpeakerOn is called back.
                chatController.toggleSpeaker()
            }
        })
    }

    private fun updateSpeakerIcon() {
        soundIconView.setImageResource(if (this.speakerOn) R.drawable.trtc_chatmain_speaker else R.drawable.trtc_chatmain_speaker_mute)
    }

    /**
     * Skips a URL already loaded and loads only the blurred cover, since this screen has no
     * separate head image.
     */
    private fun setAvatar(url: String) {
        if (avatarUrl == url) return
        avatarUrl = url
        var options = RequestOptions()
        options = options.centerCrop()
        options = options.transform(BlurTransformation(25))
        options =
            options.placeholder(R.drawable.room_loading).fitCenter()
        GlideRequestFactory.withContext(context)
            .applyDefaultRequestOptions(options)
            .load(url).into(coverView)
    }

    /**
     * Does nothing while the tips are hidden; otherwise it drops the energy tip and hides the view
     * only when no other tip remains.
     */
    override fun onCountdownFinished() {
        if (warningTipsView.visibility == View.GONE) return
        warningTipsView.removeEnergyTip()
        if (warningTipsView.hasTips().not()) warningTipsView.visibility = View.GONE
    }

    /**
     * Each update makes the tips visible again and adds the text through addEnergyTip.
     */
    override fun onTipsUpdated(tips: String) {
        warningTipsView.visibility = View.VISIBLE
        warningTipsView.addEnergyTip(tips)
    }

    /**
     * Every call starts a new countdown on the tips presenter before raising the panel.
     */
    fun bringOpPanelToFront() {
        callEventController.startCountdown()
        opPanelView.bringToFront()
    }

    /**
     * bringOpPanelToFront does not reset visibility, so the panel stays hidden after this call.
     */
    fun closeOpPanel() {
        opPanelView.visibility = View.GONE
    }

    fun setSpeakerOn(enable: Boolean) {
        this.speakerOn = enable
        updateSpeakerIcon()
    }

    fun setUserInfo(userInfo: UserTipsResponse.UserTipsInfo) {
        setAvatar(userInfo.appface)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        callEventController.release()
        chatController.release()
    }

    /**
     * The same id is passed to the operation panel, so the panel and this view refer to one
     * session.
     */
    fun setSessionId(sessionId: String) {
        this.sessionId = sessionId
        with(AvatarUrlUtils) {
            setAvatar(this.getAvatarUrl(sessionId))
        }
        opPanelView.sessionId = sessionId
    }
}
