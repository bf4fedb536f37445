/*
 * Runs the screen shown before a video dating call connects, with avatars, coloured tip texts, a
 * start countdown and first-use guide masks, and then hands over to a following fragment. onCreate
 * subscribes the fragment to DatingTimer and wires the retain dialog's leave action. onCreateView
 * binds views, installs the first-stage click handlers, fills the waiting texts and, for
 * first-time users, shows the beauty guide mask. onPreviewStarted points the start and close
 * buttons at the retain dialog and starts the countdown, whose ticks rewrite the retain-time text.
 * Match data or an early hang-up stops the timer and recolours the tip text, and
 * handOverToNextPage gives a new fragment to the host; the started and showFingerGuide flags steer
 * the leave action and the one-shot finger guide.
 */
package com.telvario.chat.biz.dating

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.telvario.chat.biz.dating.bean.GuideDataResponse
import com.telvario.chat.biz.dating.bean.VideoDatingData
import com.telvario.chat.session.SessionState as UserLoginInfo
import com.xmbtaoliao.chat.R
import com.alibaba.fastjson.JSON
import java.util.HashMap

/**
 * Open so subclasses can override bindViews, initViews and createNextFragment; the protected views
 * are the ones such subclasses can reach.
 */
open class ChatPreBeautyFragment : BaseDatingFragment() {
    private var avatarLayout: LinearLayout? = null

    private var lianxianImage: ImageView? = null
    private var mineImage: ImageView? = null
    private var otherImage: ImageView? = null
    protected var closeImage: ImageView? = null
    /**
     * Set in onPreviewStarted; the retain dialog's leave action reads it to choose between exiting
     * the flow (false) and resetting the call (true).
     */
    private var started = false

    private var cache3: HashMap<*, *>? = null
    private var rewardCloseImage: ImageView? = null
    private var fingerImage2: ImageView? = null
    private var startMaskText: TextView? = null
    private var startSuPei3Text: TextView? = null
    private var maskLayout3: ConstraintLayout? = null
    private var fingerImage: ImageView? = null
    protected var meiyan2Image: ImageView? = null
    private var beautyMaskText: TextView? = null
    private var maskLayout: ConstraintLayout? = null
    protected var meiyanImage: ImageView? = null
    private var bottomTipsText: TextView? = null
    private var rewardPackageImage: ImageView? = null
    private var rewardContentText: TextView? = null
    private var rewardTipsView: View? = null
    private var rewardTitleText: TextView? = null
    protected var startSuPeiText: TextView? = null
    protected var retainTimeText: TextView? = null
    /**
     * Starts true and is cleared by the first onDismiss that shows the step-3 guide, so that guide
     * appears at most once per fragment instance.
     */
    private var showFingerGuide = true

    /**
     * Looks up each view in the inflated layout; an id missing from the layout leaves its field
     * null, and the rest of the class null-checks each view before use.
     */
    protected open fun bindViews(view: View) {
        retainTimeText = view.findViewById(R.id.chatfilter_text_retain_time)
        avatarLayout = view.findViewById(R.id.chatfilter_lin_avator)
        startSuPeiText = view.findViewById(R.id.chatfilter_start_su_pei)
        lianxianImage = view.findViewById(R.id.chatfilter_img_lianxian)
        mineImage = view.findViewById(R.id.chatfilter_img_mine)
        bottomTipsText = view.findViewById(R.id.chatfilter_bottom_tips)
        otherImage = view.findViewById(R.id.chatfilter_img_other)
        closeImage = view.findViewById(R.id.chatfilter_close)
        rewardTitleText = view.findViewById(R.id.chatfilter_txt_reward_title)
        rewardContentText = view.findViewById(R.id.chatfilter_txt_reward_content)
        rewardTipsView = view.findViewById(R.id.chatfilter_rl_reward_tips)
        rewardPackageImage = view.findViewById(R.id.chatfilter_img_reward_package)
        meiyanImage = view.findViewById(R.id.chatfilter_meiyan)
        maskLayout = view.findViewById(R.id.chatfilter_cl_mask)
        beautyMaskText = view.findViewById(R.id.chatfilter_txt_beauty_mask)
        meiyan2Image = view.findViewById(R.id.chatfilter_meiyan2)
        fingerImage = view.findViewById(R.id.chatfilter_img_fingle)
        maskLayout3 = view.findViewById(R.id.chatfilter_cl_mask3)
        startSuPei3Text = view.findViewById(R.id.chatfilter_start_su_pei3)
        startMaskText = view.findViewById(R.id.chatfilter_txt_start_mask)
        fingerImage2 = view.findViewById(R.id.chatfilter_img_fingle2)
        rewardCloseImage = view.findViewById(R.id.chatfilter_rl_reward_tips_close)
    }

    /**
     * Fragment that handOverToNextPage installs on the host; subclasses override it to change the
     * following stage.
     */
    open fun createNextFragment(): BaseDatingFragment = VideoDatingRewardFragment()

    /**
     * Stops the countdown and brings the bottom tips back, shows the reward tip only for the
     * caller, and makes both start and close open the retain dialog.
     */
    override fun onOtherHangUpWhenFiveSecond(data: VideoDatingData?) {
        DatingTimer.stopIfRunning()
        bottomTipsText?.visibility = View.VISIBLE
        rewardTipsView?.visibility = if (isCaller) View.VISIBLE else View.GONE
        startSuPeiText?.text = config?.startButtonSpannable
        closeImage?.setOnClickListener(DialogShowOnClickListener(this))
        startSuPeiText?.setOnClickListener(DialogShowClickListener(this))
        if (otherImage != null) {
            attachedActivity?.let {
                Glide.with(it)
                    .load(data?.to_head)
                    .error(R.drawable.chatfilter_default_avator)
                    .placeholder(R.drawable.chatfilter_default_avator)
                    .fallback(R.drawable.chatfilter_default_avator)
                    .into(otherImage!!)
            }
        }
        // Each tip object supplies one text segment and its colour, so the entries ("Wait ",
        // "#FF0000") and ("10s", "#00FF00") give "Wait 10s" in red then green; a colour string
        // Color.parseColor cannot read throws IllegalArgumentException.
        val tipsList = JSON.parseArray(data?.tips, GuideDataResponse.Tips::class.java)
        val countArr = arrayOfNulls<String>(tipsList.size)
        val colors = IntArray(tipsList.size)
        for (i in tipsList.indices) {
            countArr[i] = tipsList[i].content
            colors[i] = Color.parseColor(tipsList[i].color)
        }

        if (retainTimeText != null) {
            retainTimeText!!.text = DatingTextUtils.joinColoredTexts(countArr, colors)
        }

        // Index 0 is overwritten only when there is at least one tip. The
        // on-screen text was built before this line, so only the dialog title gets the dark grey
        // first segment.
        if (colors.isNotEmpty()) colors[0] = Color.argb(255, 34, 34, 34)
        val title = DatingTextUtils.joinColoredTexts(countArr, colors)
        title?.let {
            retainDialog?.setTitle(it)
        }
    }

    /**
     * Fills the waiting-state texts from datingHost's state and copies config texts into the
     * retain dialog; it runs in onCreateView after bindClickListeners has already set the bottom
     * tips once.
     */
    protected open fun initViews() {
        meiyanImage?.setImageResource(R.drawable.meiyan_xinshouzhubo)
        meiyan2Image?.setImageResource(R.drawable.meiyan_xinshouzhubo)
        startSuPeiText?.setText(datingHost?.datingState?.waitButtonSpannable)
        bottomTipsText?.setText(datingHost?.datingState?.waitTipsSpannable)
        startSuPei3Text?.setText(datingHost?.datingState?.waitButtonSpannable)
        val info = config
        info?.noIncomeWaitText?.let { waitText ->
            retainDialog?.setBottomText(waitText)
        }
        // height holds the tips popup button text, which becomes the retain dialog's leave label.
        val height = config?.tipsPopupButtonText
        height?.let {
            retainDialog?.setLeaveText(it)
        }
    }

    /**
     * Marks started, shows avatars and countdown text, hides the bottom tips, loads the images and
     * starts DatingTimer from config.startCountdown, or 0 when config is null.
     */
    override fun onPreviewStarted() {
        super.onStart()
        // Replaces the countdown-starting listener from bindClickListeners, so from now on a tap
        // on the start button opens the retain dialog.
        startSuPeiText?.setOnClickListener(
            DialogShowClickListener(
                this
            )
        )
        started = true
        if (avatarLayout != null) {
            avatarLayout!!.visibility = View.VISIBLE
        }
        if (retainTimeText != null) {
            retainTimeText!!.visibility = View.VISIBLE
        }
        if (bottomTipsText != null) {
            bottomTipsText!!.visibility = View.GONE
        }
        if (rewardTipsView != null) {
            rewardTipsView!!.visibility = if (isCaller) View.VISIBLE else View.GONE
        }
        if (startSuPeiText != null) {
            // Alpha 102 of 255 gives a white fill at 40% opacity behind the start text.
            startSuPeiText!!.background =
                DatingTextUtils.createRoundedBackground(Color.argb(102, 255, 255, 255), 8.0f)
        }
        if (startSuPeiText != null) {
            startSuPeiText!!.text = config?.startButtonSpannable
        }
        if (rewardContentText != null) {
            rewardContentText!!.text = config?.taskRewardDescSpannable
        }
        if (rewardTitleText != null) {
            rewardTitleText!!.text = config?.taskRewardTitleSpannable
        }
        // All four image loads use the attached activity as Glide context; when it is null none of
        // them run.
        attachedActivity?.let {
            if (otherImage != null) {
                Glide.with(it)
                    .load(config?.taskTipsIcon)
                    .error(R.drawable.chatfilter_default_avator)
                    .placeholder(R.drawable.chatfilter_default_avator)
                    .fallback(R.drawable.chatfilter_default_avator)
                    .into(otherImage!!)
            }
            if (rewardPackageImage != null) {
                Glide.with(it)
                    .load(config?.taskRewardIcon)
                    .error(R.drawable.chatfilter_red_packet)
                    .placeholder(R.drawable.chatfilter_red_packet)
                    .fallback(R.drawable.chatfilter_red_packet)
                    .into(rewardPackageImage!!)
            }
            if (lianxianImage != null) {
                Glide.with(it)
                    .load(R.drawable.chatfilter_xuanlv)
                    .into(lianxianImage!!)
            }
            if (mineImage != null) {
                Glide.with(it)
                    .load(config?.fromHeadUrl)
                    .error(R.drawable.chatfilter_default_avator)
                    .placeholder(R.drawable.chatfilter_default_avator)
                    .fallback(R.drawable.chatfilter_default_avator)
                    .into(mineImage!!)
            }
        }
        // The fragment joined DatingTimer as a listener in onCreate, so onTick and onFinished
        // receive this countdown.
        DatingTimer.start(config?.startCountdown ?: 0L, attachedActivity)
        // Close switches from exiting directly to opening the retain dialog.
        closeImage?.setOnClickListener(DialogShowOnClickListener(this))
    }

    /**
     * Dismisses the dialog, hides this stage's views and stops the timer so its ticks stop
     * rewriting this screen, then gives datingHost a new fragment carrying uiType, or 1 when
     * uiType is null.
     */
    override fun handOverToNextPage() {
        retainDialog?.dismiss()
        if (retainTimeText != null) {
            retainTimeText!!.visibility = View.GONE
        }
        if (avatarLayout != null) {
            avatarLayout!!.visibility = View.GONE
        }
        if (rewardTipsView != null) {
            rewardTipsView!!.visibility = View.GONE
        }
        DatingTimer.stopIfRunning()
        val next = createNextFragment()
        val args = Bundle()
        args.putInt("uiType", uiType ?: 1)
        next.arguments = args
        datingHost?.setCallback(next)
    }

    /**
     * Stops the countdown, loads to_head into the other avatar, shows the ticket tip title on the
     * start button and then handles the tips as onOtherHangUpWhenFiveSecond does, with one more
     * colour overwrite.
     */
    override fun onDatingDataReceived(videoDatingData: VideoDatingData) {
        DatingTimer.stopIfRunning()
        if (otherImage != null) {
            attachedActivity?.let {
                Glide.with(it)
                    .load(videoDatingData.to_head)
                    .error(R.drawable.chatfilter_default_avator)
                    .placeholder(R.drawable.chatfilter_default_avator)
                    .fallback(R.drawable.chatfilter_default_avator)
                    .into(otherImage!!)
            }
        }
        startSuPeiText?.text = config?.ticketTipTitle
        // Once answered, the start and close buttons no longer react.
        startSuPeiText?.setOnClickListener(NoOpStartClickListener)
        closeImage?.setOnClickListener(NoOpCloseClickListener)
        // Same tip format as above: one segment per entry, coloured by its color string.
        val tipsList = JSON.parseArray(videoDatingData.tips, GuideDataResponse.Tips::class.java)
        val countArr = arrayOfNulls<String>(tipsList.size)
        val colors = IntArray(tipsList.size)
        for (i in tipsList.indices) {
            countArr[i] = tipsList[i].content
            colors[i] = Color.parseColor(tipsList[i].color)
        }

        if (retainTimeText != null) {
            retainTimeText!!.text = DatingTextUtils.joinColoredTexts(countArr, colors)
        }

        // Each of these two overwrites applies only when its index exists. The
        // retain-time text above keeps the server colours, and the dialog title gets dark grey at
        // index 0 and 2.
        if (colors.size > 0) colors[0] = Color.argb(255, 34, 34, 34)
        if (colors.size > 2) colors[2] = Color.argb(255, 34, 34, 34)
        // For three tips coloured red, green and blue, the dialog title comes out dark grey,
        // green, dark grey; with two tips only index 0 changes.
        val title = DatingTextUtils.joinColoredTexts(countArr, colors)
        title?.let {
            retainDialog?.setTitle(it)
        }
    }

    /**
     * Rebuilds the countdown text from datingHost's state on each tick; when retainTimeText is
     * null the tick does nothing.
     */
    override fun onTick(totalDuration: Long?, elapsedTicks: Long?, remainingDuration: Long) {
        if (retainTimeText != null) {
            retainTimeText!!.text = datingHost?.datingState?.buildStartCountdownText(totalDuration, elapsedTicks, remainingDuration)
        }
        // At zero, the countdown text built above is replaced straight away by the task tips desc, so the
        // last tick never shows "0".
        if (remainingDuration == 0L) {
            if (retainTimeText != null) {
                retainTimeText!!.text = datingHost?.datingState?.taskTipsDescSpannable
            }
        }
    }

    /**
     * Shows the same task tips text as the zero tick, so the screen ends the same way whether or
     * not a zero tick arrived.
     */
    override fun onFinished() {
        if (retainTimeText != null) {
            retainTimeText!!.text = datingHost?.datingState?.taskTipsDescSpannable
        }
    }

    /**
     * Subscribes to DatingTimer and registers the retain dialog before any view exists, so the
     * leave listener is set before any button can show the dialog.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DatingTimer.addListener(this)
        retainDialog?.register()
        retainDialog?.setLeaveListener(object : RetainDialog.OnLeaveListener {
            override fun onClick() {
                // Before the preview starts, leaving quits the flow; afterwards it resets the
                // call.
                if (!started) {
                    datingHost?.exit()
                } else {
                    datingHost?.resetCall()
                }
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with a null parent, so the container's layout params are not applied. The calls
        // below run in order: views are bound before listeners and texts use them, and
        // setupBeautyMask comes last so its meiyan2 listener and mask visibility are set on bound
        // views.
        val view = inflater.inflate(R.layout.fragment_chat_filter, null)
        bindViews(view)
        bindClickListeners()
        initViews()
        setupBeautyMask()
        return view
    }

    override fun onDismiss() {
        // Shows the step-3 guide mask only for first-time users and only while showFingerGuide is
        // still true.
        if (!isFirst || !showFingerGuide) return
        if (maskLayout3 != null) {
            maskLayout3!!.visibility = View.VISIBLE
        }
        if (startSuPei3Text != null) {
            // Tapping the guide's start text hides the mask and replays a click on the real start
            // button, whose current listener decides the result: the retain dialog after the
            // preview starts, nothing once match data has arrived.
            startSuPei3Text!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    maskLayout3?.visibility = View.GONE
                    startSuPeiText?.callOnClick()
                }
            })
        }
        if (startMaskText != null) {
            startMaskText!!.text = datingHost?.datingState?.guideStep3Spannable
        }
        if (fingerImage2 != null) {
            attachedActivity?.let {
                Glide.with(it)
                    .load(R.drawable.finger)
                    .into(fingerImage2!!)
            }
        }
        showFingerGuide = false
    }

    override fun onCallAccepted() {}

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    override fun clearCache() {
        cache3?.clear()
    }

    /**
     * For first-time users, shows the step-2 mask over the beauty control and hides the bottom
     * tips; tapping the highlighted meiyan2 hides the mask and forwards the click to meiyanImage,
     * which asks datingHost to show the end dialog.
     */
    private fun setupBeautyMask() {
        if (!isFirst) return
        if (maskLayout != null) {
            maskLayout!!.visibility = View.VISIBLE
        }
        if (bottomTipsText != null) {
            bottomTipsText!!.visibility = View.GONE
        }
        val builder = config?.guideStep2Spannable
        builder?.let {
            if (beautyMaskText != null) {
                beautyMaskText!!.text = it
            }
        }
        if (meiyan2Image != null) {
            meiyan2Image!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    maskLayout?.visibility = View.GONE
                    meiyanImage?.callOnClick()
                }
            })
        }
        if (fingerImage != null) {
            attachedActivity?.let {
                Glide.with(it)
                    .load(R.drawable.finger)
                    .into(fingerImage!!)
            }
        }
        // Records guide status 1 in the session as soon as the mask is shown, before the user taps
        // through it.
        UserLoginInfo.getInstance().setGuideStatus(1L)
    }

    /**
     * Opens the retain dialog; onPreviewStarted and onOtherHangUpWhenFiveSecond attach it to the
     * start button.
     */
    class DialogShowClickListener(private val fragment: ChatPreBeautyFragment) : View.OnClickListener {
        override fun onClick(view: View) {
            fragment.retainDialog?.show()
        }
    }

    /**
     * Same action as DialogShowClickListener, attached to the close button.
     */
    class DialogShowOnClickListener(private val fragment: ChatPreBeautyFragment) : View.OnClickListener {
        override fun onClick(view: View) {
            fragment.retainDialog?.show()
        }
    }

    /**
     * Initial start-button action from bindClickListeners: asks datingHost to start the countdown.
     */
    class BeautyPanelClickListener(private val fragment: ChatPreBeautyFragment) : View.OnClickListener {
        override fun onClick(view: View) {
            fragment.datingHost?.startCountdown()
        }
    }

    /**
     * Initial close action: leaves the flow through datingHost until onPreviewStarted replaces it.
     */
    class ExitClickListener(private val fragment: ChatPreBeautyFragment) : View.OnClickListener {
        override fun onClick(view: View) {
            fragment.datingHost?.exit()
        }
    }

    /**
     * Sets the first-stage handlers; onPreviewStarted, onOtherHangUpWhenFiveSecond and
     * onDatingDataReceived later replace the start and close listeners.
     */
    private fun bindClickListeners() {
        startSuPeiText?.setOnClickListener(BeautyPanelClickListener(this))
        closeImage?.setOnClickListener(ExitClickListener(this))
        meiyanImage?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                datingHost?.showEndDialog()
            }
        })
        bottomTipsText?.setText(datingHost?.datingState?.waitTipsSpannable)
        rewardCloseImage?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                rewardTipsView?.visibility = View.GONE
            }
        })
        // The masks swallow clicks so they do not reach the views beneath.
        maskLayout?.setOnClickListener(NoOpMaskClickListener)
        maskLayout3?.setOnClickListener(NoOpMask3ClickListener)
    }

    /**
     * Stateless shared listeners; setting one replaces the previous listener and, by Android's
     * setOnClickListener rule, leaves the view clickable, so it absorbs taps without acting on
     * them.
     */
    private object NoOpStartClickListener : View.OnClickListener {
        override fun onClick(view: View) {}
    }

    private object NoOpCloseClickListener : View.OnClickListener {
        override fun onClick(view: View) {}
    }

    private object NoOpMaskClickListener : View.OnClickListener {
        override fun onClick(view: View) {}
    }

    private object NoOpMask3ClickListener : View.OnClickListener {
        override fun onClick(view: View) {}
    }
}
