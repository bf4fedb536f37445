/*
 * Launches and runs a card-started video-dating match screen whose body is a BeautyPrewFragment.
 * The companion start takes the engine's match lock, clears sessionClosed, posts a VideoDatingData
 * with uitype 1 and starts the activity with its extras. On screen, the cameraStatus extra sets
 * the view model's ended flag and camera. observeViewModel then calls startCountdown, which runs
 * startMatchTask, and readStepTips opens the room with the uiManager extra. Any start response
 * simply closes the screen.
 */
package com.telvario.chat.biz.trtcdating.activity.start

import android.content.Context
import android.content.Intent
import com.belroVio.util.toast.ToastUtils
import com.telvario.chat.bean.VideoDatingStartResponse
import com.telvario.chat.biz.dating.BaseDatingFragment
import com.telvario.chat.biz.dating.bean.VideoDatingData
import com.telvario.chat.biz.trtcdating.activity.base.BaseTrtcVideoDatingActivity
import com.telvario.chat.biz.trtcdating.preview.BeautyPrewFragment
import com.telvario.chat.biz.trtcdating.state.CameraState
import com.telvario.chat.biz.trtcdating.engine.TrtcEngine
import com.telvario.chat.utils.EventBus
import com.telvario.chat.utils.EventKeys
import java.util.HashMap

class GirlVideoDatingFromCardActivity : StartTrtcVideoDatingActivity() {

    companion object {
        fun start(context: Context, uiManager: String, scenario: String, cameraStatus: Boolean) {
            try {
                // If tryLockMatch returns false, nothing is reset or launched.
                if (!TrtcEngine.getInstance(context).tryLockMatch(5_000L)) return
                BaseTrtcVideoDatingActivity.sessionClosed = false
                val intent = Intent()
                intent.setClass(context, GirlVideoDatingFromCardActivity::class.java)
                intent.putExtra("scenario", scenario)
                intent.putExtra("uiManager", uiManager)
                intent.putExtra("cameraStatus", true)
                intent.putExtra("uiType", 1)
                val videoDatingData = VideoDatingData()
                videoDatingData.setUitype(1)
                // The data is posted before startActivity, so the post comes before the new screen
                // is created.
                EventBus.postSticky(EventKeys.VIDEO_DATING_DATA, videoDatingData)
                context.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    private fun createModel(): BaseDatingFragment {
        // The fragment gets the negation of the extra, so cameraStatus true gives create(1,
        // false).
        val cameraStatus = !intent.getBooleanExtra("cameraStatus", false)
        return BeautyPrewFragment.create(1, cameraStatus)
    }

    override fun observeViewModel() {
        super.observeViewModel()
        this.startCountdown()
    }

    override fun createDatingFragment(): BaseDatingFragment {
        return createModel()
    }

    override fun onNetworkChanged(
        changed: Int,
        disconnected: Boolean,
        shouldFinish: Boolean
    ) {

        // Only change type 2 with disconnected set hangs up; shouldFinish is not read here.
        if (changed == 2 && disconnected) {
            this.viewModel.hangupWithLoading(true)
        }
    }

    override fun startCountdown() {
        this.viewModel.startMatchTask(null)
    }

    override fun readStepTips() {
        val uiManager = intent.getStringExtra("uiManager")
        // A missing or empty uiManager shows an error toast and finishes before any room is
        // started.
        if (uiManager == null || "" == uiManager) {
            ToastUtils.show("出现错误,请稍后重试")
            finish()
            return
        }
        this.viewModel.startRoom("", uiManager)

    }

    /**
     * The base handling is not called; the screen only finishes.
     */
    override fun handleStartResponse(state: CameraState?) {
        this.finish()
    }

    override fun resetCall() {
        this.loading()
        this.viewModel.cancelMatchTask()
    }

    override fun initSession(
        session: VideoDatingData?,
        extMap: HashMap<String, String>?,
        fromEnterScreen: Boolean
    ) {
        // 毫无疑问空
    }

    override fun showStartError(startResponse: VideoDatingStartResponse?) {
        super.showStartError(startResponse)
        // After the base handling, result -5 also opens the recharge dialog.
        if (startResponse!!.getResult() == -5) {
            this.giftView.showRechargeDialog()
        }
    }

    override fun initData() {
        super.initData()
        // Extra false or absent sets ended = true and enables the camera; true sets ended = false
        // and disables it.
        if (!intent.getBooleanExtra("cameraStatus", false)) {
            this.viewModel.ended = true
            this.viewModel.enableCamera()
        } else {
            this.viewModel.ended = false
            this.viewModel.disableCamera()
        }
    }


}
