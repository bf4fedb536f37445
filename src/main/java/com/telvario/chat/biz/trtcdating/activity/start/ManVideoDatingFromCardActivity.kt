/*
 * Runs the card-started match screen with a ManPreviewSettingFragment, using the same
 * countdown-based hang-up rules as the tagged match screen but without a pending finish. The
 * companion start takes the engine match lock and clears sessionClosed. It stores scenario,
 * uiManager and cameraStatus, and posts a VideoDatingData with uitype 1 before starting the
 * activity. observeViewModel and handleSessionSetup call startCountdown, which always starts
 * matching with a null tag and the first flag true. A start response runs the base handling and
 * closes the screen.
 */
package com.telvario.chat.biz.trtcdating.activity.start

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.belroVio.util.toast.ToastUtils
import com.telvario.chat.bean.VideoDatingStartResponse
import com.telvario.chat.biz.dating.BaseDatingFragment
import com.telvario.chat.biz.dating.bean.VideoDatingData
import com.telvario.chat.biz.trtcdating.HangupReasonDialog
import com.telvario.chat.biz.trtcdating.activity.base.BaseTrtcVideoDatingActivity
import com.telvario.chat.biz.trtcdating.preview.ManPreviewSettingFragment
import com.telvario.chat.biz.trtcdating.state.CameraState
import com.telvario.chat.biz.trtcdating.engine.TrtcEngine
import com.telvario.chat.utils.EventBus
import com.telvario.chat.utils.EventKeys
import com.xmbtaoliao.chat.R
import java.util.HashMap

class ManVideoDatingFromCardActivity : StartTrtcVideoDatingActivity() {

    private fun checkChatDuration() {
        // Between 10 and 60 seconds of chat, ask for a hang-up reason first
        if ((this.viewModel?.countdown?.value ?: 0) >= 10 && (this.viewModel?.countdown?.value ?: 0) <= 60) {
            showOptionsDialog(object : HangupReasonDialog.ReasonListener {
                override fun onReasonSelected(reason: String?) {
                    this@ManVideoDatingFromCardActivity.loading()

                    viewModel?.endRealtimeCallWithPage(true, reason)
                }
            }).show()
        } else {
            loading()
            viewModel?.endRealtimeCallWithPage(true, null)
        }
    }

    private fun showOptionsDialog(listener: HangupReasonDialog.ReasonListener): Dialog {
        // Before start, the tips popup title and desc and the success button text take the place
        // of the delete-ticket title and the ticket tip desc and button text.
        val isStart = this.viewModel?.getUiState()?.value?.isUseTicket() == true
        val displayInfo = this.viewModel.getUiState().value

        // isUseTicket true picks the delete-ticket title, the ticket tip desc and the ticket
        // button text. False or a null UI state picks the tips popup title, the desc and the
        // success button text.
        val title = if (isStart) displayInfo?.getDelTicketTitle() else displayInfo?.getTipsPopupTitle()
        val subtitle = if (isStart) displayInfo?.getTicketTipDesc() else displayInfo?.getTipsPopupDesc()
        val cancelText = if (isStart) displayInfo?.getTicketTipButtonText() else displayInfo?.getSuccessButtonText()
        val diaDialog = HangupReasonDialog(this@ManVideoDatingFromCardActivity,
            title,
            subtitle,
            cancelText,
            displayInfo?.getReasonList())
        diaDialog.setListener(listener)
        return diaDialog
    }




    private fun createCardModel(): BaseDatingFragment {
        // The preview gets the negation of cameraStatus, so false or absent gives create(1, true).
        return ManPreviewSettingFragment.create(1, !intent.getBooleanExtra("cameraStatus", false))
    }

    override fun observeViewModel() {
        super.observeViewModel()
        this.startCountdown()
    }

    override fun createDatingFragment(): BaseDatingFragment {
        return createCardModel()
    }

    override fun handleSessionSetup() {
        dismissProgerssDialog()
        val videoLayout = findViewById<ConstraintLayout?>(R.id.avchat_video_layout)
        this.intent.putExtra("is_first", false)
        // Queued tips are cleared and a fresh preview fragment is shown before timers are
        // cancelled, the video layout is hidden and matching restarts with loading shown.
        this.chatTipsController.clearQueue()
        showFragment(createDatingFragment())
        chatTipsController.cancelTimers()
        if (videoLayout != null) {
            videoLayout.visibility = View.GONE
        }
        this.loading()
        this.startCountdown()
    }

    override fun handleStartResponse(state: CameraState?) {
        // The base handling runs first, then the screen closes.
        super.handleStartResponse(state)
        this.finish()
    }



    override fun onNetworkChanged(changed: Int, disconnected: Boolean, shouldFinish: Boolean) {

        // Skipped unless ending is explicitly false; null counts as ending.
        if (this.viewModel.ending.value != false) {
            return
        }
        if (changed == 2) {

            val displayInfo = this.viewModel?.getUiState()?.value
            // With no UI state this takes the else branch. With ticket use and a countdown below
            // 10, the call ends with no reason.
            if (displayInfo != null && displayInfo.isUseTicket()) {
                if ((viewModel?.countdown?.value ?: 0) < 10) {
                    this.loading()
                    viewModel.endRealtimeCallWithPage(true, null)
                } else {
                    this.checkChatDuration()
                }
            } else {
                this.checkChatDuration()
            }
            // Finishing waits for the reason dialog when one is shown.
            if (shouldFinish && (viewModel?.countdown?.value ?: 0) !in 10..60) {
                this.finish()
            }
        }
    }

    override fun startCountdown() {
        // Passes no tag and true as first on every call, including restarts from
        // handleSessionSetup.
        viewModel.startMatchTaskFirst(null, true)
    }

    override fun readStepTips() {
        val uiManager = intent.getStringExtra("uiManager")
        // An empty or missing uiManager shows the error toast and finishes. Otherwise the room
        // starts with an empty first argument.
        if (uiManager == null || "" == uiManager) {
            ToastUtils.show("出现错误,请稍后重试")
            finish()
            return
        }
        viewModel.startRoom("", uiManager)


    }

    override fun resetCall() {
        loading()
        viewModel.cancelMatchTask()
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
        // A null response throws at the !!; -5 (a rejected start) opens the recharge prompt.
        if (startResponse!!.getResult() == -5) {
            giftView.showRechargeDialog()
        }
    }

    override fun initData() {
        super.initData()
        // cameraStatus false or absent sets ended = true and enables the camera; true sets ended =
        // false and disables it.
        if (!intent.getBooleanExtra("cameraStatus", false)) {
            this.viewModel.ended = true
            this.viewModel.enableCamera()
        } else {
            this.viewModel.ended = false
            this.viewModel.disableCamera()
        }
    }


    companion object {
        fun start(
            context: Context,
            uiManager: String,
            scenario: String,
            cameraStatus: Boolean,
        ) {
            try {
                // If tryLockMatch returns false, nothing is launched and the caller is not told.
                if (!TrtcEngine.getInstance(context).tryLockMatch(5_000L)) return
                BaseTrtcVideoDatingActivity.sessionClosed = false
                val intent = Intent()
                intent.setClass(context, ManVideoDatingFromCardActivity::class.java)
                intent.putExtra(
                    "scenario",
                    scenario
                )
                intent.putExtra("uiManager", uiManager)
                intent.putExtra("cameraStatus", cameraStatus)
                intent.putExtra("uiType", 1)
                val videoDatingData = VideoDatingData()
                videoDatingData.setUitype(1)
                // The data is posted before startActivity. Exceptions in this block are printed
                // and not rethrown.
                EventBus.postSticky(EventKeys.VIDEO_DATING_DATA, videoDatingData)
                context.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
