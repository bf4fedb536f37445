/*
 * Shows the audio call waiting screen: a blurred cover and a rounded head image of the other
 * party, their name, a status line, and hang-up, accept and recharge controls at the bottom. The
 * init block inflates the layout and then calls setCallerMode(false), so the view starts in the
 * callee layout until setCallerMode(true) is called. Clicks reach callWaitingListener: hang-up
 * goes straight to onCancel, while both accept icons first request RECORD_AUDIO. setSessionId and
 * setUserInfo both feed the shared setAvatar and setDisplayName helpers, and setRecharge picks the
 * price tip and accept frame from a CallSessionState.
 */
package com.telvario.chat.biz.trtc.view.audio

import android.Manifest
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.belroVio.glide.GlideRequestFactory
import com.telvario.chat.AppManager
import com.telvario.chat.base.ui.view.TELVARIORechargeDialog2Activity
import com.telvario.chat.base.ui.view.imageview.RoundedImageView
import com.telvario.chat.bean.UserTipsResponse
import com.telvario.chat.biz.p2p.richtext.SimpleRichTextView
import com.telvario.chat.biz.permission.PermissionChecker
import com.telvario.chat.biz.permission.PermissionSuccessCallback
import com.telvario.chat.biz.trtc.model.CallSessionState
import com.telvario.chat.biz.trtc.util.AvatarUrlUtils
import com.telvario.chat.biz.trtc.view.CallWaitingListener
import com.telvario.chat.utils.ThrottleClickListener
import com.xmbtaoliao.chat.R
import jp.wasabeef.glide.transformations.BlurTransformation

/**
 * 音频聊天 - 等待接听界面
 */
class AudioCallWaitingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    // 背景图片/音频对端头像
    private val coverView: ImageView by lazy { findViewById(R.id.call_waiting_audio_cover) }
    /**
     * Like every view field here, this is resolved lazily on first access, which works only
     * because init inflates the layout into this view before any field is touched.
     */
    private val audioHeadView: RoundedImageView by lazy { findViewById(R.id.call_waiting_audio_head) }
    private val audioNameView: TextView by lazy { findViewById(R.id.call_waiting_audio_name) }

    private val audioTipView: TextView by lazy { findViewById(R.id.call_waiting_audio_tip) }

    // 底部 - 挂断按钮
    private val hangupTipView: TextView by lazy { findViewById(R.id.call_waiting_bottom_hangup_coin_tip) }
    private val hangupIconView: ImageView by lazy { findViewById(R.id.call_waiting_bottom_hangup_icon) }

    // 底部 - 接听按钮
    private val acceptFrame: View by lazy { findViewById(R.id.call_waiting_bottom_accept) }
    /**
     * setRecharge shows exactly one of acceptFrame and acceptFrameFree for a callee, chosen by
     * isAccepted.
     */
    private val acceptFrameFree: View by lazy { findViewById(R.id.call_waiting_bottom_accept_free) }
    /**
     * Hiding this container in caller mode hides both accept frames, whatever setRecharge set on
     * them.
     */
    private val acceptFrameContainer: View by lazy { findViewById(R.id.call_waiting_bottom_accept_container) }
    private val acceptTipView: SimpleRichTextView by lazy { findViewById(R.id.call_waiting_bottom_accept_coin_tips) }
    private val acceptIconView: ImageView by lazy { findViewById(R.id.call_waiting_bottom_accept_icon) }
    private val acceptFreeIconView: ImageView by lazy { findViewById(R.id.call_waiting_bottom_accept_icon_free) }
    private val acceptTextView: TextView by lazy { findViewById(R.id.call_waiting_bottom_accept_text) }

    // 底部 - 充值按钮
    private val rechargeButton: View by lazy { findViewById(R.id.video_calling_waiting_recharge) }

    /**
     * Set only by setSessionId; the recharge click reads the value held at click time.
     */
    private var sessionId: String = ""
    /**
     * Last URL passed to setAvatar, kept so that a repeated URL from setUserInfo or setSessionId
     * skips both image loads.
     */
    private var avatarUrl: String = ""

    /**
     * Nullable, so any click that happens while no listener is set does nothing.
     */
    var callWaitingListener: CallWaitingListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_audio_call_waiting2, this, true)
        // Puts the tip text, accept container, icon and label into their callee state before any
        // caller can change them.
        setCallerMode(false)

        // Hang-up is reported at once, with no permission check.
        hangupIconView.setOnClickListener(object : ThrottleClickListener() {
            override fun onThrottledClick(v: View?) {
                callWaitingListener?.onCancel()
            }
        })

        acceptIconView.setOnClickListener(object : ThrottleClickListener() {
            override fun onThrottledClick(v: View?) {
                // Only onSuccess is overridden, so the listener hears about the accept only when
                // the microphone permission is granted.
                PermissionChecker.requestPermissions(object : PermissionSuccessCallback() {
                    override fun onSuccess() {
                        callWaitingListener?.onConfirm()
                    }
                }, Manifest.permission.RECORD_AUDIO)
            }
        })

        // The free accept icon follows the same permission path and reports the same onConfirm as
        // the regular one.
        acceptFreeIconView.setOnClickListener(object : ThrottleClickListener() {
            override fun onThrottledClick(v: View?) {
                PermissionChecker.requestPermissions(object : PermissionSuccessCallback() {
                    override fun onSuccess() {
                        callWaitingListener?.onConfirm()
                    }
                }, Manifest.permission.RECORD_AUDIO)
            }
        })

        // Uses a plain OnClickListener rather than ThrottleClickListener. If there is no top
        // activity, the intent is still built with a null context, but the safe call skips
        // startActivity.
        rechargeButton.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                val topActivity = AppManager.getInstance().getTopActivity()
                val intent =
                    TELVARIORechargeDialog2Activity.createIntentWithUidText(
                        topActivity,
                        "1v1",
                        sessionId
                    )
                topActivity?.startActivity(intent)
            }
        })
    }

    /**
     * Loads the same URL twice: into coverView with centerCrop, BlurTransformation(25), a
     * placeholder and fitCenter applied as default options, and into audioHeadView with rounded
     * corners, full disk caching and the same drawable as placeholder and error image.
     */
    private fun setAvatar(url: String) {
        if (avatarUrl == url) return
        avatarUrl = url
        var options = RequestOptions()
        options = options.centerCrop();
        options = options.transform(BlurTransformation(25))
        options =
            options.placeholder(R.drawable.room_loading).fitCenter()

        GlideRequestFactory.withContext(context)
            .applyDefaultRequestOptions(options)
            .load(url).into(coverView)


        // avatarUrl was just set to url, so both requests load the same address.
        GlideRequestFactory.withContext(context)
            .load(avatarUrl)
            .error(R.drawable.room_loading)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(R.drawable.room_loading)
            .transform(RoundedCorners(25))
            .into(audioHeadView)

    }

    /**
     * A null name leaves the current text in place, so a later call with a null nickname does not
     * clear a name set earlier.
     */
    private fun setDisplayName(name: String?) {
        if (name == null) return
        audioNameView.text = name
    }

    fun setUserInfo(userInfo: UserTipsResponse.UserTipsInfo) {
        setAvatar(userInfo.appface)
        setDisplayName(userInfo.nickname)
    }

    /**
     * true shows the waiting text and hides the whole accept area. false shows the invite text,
     * makes the accept area visible and restores its icon and label.
     */
    fun setCallerMode(enable: Boolean) {
        if (enable) {
            audioTipView.text = "等待对方接听…"
            acceptFrameContainer.visibility = View.GONE
        } else {
            audioTipView.text = "邀请与你语音聊天"
            acceptFrameContainer.visibility = View.VISIBLE
            acceptIconView.setImageResource(R.drawable.chat_voice_recept)
            acceptTextView.text = "接听"
        }
    }

    /**
     * For a caller, the hang-up tip shows priceTxt when it is non-empty, and recharge is hidden.
     * For a callee, the accept tip shows tipSegments when there are any, the frame is picked by
     * isAccepted, and recharge is shown. Example: isCaller=false and isAccepted=true gives
     * acceptFrame GONE and acceptFrameFree VISIBLE. Each branch changes only its own views.
     */
    fun setRecharge(initParam: CallSessionState) {
        if (initParam.isCaller) { // caller
            if (initParam.priceTxt.isNullOrEmpty()) {
                hangupTipView.visibility = View.GONE
            } else {
                hangupTipView.text = initParam.priceTxt
                hangupTipView.visibility = View.VISIBLE
            }
            rechargeButton.visibility = View.GONE
        } else { // callee
            if (initParam.tipSegments.isNullOrEmpty()) {
                acceptTipView.visibility = View.GONE
            } else {
                acceptTipView.setTipSegments(initParam.tipSegments!!)
                acceptTipView.visibility = View.VISIBLE
            }
            if (initParam.isAccepted) {
                acceptFrame.visibility = View.GONE
                acceptFrameFree.visibility = View.VISIBLE
            } else {
                acceptFrame.visibility = View.VISIBLE
                acceptFrameFree.visibility = View.GONE
            }
            rechargeButton.visibility = View.VISIBLE
        }
    }

    /**
     * Inside with, this.getAvatarUrl and this.getDisplayName resolve to AvatarUrlUtils, while
     * setAvatar and setDisplayName still resolve to this view. Whichever of setSessionId and
     * setUserInfo runs last decides the name shown.
     */
    fun setSessionId(sessionId: String) {
        this.sessionId = sessionId
        with(AvatarUrlUtils) {
            setAvatar(this.getAvatarUrl(sessionId))
            setDisplayName(this.getDisplayName(sessionId))
        }
    }
}
