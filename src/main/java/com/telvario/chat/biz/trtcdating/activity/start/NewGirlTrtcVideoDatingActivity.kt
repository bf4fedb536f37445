/*
 * Starts a video-dating screen in a fixed variant with UI type 1. The companion launcher takes the
 * engine's match lock, puts the caller's promise into a VideoDatingData posted on DataBus, and
 * starts this activity with scenario, uiManager and uiType extras. Once the view model is
 * observed, the screen shows loading and starts a match task. readStepTips then opens a room from
 * the uiManager extra, or closes the screen if that extra is empty. Start errors close the screen
 * except for three result codes, and resetting the call cancels the match task.
 */
package com.telvario.chat.biz.trtcdating.activity.start

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.belroVio.util.toast.ToastUtils
import com.facebook.react.bridge.Promise
import com.telvario.chat.bean.VideoDatingStartResponse
import com.telvario.chat.biz.dating.BaseDatingFragment
import com.telvario.chat.biz.dating.bean.VideoDatingData
import com.telvario.chat.biz.trtcdating.activity.base.BaseTrtcVideoDatingActivity
import com.telvario.chat.biz.trtcdating.engine.TrtcEngine
import com.telvario.chat.biz.trtcdating.preview.ImageTipsFragment
import com.telvario.chat.utils.DataBus
import com.telvario.chat.utils.EventKeys
import java.util.HashMap

class NewGirlTrtcVideoDatingActivity : StartTrtcVideoDatingActivity() {

    companion object Launcher {

        fun start(
                context: Context,
                uiManager: String,
                scenario: String,
                promise: Promise
        ) {
            // Any exception during launch is only printed, so on that path the promise is neither
            // resolved nor rejected here. After a successful lock the promise travels to the
            // activity inside VideoDatingData.
            try {
                val engine = TrtcEngine.DEFAULT.getInstance(context)
                // Waits up to 5000 ms for the engine user; if it is not ready the launch is
                // dropped and the promise is rejected.
                if (!engine.tryLockMatch(5000L)) {
                    promise.reject(IllegalStateException("engine user not ready"))
                    return
                }
                // This flag is reset through the base class name, so it is shared state that
                // outlives earlier sessions; it is cleared before each launch.
                BaseTrtcVideoDatingActivity.sessionClosed = false
                val intent = Intent()
                intent.setClass(context, NewGirlTrtcVideoDatingActivity::class.java)

                intent.putExtra("scenario", scenario)
                intent.putExtra("uiManager", uiManager)
                intent.putExtra("uiType", 1)

                val videoDatingData = VideoDatingData()
                // This uitype of 1 matches the uiType extra set above and the uiType argument
                // given to the fragment.
                videoDatingData.uitype = 1
                videoDatingData.promise = promise
                // handed over to the started activity
                DataBus.post(EventKeys.VIDEO_DATING_DATA, videoDatingData)
                context.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun createDatingFragment(): BaseDatingFragment {
        return createGirlFragment()
    }

    private fun createGirlFragment(): BaseDatingFragment {
        val fragment = ImageTipsFragment()
        val bundle = Bundle()
        bundle.putInt("uiType", 1)
        fragment.arguments = bundle
        return fragment
    }

    override fun observeViewModel() {
        super.observeViewModel()
        startCountdown()
    }


    /**
     * This runs after super.observeViewModel(), so the match task starts only once the base class
     * has registered its observers.
     */
    override fun startCountdown() {
        loading()
        viewModel.startMatchTask(null)
    }

    /**
     * A missing or empty uiManager extra shows an error toast and closes the screen. Otherwise
     * startRoom gets an empty first argument and the extra as its second.
     */
    override fun readStepTips() {
        val tobeUid = intent.getStringExtra("uiManager")
        if (tobeUid != null && tobeUid != "") {
            viewModel.startRoom("", tobeUid)
        } else {
            ToastUtils.show("出现错误,请稍后重试")
            finish()
        }
    }

    /**
     * Only type 2 with connected set to true hangs up. For example, (2, true, false) calls
     * hangupWithLoading(true), while (2, false, …) or any other type does nothing.
     */
    override fun onNetworkChanged(type: Int, connected: Boolean, isWifi: Boolean) {
        if (type == 2 && connected) {
            viewModel.hangupWithLoading(true)
        }
    }

    override fun resetCall() {
        loading()
        viewModel.cancelMatchTask()
    }

    override fun showStartError(response: VideoDatingStartResponse?) {
        super.showStartError(response)
        // A null response gives a null code, which matches none of the three kept codes, so the
        // screen finishes.
        val code = response?.result
        // these result codes keep the screen open
        if (code != -10024 && code != -10025 && code != -1403) {
            finish()
        }
    }

    /**
     * The body is empty and does not call super, so calling initSession on this activity does
     * nothing.
     */
    override fun initSession(data: VideoDatingData?, info: HashMap<String, String>?, startRet: Boolean) {
    }


}
