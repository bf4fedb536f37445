/*
 * Builds the in-call control overlay of a video-dating screen: it inflates the layout, looks up
 * each control and forwards its clicks to the host. Camera state comes from the cameraOn LiveData
 * of an activity-scoped VideoDatingViewModel. That LiveData drives the camera icon and label, and
 * it is read again when the camera button is tapped. For first-pay configs the fragment writes
 * scenario and fromUid extras onto the activity intent and places a RechargeFragment in a coin
 * frame. It then starts or stops that panel's pulse in onResume and onPause; for other configs the
 * coin icon is hidden.
 */
package com.telvario.chat.biz.trtcdating.chatmain

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.netease.nim.uikit.common.util.sys.ScreenUtil
import com.telvario.chat.beauty2.BeautyManager
import com.telvario.chat.biz.dating.BaseDatingFragment
import com.telvario.chat.biz.trtcdating.views.RechargeFragment
import com.telvario.chat.biz.trtcdating.views.VideoDatingViewModel
import com.xmbtaoliao.chat.R

class ChatMainFragment2 : BaseDatingFragment() {

    private var reportView: View? = null
    private var reverseView: View? = null
    private var topicView: View? = null
    private var beautyView: View? = null
    private var closeCameraView: View? = null
    private var scaleView: View? = null
    private var giftPanelView: View? = null
    private var giftPointView: View? = null
    private var hangupView: View? = null

    private var closeCameraIcon: ImageView? = null
    private var closeCameraText: TextView? = null

    private var stickerView: View? = null

    private var coinFrame: FrameLayout? = null

    /**
     * Each instance of this fragment holds one RechargeFragment, created on first use and reused
     * by onCreateView, onResume and onPause.
     */
    private val panel by lazy { RechargeFragment() }
    /**
     * Scoped to the activity, so the same instance is shared with the activity and any other user
     * of that provider. If there is no activity at first access, the value is null and stays null
     * because lazy caches it.
     */
    private val viewModel by lazy {
        activity?.let { ViewModelProvider(it).get(VideoDatingViewModel::class.java) }
    }

    /**
     * This must run before bindClickListeners, which reads these fields. An id missing from the
     * layout leaves its field null, and the safe calls then skip that view.
     */
    fun bindViews(view: View) {
        reportView = view.findViewById(R.id.chatmain_ll_report)
        reverseView = view.findViewById(R.id.chatmain_ll_reverse)
        scaleView = view.findViewById(R.id.chatmain_ll_scale)
        closeCameraView = view.findViewById(R.id.chatmain_ll_colse_camera)
        beautyView = view.findViewById(R.id.chatmain_ll_meiyan)
        topicView = view.findViewById(R.id.chatmain_ll_topic)
        giftPanelView = view.findViewById(R.id.ll_opengift_panel)
        giftPointView = view.findViewById(R.id.bl_gift_point)
        hangupView = view.findViewById(R.id.ll_hangup)

        closeCameraIcon = view.findViewById(R.id.chatmain_img_colse_camera)
        closeCameraText = view.findViewById(R.id.chatmain_txt_colse_camera)

        stickerView = view.findViewById(R.id.ll_sticker)
        val hasCamera = BeautyManager.lazyHolder().hasCameraTab4()
        if (hasCamera) {
            stickerView?.visibility = View.VISIBLE
        } else {
            // INVISIBLE hides the sticker control but keeps its space in the layout.
            stickerView?.visibility = View.INVISIBLE
        }
        val activity = activity
        if (activity != null) {
            // The activity is the lifecycle owner, so this observer lives as long as the activity,
            // not this fragment's view. True shows the close-camera icon and label; false or null
            // shows the open-camera ones.
            viewModel?.cameraOn?.observe(activity, androidx.lifecycle.Observer { value ->
                if (value == true) {
                    closeCameraIcon?.setImageResource(R.drawable.trtc_chatmain_close_camera)
                    closeCameraText?.setText("关闭")
                } else {
                    closeCameraIcon?.setImageResource(R.drawable.trtc_chatmain_open_camera)
                    closeCameraText?.setText("打开")
                }
            })

            // re-emit the current state so the observer refreshes the icon
            viewModel?.cameraOn?.let { liveData -> liveData.value = viewModel?.cameraOn?.value ?: false }
        }
    }


    private fun bindClickListeners() {
        reportView?.setOnClickListener {
            host?.openReport()
        }
        reverseView?.setOnClickListener {
            host?.pauseCall()
        }
        topicView?.setOnClickListener {
            host?.playRingtone()
        }
        beautyView?.setOnClickListener {
            host?.showEndDialog()
        }
        // A null LiveData value counts as false, so the first tap calls setCameraEnabled(true).
        closeCameraView?.setOnClickListener {
            host?.run {
                val on = viewModel?.cameraOn?.value
                setCameraEnabled(!(on ?: false))
            }
        }
        scaleView?.setOnClickListener {
            host?.resumeSession()
        }
        giftPanelView?.setOnClickListener{
            giftPointView?.visibility = View.GONE
            host?.refreshUi()
        }
        hangupView?.setOnClickListener {
            // Passes (2, true, false) to the host's network handler. When the host is
            // NewGirlTrtcVideoDatingActivity, that combination calls hangupWithLoading(true).
            host?.onNetworkChanged(2, true, false)
        }
        stickerView?.setOnClickListener{
            host?.showStickerDialog()
        }

    }

    /**
     * Replaces whatever fragment sits in coinFrame, using the frame's id as the container. It does
     * nothing while coinFrame is null, so coinFrame must be assigned first.
     */
    private fun showCoinFragment(fragment: Fragment) {
        activity?.let { a ->
            coinFrame?.let {
                val fm = a.supportFragmentManager
                val ft = fm.beginTransaction()
                ft.replace(it.id, fragment)
                ft.commit()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // With a null root, the layout's root LayoutParams are not applied.
        val view = inflater.inflate(R.layout.fragment_trtc_chat_main, null)
        bindViews(view)
        bindClickListeners()
        if (config?.isFirstPay == true) {
            val bIcon = view.findViewById<View>(R.id.icon_jinbi)

            val act = attachedActivity
            act?.let{
                it.intent.putExtra("scenario", "match")
                // Integer.valueOf requires receiverId to be a decimal int string; fromUid is
                // written only when receiverId is non-null.
                viewModel?.receiverId?.let { uid -> it.intent.putExtra("fromUid", Integer.valueOf(uid)) }
                coinFrame = view.findViewById(R.id.framlayout_coin)
                // The frame width is the screen width minus 74 dp. For example, a 1080 px screen
                // at density 3 gives 1080 − 222 = 858 px.
                coinFrame?.layoutParams?.width = ScreenUtil.screenWidth - ScreenUtil.dip2px(74f)
                showCoinFragment(panel)
                panel.bindDismissViews(bIcon, view.findViewById(R.id.pop_mask))
                // Raises the coin frame above its siblings so the panel draws over the other
                // controls.
                coinFrame?.bringToFront()
            }
        } else {
            val bIcon = view.findViewById<View>(R.id.icon_jinbi)
            // Without first-pay, the panel is never attached, and only the coin icon is hidden.
            bIcon.visibility = View.GONE
        }

        return view
    }

    override fun onResume() {
        super.onResume()
        if (config?.isFirstPay == true) {
            // The pulse and pop are started and stopped only for first-pay configs, matching the
            // case where the panel was attached.
            panel.startPulseAndShowPop()
        }
    }

    override fun onPause() {
        super.onPause()
        if (config?.isFirstPay == true) {
            panel.stopPulseAndHide()
        }
    }

    companion object

}
