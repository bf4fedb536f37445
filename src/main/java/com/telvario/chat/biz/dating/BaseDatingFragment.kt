/*
 * Base fragment for the dating call pages. It keeps the attached activity and, when that activity
 * implements VideoDatingView, keeps it as the host that subclasses use for dating state and
 * actions. onAttach runs before onCreate, and onCreate depends on that: it reads the lazily loaded
 * display config from the host and builds a RetainDialog on the attached activity. The many timer,
 * call and view callbacks are empty defaults for subclasses to override. Teardown resets
 * DatingTimer if it is running, dismisses the retain dialog on stop and on stopPulseAndHide, and
 * calls clearCache when the view is destroyed.
 */
package com.telvario.chat.biz.dating

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.telvario.chat.biz.dating.bean.VideoDatingData
import com.telvario.chat.biz.dating.display.DatingDisplayInfo
import com.telvario.chat.biz.trtcdating.views.DatingCallView
import java.util.HashMap

abstract class BaseDatingFragment : Fragment(),
    DatingTimer.TickListener,
    VideoDatingCallback,
    DatingCallView {
    // Accessors renamed: a plain getHost() would override Fragment's final getHost() and fail to load.
    @get:JvmName("getDatingView") @set:JvmName("setDatingView")
    protected var host: VideoDatingView? = null
    private var activity: Activity? = null
    private var first = false
    protected var isCaller = false
    protected var uiType: Int? = null
    protected var retainDialog: RetainDialog? = null
    private var cache: HashMap<String, String>? = null

    /**
     * Evaluated once, on first read. If host is still null at that moment, config stays null for
     * the rest of the fragment's life, even if a host is attached later.
     */
    private val lazyConfig: DatingDisplayInfo? by lazy {
        host?.getDatingState()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Activity) {
            this.activity = context
        }
        // Host is set only when the activity itself implements VideoDatingView. Otherwise
        // datingHost and config stay null, and the host calls in subclasses are skipped through
        // their safe calls.
        if (context is VideoDatingView) {
            this.host = context
        }
    }

    override fun onCallConnecting() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both flags fall back to false when there is no config.
        first = config?.isFirst() ?: false
        isCaller = config?.isRewardOpen() ?: false

        // The activity is copied to a local so the smart cast holds. create() builds the dialog's
        // views right away, so RetainDialog setters that write into those views take effect before
        // the first show().
        val a = activity
        if (a != null) {
            retainDialog = RetainDialog(a)
            retainDialog?.create()
        }
        // getInt returns 0 when the key is missing; uiType is null only when the fragment has no
        // arguments at all.
        uiType = arguments?.getInt("uiType")
    }

    override fun onDestroy() {
        DatingTimer.resetIfRunning()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onResume2() {
    }

    override fun onStop() {
        super.onStop()

        // Dismissed on every stop, so the dialog is not left showing once the page leaves the
        // screen.
        retainDialog?.dismiss()
    }

    override fun onUserJoined(remoteUid: String?) {
        val log = "onUserJoined onPairingSuccess:$remoteUid"
    }

    override fun onVideoConnected() {
    }

    override fun onAudioConnected() {
    }

    override fun onTick(totalDuration: Long?, elapsedTicks: Long?, remainingDuration: Long) {
    }

    override fun onCallTimeout() {
    }

    override fun onRemoteVideoReady() {
    }

    override fun onOtherHangUpWhenFiveSecond(videoDatingData: VideoDatingData?) {
        val log = "onOtherHangUpWhenFiveSecond:$videoDatingData"
    }

    override fun onCallAccepted() {
    }

    override fun onCallRejected() {
    }

    override fun handOverToNextPage() {
    }

    override fun onCallConnected() {
    }

    override fun onPreviewStarted() {
    }

    override fun onDatingStart(videoDatingData: VideoDatingData) {
        val log = "onDatingStart:$videoDatingData"
    }

    override fun onDatingDataReceived(videoDatingData: VideoDatingData) {
        val log = "onCallingAnswerd:$videoDatingData"
    }

    override fun onDatingDataUpdated(datingData: VideoDatingData?) {
        val log = "onPairing:$datingData"
    }

    override fun onCostReady(
        toUid: String,
        live: Boolean,
        rtId: String,
        callId: String
    ) {
    }

    override fun onFinished() {
    }

    /**
     * Null until onAttach receives an Activity context.
     */
    protected val attachedActivity: Activity?
        get() = activity

    override fun onDismiss() {
    }

    /** The page is shown again: the same as coming back to it. */
    override fun startPulseAndShowPop() = onResume2()

    /** The page is put away: its retain dialog goes with it. */
    override fun stopPulseAndHide() {
        retainDialog?.dismiss()
    }

    protected val datingHost: VideoDatingView?
        get() = host

    protected val isFirst: Boolean
        get() = first

    protected val config: DatingDisplayInfo?
        get() = lazyConfig

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    /**
     * Open so that subclasses can clear their own cached state. onDestroyView calls it, so an
     * override runs on each view teardown.
     */
    open fun clearCache() {
        cache?.clear()
    }
}
