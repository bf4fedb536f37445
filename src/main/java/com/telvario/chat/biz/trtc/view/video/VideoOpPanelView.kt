/*
 * Builds the control panel for a one-to-one video call and sends every button click through one
 * throttled listener to the presenter, the gift sender, the topic dialog or the external
 * OpPanelListener. init inflates a separate layout for female and male users and attaches a
 * recharge fragment into a frame, which needs the context to resolve to an AppCompatActivity.
 * Camera state arrives through setCameraOn and is mirrored on the camera button, and coin updates
 * pass straight to GiftSender. Gift and topic actions use the id stored by setSessionId, so it
 * needs to be set first. onDetachedFromWindow dismisses the topic dialog and releases the
 * presenter.
 */
package com.telvario.chat.biz.trtc.view.video

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.belroVio.util.ToastUtil
import com.netease.nim.uikit.common.util.sys.ScreenUtil
import com.telvario.chat.beauty2.PropDialogFragment
import com.telvario.chat.biz.b.topic.TopicSelectDialog
import com.telvario.chat.biz.p2p.av.gift.GiftSender
import com.telvario.chat.biz.permission.PermissionSuccessCallback
import com.telvario.chat.biz.permission.PermissionUtils
import com.telvario.chat.biz.trtc.util.ActivityUtils
import com.telvario.chat.biz.trtc.presenter.CallControlPresenter
import com.telvario.chat.biz.trtc.view.PanelController
import com.telvario.chat.biz.trtc.view.ReportButtonView
import com.telvario.chat.biz.trtc.view.SessionAware
import com.telvario.chat.biz.trtcdating.views.RechargeFragment
import com.telvario.chat.session.SessionState as UserLoginInfo
import com.telvario.chat.utils.ThrottleClickListener
import com.xmbtaoliao.chat.R

class VideoOpPanelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), PanelController, SessionAware {

    // ── Callbacks / 对外接口 ──────────────────────────────────────────────────

    interface OpPanelListener {
        /**
         * The action is an integer code; this panel sends only 5, for the beauty button.
         */
        fun onButtonClick(opPanel: SessionAware?, view: View?, action: Int)
    }

    companion object

    // ── State / 内部状态 ──────────────────────────────────────────────────────

    @JvmField var openMask: Boolean = false
    /**
     * Starts true, so the first updateCameraButton in init shows the open state; afterwards it
     * changes only through setCameraOn.
     */
    private var cameraOn: Boolean = true
    var opPanelListener: OpPanelListener? = null
    private var dialog: TopicSelectDialog? = null
    private var propDialogFragment: PropDialogFragment? = null
    private var sessionId: String = ""
    private var coinFrame: FrameLayout? = null

    private val presenter     = CallControlPresenter(this)
    private val actionHandler = GiftSender()
    /**
     * Created on first access, which is the attachFragment call in init.
     */
    private val coinView      by lazy { RechargeFragment() }

    // ── View bindings / 视图绑定 ──────────────────────────────────────────────

    private val reportView:     ReportButtonView by lazy { findViewById(R.id.av_chat_op_panel_report) }
    private val cameraView:     View             by lazy { findViewById(R.id.av_chat_op_panel_camera) }
    private val cameraIconView: ImageView        by lazy { findViewById(R.id.av_chat_op_panel_camera_icon) }
    private val cameraTextView: TextView         by lazy { findViewById(R.id.av_chat_op_panel_camera_text) }
    private val giftView:       View             by lazy { findViewById(R.id.av_chat_op_panel_gift) }
    private val topicView:      View             by lazy { findViewById(R.id.av_chat_op_panel_huati) }

    // ── Click listener / 点击监听 ─────────────────────────────────────────────

    private val clickListener: ThrottleClickListener = object : ThrottleClickListener() {

        // Dispatches on the clicked view's id; any id not listed is ignored.
        override fun onThrottledClick(view: View) {
            when (view.id) {

                R.id.av_chat_op_panel_report -> reportView.report()

                R.id.av_chat_op_panel_camera -> {
                    // Female users get a toast and the camera is not toggled; init also hides this
                    // button for them, so this is a second check.
                    if (UserLoginInfo.getInstance().isFemale) {
                        ToastUtil.show("女生不能关闭摄像头")
                        return
                    }
                    presenter.toggleCamera()
                }

                R.id.av_chat_op_panel_switch_camera -> presenter.switchCamera()

                R.id.av_chat_op_panel_smaller ->
                    PermissionUtils.requestWithSettingDialog(object : PermissionSuccessCallback() {
                        // Runs only from the permission callback's success path, reading openMask
                        // at that moment rather than when the button was clicked.
                        override fun onSuccess() { presenter.setVideoEnabled(openMask) }
                    }, context)

                R.id.av_chat_op_panel_beauty ->
                    opPanelListener?.onButtonClick(this@VideoOpPanelView, view, 5)

                R.id.av_chat_op_panel_huati -> showTopicDialog()

                R.id.av_chat_op_panel_gift -> onGiftClick(view)
            }
        }
    }

    // ── Init / 初始化 ─────────────────────────────────────────────────────────

    init {
        // The layout is chosen once, at construction. Both layouts must contain every id looked up
        // below, because each lookup expects its view to be found.
        val layoutId = if (UserLoginInfo.getInstance().isFemale)
            R.layout.view_av_chat_op_panel_video_girl
        else
            R.layout.view_av_chat_op_panel_video_man

        LayoutInflater.from(context).inflate(layoutId, this, true)

        reportView.setOnClickListener(clickListener)
        cameraView.setOnClickListener(clickListener)
        findViewById<View>(R.id.av_chat_op_panel_switch_camera).setOnClickListener(clickListener)
        findViewById<View>(R.id.av_chat_op_panel_smaller).setOnClickListener(clickListener)
        findViewById<View>(R.id.av_chat_op_panel_beauty).setOnClickListener(clickListener)
        findViewById<View>(R.id.av_chat_op_panel_huati).setOnClickListener(clickListener)
        findViewById<View>(R.id.av_chat_op_panel_gift).setOnClickListener(clickListener)

        // 女生不可关摄像头
        cameraView.visibility = if (UserLoginInfo.getInstance().isFemale) GONE else VISIBLE

        // 标记场景类型
        if (context is Activity) {
            // Writes into the hosting Activity's intent so later readers of that intent see the
            // scenario; this happens only when the context is itself an Activity.
            context.intent.putExtra("scenario", "1v1ing")
        }

        // Coin fragment setup / 金币 fragment 初始化
        coinFrame = findViewById(R.id.framlayout_coin)
        // The frame width is set in place on its existing layout params. For example, on a 1080 px
        // screen at density 3, 74 dp is 222 px, giving 858 px.
        coinFrame?.layoutParams?.width = ScreenUtil.screenWidth - ScreenUtil.dip2px(74f)
        // attachFragment casts the resolved activity to AppCompatActivity, so building this view
        // under any other host, or with no resolvable activity, throws here.
        attachFragment(coinView)
        coinView.bindDismissViews(
            findViewById(R.id.icon_jinbi),
            findViewById(R.id.pop_mask)
        )

        // Syncs the camera button with the initial cameraOn value.
        updateCameraButton()
    }

    // ── PanelController ───────────────────────────────────────────────────────

    override fun updateCoin(coin: Int) {
        actionHandler.updateCoin(coin)
    }

    /**
     * Stores the state and redraws the camera button's icon and text.
     */
    override fun setCameraOn(isOn: Boolean) {
        cameraOn = isOn
        updateCameraButton()
    }

    // ── SessionAware ──────────────────────────────────────────────────────────

    fun getCurrentActivity(): Activity? =
        ActivityUtils.resolveActivity(context)

    /**
     * Holds whatever setSessionId last stored; it stays empty until that is called.
     */
    fun getSessionId(): String = sessionId

    // ── Business methods / 业务方法 ───────────────────────────────────────────

    fun onGiftClick(anchor: View) = actionHandler.showGiftPanel(anchor)

    fun setOpenMask(openMask: Boolean) {
        this.openMask = openMask
    }

    fun refreshCoin() {
        // Triggers the pulse and pop on the recharge fragment that init attached.
        coinView?.startPulseAndShowPop()
    }

    fun showPropDialog() = showPropFragment(true)

    fun showTopicDialog() {
        // A new dialog is built on each call and replaces the stored reference, which
        // onDetachedFromWindow uses to dismiss it.
        dialog = TopicSelectDialog(context, getSessionId(), false)
        dialog?.show()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Dismisses only a showing dialog, then clears the reference and releases the presenter
        // after the superclass detach has run.
        if (dialog?.isShowing == true) dialog?.dismiss()
        dialog = null
        presenter.release()
    }

    fun setSessionId(sessionId: String) {
        this.sessionId = sessionId
        // The activity is resolved from the context at this moment and handed to the gift sender
        // along with the target id.
        actionHandler.setActivity(getCurrentActivity())
        actionHandler.setTargetUid(sessionId)
    }

    // ── Private helpers / 私有辅助方法 ───────────────────────────────────────

    private fun attachFragment(fragment: Fragment) {
        // Resolves the host through ActivityUtils, unlike init's intent step; the transaction is
        // skipped if the coin frame was not found.
        val activity = getCurrentActivity() as AppCompatActivity
        coinFrame?.let { frame ->
            activity.supportFragmentManager.beginTransaction()
                .replace(frame.id, fragment)
                .commit()
        }
    }

    private fun showPropFragment(show: Boolean) {
        // Uses the context only when it is itself a FragmentActivity; otherwise it returns without
        // showing anything.
        val activity = when (context) {
            is FragmentActivity -> context as FragmentActivity
            else -> null
        } ?: return
        // Any previous instance is dismissed before a new one is created. If createDefault yields
        // null, nothing is shown and the field becomes null.
        propDialogFragment?.dismiss()
        propDialogFragment = PropDialogFragment.createDefault(show).also {
            it?.show(activity.supportFragmentManager, "PropDialogFragment")
        }
    }

    /** Update camera icon and text based on current state.
     *  根据摄像头状态刷新图标和文字。
     */
    private fun updateCameraButton() {
        // When cameraOn is true the button shows the open icon with 开启; when it is false it shows
        // the close icon with 关闭.
        if (cameraOn) {
            cameraIconView.setImageResource(R.drawable.trtc_chatmain_open_camera)
            cameraTextView.text = "开启"
        } else {
            cameraIconView.setImageResource(R.drawable.trtc_chatmain_close_camera)
            cameraTextView.text = "关闭"
        }
    }
}
