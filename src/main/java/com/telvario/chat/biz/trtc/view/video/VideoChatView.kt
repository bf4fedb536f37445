/*
 * Lays out a one-to-one video call screen with a full-size frame and a draggable small window,
 * each showing either the local or the remote camera SurfaceView, plus covers, masks, warning tips
 * and panel entries. Callers pass in the two surfaces through bindPreviews and report camera
 * changes through the two state methods. Those calls, and taps on the small window, all end in
 * updatePreview. It reads the shared flags switched, myCameraOpen and sessionCameraOpen to place
 * each surface and pick the placeholder covers. Detaching from the window releases the helper
 * objects.
 */
package com.telvario.chat.biz.trtc.view.video

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.request.RequestOptions
import com.belroVio.glide.GlideRequestFactory
import com.belroVio.helper.ToastHelper
import com.telvario.chat.bean.UserTipsResponse
import com.telvario.chat.beauty2.BeautyManager
import com.telvario.chat.biz.p2p.DraggableTouchListener
import com.telvario.chat.biz.p2p.av.gift.PropDialogHelper
import com.telvario.chat.biz.p2p.av.widgets.NoVideoNotificationView
import com.telvario.chat.biz.trtc.log.TrtcLogger
import com.telvario.chat.biz.trtc.model.CallSessionState
import com.telvario.chat.biz.trtc.util.ActivityUtils
import com.telvario.chat.biz.trtc.util.AvatarUrlUtils
import com.telvario.chat.biz.trtc.presenter.CountdownListener
import com.telvario.chat.biz.trtc.presenter.VideoChatPresenter
import com.telvario.chat.biz.trtc.presenter.WarningTipsPresenter
import com.telvario.chat.biz.trtc.view.HangupView
import com.telvario.chat.biz.trtc.view.SessionAware
import com.telvario.chat.biz.trtc.view.WarningTipsView
import com.telvario.chat.common.utils.SpHelper
import com.telvario.chat.session.SessionState as UserLoginInfo
import com.telvario.chat.utils.ThrottleClickListener
import com.tencent.rtmp.ui.TXCloudVideoView
import com.xmbtaoliao.chat.R
import jp.wasabeef.glide.transformations.BlurTransformation

/**
 * JvmOverloads supplies the two- and three-argument constructors used for XML inflation; the
 * instance passes itself to WarningTipsPresenter and VideoChatPresenter while it is being built.
 */
class VideoChatView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), SessionAware, CountdownListener {

    /**
     * The lookups are lazy, so they resolve only after init has inflated view_video_chat into this
     * layout; a lookup made before that would find null and throw on the non-null type.
     */
    private val largePreviewFrame: FrameLayout by lazy {
        findViewById(R.id.av_rtc_chat_large_preview_frame)
    }
    private val largePreviewFrameMask: FrameLayout by lazy {
        findViewById(R.id.av_rtc_chat_large_preview_frame_mask)
    }
    private val coverView: ImageView by lazy {
        findViewById(R.id.av_rtc_chat_cover)
    }
    private val coverAlphaView: View by lazy { findViewById(R.id.av_rtc_chat_cover_alpha) }
    private val noVideoInfoView: NoVideoNotificationView by lazy {
        findViewById(R.id.av_rtc_chat_notification)
    }
    private val smallLayout: FrameLayout by lazy {
        findViewById(R.id.av_rtc_chat_small_preview_layout)
    }
    private val smallFrame: FrameLayout by lazy {
        findViewById(R.id.av_rtc_chat_small_preview_frame)
    }
    private val smallCoverView: View by lazy {
        findViewById(R.id.av_rtc_chat_small_preview_cover)
    }
    private val smallMaskView: View by lazy {
        findViewById(R.id.av_rtc_chat_small_preview_mask)
    }
    private val warningTipsView: WarningTipsView by lazy {
        findViewById(R.id.av_rtc_chat_warning_tips)

    }
    private val opPanelView: VideoOpPanelView by lazy {
        findViewById(R.id.av_rtc_chat_op_panel)
    }
    private val hangupView: HangupView by lazy {
        findViewById(R.id.av_rtc_chat_hangup)
    }
    private val giftView: View by lazy {
        findViewById(R.id.av_rtc_chat_gift)
    }
    private val giftRedView: View by lazy {
        findViewById(R.id.av_rtc_chat_gift_red)
    }
    private val topicView: View by lazy {
        findViewById(R.id.av_rtc_chat_topic)
    }
    private val stickerView: View by lazy {
        findViewById(R.id.ll_sticker)
    }

    /**
     * These are created during property initialisation, before init runs, so rtcSessionHelper
     * already exists when init calls refreshCallState.
     */
    private val rtcRoomManager = WarningTipsPresenter(context, this)
    private val rtcSessionHelper = VideoChatPresenter(this)
    private val callController = PropDialogHelper()
    /**
     * When true, the local camera fills the large frame and the remote camera sits in the small
     * window; false is the default layout.
     */
    private var switched = false // 是否大小窗口切换
    private var myCameraOpen = false  // 本地摄像头状态 ture:打开 false:关闭
    private var sessionCameraOpen = false // 对方摄像头状态 ture:打开 false:关闭
    /**
     * Chooses the remote no-video text: false shows the audio-to-video wait message, true the
     * peer-closed-camera message.
     */
    private var remoteStarted = false
    /**
     * Taken from the TXCloudVideoView instances in bindPreviews; while either one is null,
     * switchSmallAndLarge does nothing.
     */
    private var myPreviewSurface: SurfaceView? = null
    private var sessionPreviewSurface: SurfaceView? = null
    /**
     * When true, switching windows also moves the mask: it goes on the small window when switched
     * and on the large frame otherwise.
     */
    private var openMask = false
    private var sessionId: String = ""
    /**
     * Holds the last URL passed to setAvatar, so the same value passed again, null included, skips
     * the reload.
     */
    private var avatarUrl: String? = null

    init {
        // attachToRoot is true, so the layout's children go straight into this ConstraintLayout.
        LayoutInflater.from(context).inflate(R.layout.view_video_chat, this, true)
        rtcSessionHelper.refreshCallState()
        // The drag listener takes the small window's touches, so taps arrive through its click
        // listener; the 500 ms throttle drops repeated taps, and each accepted tap toggles the
        // layout.
        val touchListener = DraggableTouchListener(smallLayout)
        touchListener.setClickListener(
            object : ThrottleClickListener(500L, null) { // 小视频可拖拽，点击响应也拦截
                override fun onThrottledClick(v: View) {
                    switchSmallAndLarge(!switched)
                }
            })
        smallLayout.setOnTouchListener(touchListener)
        // Raised above its siblings, so the preview frames that later get SurfaceViews don't cover
        // the panel.
        opPanelView.bringToFront()
        opPanelView.opPanelListener = (object : VideoOpPanelView.OpPanelListener {
            override fun onButtonClick(opPanel: SessionAware?, view: View?, itemId: Int) {
                // Item 5 opens the self prop dialog only while the local camera is on. It then
                // moves the local camera to the large frame, which does nothing if the camera is
                // already there.
                if (itemId == 5) {
                    if (myCameraOpen) {
                        callController.showSelfPropDialog(view)
                        switchSmallAndLarge(true)
                    } else {
                        ToastHelper.showText("请先开启摄像头")
                    }
                }
            }
        })

        val isFemaleUser = UserLoginInfo.getInstance().isFemale()
        if (isFemaleUser) {
            giftView.visibility = View.VISIBLE
            topicView.visibility = View.GONE
        } else {
            giftView.visibility = View.VISIBLE
            topicView.visibility = View.GONE
        }
        // Storing false under 1v1GiftRed keeps the red dot hidden the next time this view is
        // built, because init reads that flag.
        giftView.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                SpHelper.of(context, "file_settings").put("1v1GiftRed", false)
                giftRedView.visibility = View.GONE
                opPanelView.onGiftClick(v)
            }
        })
        topicView.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                opPanelView.showTopicDialog()
            }

        })

        // With INVISIBLE rather than GONE, the sticker entry keeps its space when hasCameraTab4 is
        // false.
        if (BeautyManager.lazyHolder.hasCameraTab4()) {
            stickerView.visibility = View.VISIBLE
        } else {
            stickerView.visibility = View.INVISIBLE
        }
        stickerView.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                opPanelView.showPropDialog()
                switchSmallAndLarge(true)
            }
        })
        // The default is true, so the red dot shows until the gift entry is tapped once; the cast
        // expects the stored value to be a Boolean.
        val isGiftRed =
            SpHelper.of(context, "file_settings").getValue("1v1GiftRed", true) as Boolean
        giftRedView.visibility = if (isGiftRed) View.VISIBLE else View.GONE
    }

    fun bindUserInfo(userInfo: UserTipsResponse.UserTipsInfo) {
        setAvatar(userInfo.appface)
    }

    /**
     * Resets to the default layout and stores the surfaces but doesn't place them, so neither one
     * enters a frame until a camera-state call runs updatePreview. The remote no-video cover shows
     * at once.
     */
    fun bindPreviews(
        remoteStarted: Boolean,
        myPreview: TXCloudVideoView,
        sessionPreview: TXCloudVideoView
    ) {
        this.remoteStarted = remoteStarted
        switched = false
        myPreviewSurface = myPreview.surfaceView
        sessionPreviewSurface = sessionPreview.surfaceView
        updateNoVideoInfo(false)
        rtcRoomManager.startCountdown()
    }

    /**
     * Only the references are dropped; surfaces already added stay in their frames, and switching
     * stays blocked until bindPreviews runs again.
     */
    fun clearPreviews() {
        myPreviewSurface = null
        sessionPreviewSurface = null
    }

    /**
     * Removes only the energy tip, and the view stays visible while hasTips still reports others,
     * such as the one added by showSexForbiddenWarning.
     */
    override fun onCountdownFinished() {
        if (warningTipsView.visibility == View.GONE) return
        warningTipsView.removeEnergyTip()
        if (!warningTipsView.hasTips()) {
            warningTipsView.visibility = View.GONE
        }
    }

    /**
     * The view is made visible before the tip is added, so a tip that arrives while the view is
     * hidden still shows.
     */
    override fun onTipsUpdated(tips: String) {
        warningTipsView.visibility = View.VISIBLE
        warningTipsView.addEnergyTip(tips)
    }

    /**
     * Only stores the flag for later switches; mask visibility changes when updateMaskVisibility
     * runs.
     */
    fun setOpenMask(openMask: Boolean) {
        this.openMask = openMask
        opPanelView.setOpenMask(openMask)
    }

    fun initSession(initParams: CallSessionState) {
        hangupView.setCallInfo(initParams)
    }

    fun getCurrentActivity(): Activity? = ActivityUtils.resolveActivity(context)


    /**
     * The activity is resolved from the context each time; when none resolves, PropDialogHelper
     * gets no activity.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        getCurrentActivity()?.let {
            callController.setActivity(it)
        }
    }

    /**
     * callController is released only when an activity still resolves; both presenters are
     * released in every case.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (getCurrentActivity() != null) {
            callController.release()
        }
        rtcRoomManager.release()
        rtcSessionHelper.release()
    }

    fun showSexForbiddenWarning() {
        warningTipsView.visibility = View.VISIBLE
        val text = resources.getString(R.string.chatmain_sex_forbin)
        warningTipsView.addPornTip(text)
    }

    fun onMyCameraStateChanged(open: Boolean) {
        onMyCameraOpen(open)
    }

    fun onSessionCameraStateChanged(open: Boolean) {
        onSessionCameraOpen(open)
    }
    /**
     * The cover avatar comes from this id, and a later bindUserInfo with a different appface
     * replaces it.
     */
    fun setSessionId(sessionId: String) {
        this@VideoChatView.sessionId = sessionId
        setAvatar(AvatarUrlUtils.getAvatarUrl(this@VideoChatView.sessionId))
        opPanelView.setSessionId(this@VideoChatView.sessionId)
    }
    fun refreshCoin() {
        opPanelView?.refreshCoin()
    }

    /**
     * 隐藏自己摄像时的 modal
     */
    fun hideMyMask() {
        // Hides the mask that updateMaskVisibility would show for the current layout.
        if (switched) {
            smallMaskView.visibility = View.GONE
        } else {
            largePreviewFrameMask.visibility = View.GONE
        }
    }

    /**
     * Unlike onCountdownFinished, this clears every kind of tip before checking hasTips.
     */
    fun dismissWarningTips() {
        if (warningTipsView.visibility == View.GONE) return
        warningTipsView.clearTips()
        if (!warningTipsView.hasTips()) {
            warningTipsView.visibility = View.GONE
        }
    }

    private fun hideNoVideoCovers() {
        noVideoInfoView.visibility = View.GONE
        coverView.visibility = View.GONE
        coverAlphaView.visibility = View.GONE
    }

    // 自己打开或关闭摄像头
    private fun onMyCameraOpen(open: Boolean) {
        // Only records the state; updatePreview uses switched to decide whether the large or the
        // small window changes.
        myCameraOpen = open
        TrtcLogger.RtcLog.log("[View] onMyCameraOpen -> updatePreview")
        updatePreview()
    }

    // 对方打开或关闭摄像头
    private fun onSessionCameraOpen(open: Boolean) {
        sessionCameraOpen = open
        // Any remote camera event, a close included, marks the remote side as started, so later
        // no-video text reads as the peer closing the camera.
        remoteStarted = true
        TrtcLogger.RtcLog.log("[View] onSessionCameraOpen -> updatePreview")
        updatePreview()
    }

    // 根据大小窗口状态切换视频位置
    private fun switchSmallAndLarge(swi: Boolean) {
        // 任一渲染画面未初始化时直接退出，不做切换
        if (myPreviewSurface == null || sessionPreviewSurface == null) return
        // Asking for the current state again is a no-op, so the sticker and prop clicks can force
        // true without flipping back.
        if (switched == swi) return
        switched = swi

        // Masks move only while openMask is on; otherwise their visibility is left as it was.
        if (openMask) {
            updateMaskVisibility()
        }

        TrtcLogger.RtcLog.log("[View] switchSmallAndLarge -> updatePreview")
        updatePreview()
    }

    /**
     * Both masks are hidden first so that exactly one is visible afterwards.
     */
    fun updateMaskVisibility() {
        smallMaskView.visibility = View.GONE
        largePreviewFrameMask.visibility = View.GONE
        if (switched) {
            smallMaskView.visibility = View.VISIBLE
        } else {
            largePreviewFrameMask.visibility = View.VISIBLE
        }
    }

    /**
     * Example: switched false, myCameraOpen true and sessionCameraOpen false put the local surface
     * in the small window, set the remote surface GONE and show the peer cover in the large area.
     */
    private fun updatePreview() {
        if (switched) {
            // 自己摄像头在大窗口
            showMyCameraLarge()
            showSessionToSmall()
        } else {
            // 自己摄像头在小窗口
            showMyCameraSmall()
            showSessionToLarge()
        }
    }

    /**
     * Picks the text, then shows it over the large area together with the blurred avatar and its
     * alpha layer.
     */
    private fun updateNoVideoInfo(isMyCamera: Boolean) {
        if (isMyCamera) {
            noVideoInfoView.showLocalCloseCamera()
        } else {
            if (remoteStarted) {
                noVideoInfoView.showPeerCloseCamera()
            } else {
                noVideoInfoView.showAudioToVideoWait()
            }
        }

        noVideoInfoView.visibility = View.VISIBLE
        coverView.visibility = View.VISIBLE
        coverAlphaView.visibility = View.VISIBLE
    }

    /**
     * A closed camera hides its surface but leaves it in its frame; only an open camera places the
     * surface.
     */
    private fun showMyCameraLarge() {
        if (myCameraOpen) {
            myPreviewSurface?.visibility = View.VISIBLE
            setLargePreview(myPreviewSurface)
            hideNoVideoCovers()
        } else {
            updateNoVideoInfo(true)
            myPreviewSurface?.visibility = View.GONE
        }
    }

    /**
     * The small frame is shown in both cases, with smallCoverView standing in for a closed camera.
     */
    private fun showMyCameraSmall() {
        if (myCameraOpen) {
            myPreviewSurface?.visibility = View.VISIBLE
            setSmallPreview(myPreviewSurface)
            smallCoverView.visibility = View.GONE
        } else {
            myPreviewSurface?.visibility = View.GONE
            smallCoverView.visibility = View.VISIBLE
        }
        smallFrame.visibility = View.VISIBLE

    }

    private fun showSessionToLarge() {
        if (sessionCameraOpen) {
            TrtcLogger.RtcLog.log("[View] showSessionToLarge 显示对方画面")
            sessionPreviewSurface?.visibility = View.VISIBLE
            setLargePreview(sessionPreviewSurface)
            hideNoVideoCovers()
        } else {
            TrtcLogger.RtcLog.log("[View] showSessionToLarge 隐藏对方画面")
            sessionPreviewSurface?.visibility = View.GONE
            updateNoVideoInfo(false)
        }
    }

    private fun showSessionToSmall() {
        if (sessionCameraOpen) {
            TrtcLogger.RtcLog.log("[View] showSessionToSmall 显示对方画面")
            sessionPreviewSurface?.visibility = View.VISIBLE
            setSmallPreview(sessionPreviewSurface)
            smallCoverView.visibility = View.GONE
        } else {
            TrtcLogger.RtcLog.log("[View] showSessionToSmall 隐藏对方画面")
            sessionPreviewSurface?.visibility = View.GONE
            smallCoverView.visibility = View.VISIBLE
        }
        smallFrame.visibility = View.VISIBLE
    }

    /**
     * Adding a view that already has a parent throws, so it is detached first, and the frame is
     * emptied so it holds one surface.
     */
    private fun setLargePreview(view: SurfaceView?) {
        if (view == null) {
            return
        }

        if (largePreviewFrame.getChildAt(0) != view) {
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            (view.parent as? ViewGroup)?.removeView(view)
            largePreviewFrame.removeAllViews()
            TrtcLogger.RtcLog.log("[View] largePreviewFrame.addView(${describeSurface(view)})")
            largePreviewFrame.addView(view, params)
            // Not a media overlay, so the small window's surface, which is marked as one, draws
            // above it.
            view.setZOrderMediaOverlay(false)
        } else {
            view.setZOrderMediaOverlay(false)
        }
    }

    private fun setSmallPreview(view: SurfaceView?) {
        if (view == null) {
            return
        }
        // Same detach-and-replace steps as setLargePreview, but the surface is marked as an
        // overlay.
        if (smallFrame.getChildAt(0) != view) {
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            (view.parent as? ViewGroup)?.removeView(view)
            smallFrame.removeAllViews()
            TrtcLogger.RtcLog.log("[View] smallFrame.addView(${describeSurface(view)})")
            smallFrame.addView(view, params)
            // 小窗画面叠在大窗画面之上
            view.setZOrderMediaOverlay(true)
        } else {
            view.setZOrderMediaOverlay(true)
        }
    }

    /**
     * Used only in log text; any surface other than myPreviewSurface gets the remote label.
     */
    private fun describeSurface(view: SurfaceView): String {
        return if (view == myPreviewSurface) "自己SurfaceView" else "对方SurfaceView"
    }

    private fun setAvatar(avatar: String?) {
        // The URL is cached before loading, so a failed load is not retried for the same URL.
        if (avatarUrl == avatar) {
            return
        }
        avatarUrl = avatar
        // BlurTransformation(25) blurs the avatar, and room_loading shows while the image loads.
        GlideRequestFactory.withContext(
            context
        ).applyDefaultRequestOptions(
            RequestOptions().centerCrop()
                .transform(BlurTransformation(25))
                .placeholder(R.drawable.room_loading)
                .fitCenter()
        )
            .load(avatarUrl)
            .into(coverView)
    }
}
