/*
 * Hosts a call screen as a ConstraintLayout: it inflates its own layout, then lazily inflates one
 * of four view stubs for audio or video waiting and audio or video chat. Callers first show the
 * waiting mode, which plays a ring or connecting tone, and later switch once into chat mode; the
 * waiting flag blocks a second switch or a return to waiting. Incoming gift messages feed
 * GiftAnimController, GiftWinManager and BigGiftPanel. Waiting-view buttons go to ChatPresenter,
 * while call events and failed joins end in exitpOrSetPendingExit, which calls the listener's exit
 * at once or defers it until the tip dialog is dismissed. Detaching from the window cancels queued
 * work, dialogs and sound.
 */
package com.telvario.chat.biz.trtc.view

import com.telvario.chat.biz.trtc.view.ExitListener as RtcChatViewListener
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import com.belroVio.helper.ToastHelper
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.telvario.chat.base.ui.view.dialog.GirlChargeDialog
import com.telvario.chat.bean.UserTipsResponse
import com.telvario.chat.biz.anim.big.BigGiftPanel
import com.telvario.chat.biz.anim.gift.GiftAnimController
import com.telvario.chat.biz.anim.gift.GiftFrameLayout
import com.telvario.chat.biz.anim.gift.GiftModel
import com.telvario.chat.biz.anim.gift.win.GiftWinFrameLayout
import com.telvario.chat.biz.anim.gift.win.GiftWinManager
import com.telvario.chat.biz.user.UserInfoCache
import com.telvario.chat.biz.p2p.av.GiftWinMessageFactory
import com.telvario.chat.biz.p2p.av.RingtonePlayer
import com.telvario.chat.biz.p2p.av.RingtonePlayer.RingtoneType
import com.telvario.chat.biz.p2p.message.attachment.GiftAttachment
import com.telvario.chat.biz.trtc.log.TrtcLogger
import com.telvario.chat.biz.trtc.model.CallSessionState
import com.telvario.chat.biz.trtc.net.NetworkConnection
import com.telvario.chat.biz.trtc.util.ActivityUtils
import com.telvario.chat.biz.trtc.observer.SessionHandler
import com.telvario.chat.biz.trtc.presenter.ChatPresenter
import com.telvario.chat.biz.trtc.view.audio.AudioCallWaitingView
import com.telvario.chat.biz.trtc.view.audio.AudioChatView
import com.telvario.chat.biz.trtc.view.video.VideoCallWaitingView
import com.telvario.chat.biz.trtc.view.video.VideoChatView
import com.telvario.chat.biz.trtcdating.CancelPairDialog
import com.telvario.chat.session.SessionState as UserLoginInfo
import com.telvario.chat.url.ApiUrls
import com.tencent.rtmp.ui.TXCloudVideoView
import com.xmbtaoliao.chat.R

/**
 * 音视频通话界面主控件
 */
class AVRTCChatView : ConstraintLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * The two shorter constructors chain here. Kotlin runs the property initializers after the
     * super call and before this body, so giftManager and giftWinManager already exist, and the
     * lazy findViewById lookups succeed because inflate has attached the children to this layout
     * first.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.view_av_rtc_chat, this, true)
        // currentActivity can be null when the context does not resolve to an Activity, in which
        // case the screen-on flag is simply not set.
        currentActivity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // The three gift frames are handed over once here; giftWinLayout is passed twice to
        // bindLayouts, so both slots of the win manager use the same view.
        giftManager.setGiftLayouts(giftLayout1, giftLayout2, giftLayout3)
        giftWinLayout.setGiftBg(1)
        giftWinManager.bindLayouts(giftWinLayout, giftWinLayout)
    }

    private var waitingDialog: CancelPairDialog? = null
    private var tipDialog: GirlChargeDialog? = null

    /**
     * Each stub is looked up once on first use; after inflate the stub is removed from the
     * hierarchy, so the getters below cache the inflated view instead of touching the stub again.
     */
    private val videoChatViewStub by lazy {
        findViewById<ViewStub>(R.id.av_rtc_chat_video_chat_stub)
    }

    private val audioChatViewStub by lazy {
        findViewById<ViewStub>(R.id.av_rtc_chat_audio_chat_stub)
    }

    private val videoCallWaitingStub by lazy {
        findViewById<ViewStub>(R.id.av_rtc_chat_video_call_waiting_stub)
    }

    private val audioCallWaitingStub by lazy {
        findViewById<ViewStub>(R.id.av_rtc_chat_audio_call_waiting_stub)
    }

    /**
     * Null until the matching getter inflates its stub; methods that use the ?. form skip views
     * that were never shown.
     */
    private var videoChatView: VideoChatView? = null
    private var audioChatView: AudioChatView? = null
    private var videoCallWaitingView: VideoCallWaitingView? = null
    private var audioCallWaitingView: AudioCallWaitingView? = null

    private val coinNotEnoughView by lazy {
        findViewById<CoinNotEnoughView>(R.id.av_rtc_chat_coin_not_enough)
    }

    private val giftLayout1 by lazy {
        findViewById<GiftFrameLayout>(R.id.av_rtc_chat_gift_layout1)
    }
    private val giftLayout2 by lazy {
        findViewById<GiftFrameLayout>(R.id.av_rtc_chat_gift_layout2)
    }
    private val giftLayout3 by lazy {
        findViewById<GiftFrameLayout>(R.id.av_rtc_chat_gift_layout3)
    }
    private val giftWinLayout by lazy {
        findViewById<GiftWinFrameLayout>(R.id.av_rtc_chat_gift_win_layout)
    }
    private val bigGiftPanel by lazy {
        findViewById<BigGiftPanel>(R.id.av_rtc_chat_big_gift_panel)
    }

    private val giftManager = GiftAnimController(context)
    private val giftWinManager = GiftWinManager(context)

    private val rtcController = ChatPresenter(this)
    /**
     * Created with no Looper argument, so it posts to the thread that builds this view; gift-win
     * posts and delayed sound replays run there and are all dropped in onDetachedFromWindow.
     */
    private val handler = Handler()

    /**
     * Starts true and is set false only by enterChatMode or enterVideoChatMode, after which both
     * of those and showWaitingMode log and return.
     */
    var waiting = true

    /**
     * The message is built now but added through handler.post, so addGift runs on a later pass of
     * the handler's thread and is lost if the view detaches first.
     */
    private fun postGiftWin(from: String, nickname: String, giftNum: Int, giftTitle: String, winCoin: Int, avatar: String, giftId: String, pic: String) {
        val data = GiftWinMessageFactory.buildGiftWinMessage(from, nickname, giftNum, giftTitle, winCoin, avatar, giftId, pic)
        handler.post {
            giftWinManager.addGift(data)
        }
    }

    /**
     * Hides the waiting views and stops any tone before showing the video chat view; the window
     * gets FLAG_SECURE here, which blocks screenshots of it. bindPreviews receives the inverse of
     * isNormalCallType.
     */
    private fun showVideoChat(initParam: CallSessionState, myPreview: TXCloudVideoView, sessionPreview: TXCloudVideoView) {
        hideViews()
        currentActivity?.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        val videoChatView = getVideoChatView()
        videoChatView.visibility = View.VISIBLE
        videoChatView.initSession(initParam)
        videoChatView.setSessionId(initParam.sessionId)
        videoChatView.bindPreviews(!initParam.isNormalCallType, myPreview, sessionPreview)
    }

    /**
     * Unlike the chat path, this does not call hideViews, so a tone still playing is not cut off;
     * playSound queues the new tone behind it instead.
     */
    private fun showVideoCallWaiting(initParam: CallSessionState) {
        val videoCallWaitingView = getVideoCallWaitingView()
        videoCallWaitingView.visibility = View.VISIBLE
        videoCallWaitingView.sessionId = initParam.sessionId
        videoCallWaitingView.setCallerMode(initParam.isCaller)
        videoCallWaitingView.setRecharge(initParam)
        videoCallWaitingView.setCallWaitingListener(callWaitingListener)
        playRingOrConnecting(initParam.isCaller)
    }

    /**
     * Shared by both waiting views. Cancel goes straight to onHangupClick; confirm reaches
     * onCallButtonClick only when NetworkConnection reports a connection, otherwise a toast is
     * shown and the call is left as it was.
     */
    private val callWaitingListener = object : CallWaitingListener {
        override fun onCancel() {
            rtcController.onHangupClick()
        }

        override fun onConfirm() {
            if (NetworkConnection.isAvailable()) {
                rtcController.onCallButtonClick()
            } else {
                ToastHelper.showResource(R.string.network_is_not_available)
            }
        }
    }

    /**
     * Inflates the audio waiting stub on the first call and stores the result, so later calls
     * return the same instance; a second ViewStub.inflate would throw because the stub no longer
     * has a parent. The other three getters follow the same pattern.
     */
    private fun getAudioCallWaitingView(): AudioCallWaitingView {
        var audioCallWaitingView = audioCallWaitingView
        if (audioCallWaitingView == null) {
            audioCallWaitingView = audioCallWaitingStub.inflate() as AudioCallWaitingView
            this.audioCallWaitingView = audioCallWaitingView
        }
        return audioCallWaitingView
    }

    private fun getAudioChatView(): AudioChatView {
        var audioChatView = audioChatView
        if (audioChatView == null) {
            audioChatView = audioChatViewStub.inflate() as AudioChatView
            this.audioChatView = audioChatView
        }
        return audioChatView
    }

    private fun getVideoCallWaitingView(): VideoCallWaitingView {
        var videoCallWaitingView = videoCallWaitingView
        if (videoCallWaitingView == null) {
            videoCallWaitingView = videoCallWaitingStub.inflate() as VideoCallWaitingView
            this.videoCallWaitingView = videoCallWaitingView
        }
        return videoCallWaitingView
    }

    private fun getVideoChatView(): VideoChatView {
        var videoChatView = videoChatView
        if (videoChatView == null) {
            videoChatView = videoChatViewStub.inflate() as VideoChatView
            this.videoChatView = videoChatView
        }
        return videoChatView
    }

    /**
     * Only the two waiting views are hidden; the chat views are left as they are. stopSoundPlayer
     * also discards any queued tone.
     */
    private fun hideViews() {
        videoCallWaitingView?.visibility = View.GONE
        audioCallWaitingView?.visibility = View.GONE
        stopSoundPlayer()
    }

    /**
     * The one tone waiting for the current one to end; a newer request overwrites it and
     * stopSoundPlayer clears it.
     */
    var nextSound: RingtoneType? = null

    // While a sound is still playing, only the latest request is kept and played once it ends
    private fun playSound(sound: RingtoneType) {
        // diff is the time left on the last tone. Example: a 3000 ms tone started at t=0 sets
        // lastPlayEndTime to 3000; a RING request at t=1000 gives diff 2000, schedules one
        // runnable for t=3000 and stores RING; a NO_RESPONSE request at t=2000 finds nextSound
        // set, schedules nothing and replaces RING, so at t=3000 only NO_RESPONSE plays. With
        // lastPlayEndTime at its initial 0, diff is negative and the first tone plays at once.
        val diff = lastPlayEndTime - System.currentTimeMillis()
        if (diff > 0) {
            if (nextSound == null) {
                handler.postDelayed({
                    val nextSound1 = nextSound
                    nextSound = null
                    nextSound1?.let { sound -> playSound(sound) }
                }, diff)
            }
            nextSound = sound
            return
        }
        val duration = RingtonePlayer.getInstance().play(sound)
        TrtcLogger.info("play $sound duration: $duration")
        // The end time comes from the duration that RingtonePlayer.play returns, so queueing is
        // only as accurate as that value.
        lastPlayEndTime = System.currentTimeMillis() + duration
    }

    var lastPlayEndTime: Long = 0

    /**
     * Clearing nextSound makes an already scheduled runnable find null and play nothing.
     */
    private fun stopSoundPlayer() {
        nextSound = null
        RingtonePlayer.getInstance().stop()
    }

    private fun playRingOrConnecting(caller: Boolean) {
        if (caller) {
            playSound(RingtoneType.CONNECTING)
        } else {
            playSound(RingtoneType.RING)
        }
    }

    private fun showAudioChat(initParam: CallSessionState) {
        hideViews()
        val audioChatView = getAudioChatView()
        audioChatView.visibility = View.VISIBLE
        audioChatView.setSessionId(initParam.sessionId)
        audioChatView.bringOpPanelToFront()
    }

    private fun showAudioCallWaiting(initParam: CallSessionState) {
        val audioCallWaitingView = getAudioCallWaitingView()
        audioCallWaitingView.visibility = View.VISIBLE
        audioCallWaitingView.setSessionId(initParam.sessionId)
        audioCallWaitingView.setCallerMode(initParam.isCaller)
        audioCallWaitingView.setRecharge(initParam)
        audioCallWaitingView.callWaitingListener = callWaitingListener
        playRingOrConnecting(initParam.isCaller)
    }

    fun onCoinNotEnough(msg: String, partnerAccount: String) {
        videoChatView?.refreshCoin()
        audioChatView?.closeOpPanel()
    }

    /**
     * Set when an exit is requested while the tip dialog is showing; the dialog's dismiss listener
     * performs the exit and clears it.
     */
    private var exitPending: Boolean = false

    /**
     * Returns without any animation when the sender is not in UserInfoCache, has no avatar, or the
     * attachment has no giftId.
     */
    fun onGiftReceived(message: IMMessage, attachment: GiftAttachment) {
        val userInfo = UserInfoCache.getInstance().getUserInfo(message.fromAccount) ?: return
        if (userInfo.avatar.isNullOrEmpty() || attachment.giftId == null) {
            return
        }
        val title = "送了${attachment.giftNum}个" + attachment.giftName
        giftManager.addGift(GiftModel(attachment.giftId,
                title, attachment.giftNum, 0, ApiUrls.getGiftWebpUrl(attachment.giftId),
                userInfo.account, userInfo.name, userInfo.avatar, System.currentTimeMillis()))
        // A gift with a positive winCoin is shown in the big panel's win tips when the sender is
        // the logged-in user, compared by userId as a string; any other sender goes through
        // postGiftWin to the win banner queue.
        if (attachment.winCoin > 0) {
            if (message.fromAccount == UserLoginInfo.getInstance().userId.toString()) {
                bigGiftPanel.showWinTips(attachment.giftName, attachment.giftNum, attachment.winCoin)
            } else {
                postGiftWin(message.fromAccount, userInfo.name, attachment.giftNum, attachment.giftName, attachment.winCoin, userInfo.avatar, attachment.giftId, attachment.pic)
            }
        }
        // Runs for every gift that passed the early checks, whether or not it won coins; giftId is
        // parsed to Int here.
        bigGiftPanel.showGift(attachment.giftId.toInt(), attachment.superGift, attachment.giftNum, userInfo.avatar, attachment.svgaUrl)
    }

    fun resetVideoChat() {
        videoChatView?.setOpenMask(false)
        videoChatView?.hideMyMask()
    }

    /**
     * 切换为聊天模式
     */
    fun enterChatMode(initParam: CallSessionState) {
        // Guarded by waiting so a second chat-mode request, audio or video, only logs; this method
        // shows the audio chat view.
        if (!waiting) {
            TrtcLogger.info("已经切换成聊天模式了")
            return
        }
        showAudioChat(initParam)
        waiting = false
    }

    fun enterVideoChatMode(initParam: CallSessionState, myPreview: TXCloudVideoView, sessionPreview: TXCloudVideoView) {
        if (!waiting) {
            TrtcLogger.info("已经切换成聊天模式了")
            return
        }
        showVideoChat(initParam, myPreview, sessionPreview)
        waiting = false
    }

    /**
     * 显示等待模式
     */
    fun showWaitingMode(initParam: CallSessionState) {
        // Chooses the video or audio waiting view from isVideo; once waiting is false the request
        // is logged as an error and ignored.
        if (!waiting) {
            TrtcLogger.error("不能显示等待模式，已经切换成聊天模式了")
            return
        }
        if (initParam.isVideo) {
            showVideoCallWaiting(initParam)
        } else {
            showAudioCallWaiting(initParam)
        }
    }

    /**
     * 绑定用户信息
     */
    fun onUserTips(userInfo: UserTipsResponse.UserTipsInfo) {
        // Pushes the same user info to every view inflated so far; views not yet inflated receive
        // nothing from this call.
        videoCallWaitingView?.bindUserInfo(userInfo)
        audioCallWaitingView?.setUserInfo(userInfo)
        videoChatView?.bindUserInfo(userInfo)
        audioChatView?.setUserInfo(userInfo)
    }

    /**
     * Resolved from the context on every read rather than stored, so it may be null; callers then
     * skip window flags and dialogs.
     */
    val currentActivity: Activity?
        get() = ActivityUtils.resolveActivity(context)

    companion object

    /**
     * True only when the video waiting view has been inflated and reports isFaceHidden; false when
     * it was never inflated.
     */
    fun getCustomerOpenCamera(): Boolean {
        val waitingView = videoCallWaitingView
        return waitingView != null && waitingView.isFaceHidden
    }

    fun stopRtcSession() {
        rtcController.onRejectClick()
    }

    fun enableVideoMask() {
        videoChatView?.setOpenMask(true)
        videoChatView?.updateMaskVisibility()
    }

    var rtcChatViewListener: RtcChatViewListener? = null

    /**
     * Exits, or defers the exit, when SessionHandler reports no login or when
     * ChatPresenter.bindCall returns false.
     */
    fun joinRtc(initParam: CallSessionState) {
        if (SessionHandler.isLoggedIn) {
            if (!rtcController.bindCall(initParam)) {
                exitpOrSetPendingExit()
            }
        } else {
            exitpOrSetPendingExit()
        }
    }

    fun setLocalVideoEnabled(enabled: Boolean) {
        videoChatView?.onMyCameraStateChanged(enabled)
    }

    /**
     * Handler work is cancelled first so no delayed tone or gift-win post runs after detach; then
     * the presenter and panel are released, both dialogs are dismissed and dropped, and finally
     * the ringtone stops and the queued tone is cleared.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        handler.removeCallbacksAndMessages(null)
        rtcController.onDetach()
        bigGiftPanel.reset()
        waitingDialog?.let {
            it.dismiss()
            waitingDialog = null
        }
        tipDialog?.let {
            it.dismiss()
            tipDialog = null
        }
        stopSoundPlayer()
    }

    /**
     * Each listed code ends the screen through exitpOrSetPendingExit; codes 4, 101, 21 and 20 show
     * a toast first, and any other code is ignored.
     */
    fun onCallEvent(type: Int, vararg params: Any?) {
        when (type) {
            1, 2, 3, 40, 41, 100, 200, 201, 300 -> {
                exitpOrSetPendingExit()
            }
            4 -> {
                ToastHelper.showText("呼叫失败")
                exitpOrSetPendingExit()
            }
            101 -> {
                ToastHelper.showResource(R.string.network_is_not_available)
                exitpOrSetPendingExit()
            }
            21 -> {
                ToastHelper.showText("对方取消了")
                exitpOrSetPendingExit()
            }
            20 -> {
                ToastHelper.showText("等待超时")
                exitpOrSetPendingExit()
            }
        }
    }

    fun setRemoteVideoEnabled(enabled: Boolean) {
        videoChatView?.onSessionCameraStateChanged(enabled)
    }

    /**
     * Any tip dialog still showing is dismissed before a new one replaces it. If no Activity
     * resolves, no dialog is created and tipDialog keeps the old reference.
     */
    fun showCallDialog(code: Int, msg: String) {
        if (tipDialog != null) {
            if (tipDialog!!.isShowing) {
                tipDialog!!.dismiss()
            }
        }
        currentActivity?.let {
            tipDialog = GirlChargeDialog(it, code, msg)
            // A pending exit set while this dialog was showing is carried out when it is
            // dismissed, then cleared so it fires once.
            tipDialog!!.setOnDismissListener {
                if (this.exitPending) {
                    rtcChatViewListener?.exit()
                    this.exitPending = false
                }
            }
            tipDialog!!.show()
        }
    }

    fun showToastRes(res: Int) {
        ToastHelper.showResource(res)
    }

    fun showToast(msg: String) {
        ToastHelper.showText(msg)
    }

    fun playNoResponseSound() {
        playSound(RingtoneType.NO_RESPONSE)
    }

    fun playRingSound() {
        playSound(RingtoneType.RING)
    }

    // Exit right away, or once the tip dialog has been dismissed
    private fun exitpOrSetPendingExit() {
        // exitPending is set only while a tip dialog is showing; with no dialog, or one already
        // dismissed, exit is called at once, and nothing happens if rtcChatViewListener is null.
        if (tipDialog?.isShowing == true) {
            exitPending = true
        } else {
            rtcChatViewListener?.exit()
        }
    }
}
