/*
 * Shows the full-screen waiting state of a one-to-one video call: a blurred cover and a rounded
 * avatar of the other party, plus hang-up, accept, hide-face and recharge controls. The
 * constructor inflates the layout, and only after that can the lazily found child views be used.
 * Taps are forwarded to a CallWaitingListener set from outside, while camera toggling and cleanup
 * go to a VideoCallWaitingPresenter owned by the view. Setting sessionId or calling bindUserInfo
 * fills in the avatar and name. setCallerMode and setRecharge then choose which controls are
 * visible, based on whether the local user placed the call.
 */
package com.telvario.chat.biz.trtc.view.video

import android.Manifest
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.belroVio.glide.GlideRequestFactory
import com.telvario.chat.AppManager
import com.telvario.chat.base.ui.view.TELVARIORechargeDialog2Activity
import com.telvario.chat.base.ui.view.imageview.RoundedImageView
import com.telvario.chat.bean.UserTipsResponse
import com.telvario.chat.biz.permission.PermissionChecker
import com.telvario.chat.biz.permission.PermissionSuccessCallback
import com.telvario.chat.biz.p2p.richtext.SimpleRichTextView
import com.telvario.chat.biz.trtc.model.CallSessionState
import com.telvario.chat.biz.trtc.util.AvatarUrlUtils
import com.telvario.chat.biz.trtc.presenter.VideoCallWaitingPresenter
import com.telvario.chat.biz.trtc.view.CallWaitingListener
import com.telvario.chat.session.SessionState as UserLoginInfo
import com.telvario.chat.utils.ThrottleClickListener
import com.xmbtaoliao.chat.R
import jp.wasabeef.glide.transformations.BlurTransformation

class VideoCallWaitingView : ConstraintLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The other two constructors delegate here, so inflation and listener wiring happen once per
     * instance. Property initializers such as the presenter run before this body, and the lazy
     * view lookups only resolve after the inflate call below.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.view_video_call_waiting_telvario,
            this, true)
        // Starts in callee mode, so the accept area stays visible until the view is explicitly
        // switched to caller mode.
        setCallerMode(false)
        // Throttled so that repeated taps do not fire onCancel several times; if no listener has
        // been set, nothing happens.
        hangupIconView.setOnClickListener(object : ThrottleClickListener() {
            override fun onThrottledClick(v: View) {
                if (null != callWaitingListener) {
                    callWaitingListener!!.onCancel()
                }
            }
        })
        // Shared by both accept buttons, so onConfirm is reached only after the permission checker
        // reports success for microphone and camera.
        val successCallback = object : PermissionSuccessCallback() {
            override fun onSuccess() {
                callWaitingListener?.onConfirm()
            }
        }
        // The free accept icon and the regular one trigger the same permission request;
        // setRecharge decides which of their frames is shown.
        acceptFreeIconView.setOnClickListener(object : ThrottleClickListener() {
            override fun onThrottledClick(v: View) {
                PermissionChecker.requestPermissions(successCallback, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
            }
        })
        acceptIconView.setOnClickListener(object : ThrottleClickListener() {
            override fun onThrottledClick(v: View) {
                PermissionChecker.requestPermissions(successCallback, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
            }
        })
        // Only asks the presenter to toggle the camera; the isFaceHidden icon and label change
        // only when that property is assigned.
        hideFaceImageView.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                lifecycleHelper.toggleCamera()
            }
        })
        rechargeButton.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                // Opens the recharge dialog on the app's current top activity, passing the "1v1"
                // tag and the current sessionId; if there is no top activity, nothing is started.
                val activity = AppManager.getInstance().topActivity
                val popIntent = TELVARIORechargeDialog2Activity.createIntentWithUidText(activity,
                    "1v1", sessionId)
                activity?.startActivity(popIntent)
            }
        })

    }

    /**
     * Built with this view and released in onDetachedFromWindow.
     */
    private val lifecycleHelper = VideoCallWaitingPresenter(this)
    private val coverView by lazy {findViewById<ImageView>(R.id.call_waiting_video_cover)}
    private val videoHeadView by lazy {findViewById<RoundedImageView>(R.id.call_waiting_video_head)}
    private val videoNameView by lazy { findViewById<TextView>(R.id.call_waiting_video_name)}
    private val videoTipView by lazy  {findViewById<TextView>(R.id.call_waiting_video_tip)}

    private val hangupTipView by lazy  {findViewById<TextView>(R.id.call_waiting_bottom_hangup_coin_tip)}
    private val hangupIconView by lazy  {findViewById<ImageView>(R.id.call_waiting_bottom_hangup_icon)}
    private val acceptFrameContainer by lazy { findViewById<View>(R.id.call_waiting_bottom_accept_container)}
    private val acceptFrame by lazy { findViewById<View>(R.id.call_waiting_bottom_accept)}
    private val acceptFrameFree by lazy{ findViewById<View>(R.id.call_waiting_bottom_accept_free)}
    private val acceptTipView by lazy { findViewById<SimpleRichTextView>(R.id.call_waiting_bottom_accept_coin_tips)}
    private val acceptIconView by lazy  {findViewById<ImageView>(R.id.call_waiting_bottom_accept_icon)}
    private val acceptFreeIconView by lazy  {findViewById<ImageView>(R.id.call_waiting_bottom_accept_icon_free)}
    private val acceptTextView by lazy  {findViewById<TextView>(R.id.call_waiting_bottom_accept_text)}
    private val hideFaceImageView by lazy  {findViewById<ImageView>(R.id.call_waiting_bottom_hide_face_icon)}
    private val hideFaceTextView by lazy  {findViewById<TextView>(R.id.call_waiting_bottom_hide_face_text)}
    private val rechargeButton by lazy {findViewById<View>(R.id.video_calling_waiting_recharge)}
    private val hideFaceButton by lazy {findViewById<View>(R.id.call_waiting_bottom_hide_face)}
    private var callWaitingListener: CallWaitingListener? = null


    /**
     * Assigning a session id derives the avatar URL and display name from it through
     * AvatarUrlUtils and pushes both into the views.
     */
    var sessionId = ""
        set(value) {
            field =value
            setAvatar(AvatarUrlUtils.getAvatarUrl(value))
            setDisplayName( AvatarUrlUtils.getDisplayName(value))
        }
    /**
     * Holds the last URL handed to Glide; setAvatar compares against it to skip reloading the same
     * image.
     */
    private var avatarUrl: String? = ""
    /**
     * true shows the normal hide-face icon with the show-face label, and false shows the active
     * icon with the do-not-show-face label. Setting it does not touch the camera, and the default
     * initializer does not run this setter.
     */
    var isFaceHidden: Boolean = true
        /** 是否打开隐藏头像的的状态 */
     set(value) {
         field = value
         if(value) {
             hideFaceImageView.setImageResource(R.drawable.chat_video_hide_face_normal)
             hideFaceTextView.text = "露脸"
         } else {
             hideFaceImageView.setImageResource(R.drawable.chat_video_hide_face)
             hideFaceTextView.text = "不露脸"
         }
        }

    /**
     * Loads the same URL twice: once blurred with radius 25 into the background cover, and once
     * with 25-pixel rounded corners into the head view, which also uses the loading drawable as
     * its error image. An unchanged URL returns early, so repeated sessionId or bindUserInfo calls
     * with the same avatar do not restart the loads.
     */
    private fun setAvatar(avatar: String?) {
        if (avatarUrl == avatar) {
            return
        }
        avatarUrl = avatar
        val requestOptions = RequestOptions().centerCrop().transform(BlurTransformation(25))
            .placeholder(R.drawable.room_loading).fitCenter()
        GlideRequestFactory.withContext(context)
            .applyDefaultRequestOptions(requestOptions).load(avatarUrl)
            .into(coverView)

        GlideRequestFactory.withContext(context)
            .load(avatarUrl)
            .error(R.drawable.room_loading)
            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
            .placeholder(R.drawable.room_loading)
            .transform(RoundedCorners(25))
            .into(videoHeadView)
    }

    /**
     * A null name leaves the previous text in place rather than clearing it.
     */
    private fun setDisplayName(displayName: String?) {
        if (displayName == null) {
            return
        }
        videoNameView.text = displayName
    }

    /**
     * Overwrites whatever sessionId derived with the face and nickname from the tips response; the
     * same skip-if-unchanged and null rules apply.
     */
    fun bindUserInfo(userInfo: UserTipsResponse.UserTipsInfo){
        setAvatar(userInfo.appface)
        setDisplayName(userInfo.nickname)
    }

    fun getCallWaitingListener(): CallWaitingListener? = callWaitingListener

    fun setCallWaitingListener(callWaitingListener: CallWaitingListener?) {
        this.callWaitingListener = callWaitingListener
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        lifecycleHelper.release()
    }

    /**
     * The caller gets a waiting tip and no accept area. The callee gets an invitation tip, with
     * the accept icon and text reset to their defaults.
     */
    fun setCallerMode(isCaller: Boolean) {
        if (isCaller) {
            videoTipView.text = "等待对方接听…"
            acceptFrameContainer.visibility = View.GONE
        } else {
            videoTipView.text = "正在邀请你视频聊天…"
            acceptFrameContainer.visibility = View.VISIBLE
            acceptIconView.setImageResource(R.drawable.chat_video_accept)
            acceptTextView.text = "接受"
        }
    }


    /**
     * For the caller, only the price text under hang-up is shown (hidden when empty), and recharge
     * and hide-face are hidden. For the callee, tip segments are loaded whenever present but shown
     * only while isAccepted is false, and isAccepted swaps the regular accept frame for the free
     * one. Example: a callee with isAccepted true and two tip segments gets the tips set but
     * hidden and the free frame visible.
     */
    fun setRecharge(initParam: CallSessionState) {
        if (initParam.isCaller) {
            if (initParam.priceTxt.isEmpty()) {
                hangupTipView.visibility = View.GONE
            } else {
                hangupTipView.text = initParam.priceTxt
                hangupTipView.visibility = View.VISIBLE
            }
            rechargeButton.visibility = View.GONE
            hideFaceButton.visibility = View.GONE
        } else {
            val tips = initParam.tipSegments
            if (tips.isNullOrEmpty()){
                acceptTipView.visibility = View.GONE
            } else {
                if (initParam.isAccepted) {
                    acceptTipView.setTipSegments(tips)
                    acceptTipView.visibility = GONE
                } else {
                    acceptTipView.setTipSegments(tips)
                    acceptTipView.visibility = View.VISIBLE
                }

            }

            if(initParam.isAccepted){
                acceptFrame.visibility = View.GONE
                acceptFrameFree.visibility = View.VISIBLE
            } else {
                acceptFrame.visibility = View.VISIBLE
                acceptFrameFree.visibility = View.GONE
            }

            // Hide-face is offered only when the login info does not report the user as female;
            // the recharge button is shown to every callee.
            if (UserLoginInfo.getInstance().isFemale) {
                hideFaceButton.visibility = View.GONE
            } else {
                hideFaceButton.visibility = View.VISIBLE
            }
            rechargeButton.visibility = View.VISIBLE
        }
    }
}
