/*
 * Runs the on-call control screen of a video dating session. It binds the call buttons and
 * forwards their taps to host, and for first-pay configs it places a recharge panel over the coin
 * area. For callers, it also runs a reward countdown. onCreateView must bind the views before
 * attaching listeners and mounting the panel. Each onResume rebuilds the reward UI and starts the
 * shared DatingTimer once. The timer's onTick and onFinished then drive the countdown text, the
 * retain dialog's texts and a one-time completion animation, which rewardShown guards. onDestroy
 * stops the timer.
 */
package com.telvario.chat.biz.trtcdating.chatmain

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.Glide
import com.netease.nim.uikit.common.util.sys.ScreenUtil
import com.telvario.chat.biz.dating.BaseDatingFragment
import com.telvario.chat.biz.dating.DatingTextUtils
import com.telvario.chat.biz.dating.DatingTimer
import com.telvario.chat.biz.dating.RetainDialog
import com.telvario.chat.biz.trtcdating.views.RechargeFragment
import com.telvario.chat.biz.trtcdating.views.VideoDatingViewModel
import com.telvario.chat.beauty2.BeautyManager as STREETBaseConfig
import com.xmbtaoliao.chat.R

class ChatMainFragment : BaseDatingFragment() {
    /**
     * Scoped to the activity, so other fragments of the same activity get the same
     * VideoDatingViewModel. The lazy value is fixed on first access, so if activity is null at
     * that moment this stays null for the fragment's lifetime.
     */
    private val viewModel: VideoDatingViewModel? by lazy {
        activity?.let {
            ViewModelProvider(it).get(VideoDatingViewModel::class.java)
        }
    }

    private var rewardTipsCloseButton: ImageView? = null
    private var rewardCompletePanel: ConstraintLayout? = null
    private var stickerPanel: View? = null
    private var coinFrame: FrameLayout? = null
    private var hangupButton: View? = null
    private var openGiftPanel: View? = null
    private var topicButton: View? = null
    private var reverseButton: View? = null
    private var reportButton: View? = null
    private var scaleButton: View? = null
    private var redPacketImage: ImageView? = null
    private var redPacketLayout: ConstraintLayout? = null
    private var beautyButton: View? = null
    private var rewardTipsLayout: View? = null
    /**
     * Set once by showRewardCompletion and never cleared, so the completion animation and dialog
     * switch happen at most once per fragment.
     */
    private var rewardShown: Boolean = false
    /**
     * Keeps DatingTimer from being started again on later resumes.
     */
    private var rewardStarted: Boolean = false
    private var rewardTitleText: TextView? = null
    private var rewardContentText: TextView? = null
    private var rewardPackageImage: ImageView? = null
    private var redPacketTimeText: TextView? = null
    private var rewardCompleteCloseButton: ImageView? = null
    private var rewardCompleteText: TextView? = null

    /**
     * lazy calls PanelFactory only on first access, so one RechargeFragment instance is reused if
     * onCreateView runs again for this fragment.
     */
    private val panel: RechargeFragment by lazy(PanelFactory)

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // retainDialog comes from the base class and is shown by the hang-up button. Leaving
        // through it reports to host instead of ending the call here.
        retainDialog?.setLeaveListener(object : RetainDialog.OnLeaveListener {
            override fun onClick() {
                host?.onNetworkChanged(2, true, false)
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_trtc_chat_maingirl, null)
        // bindViews must run first, because bindClickListeners only attaches to the fields it
        // fills and skips any that are still null.
        bindViews(view)
        bindClickListeners()
        // Only first-pay configs get the recharge panel; otherwise the coin icon is hidden and no
        // panel is added.
        if (config?.isFirstPay == true) {
            val coinIcon = view.findViewById<View>(R.id.icon_jinbi)
            val act = attachedActivity
            if (act != null) {
                // The extras are written into the hosting activity's intent, so any later reader
                // of that intent sees scenario "match" and the peer id.
                act.intent.putExtra("scenario", "match")
                val peerId = viewModel?.receiverId
                if (peerId != null) {
                    act.intent.putExtra("fromUid", peerId.toInt())
                }
                // coinFrame has to be assigned before replaceFragment, which returns without doing
                // anything while it is null.
                coinFrame = view.findViewById(R.id.framlayout_coin) as FrameLayout?
                val params = coinFrame?.getLayoutParams()
                // The frame spans the screen width minus the value ScreenUtil.dip2px returns for
                // 74. The params object is changed in place before the view is laid out, so no
                // requestLayout call is needed.
                val screenWidth = ScreenUtil.screenWidth - ScreenUtil.dip2px(74.0f)
                if (params != null) {
                    params.width = screenWidth
                }
                replaceFragment(panel)
                // The coin icon and the mask view are handed to the panel after it is queued, and
                // the same panel instance receives them on every bind.
                panel.bindDismissViews(coinIcon, view.findViewById(R.id.pop_mask))
                // Raises the frame above its siblings so the panel is drawn over the other
                // controls.
                coinFrame?.bringToFront()
            }
        } else {
            val coinIcon = view.findViewById<View>(R.id.icon_jinbi)
            coinIcon.visibility = View.GONE
        }
        return view
    }

    /**
     * Uses the activity's fragment manager with the coin frame's id as container. commit is
     * asynchronous, so the panel is attached after onCreateView returns. A missing activity or
     * frame leaves nothing attached.
     */
    private fun replaceFragment(fragment: Fragment) {
        val activityNow = activity ?: return
        val frame = coinFrame ?: return
        val transaction = activityNow.supportFragmentManager.beginTransaction()
        transaction.replace(frame.id, fragment)
        transaction.commit()
    }


    override fun onDestroy() {
        super.onDestroy()
        // The timer is a shared object started from updateRewardState, so it is stopped here, or
        // it would keep calling back into this fragment.
        DatingTimer.stopIfRunning()
    }

    /**
     * Reward state is rebuilt on every resume; the timer is started on the first one only, so a
     * fragment that comes back keeps its running countdown and listener.
     */
    override fun onResume() {
        super.onResume()
        updateRewardState()
    }

    fun bindViews(view: View) {
        run {
            reportButton = view.findViewById(R.id.chatmain_ll_report)
            reverseButton = view.findViewById(R.id.chatmain_ll_reverse)
            redPacketLayout = view.findViewById(R.id.chatmain_rl_redpacket)
            scaleButton = view.findViewById(R.id.chatmain_ll_scale)
            redPacketImage = view.findViewById(R.id.chatmian_txt_red_packet)
            beautyButton = view.findViewById(R.id.chatmain_ll_meiyan)
            topicButton = view.findViewById(R.id.chatmain_ll_topic)
            openGiftPanel = view.findViewById(R.id.ll_opengift_panel)
            hangupButton = view.findViewById(R.id.ll_hangup)
            rewardTipsLayout = view.findViewById(R.id.chatfilter_rl_reward_tips)
            rewardTitleText = view.findViewById(R.id.chatfilter_txt_reward_title)
            rewardContentText = view.findViewById(R.id.chatfilter_txt_reward_content)
            rewardPackageImage = view.findViewById(R.id.chatfilter_img_reward_package)
            redPacketTimeText = view.findViewById(R.id.chatmain_bl_redpacket)
            rewardCompletePanel = view.findViewById(R.id.chatfilter_txt_reward_com)
            rewardCompleteText = view.findViewById(R.id.chatfilter_txt_reward_com_txt)
            rewardCompleteCloseButton = view.findViewById(R.id.chatfilter_txt_reward_com_close)
            rewardTipsCloseButton = view.findViewById(R.id.chatfilter_rl_reward_tips_close)
            stickerPanel = view.findViewById(R.id.ll_sticker)
            // INVISIBLE keeps the sticker panel's space in the layout, while VISIBLE makes it
            // tappable for refreshUi.
            if (STREETBaseConfig.instance.isBeautySwitchOpen()) {
                stickerPanel?.visibility = View.VISIBLE
            } else {
                stickerPanel?.visibility = View.INVISIBLE
            }
        }
    }

    private fun bindClickListeners() {
        // Every action goes through host with a safe call, so taps do nothing while host is null.
        reportButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                host?.openReport()
            }
        })
        reverseButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                host?.pauseCall()
            }
        })
        openGiftPanel?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                host?.resetCall()
            }
        })
        topicButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                host?.playRingtone()
            }
        })
        scaleButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                host?.resumeSession()
            }
        })
        beautyButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                host?.showEndDialog()
            }
        })
        hangupButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The dialog's leave action was set in onCreate, so hanging up goes through this
                // confirmation first.
                retainDialog?.show()
            }
        })
        rewardTipsCloseButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                rewardTipsLayout?.visibility = View.GONE
            }
        })
        rewardCompleteCloseButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                rewardCompletePanel?.visibility = View.GONE
            }
        })
        stickerPanel?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                host?.refreshUi()
            }
        })
    }

    /**
     * A single instance is reused for each completion animation. At the end it sets the final
     * scale and alpha explicitly, and it rebinds the red packet so a tap reopens the completion
     * panel instead of toggling the tips.
     */
    private val scaleEndListener = object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animator: Animator) {
            rewardCompletePanel?.scaleX = 1f
            rewardCompletePanel?.scaleY = 1f
            rewardCompletePanel?.alpha = 1f
            redPacketLayout?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    rewardCompletePanel?.visibility = View.VISIBLE
                }
            })
        }
    }

    private fun showRewardCompletion() {
        // Any exception here is only logged, so the steps after it are skipped.
        try {
            // The checks stop UI work on an activity that is gone or closing. These early returns
            // leave rewardShown false, so a later tick or finish can still show the completion.
            val activityNow = activity ?: return
            if (activityNow.isFinishing) {
                return
            }
            if (activityNow.isDestroyed) {
                return
            }
            // onTick at zero and onFinished can both arrive, and this flag lets only the first one
            // through.
            if (rewardShown) {
                return
            }
            rewardShown = true
            rewardTipsLayout?.visibility = View.GONE
            retainDialog?.dismiss()
            // Once the reward is complete, the dialog switches to its no-reward form, with the
            // same texts that the non-caller path sets in updateRewardState.
            retainDialog?.setStatus(RetainDialog.RewardStatus.NO_REWARD)
            if (retainDialog != null) {
                val p = host
                // The title is left as it is when host, datingState or noRewardTitleSpannable is null.
                p?.datingState?.noRewardTitleSpannable?.let { retainDialog?.setTitle(it) }
            }
            retainDialog?.setSubTitle(null)
            retainDialog?.setIconRes(R.drawable.chatmain_dialog_warning)
            host?.datingState?.noRewardWaitText?.let { retainDialog?.setBottomText(it) }
            host?.datingState?.waitPopupCancelText?.let { retainDialog?.setLeaveText(it) }
            redPacketTimeText?.visibility = View.GONE
            // The panel starts at zero scale and alpha so the animation below grows and fades it
            // in to full size over 500 ms.
            rewardCompletePanel?.scaleX = 0f
            rewardCompletePanel?.scaleY = 0f
            rewardCompletePanel?.alpha = 0f
            run {
                val textView = rewardCompleteText
                // A null host leaves the completion text empty.
                val contentSpannable = if (host != null) {
                    host!!.datingState?.rewardTitleSpannable
                } else {
                    null
                }
                textView?.text = contentSpannable
            }
            rewardCompletePanel?.visibility = View.VISIBLE
            rewardCompletePanel?.animate()?.scaleX(1f)?.scaleY(1f)?.alpha(1f)?.setDuration(500)?.setListener(scaleEndListener)?.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun updateRewardState() {
        try {
            if (isCaller) {
                // isCaller picks the path. Callers get the red packet, the countdown and the
                // reward tips, while others get the red packet hidden and the dialog in its
                // no-reward form.
                retainDialog?.setIconRes(R.drawable.chatfilter_red_packet)
                redPacketLayout?.visibility = View.VISIBLE
                redPacketImage?.run {
                    // return@run skips only the image load when no activity is attached. The rest
                    // of the setup still runs.
                    val act = attachedActivity ?: return@run
                    val imageUrl: String? = host?.datingState?.ticketTipButtonText
                    // ticketTipButtonText is loaded as the image source. Placeholder, error and
                    // fallback all use the same drawable, so a null or failing value shows the
                    // default red packet.
                    Glide.with(act).load(imageUrl).placeholder(R.drawable.chatfilter_red_packet).error(R.drawable.chatfilter_red_packet).fallback(R.drawable.chatfilter_red_packet).into(this)
                }
                if (!rewardStarted) {
                    // A missing successCountdown starts the timer from 0; this fragment receives onTick
                    // and onFinished. A second start would finish the running countdown.
                    rewardStarted = true
                    DatingTimer.startWithListener(host?.datingState?.successCountdown ?: 0L, attachedActivity, this)
                }
                // This runs on every resume, so it replaces the listener that scaleEndListener
                // set. After the reward is shown, a tap hides the tips.
                redPacketLayout?.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        if (!rewardShown) {
                            rewardTipsLayout?.visibility = View.VISIBLE
                        } else {
                            rewardTipsLayout?.visibility = View.GONE
                        }
                    }
                })
                // The tip texts and icon come from config rather than host, so they stay empty
                // when config is null.
                rewardTitleText?.setText(config?.taskRewardTitleSpannable)
                rewardContentText?.setText(config?.taskRewardDescSpannable)
                rewardPackageImage?.run {
                    // This !! throws when attachedActivity is null, and the catch then skips the rest of
                    // the caller setup.
                    val act = attachedActivity!!
                    val imageUrl = config?.taskRewardIcon
                    Glide.with(act).load(imageUrl).placeholder(R.drawable.chatfilter_red_packet).error(R.drawable.chatfilter_red_packet).fallback(R.drawable.chatfilter_red_packet).into(this)
                }
            } else {
                redPacketLayout?.visibility = View.GONE
                // The same no-reward dialog setup as in showRewardCompletion. Each field is set
                // only when its datingState value is non-null, so missing values keep whatever the
                // dialog already held.
                retainDialog?.setStatus(RetainDialog.RewardStatus.NO_REWARD)
                if (retainDialog != null) {
                    val p = host
                    p?.datingState?.noRewardTitleSpannable?.let { retainDialog?.setTitle(it) }
                }
                retainDialog?.setSubTitle(null)
                retainDialog?.setIconRes(R.drawable.chatmain_dialog_warning)
                host?.datingState?.noRewardWaitText?.let { retainDialog?.setBottomText(it) }
                host?.datingState?.waitPopupCancelText?.let { retainDialog?.setLeaveText(it) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onTick(totalSeconds: Long?, stageSeconds: Long?, remainingSeconds: Long) {
        try {
            Log.getStackTraceString(Throwable())
            // Ticks are ignored unless the reward is open, so the countdown text and dialog stay
            // as they were until it opens.
            if (host?.datingState?.isRewardOpen == true) {
                // The remaining seconds are formatted for the red packet's countdown label every
                // tick.
                redPacketTimeText?.setText(DatingTextUtils.formatTime(remainingSeconds).toString())
                retainDialog?.setStatus(RetainDialog.RewardStatus.REWARD)
                // The first minute and the rest of the reward window show different texts
                if ((stageSeconds ?: 0L) <= 60) {
                    retainDialog?.setIconUrl(host?.datingState?.noIncomeIcon)
                    // The !! on these texts throws when a value is missing. The catch then skips
                    // the rest of the tick, including the zero check below.
                    retainDialog?.setTitle(host?.datingState?.noIncomeTitleSpannable!!)
                    retainDialog?.setSubTitle(host?.datingState?.noIncomeDescSpannable!!)
                    host?.datingState?.noRewardWaitText?.let { retainDialog?.setBottomText(it) }
                    host?.datingState?.taskTipsWaitText?.let { retainDialog?.setLeaveText(it) }
                } else if ((stageSeconds ?: 0L) > 60) {
                    // Past the first minute, texts change only while stageSeconds is within
                    // successCountdown, or 180 seconds when none is known; beyond that the
                    // dialog keeps the last texts it was given.
                    if ((stageSeconds ?: 0L) <= (host?.datingState?.successCountdown ?: 180L)) {
                        retainDialog?.setIconUrl(host?.datingState?.noRewardCancelText)
                        // The title gets the minute part of the remaining time within the hour.
                        // For example, 3725 seconds gives 3725 % 3600 = 125, and 125 / 60 = 2.
                        retainDialog?.setTitle(host?.datingState?.buildTaskTipsTitle(((remainingSeconds % 3600 / 60).toInt()).toShort())!!)
                        retainDialog?.setSubTitle(host?.datingState?.taskTipsDescSpannable!!)
                        host?.datingState?.noRewardWaitText?.let { retainDialog?.setBottomText(it) }
                        host?.datingState?.taskTipsCancelText?.let { retainDialog?.setLeaveText(it) }
                    }
                }
                // Reaching zero here triggers completion. onFinished may trigger it as well, and
                // the rewardShown flag absorbs the duplicate.
                if (0L == remainingSeconds) {
                    showRewardCompletion()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCostReady(toUid: String, landscape: Boolean, rtId: String, callId: String) {
        super.onCostReady(toUid, landscape, rtId, callId)
        // viewModel is null when no activity was attached at its first access, and then no hang-up
        // happens here.
        viewModel?.hangupWithLoading(landscape)
    }

    /**
     * Called by DatingTimer through the listener registered in updateRewardState.
     */
    override fun onFinished() {
        Log.getStackTraceString(Throwable())
        showRewardCompletion()
    }
}

/**
 * A stateless factory. Each invoke builds a fresh RechargeFragment, but the lazy delegate calls it
 * only once per ChatMainFragment.
 */
private object PanelFactory : Function0<RechargeFragment> {
    override fun invoke(): RechargeFragment {
        return RechargeFragment()
    }
}
