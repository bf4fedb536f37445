/*
 * Runs the in-call overlay of a video dating screen. For female callers it shows a red-packet
 * reward countdown: DatingTimer ticks update the countdown text and the retain dialog's wording by
 * phase, and when the countdown ends an animated reward panel is shown. When the call's cost is
 * ready it reports the call end to the server in one of two ways chosen by uiType, then opens a
 * settlement page through ChannelRegistry and exits the host, or clears the call controller's
 * flags on failure. For first-pay configs it also hosts a RechargeFragment coin view whose pulse
 * is stopped while resumed and started on pause. onCreateView must bind the views before wiring
 * listeners or filling the red packet, since both use the bound fields.
 */
package com.telvario.chat.biz.dating

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.belroVio.helper.ToastHelper
import com.loopj.android.http.RequestParams
import com.telvario.chat.base.ui.activity.BaseActivity
import com.telvario.chat.biz.dating.bean.SuPeiRealTimeEndResponse
import com.telvario.chat.biz.trtcdating.views.RechargeFragment
import com.telvario.chat.common.net.ApiJsonResponseHandler
import com.telvario.chat.common.net.HttpBaseResponse
import com.telvario.chat.common.net.HttpRestClient
import com.telvario.chat.common.utils.Logger
import com.telvario.chat.session.SessionState as UserLoginInfo
import com.telvario.chat.url.ApiUrls
import com.telvario.chat.rn.channel.registry.ChannelRegistry
import com.telvario.chat.rn.navigation.OpenPageCommand
import com.telvario.chat.utils.CommonUtils
import com.xmbtaoliao.chat.R
import org.apache.http.Header
import org.json.JSONObject

class VideoDatingRewardFragment : BaseDatingFragment(), View.OnClickListener {

    private var coinFrame: FrameLayout? = null
    private var smallPreviewLayout: FrameLayout? = null
    private var rewardLayout: ConstraintLayout? = null
    private var redPacketLayout: ConstraintLayout? = null
    private var closeButton: ImageView? = null
    private var reverseButton: ImageView? = null
    private var topicButton: ImageView? = null
    private var giftButton: ImageView? = null
    private var beautyButton: ImageView? = null

    private var redPacketTextImage: ImageView? = null
    private var rewardCloseButton: ImageView? = null
    private var rewardTipsView: View? = null
    private var rewardTipsCloseButton: ImageView? = null
    private var rewardPackageImage: ImageView? = null
    private var rewardTitleText: TextView? = null
    private var rewardDescText: TextView? = null
    private var countdownText: TextView? = null
    private var rewardMessageText: TextView? = null

    /**
     * Becomes true only in showRewardPanel and is never reset here. It makes that method run at
     * most once, and it decides whether tapping the red packet shows the tips.
     */
    private var rewardFinished: Boolean = false
    /**
     * Emptied by clearCache when the view is destroyed; nothing is reset if it is still null.
     */
    private var cache2: HashMap<String, Any>? = null

    /**
     * Created lazily, so each instance of this fragment gets one RechargeFragment on first access,
     * and coinView always returns that same instance.
     */
    private val trtcViews: RechargeFragment by lazy(TrtcViewFactory)

    private val coinView: RechargeFragment
        get() = trtcViews

    /**
     * Uses the activity's fragment manager rather than a child manager. If coinFrame was never
     * found, nothing is committed.
     */
    private fun attachCoinFragment(fragment: Fragment) {
        if (activity == null) return

        coinFrame?.let { container ->
            activity?.supportFragmentManager?.beginTransaction()?.let { transaction ->
                transaction.replace(container.id, fragment)
                transaction.commit()
            }
        }
    }

    /**
     * Only looks up views and stores them. Any id missing from the layout leaves its field null,
     * and every later use goes through a safe call.
     */
    fun bindViews(view: View) {
        closeButton = view.findViewById(R.id.chatmain_img_close)
        reverseButton = view.findViewById(R.id.chatmain_img_reverse)
        topicButton = view.findViewById(R.id.chatmain_img_topic)
        giftButton = view.findViewById(R.id.chatmain_img_gift)
        beautyButton = view.findViewById(R.id.chatmain_img_beauty)
        redPacketLayout = view.findViewById(R.id.chatmain_rl_redpacket)
        redPacketTextImage = view.findViewById(R.id.chatmian_txt_red_packet)
        countdownText = view.findViewById(R.id.chatmain_bl_redpacket)
        rewardLayout = view.findViewById(R.id.chatfilter_txt_reward_com)
        rewardMessageText = view.findViewById(R.id.chatfilter_txt_reward_com_txt)
        rewardCloseButton = view.findViewById(R.id.chatfilter_txt_reward_com_close)
        smallPreviewLayout = view.findViewById(R.id.chatmain_smll_prewview)
        rewardTipsView = view.findViewById(R.id.chatfilter_rl_reward_tips)
        rewardTipsCloseButton = view.findViewById(R.id.chatfilter_rl_reward_tips_close)
        rewardPackageImage = view.findViewById(R.id.chatfilter_img_reward_package)
        rewardTitleText = view.findViewById(R.id.chatfilter_txt_reward_title)
        rewardDescText = view.findViewById(R.id.chatfilter_txt_reward_content)
    }

    /**
     * Picks one of three layouts. A female caller gets the visible red packet, a running countdown
     * and the reward tips content. A female non-caller gets the red packet hidden and the retain
     * dialog preset to its no-reward wording. A male user only has the red packet hidden.
     */
    fun refreshRedPacket() {
        beautyButton?.setImageResource(R.drawable.meiyan_xinshouzhubo)
        if (UserLoginInfo.getInstance().isFemale) {
            if (isCaller) {
                retainDialog?.setIconRes(R.drawable.chatfilter_red_packet)
                redPacketLayout?.visibility = View.VISIBLE
                // The fallback drawable covers a null URL, and the error drawable covers a
                // failed load, so the red packet always has an image.
                redPacketTextImage?.let { imageView ->
                    attachedActivity?.let { activity ->
                        Glide.with(activity)
                                .load(host?.getDatingState()?.getTaskTipsCancelText())
                                .placeholder(R.drawable.chatfilter_red_packet)
                                .error(R.drawable.chatfilter_red_packet)
                                .fallback(R.drawable.chatfilter_red_packet)
                                .into(imageView)
                    }
                }

                // The countdown length comes from the dating state's success countdown, or 0 when
                // there is no state. Ticks reach this fragment only if onCreate registered it.
                DatingTimer.start(host?.getDatingState()?.getSuccessCountdown() ?: 0L, attachedActivity)
                // This listener stays until the reward panel's animation ends, when
                // animationEndListener replaces it with one that reopens the panel.
                redPacketLayout?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        if (!rewardFinished) {
                            rewardTipsView?.visibility = View.VISIBLE
                        } else {
                            rewardTipsView?.visibility = View.GONE
                        }
                    }
                })

                rewardTitleText?.text = config?.getTaskRewardTitleSpannable()
                rewardDescText?.text = config?.getTaskRewardDescSpannable()
                rewardPackageImage?.let { imageView ->
                    Glide.with(attachedActivity!!)
                            .load(config?.getTaskRewardIcon())
                            .placeholder(R.drawable.chatfilter_red_packet)
                            .error(R.drawable.chatfilter_red_packet)
                            .fallback(R.drawable.chatfilter_red_packet)
                            .into(imageView)
                }
            } else {
                // This preset matches the content that showRewardPanel writes at the end of the
                // countdown.
                redPacketLayout?.visibility = View.GONE
                retainDialog?.setStatus(RetainDialog.RewardStatus.NO_REWARD)
                retainDialog?.setTitle(host?.getDatingState()?.getNoRewardTitleSpannable()!!)
                retainDialog?.setSubTitle(null)
                retainDialog?.setIconRes(R.drawable.chatmain_dialog_warning)
                host?.getDatingState()?.getNoRewardWaitText()?.let { retainDialog?.setBottomText(it) }
                host?.getDatingState()?.getStartTaskRewardIcon()?.let { retainDialog?.setLeaveText(it) }
            }
        } else {
            redPacketLayout?.visibility = View.GONE
        }
    }

    /**
     * Only the five toolbar buttons go through onClick. The two close buttons of the tips and
     * reward panels get their own listeners, which just hide their panel.
     */
    fun bindClickListeners() {
        closeButton?.setOnClickListener(this)
        reverseButton?.setOnClickListener(this)
        topicButton?.setOnClickListener(this)
        giftButton?.setOnClickListener(this)
        beautyButton?.setOnClickListener(this)
        rewardTipsCloseButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                rewardTipsView?.visibility = View.GONE
            }
        })
        rewardCloseButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                rewardLayout?.visibility = View.GONE
            }
        })
    }

    /**
     * Called when the timer finishes. onTick calls the same method when the remaining time hits
     * zero; the rewardFinished guard keeps the panel from being shown twice.
     */
    override fun onFinished() {
        showRewardPanel()
    }

    override fun onTick(totalDuration: Long?, elapsedTicks: Long?, remainingDuration: Long) {
        // Ticks are ignored unless the dating state reports the reward open. A null state counts
        // as closed.
        if (host?.getDatingState()?.isRewardOpen() ?: false) {
            countdownText?.text = DatingTextUtils.formatTime(remainingDuration).toString()
            retainDialog?.setStatus(RetainDialog.RewardStatus.REWARD)
            // A missing elapsedTicks counts as 0, so it falls into this first branch.
            if ((elapsedTicks ?: 0L) <= 60L) {
                retainDialog?.setIconUrl(host?.getDatingState()?.getWaitPopupCancelText())
                retainDialog?.setTitle(host?.getDatingState()?.getNoIncomeTitleSpannable()!!)
                retainDialog?.setSubTitle(host?.getDatingState()?.getNoIncomeDescSpannable()!!)
                host?.getDatingState()?.getNoIncomeCancelText()?.let { retainDialog?.setBottomText(it) }
                host?.getDatingState()?.getNoIncomeIcon()?.let { retainDialog?.setLeaveText(it) }
            } else if ((elapsedTicks ?: 0L) > 60L && (elapsedTicks ?: 0L) <= (host?.getDatingState()?.getSuccessCountdown() ?: 180L)) {
                retainDialog?.setIconUrl(host?.getDatingState()?.getWaitPopupWaitText())
                // This passes the whole minutes within the hour. For example, remainingDuration 3725 gives
                // 3725 % 3600 = 125, then 125 / 60 = 2.
                retainDialog?.setTitle(host?.getDatingState()?.buildTaskTipsTitle((remainingDuration % 3600 / 60).toShort())!!)
                retainDialog?.setSubTitle(host?.getDatingState()?.getWhiteCountdownEndSpannable()!!)
                host?.getDatingState()?.getTaskTipsWaitText()?.let { retainDialog?.setBottomText(it) }
                host?.getDatingState()?.getNoRewardCancelText()?.let { retainDialog?.setLeaveText(it) }
            }
            // This check sits inside the reward-open branch, so a zero reading while the reward is
            // closed does not show the panel.
            if (0L == remainingDuration) {
                showRewardPanel()
            }
        }
    }

    /**
     * Only runs while the activity is alive and the reward has not been shown yet. It marks the
     * reward finished, closes the dialog and presets it to no-reward, hides the countdown, then
     * grows the panel from zero scale and alpha to full over 500 ms.
     */
    private fun showRewardPanel() {
        try {
            if (activity != null && !activity!!.isFinishing && !activity!!.isDestroyed && !rewardFinished) {
                rewardFinished = true
                rewardTipsView?.visibility = View.GONE
                retainDialog?.dismiss()
                retainDialog?.setStatus(RetainDialog.RewardStatus.NO_REWARD)
                retainDialog?.setTitle(host?.getDatingState()?.getNoRewardTitleSpannable()!!)
                retainDialog?.setSubTitle(null)
                retainDialog?.setIconRes(R.drawable.chatmain_dialog_warning)
                host?.getDatingState()?.getNoRewardWaitText()?.let { retainDialog?.setBottomText(it) }
                host?.getDatingState()?.getStartTaskRewardIcon()?.let { retainDialog?.setLeaveText(it) }
                countdownText?.visibility = View.GONE
                rewardLayout?.scaleX = 0f
                rewardLayout?.scaleY = 0f
                rewardLayout?.alpha = 0f
                rewardMessageText?.text = host?.getDatingState()?.getRewardTitleSpannable()
                rewardLayout?.visibility = View.VISIBLE
                rewardLayout?.animate()
                        ?.scaleX(1f)
                        ?.scaleY(1f)
                        ?.alpha(1f)
                        ?.setDuration(500L)
                        ?.setListener(animationEndListener)
                        ?.start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs on each failed or rejected end report in both report methods. It sets the controller's
     * finished and costReported flags back to false when the attached activity is a
     * VideoDatingActivity.
     */
    private fun clearVideoDatingFlags() {
        try {
            (attachedActivity as? VideoDatingActivity)?.let { activity ->
                activity.callController?.finished = false
                activity.callController?.costReported = false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends the same fields as reportRealtimeEnd but no reason, and handles the raw JSON body
     * itself instead of a typed response.
     */
    fun reportRealtimeEndSuPei(isHangup: Boolean, targetUid: String, rtId: String, callId: String) {
        val params = CommonUtils.getAuthParams()
        params["tuid"] = targetUid
        params["type"] = "4"
        params["hangup"] = if (isHangup) "1" else "0"
        params["rt_id"] = rtId
        params["callid"] = callId
        CommonUtils.putCameraParams(params)
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/v1-1/videochat/realtime_end"), RequestParams(params), object : ApiJsonResponseHandler(HttpBaseResponse::class.java) {
            override fun onFailure(throwable: Throwable) {
                clearVideoDatingFlags()
                throwable.printStackTrace()
                ToastHelper.showText(activity?.getString(R.string.fail_to_net))
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>?, body: JSONObject) {
                if (activity is BaseActivity) {
                    (activity as BaseActivity).dismissProgerssDialog()
                }
                // The trim removes leading and trailing characters at or below a space, control
                // characters included, so the brace check below sees the first real character.
                val responseBody = body.toString().trim { it <= ' ' }
                saveServerTime(headers)
                Logger.getInstance().logBox("statusCode:$statusCode,responseBody:", responseBody)
                try {
                    // A body that does not start with a brace or bracket falls through. It gets no
                    // settlement page, no toast and no flag reset.
                    if (responseBody.startsWith("{") || responseBody.startsWith("[")) {
                        val processedBody = removeTag(responseBody)
                        val response = gson.fromJson(processedBody, SuPeiRealTimeEndResponse::class.java) as SuPeiRealTimeEndResponse
                        val log = "newResponseBody$processedBody"
                        if (response.result == 1) {
                            val params = HashMap<String, Any>()
                            // The processed body is parsed again into a fastjson object, so the
                            // whole response becomes the page's settlementData.
                            val settlementData = JSON.parseObject(processedBody)
                            params["settlementData"] = settlementData
                            ChannelRegistry.dispatchTask(OpenPageCommand.create("taskSettlement", params, null))
                            host?.exit()
                            return
                        } else {
                            clearVideoDatingFlags()
                            ToastHelper.showText(response.msg)
                            return
                        }
                    }
                } catch (e: Exception) {
                    try {
                        onFailurePre(Throwable(e))
                        clearVideoDatingFlags()
                    } catch (nestedException: Exception) {
                        Logger.getInstance().debugException(nestedException)
                    }
                }
            }
        })
    }

    /**
     * Matches onPause: the pulse runs only while this fragment is paused. Touching coinView
     * creates the RechargeFragment if it does not exist yet.
     */
    override fun onResume2() {
        super.onResume2()
        // While the fragment is resumed, the coin view's pulse and popup are stopped. They restart
        // in onPause, and only for first-pay configs.
        if (config?.isFirstPay() == true) {
            coinView.stopPulseAndHide()
        }
    }

    override fun onPause() {
        super.onPause()
        if (config?.isFirstPay() == true) {
            coinView.startPulseAndShowPop()
        }
    }

    /**
     * Builds auth parameters and adds the target user, type "4", hangup as "1" or "0", and the rt
     * and call ids. The reason is added only when it is non-null, and camera parameters come last.
     */
    fun reportRealtimeEnd(isHangup: Boolean, reason: String?, targetUid: String, rtId: String, callId: String) {
        val params = CommonUtils.getAuthParams()
        params["tuid"] = targetUid
        params["type"] = "4"
        params["hangup"] = if (isHangup) "1" else "0"
        params["rt_id"] = rtId
        params["callid"] = callId
        if (reason != null) {
            params["reason"] = reason
        }
        CommonUtils.putCameraParams(params)
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/v1-1/videochat/realtime_end"), RequestParams(params), object : ApiJsonResponseHandler(SuPeiRealTimeEndResponse::class.java as Class<out HttpBaseResponse>) {
            override fun onFailure(throwable: Throwable) {
                clearVideoDatingFlags()
                throwable.printStackTrace()
                ToastHelper.showText(activity?.getString(R.string.fail_to_net))
            }

            override fun onSuccess(response: HttpBaseResponse) {
                response as SuPeiRealTimeEndResponse
                if (response.result == 1) {
                    // A page_type of -2 exits without opening any settlement page. Any other value
                    // sends the response data to the "taskSettlementBoy" page first.
                    if (response.data.page_type == -2) {
                        host?.exit()
                    } else {
                        val settlementData = JSON.toJSONString(response.data)
                        sendSettlementToRn(settlementData)
                        host?.exit()
                    }
                } else {
                    clearVideoDatingFlags()
                    ToastHelper.showText(response.msg)
                }
            }
        })
    }

    /**
     * A uiType of 1 selects the raw-body reporter, which opens "taskSettlement". Every other
     * uiType uses the typed reporter with a reason argument.
     */
    override fun onCostReady(targetUid: String, isHangup: Boolean, rtId: String, callId: String) {
        if (uiType != 1) {
            reportRealtimeEnd(isHangup, "", targetUid, rtId, callId)
        } else {
            reportRealtimeEndSuPei(isHangup, targetUid, rtId, callId)
        }
    }

    /**
     * Once video connects, the fragment stops listening and stops the countdown, so no further
     * onTick or onFinished calls reach it.
     */
    override fun onVideoConnected() {
        DatingTimer.removeListener(this)
        DatingTimer.stopIfRunning()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.chatmain_img_close -> {
                // The close button follows the same uiType split. With uiType 1 it opens the
                // retain dialog, whose leave action then makes the same host call made directly
                // here for other uiTypes.
                if (uiType != 1) {
                    host?.onNetworkChanged(2, true, true)
                } else {
                    retainDialog?.show()
                }
            }
            R.id.chatmain_img_reverse -> host?.pauseCall()
            R.id.chatmain_img_topic -> host?.playRingtone()
            R.id.chatmain_img_gift -> {
                host?.refreshUi()
                giftButton?.setImageResource(R.drawable.chatmain_gift_no_point)
            }
            R.id.chatmain_img_beauty -> host?.showEndDialog()
        }
    }

    /**
     * The settlement string is parsed back into a fastjson object, so the page receives structured
     * data rather than text.
     */
    private fun sendSettlementToRn(result: String) {
        val params = HashMap<String, Any>()
        val data = JSON.parseObject(result)
        params["settlementData"] = data
        ChannelRegistry.dispatchTask(OpenPageCommand.create("taskSettlementBoy", params, null))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only female users register for timer callbacks, so onTick and onFinished never fire for
        // male users.
        if (UserLoginInfo.getInstance().isFemale) {
            DatingTimer.addListener(this)
        }
        retainDialog?.setLeaveListener(object : RetainDialog.OnLeaveListener {
            override fun onClick() {
                host?.onNetworkChanged(2, true, true)
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val jinbi: View
        // Inflated with no parent, so the layout root's own layout params are not applied against
        // a container here.
        val view = inflater.inflate(R.layout.fragment_chat_main, null)
        bindViews(view)
        bindClickListeners()
        refreshRedPacket()
        // The coin view is attached only for first-pay configs and when attachedActivity exists. Otherwise
        // the coin icon stays visible but has no fragment behind it, unless the config is
        // not first-pay, in which case the icon is hidden.
        if (config?.isFirstPay() == true) {
            jinbi = view.findViewById<View>(R.id.icon_jinbi)
            if (attachedActivity != null) {
                // coinFrame must be set before attachCoinFragment, which reads its id as the
                // transaction's container.
                coinFrame = view.findViewById(R.id.framlayout_coin)
                attachCoinFragment(coinView)
                coinView.bindDismissViews(jinbi, view.findViewById(R.id.pop_mask))
            }
        } else {
            jinbi = view.findViewById<View>(R.id.icon_jinbi)
            jinbi.visibility = View.GONE
        }
        return view
    }

    /**
     * Sets the final scale and alpha values explicitly once the animation ends. It also swaps the
     * red packet's click action from toggling the tips to showing the reward panel again.
     */
    private val animationEndListener = object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator?) {
            rewardLayout?.scaleX = 1f
            rewardLayout?.scaleY = 1f
            rewardLayout?.alpha = 1f
            // After the reward panel has been shown once, tapping the red packet reopens it
            redPacketLayout?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    rewardLayout?.visibility = View.VISIBLE
                }
            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    /**
     * Called from onDestroyView, so the cached map is emptied each time the view is torn down
     * while the fragment itself may live on.
     */
    override fun clearCache() {
        cache2?.clear()
    }

    /**
     * Serves as the initializer for the lazy coin view; each call returns a new RechargeFragment,
     * but lazy calls it only once.
     */
    private object TrtcViewFactory : () -> RechargeFragment {

        override fun invoke(): RechargeFragment {
            return RechargeFragment()
        }
    }
}
