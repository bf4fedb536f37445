/*
 * Camera preview screen shown before and during pairing. It keeps a camera on/off flag that starts
 * from the fragment arguments and flips with the beauty icon. Each flip drives the view model's
 * camera and ended flag, plus a status overlay and the start button's background. The lifecycle
 * callbacks from ChatPreBeautyFragment rebind the start and close buttons as the call moves from
 * preview to accepted to dating. A shared cancel dialog either confirms leaving or is dismissed
 * when the screen moves on.
 */
package com.telvario.chat.biz.trtcdating.preview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import com.telvario.chat.biz.dating.BaseDatingFragment
import com.telvario.chat.biz.dating.ChatPreBeautyFragment
import com.telvario.chat.biz.dating.DatingTextUtils
import com.telvario.chat.biz.dating.bean.VideoDatingData
import com.telvario.chat.biz.trtcdating.CancelPairDialog
import com.telvario.chat.biz.trtcdating.chatmain.ChatMainFragment2
import com.telvario.chat.biz.trtcdating.views.VideoDatingViewModel
import com.xmbtaoliao.chat.R

open class CameraPreviewFragment : ChatPreBeautyFragment() {

    /**
     * Null until onCreate reads the arguments, and every check treats null as off.
     */
    private var cameraOn: Boolean? = null
    private var cameraStatusView: View? = null
    private var cameraTipsView: View? = null

    private val viewModel: VideoDatingViewModel? by lazy {
        activity?.let {
            ViewModelProvider(it)[VideoDatingViewModel::class.java]
        }
    }

    /**
     * Runs once when the view is created and again after every toggle, then refreshes the
     * background to match the status view.
     */
    private fun updateCameraState() {

        // Camera on maps to ended = true and off to ended = false, so the two writes must stay
        // paired with enable/disable.
        if (cameraOn == true) {
            meiyanImage?.setImageResource(R.drawable.turn_the_camera)
            viewModel?.enableCamera()
            viewModel?.ended = true
        } else {
            meiyanImage?.setImageResource(R.drawable.turn_on_the_camera)
            viewModel?.disableCamera()
            viewModel?.ended = false
        }

        updateCameraStatusBackground()
    }

    /**
     * 根据摄像头状态视图是否可见更新按钮背景
     */
    private fun updateCameraStatusBackground() {
        // Picks the background from the status view's visibility, so it must run after that
        // visibility changes.
        if (cameraStatusView?.visibility == View.VISIBLE) {
            startSuPeiText?.background = DatingTextUtils.createRoundedBackground(0x33FFFFFF, 24f)
        } else {
            startSuPeiText?.background = DatingTextUtils.createRoundedBackground(0x33000000, 24f)
        }
    }


    override fun bindViews(view: View) {
        super.bindViews(view)
        cameraStatusView = view.findViewById(R.id.imgview_close_camera_status)
        cameraTipsView = view.findViewById(R.id.txt_camera_tips)
    }

    /**
     * Lazy, so the cancel description is read from the view model on first access. Each callback
     * below that checks isShowing may be that first access.
     */
    protected val dialog by lazy {
        CancelPairDialog(activity, viewModel?.datingData?.value?.cancel?.desc)
    }
    /**
     * Any exception while dismissing is only printed, so the switch to ChatMainFragment2 still
     * happens.
     */
    override fun createNextFragment(): BaseDatingFragment {
        try {
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ChatMainFragment2()
    }

    override fun onPreviewStarted() {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
        // The buttons are rebound after super so that ending the chat goes through
        // endChatBtnClickListener in this state.
        super.onPreviewStarted()
        updateCameraStatusBackground()
        startSuPeiText?.setOnClickListener(endChatBtnClickListener)
        closeImage?.setOnClickListener(endChatBtnClickListener)

    }


    override fun onCallAccepted() {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
        // Default text, replaced by the host's wait button text when one is set.
        startSuPeiText?.text = "开始视频速配"
        datingHost?.datingState?.waitButtonSpannable?.let { startSuPeiText?.text = it }
        // Once the call is accepted, the same buttons open the beauty panel and exit instead of
        // ending the pairing.
        startSuPeiText?.setOnClickListener(BeautyPanelClickListener(this))
        closeImage?.setOnClickListener(ExitClickListener(this))

    }


    override fun onDatingStart(videoDatingData: VideoDatingData) {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
        super.onDatingStart(videoDatingData)
        // Default text, replaced by the config's ticket tip title when one is present.
        startSuPeiText?.text = "匹配成功"
        config ?. ticketTipTitle?.let {
            startSuPeiText?.text = it
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val mView = inflater.inflate(
            R.layout.fragment_man_pri_view, container, false
        )
        bindViews(mView)
        updateCameraState()
        meiyanImage?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                cameraTipsView?.visibility = View.GONE
                cameraOn = !(cameraOn ?: false)
                cameraStatusView?.visibility = if (cameraStatusView?.isVisible == true) View.GONE else View.VISIBLE
                updateCameraState()
            }
        })
        cameraStatusView?.visibility = if (cameraOn == true) View.VISIBLE else View.GONE
        updateCameraStatusBackground() // 创建视图时也更新一次背景
        cameraTipsView?.visibility = View.VISIBLE
        return mView
    }

    private val endChatBtnClickListener: View.OnClickListener = View.OnClickListener {
        // A missing activity or extra counts as a first visit, so the call resets at once without
        // a confirmation dialog.
        val isFirst = activity?.intent?.getBooleanExtra("is_first", true)?: true

        if (isFirst) {
            datingHost?.resetCall()
        } else {
            // On a later visit the reset happens only after the user confirms. Cancel just closes
            // the dialog.
            dialog.setListener(object : CancelPairDialog.CancelPairListener {
                override fun onCancel() {
                    dialog.dismiss()
                }
                override fun onConfirm() {
                    dialog.dismiss()
                    datingHost?.resetCall()
                }
            })
            dialog.show()
        }
    }

    companion object FACTORY {
        /**
         * Stores both values in the arguments, but this class reads only cameraStatus.
         */
        fun create(uiType: Int, cameraStatus: Boolean): CameraPreviewFragment {
            val fragment = CameraPreviewFragment()
            val args = Bundle()
            args.putInt("uiType", uiType)
            args.putBoolean("cameraStatus", cameraStatus)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // getBoolean returns false when the key is absent. Without arguments cameraOn stays
            // null, which also counts as off.
            cameraOn = it.getBoolean("cameraStatus")
        }
    }
}
