/*
 * A dialog shown over a dating call that asks whether to leave or stay, with a title, optional
 * subtitle, an icon and two text buttons. The title, subtitle, icon and status setters keep their
 * values in fields. The two button-text setters write only to views, and those views exist only
 * once onCreate has run. show() re-applies title and subtitle; for any status other than WAITING
 * it stops listening to DatingTimer and fills the subtitle and icon by status. While it is a timer
 * listener, each tick rewrites the title with the host's wait countdown text, and the finish event
 * swaps in the host's end text.
 */
package com.telvario.chat.biz.dating

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.telvario.chat.base.ui.view.dialog.BaseDialog
import com.xinlan.imageeditlibrary.editimage.b.b_2
import com.xmbtaoliao.chat.R

class RetainDialog(context: Context) : BaseDialog(context),
    DatingTimer.TickListener,
    View.OnClickListener {
    private var leaveView: TextView? = null
    private var continueView: TextView? = null
    private var titleView: TextView? = null
    private var subtitleView: TextView? = null
    private var title: SpannableStringBuilder? = null
    private var subTitle: SpannableStringBuilder? = null
    private var iconRes: Int? = null
    private var iconUrl: String? = null
    private var iconView: ImageView? = null
    private var continueListener: OnContinueListener? = null
    private var leaveListener: OnLeaveListener? = null
    /**
     * Read only in show(). WAITING hides the subtitle and keeps the timer listener; any other
     * value removes it.
     */
    private var status = RewardStatus.WAITING
    private val ownerContext = context
    /**
     * Set only when the dialog's context implements VideoDatingView. Without a host, the tick and
     * finish titles become null.
     */
    private var host: VideoDatingView? = null

    init {
        if (context is VideoDatingView) {
            host = context
        }
    }

    /**
     * show() removes this listener again for any status other than WAITING.
     */
    fun register() {
        DatingTimer.addListener(this)
    }

    fun setIconRes(icon: Int) {
        // Reloads only when the resource changes or a URL was in use. Clearing iconUrl means a
        // later setIconUrl with the old URL loads again.
        if (iconRes == null || iconRes != icon || iconUrl != null) {
            iconRes = icon
            iconUrl = null
            // Before onCreate there is no icon view, so only the field changes. show() later uses
            // it for statuses other than WAITING and REWARD.
            iconView?.let { img ->
                val context = ownerContext
                // Glide refuses loads for a destroyed Activity, so the load is skipped while the
                // Activity is finishing or destroyed. A context that is not an Activity loads in
                // every case.
                if (context !is Activity || (!context.isFinishing && !context.isDestroyed)) {
                    Glide.with(ownerContext)
                        .load(iconRes)
                        .error(R.drawable.chatfilter_red_packet)
                        .placeholder(R.drawable.chatfilter_red_packet)
                        .override(
                            b_2.a(ownerContext, 100f),
                            b_2.a(ownerContext, 100f)
                        )
                        .fallback(R.drawable.chatfilter_red_packet)
                        .into(img)
                }
            }
        }
    }

    fun setIconUrl(icon: String?) {
        // The same URL returns early. A null URL while the field is already null falls through and
        // loads null, which Glide shows as the fallback drawable.
        if (iconUrl?.equals(icon) == true) {
            return
        }
        iconUrl = icon
        do {
            val context = ownerContext
            if (context !is Activity || (!context.isFinishing && !context.isDestroyed)) {
                iconView?.let { img ->
                    val context = ownerContext
                    Glide.with(ownerContext)
                        .load(iconUrl)
                        .error(R.drawable.chatfilter_red_packet)
                        .placeholder(R.drawable.chatfilter_red_packet)
                        .fallback(R.drawable.chatfilter_red_packet)
                        .override(
                            b_2.a(context, 69f),
                            b_2.a(context, 80f)
                        )
                        .into(img)
                }
            }
        } while (false)
    }

    fun setBottomText(str: String) {
        // Skips the write when the button already shows this text. Before onCreate continueView is
        // null, so the text is neither shown nor kept for later.
        if (continueView?.text?.equals(str) ?: false) {
            return
        }
        val mainLogStr = "mainBottomtxt :$str"
        continueView?.text = str
    }

    /**
     * Stored as well, so show() can apply it after the views exist.
     */
    fun setTitle(title: SpannableStringBuilder) {
        this.title = title
        titleView?.text = title
    }

    fun setLeaveListener(listener: OnLeaveListener?) {
        this.leaveListener = listener
    }

    override fun onTick(totalDuration: Long?, elapsedTicks: Long?, remainingDuration: Long) {
        // Recomputed from the host's display state on every tick. With no host or no state the
        // title becomes null and the text is cleared.
        title = host?.getDatingState()?.buildWaitCountdownText(totalDuration, elapsedTicks, remainingDuration)
        titleView?.text = title
    }

    /**
     * Takes effect only at the next show().
     */
    fun setStatus(status: RewardStatus) {
        this.status = status
    }

    fun setLeaveText(text: String) {
        leaveView?.text = text
    }

    fun setSubTitle(subTitle: SpannableStringBuilder?) {
        this.subTitle = subTitle
        val showLogStr = "setSubTitle=  $subTitle"
        // A null subtitle hides the view. Unlike show(), this ignores status.
        if (this.subTitle == null) {
            subtitleView?.visibility = View.GONE
        } else {
            subtitleView?.visibility = View.VISIBLE
            subtitleView?.text = this.subTitle
        }
    }

    override fun onFinished() {
        title = host?.getDatingState()?.getDarkCountdownEndSpannable()
        titleView?.text = title
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            null -> {
            }
            R.id.waiting_txt_leave -> {
                leaveListener?.onClick()
            }
            R.id.waiting_txt_continue -> {
                continueListener?.onClick()
                // Continue closes the dialog after its listener runs; leave only calls its
                // listener.
                dismiss()
            }
            R.id.rootView -> {
                dismiss()
            }
            else -> {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content must be set first, because every findViewById below, and every setter that
        // writes to a view, depends on it.
        setContentView(R.layout.dialog_retain)
        // The transparent window background lets the layout draw its own shape; width fills the
        // screen and height wraps the content.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        titleView = this.findViewById(R.id.waiting_txt_title)
        subtitleView = this.findViewById(R.id.waiting_txt_subtitle)
        iconView = this.findViewById(R.id.waiting_img)
        leaveView = this.findViewById(R.id.waiting_txt_leave)
        leaveView?.setOnClickListener(this)

        this.findViewById<View>(R.id.rootView).setOnClickListener(this)

        continueView = this.findViewById(R.id.waiting_txt_continue)
        continueView?.setOnClickListener(this)
        iconView?.setOnClickListener(this)
    }

    override fun show() {
        super.show()
        // Re-applies values that were stored while the views did not exist yet.
        titleView?.text = title
        subtitleView?.text = subTitle
        if (status == RewardStatus.WAITING) {
            subtitleView?.visibility = View.GONE
        } else {
            // Any status other than WAITING stops countdown updates, so the title stays as set.
            DatingTimer.removeListener(this)
            // An explicit subtitle wins; otherwise the host's no-income desc text is used.
            subtitleView?.text = (subTitle ?: host?.getDatingState()?.getNoIncomeDescSpannable())
            // REWARD shows the subtitle and loads the icon from iconUrl. NO_REWARD shows iconRes,
            // or the default drawable, and hides the subtitle.
            when (status) {
                RewardStatus.REWARD -> {
                    subtitleView?.visibility = View.VISIBLE
                    var requestBuilder = Glide.with(ownerContext).load(iconUrl)
                        .error(R.drawable.chatfilter_red_packet)
                        .placeholder(R.drawable.chatfilter_red_packet)
                        .fallback(R.drawable.chatfilter_red_packet)
                    // super.show() has already run onCreate, so iconView is set here as long as
                    // the layout contains waiting_img.
                    requestBuilder.into(iconView!!)
                }
                else -> {
                    iconView?.setImageResource(iconRes ?: R.drawable.chatfilter_red_packet)
                    subtitleView?.visibility = View.GONE
                }
            }
        }
    }

    interface OnContinueListener {
        fun onClick()
    }

    interface OnLeaveListener {
        fun onClick()
    }

    enum class RewardStatus {
        WAITING,
        REWARD,
        NO_REWARD
    }
}
