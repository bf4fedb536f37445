/*
 * Man-side pre-call preview that lets the user toggle the camera through the shared view model,
 * then, once preview starts, plays a queue of tip titles and finally closes the activity. A
 * WeakHandler drives the tips: code 1 shows the next TitleItem and schedules the one after it by
 * its show_time, code 2 animates trailing dots every 500 ms, and code 3, posted after the summed
 * show_time of all items, finishes the activity. The lazily built CancelPairDialog is dismissed on
 * preview start, call accept, dating start and next-fragment creation.
 */
package com.telvario.chat.biz.trtcdating.preview

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.telvario.chat.biz.dating.BaseDatingFragment
import com.telvario.chat.biz.dating.ChatPreBeautyFragment
import com.telvario.chat.biz.dating.DatingTextUtils
import com.telvario.chat.biz.dating.DatingTimer
import com.telvario.chat.biz.dating.bean.TitleItem
import com.telvario.chat.biz.dating.bean.VideoDatingData
import com.telvario.chat.biz.trtcdating.CancelPairDialog
import com.telvario.chat.biz.trtcdating.chatmain.ChatMainFragment2
import com.telvario.chat.biz.trtcdating.views.VideoDatingViewModel
import com.xmbtaoliao.chat.R
import java.lang.ref.WeakReference
import java.util.LinkedList

open class ManPreviewSettingFragment : ChatPreBeautyFragment() {
    /**
     * Set in bindViews; shown at the end of onCreateView and hidden on the first camera toggle.
     */
    private var cameraTipsView: View? = null
    private var cameraStatusView: View? = null
    /**
     * Stays null if there are no arguments; the toggle and updateCameraState treat null as off.
     */
    private var cameraOn: Boolean? = null
    /**
     * Lazy so the dialog is built on first use, when activity and the match data are expected to
     * exist.
     */
    private val controllerLazy = lazy {
        CancelPairDialog(activity, viewModel?.datingData?.value?.cancel?.desc)
    }
    /**
     * Holds the list from the UI state at first access, so each poll removes the item from that
     * same list.
     */
    private val titleQueueLazy = lazy {
        viewModel?.getUiState()?.value?.titleItems
    }
    private val handlerLazy = lazy {
        // Handler() binds to the looper of the thread that first reads handler.
        WeakHandler(this)
    }
    /**
     * Activity-scoped, so shared with other fragments of the activity; a null from reading before
     * attach is cached by lazy and never retried.
     */
    private val viewModelLazy = lazy {
        activity?.let {
            ViewModelProvider(it).get(VideoDatingViewModel::class.java)
        }
    }
    /**
     * Last title shown; onPointTick trims it and appends the dots.
     */
    private var currentTitle: String? = null
    /**
     * Cycles 1, 2, 3: the number of dots drawn on the next tick.
     */
    private var pointNum = 1
    override fun onTick(totalDuration: Long?, elapsedTicks: Long?, remainingDuration: Long) {}
    override fun onFinished() {}
    /**
     * Dismisses the dialog before leaving; a failure there is printed and ChatMainFragment2 is
     * still returned.
     */
    override fun createNextFragment(): BaseDatingFragment {
        try {
            if (loadingDialog.isShowing) {
                loadingDialog.dismiss()

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ChatMainFragment2()
    }

    override fun bindViews(view: View) {
        super.bindViews(view)
        cameraStatusView = view.findViewById(R.id.imgview_close_camera_status)
        cameraTipsView = view.findViewById(R.id.txt_camera_tips)
    }

    /**
     * Inflates its own layout instead of calling super.onCreateView, so bindViews must run here
     * before any view field is used.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_man_pri_view, container, false)
        bindViews(view)

        updateCameraState()
        meiyanImage?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                cameraTipsView?.visibility = View.GONE
                cameraOn = !(cameraOn ?: false)
                cameraStatusView?.visibility = if ((cameraStatusView?.visibility == View.VISIBLE)) View.GONE else View.VISIBLE
                updateCameraState()
            }
        })
        cameraStatusView?.visibility = if (cameraOn == true) View.VISIBLE else View.GONE
        // Recomputed because updateCameraState ran before the status view's visibility was set.
        updateTextBackground()
        cameraTipsView?.visibility = View.VISIBLE
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getBoolean gives false when the key is missing.
        this.arguments?.let { cameraOn = it.getBoolean("cameraStatus") }
    }

    private val loadingDialog: CancelPairDialog
        get() = controllerLazy.value

    override fun onPreviewStarted() {
        try {
            if (loadingDialog.isShowing) {
                loadingDialog.dismiss()

            }
            super.onPreviewStarted()
            updateTextBackground()
            // A no-op click handler replaces any earlier handler while the tips play.
            startSuPeiText?.setOnClickListener { }
            DatingTimer.stopIfRunning()
            retainTimeText?.setTextColor(Color.WHITE)
            closeImage?.visibility = View.GONE
            var duration = 0L
            // Summed before buildTipMessage polls the queue, so all items count: show_time values
            // 3 and 5 post code 3 at 8000 ms.
            viewModel?.getUiState()?.let {
               it.value?.titleItems?.let {  titleList->
                   for (title in titleList) {
                       duration += title?.show_time ?: 0L
                   }
                }
            }
            var m = Message.obtain()
            m.what = 3
            handler.sendMessageDelayed(m, duration * 1000)
            val tipMessage = buildTipMessage()
            if (tipMessage != null) {
                handler.sendMessage(tipMessage)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val titleQueue: LinkedList<TitleItem>?
        get() = titleQueueLazy.value

    private val handler: WeakHandler
        get() = handlerLazy.value

    private val viewModel: VideoDatingViewModel?
        get() = viewModelLazy.value

    /**
     * Takes the head of the queue; null when the queue is missing or empty, which ends the chain
     * of tips.
     */
    private fun buildTipMessage(): Message? {
        try {
            val item = titleQueue?.poll()
            if (item == null) {
                return null
            }
            var m = Message.obtain()
            m.obj = item
            m.what = 1
            return m
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
    protected fun getCameraTipsView(): View? {
        return cameraTipsView
    }

    /**
     * The default text is replaced by the host's spannable when one exists; after this, start and
     * close respond to clicks.
     */
    override fun onCallAccepted() {
        if (loadingDialog.isShowing) {
            loadingDialog.dismiss()

        }
        startSuPeiText?.text = "开始视频速配"
        datingHost?.datingState?.waitButtonSpannable?.let {
            startSuPeiText?.text = it
        }
        startSuPeiText?.setOnClickListener(BeautyPanelClickListener(this))
        closeImage?.setOnClickListener(ExitClickListener(this))
    }

    fun showTitleItem(titleItem: TitleItem) {
        try {
            // Loading titles get three spaces, as wide as the dots, and restart the dot loop; any
            // pending code 2 is removed first so two loops never run at once.
            if (titleItem.is_loading()) {
                currentTitle = "${titleItem.title}   "
                retainTimeText?.text = currentTitle
                var m = Message.obtain()
                m.what = 2
                handler.removeMessages(2)
                handler.sendMessage(m)
            } else {
                currentTitle = titleItem.title
                retainTimeText?.text = currentTitle
                // A plain title stops the dot loop.
                handler.removeMessages(2)
            }
            var m = buildTipMessage()
            if (m != null) {
                // show_time is in seconds: 4 schedules the next item at 4000 ms.
                handler.sendMessageDelayed(m, titleItem.show_time * 1000)

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDatingStart(videoDatingData: VideoDatingData) {
        if (loadingDialog.isShowing) {
            loadingDialog.dismiss()
        }
        super.onDatingStart(videoDatingData)
        startSuPeiText?.text = "匹配成功"
        // config's ticketTipTitle, when set, overrides the default success text.
        config?.ticketTipTitle?.let { startSuPeiText?.text = it }
    }

    /**
     * Applies cameraOn to the icon and the view model, then redraws the button background.
     */
    private fun updateCameraState() {
        // ended takes the camera state: true when the camera is on.
        if (cameraOn == true) {
            meiyanImage?.setImageResource(R.drawable.turn_the_camera)
            viewModel?.enableCamera()
            viewModel?.ended = true
        } else {
            meiyanImage?.setImageResource(R.drawable.turn_on_the_camera)
            viewModel?.disableCamera()
            viewModel?.ended = false
        }
        updateTextBackground()
    }

    /**
     * White at 20 percent alpha (255 * 0.2 = 51) behind the button when the status view is
     * visible, black at 20 percent otherwise.
     */
    private fun updateTextBackground() {
        if (cameraStatusView != null && cameraStatusView?.visibility == View.VISIBLE) {
            startSuPeiText?.background = DatingTextUtils.createRoundedBackground(Color.argb((255 * 0.2).toInt(), 255, 255, 255), 24f)
        } else {
            startSuPeiText?.background = DatingTextUtils.createRoundedBackground(Color.argb((255 * 0.2).toInt(), 0, 0, 0), 24f)
        }
    }

    private fun onPointTick() {
        try {
            var format = StringBuilder()
            // With pointNum 2 this builds two dots and a space; after pointNum 3 the modulo gives
            // 0, which is reset to 1.
            for (index in 1..3) {
                if (index <= pointNum) {
                    format.append(".")
                } else {
                    format.append(" ")
                }
            }
            pointNum++
            pointNum %= 4
            if (pointNum == 0) {
                pointNum = 1
            }
            var result = "${currentTitle?.trim()}${format}"
            retainTimeText?.text = result
            var m = Message.obtain()
            m.what = 2
            // Reposts itself, so the dots run until showTitleItem or onDestroy removes code 2.
            handler?.sendMessageDelayed(m, 500)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops all pending codes so none run after destroy, including code 3, which would finish
        // the activity.
        handler.removeCallbacksAndMessages(null)
    }

    companion object {
        fun create(uiType: Int, cameraStatus: Boolean): ManPreviewSettingFragment {
            val fragment = ManPreviewSettingFragment()
            val bundle = Bundle()
            bundle.putInt("uiType", uiType)
            bundle.putBoolean("cameraStatus", cameraStatus)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * The weak reference keeps delayed messages from holding the fragment; once it is
         * collected, get() returns null and the message is ignored.
         */
        class WeakHandler(manFromCardPrewSettingFragment: ManPreviewSettingFragment) : Handler() {

            private val activityRef: WeakReference<ManPreviewSettingFragment> = WeakReference(manFromCardPrewSettingFragment)

            // 显示提示Title
            // what: 1 = next tip item, 2 = loading dots tick, 3 = tips finished
            override fun handleMessage(msg: Message) {
                try {
                    super.handleMessage(msg)
                    val what = msg.what
                    if (what == 1) {
                        val fragment = activityRef?.get()
                        fragment?.showTitleItem(msg.obj as TitleItem)
                    } else if (what == 2) {
                        val fragment = activityRef?.get()
                        fragment?.onPointTick()
                    } else if (what == 3) {
                        val fragment = activityRef?.get()
                        // Finishing the host activity ends the whole preview flow.
                        fragment?.activity?.finish()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }


            }
        }
    }
}
