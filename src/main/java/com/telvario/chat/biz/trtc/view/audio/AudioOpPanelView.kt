/*
 * Call-screen audio action bar: it inflates its layout, wires the report, shrink, gift, topic and
 * mic buttons to one throttled listener that dispatches by view id, and hosts a RechargeFragment
 * in the coin container through the activity's fragment manager. StatusPresenter drives the mic
 * state and calls back through StatusView (setMuted, updateCoin), and coin counts are forwarded to
 * GiftSender. On detach, the topic dialog is dismissed and the presenter is released.
 */
package com.telvario.chat.biz.trtc.view.audio

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.netease.nim.uikit.common.util.sys.ScreenUtil
import com.telvario.chat.biz.b.topic.TopicSelectDialog
import com.telvario.chat.biz.p2p.av.gift.GiftSender
import com.telvario.chat.biz.permission.PermissionSuccessCallback
import com.telvario.chat.biz.permission.PermissionUtils
import com.telvario.chat.biz.trtc.util.ActivityUtils
import com.telvario.chat.biz.trtc.presenter.StatusPresenter
import com.telvario.chat.biz.trtc.view.ReportButtonView
import com.telvario.chat.biz.trtc.view.SessionAware
import com.telvario.chat.biz.trtc.view.StatusView
import com.telvario.chat.biz.trtcdating.views.RechargeFragment
import com.telvario.chat.utils.ThrottleClickListener
import com.xmbtaoliao.chat.R

/**
 * 通话页 - 音频操作栏
 * 包含：金币、主题、音频场景下toggle麦克风
 */
class AudioOpPanelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), StatusView, SessionAware {

    private val reportViewHolder: ReportButtonView by lazy { findViewById(R.id.av_chat_op_panel_report) }
    private val giftSender = GiftSender()
    private val micIconViewHolder: ImageView by lazy { findViewById(R.id.av_chat_op_panel_mic_icon) }
    /**
     * lazy keeps one fragment per panel; CoinViewFactory builds it on first access in init.
     */
    private val coinViewHolder: RechargeFragment by lazy(CoinViewFactory)
    private var mute = true
    private var dialog: TopicSelectDialog? = null
    private var coinContainer: FrameLayout? = null

    /**
     * Each assignment re-resolves the activity and hands it, with the new id as target, to
     * GiftSender; the topic dialog reads the current value at click time.
     */
    var sessionId: String = ""
        set(value) {
            field = value
            giftSender.setActivity(currentActivity)
            giftSender.setTargetUid(value)
        }

    /**
     * Resolved from the context on every read, so it can be null.
     */
    val currentActivity: Activity?
        get() = ActivityUtils.resolveActivity(context)

    private val clickListener: ThrottleClickListener = object : ThrottleClickListener() {
        override fun onThrottledClick(view: View) {
            when (view.id) {
                R.id.av_chat_op_panel_gift -> giftSender.showGiftPanel(view)
                // refreshCall runs only after the permission request succeeds.
                R.id.av_chat_op_panel_smaller -> PermissionUtils.requestWithSettingDialog(object : PermissionSuccessCallback() {
                    override fun onSuccess() {
                        trtcManager.refreshCall()
                    }
                }, context)
                R.id.av_chat_op_panel_huati -> {
                    // A new dialog is built on each click; the reference is kept so
                    // onDetachedFromWindow can dismiss it.
                    dialog = TopicSelectDialog(context, sessionId, false)
                    dialog!!.show()
                }
                R.id.av_chat_op_panel_report -> reportViewHolder.onReportClick()
                R.id.av_chat_op_panel_mic -> {
                    // The icon is not changed here; it changes when the presenter calls setMuted.
                    trtcManager.toggleMicMute()
                }
            }
        }
    }

    /**
     * This must be initialised before init, which calls updateMicIcon; moving it below init would
     * leave it null there.
     */
    private val trtcManager = StatusPresenter(this)

    init {
        LayoutInflater.from(context).inflate(R.layout.view_av_chat_op_panel_audio, this, true)
        reportViewHolder.setOnClickListener(clickListener)
        findViewById<View>(R.id.av_chat_op_panel_smaller).setOnClickListener(clickListener)
        findViewById<View>(R.id.av_chat_op_panel_gift).setOnClickListener(clickListener)
        findViewById<View>(R.id.av_chat_op_panel_huati).setOnClickListener(clickListener)
        findViewById<View>(R.id.av_chat_op_panel_mic).setOnClickListener(clickListener)

        val actiity = context
        // The extra is written only when the context is itself an Activity; a wrapped context is
        // skipped, unlike in currentActivity.
        if (actiity is Activity){
            actiity.intent.putExtra("scenario","1v1ing")
        }

        coinContainer = findViewById(R.id.framlayout_coin);
        val layoutParams = coinContainer?.getLayoutParams();
        if(layoutParams != null) {
            // 缩小金币区域的宽度
            layoutParams.width =
                ScreenUtil.screenWidth - ScreenUtil.dip2px(74f);
        }
        // 1.使用 replace 方法替换容器中的 Fragment
        showFragment(coinViewHolder)

        val viewHolder = findViewById<View>(R.id.icon_jinbi)
        viewHolder.setVisibility(VISIBLE);
        // The fragment is given the coin icon and the mask view to use for dismissing its popup.
        coinViewHolder.bindDismissViews(viewHolder, findViewById<View>(R.id.pop_mask))

        updateMicIcon()
    }

    private fun showFragment(fragment: Fragment) {
        val activity = currentActivity
        // This throws if the resolved activity is null or is not an AppCompatActivity.
        val fragmentManager = (activity as AppCompatActivity).supportFragmentManager

        val layoutId = coinContainer?.getId()
        if(layoutId != null) {
            val fragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.replace(
                layoutId, fragment
            )
            // commit is asynchronous, so the fragment is attached after init returns.
            fragmentTransaction.commit()
        }
    }

    private fun updateMicIcon() {
        // The icon reflects the presenter's mic state, not the mute field.
        micIconViewHolder.setImageResource(
            if (trtcManager.isMicOn()) R.drawable.trtc_chatmain_mic else R.drawable.trtc_chatmain_mic_mute
        )
    }

    override fun updateCoin(coin: Int) {
        giftSender.updateCoin(coin)
    }

    override fun setMuted(muted: Boolean) {
        mute = muted
        updateMicIcon()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (dialog != null) {
            if (dialog!!.isShowing) {
                dialog!!.dismiss()
            }
        }
        dialog = null
        // The presenter is released after the dialog is cleared.
        trtcManager.release()
    }
    public fun refreshCoinView(){
        // This acts on the same fragment instance added in init.
        coinViewHolder.startPulseAndShowPop();
    }

}
