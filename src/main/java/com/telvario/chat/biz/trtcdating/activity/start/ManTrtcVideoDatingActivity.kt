/*
 * Runs a tagged match video-dating screen that shows a CameraPreviewFragment and decides how to
 * hang up when the network changes. The companion start takes the engine match lock and rejects
 * the React Native promise if the lock fails. It then stores the extras and posts a
 * VideoDatingData carrying that promise. observeViewModel and handleSessionSetup both call
 * startCountdown, which passes the tag_id and is_first extras to startMatchTaskFirst. On network
 * change type 2, the countdown value decides between ending at once and asking for a hang-up
 * reason through HangupReasonDialog. finishAfterReason carries a pending finish over to the dialog
 * callback.
 */
package com.telvario.chat.biz.trtcdating.activity.start

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.belroVio.util.toast.ToastUtils
import com.facebook.react.bridge.Promise
import com.telvario.chat.bean.VideoDatingStartResponse
import com.telvario.chat.biz.dating.BaseDatingFragment
import com.telvario.chat.biz.dating.bean.VideoDatingData
import com.telvario.chat.biz.trtcdating.HangupReasonDialog
import com.telvario.chat.biz.trtcdating.activity.base.BaseTrtcVideoDatingActivity
import com.telvario.chat.biz.trtcdating.preview.CameraPreviewFragment
import com.telvario.chat.biz.trtcdating.engine.TrtcEngine
import com.telvario.chat.utils.EventBus
import com.telvario.chat.utils.EventKeys
import com.xmbtaoliao.chat.R
import java.util.HashMap

class ManTrtcVideoDatingActivity : StartTrtcVideoDatingActivity() {
    /**
     * Set by onNetworkChanged when it must finish while a reason dialog is up; the dialog callback
     * reads it to finish after ending the call.
     */
    private var finishAfterReason = false

    private fun checkChatDuration() {
        // Between 10 and 60 seconds of chat, ask for a hang-up reason first
        if ((viewModel?.countdown?.value ?: 0) >= 10 && (viewModel?.countdown?.value ?: 0) <= 60) {
            // A null countdown counts as 0 and takes the else branch. The callback ends the call
            // with the chosen reason, then finishes only if finishAfterReason was set.
            showOptionsDialog(object : HangupReasonDialog.ReasonListener {
                override fun onReasonSelected(reason: String?) {
                    loading()
                    viewModel?.endRealtimeCallWithPage(true, reason)
                    if (finishAfterReason) {
                        finish()
                    }
                }
            }).show()
        } else {
            // Outside 10..60, for example 5 or 61, the call ends at once with a null reason and no
            // dialog.
            loading()
            viewModel?.endRealtimeCallWithPage(true, null)
        }
    }

    private fun showOptionsDialog(listener: HangupReasonDialog.ReasonListener): Dialog {
        // Before start, the dialog is filled from the tips popup title and desc and the success
        // button text in place of the delete-ticket title and the ticket tip desc and button text.
        val isStart = viewModel?.getUiState()?.value?.isUseTicket() == true
        val displayInfo = viewModel.getUiState().value
        // When isUseTicket is true, the texts come from the delete-ticket title, the ticket tip
        // desc and the ticket button text. When it is false or there is no UI state, they come
        // from the tips popup title, the desc and the success button text. The dialog is returned
        // unshown, and the caller calls show().
        val title = if (isStart) displayInfo?.getDelTicketTitle() else displayInfo?.getTipsPopupTitle()
        val subtitle = if (isStart) displayInfo?.getTicketTipDesc() else displayInfo?.getTipsPopupDesc()
        val cancelText = if (isStart) displayInfo?.getTicketTipButtonText() else displayInfo?.getSuccessButtonText()
        val diaDialog = HangupReasonDialog(
            this,
            title,
            subtitle,
            cancelText,
            displayInfo?.getReasonList()
        )
        diaDialog.setListener(listener)
        return diaDialog
    }

    private fun createCameraModel(): BaseDatingFragment {
        // cameraStatus false or absent gives create(1, true).
        val isMirror = !this.intent.getBooleanExtra("cameraStatus", false)
        return CameraPreviewFragment.create(1, isMirror)
    }

    override fun observeViewModel() {
        super.observeViewModel()
        this.startCountdown()
    }

    override fun createDatingFragment(): BaseDatingFragment {
        return this.createCameraModel()
    }

    override fun handleSessionSetup() {
        dismissProgerssDialog()
        val videoLayout = findViewById<ConstraintLayout?>(R.id.avchat_video_layout)
        // is_first is set to false before startCountdown below reads it, so this restart calls
        // startMatchTaskFirst(tagId, false).
        this.intent.putExtra("is_first", false)
        this.chatTipsController.clearQueue()
        // The new fragment is shown after the tips queue is cleared, then timers are cancelled and
        // the video layout is hidden if present.
        showFragment(this.createDatingFragment())
        this.chatTipsController.cancelTimers()
        if (videoLayout != null) {
            videoLayout.visibility = View.GONE
        }

        this.loading()
        this.startCountdown()
    }

    override fun onNetworkChanged(changed: Int, disconnected: Boolean, shouldFinish: Boolean) {
        // Returns unless ending is exactly false; a null or true value means no handling.
        if (this.viewModel.ending.value != false) {
            return
        }
        if (changed == 2) {
            if (viewModel?.getUiState()?.value?.isUseTicket() == true) {
                // With isUseTicket true and a countdown below 10 (null counts as 0), the call ends
                // with no reason. From 10 on, it defers to checkChatDuration, whose range check
                // picks the dialog or an immediate end.
                if ((this.viewModel?.countdown?.value ?: 0) < 10) {
                    this.loading()
                    this.viewModel.endRealtimeCallWithPage(true, null)
                } else {
                    this.checkChatDuration()
                }
            } else {
                this.checkChatDuration()
            }
            // When the reason dialog is shown, finishing waits until a reason is chosen.
            if (shouldFinish) {
                // This is the same 10..60 test as checkChatDuration: inside it the dialog is
                // showing, so finishing is handed to its callback. For example, countdown 30 waits
                // for a reason, while 5 or 70 finishes now.
                if ((viewModel?.countdown?.value ?: 0) >= 10 && (viewModel?.countdown?.value ?: 0) <= 60) {
                    finishAfterReason = true
                } else {
                    this.finish()
                }
            }
        }
    }

    override fun handleChatStart() {
        super.handleChatStart()
        this.dismissProgerssDialog()
    }

    override fun startCountdown() {
        this.loading()
        // A null intent shows the error toast and finishes instead of matching. A missing tag_id
        // becomes an empty string, and a missing is_first counts as true.
        if (this.intent == null) {
            ToastUtils.show("出现错误,请稍后重试")
            this.finish()
            return
        }
        val tagId = intent.getStringExtra("tag_id") ?: ""
        val isFirst = intent.getBooleanExtra("is_first", true)
        viewModel.startMatchTaskFirst(tagId, isFirst)
    }

    override fun readStepTips() {
        val uiManager = intent.getStringExtra("uiManager")
        if (uiManager == null || "" == uiManager) {
            ToastUtils.show("出现错误,请稍后重试")
            finish()
            return
        }
        // The room starts with an empty first argument and the non-empty uiManager extra.
        this.viewModel.startRoom("", uiManager)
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
        // Result -5 (a rejected start) opens the recharge prompt; a null response throws at the
        // !!.
        if (startResponse!!.getResult() == -5) {
            this.giftView.showRechargeDialog()
        }
    }

    override fun initData() {
        super.initData()
        if (!this.intent.getBooleanExtra("cameraStatus", false)) {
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
            tag_id: String,
            cameraStatus: Boolean,
            promise: Promise
        ) {


            try {
                // A failed lock rejects the promise and returns, so the caller learns that the
                // screen did not open.
                if (!TrtcEngine.getInstance(context).tryLockMatch(5_000L)) {
                    promise.reject(IllegalStateException("engine user not ready"))
                    return
                }
                BaseTrtcVideoDatingActivity.sessionClosed = false
                val intent = Intent()
                intent.setClass(context, ManTrtcVideoDatingActivity::class.java)
                intent.putExtra(
                    "scenario",
                    scenario
                )
                intent.putExtra("tag_id", tag_id)
                // is_first starts true and is only flipped by handleSessionSetup.
                intent.putExtra("is_first", true)
                intent.putExtra("uiManager", uiManager)
                intent.putExtra("cameraStatus", cameraStatus)
                intent.putExtra("uiType", 1)
                val videoDatingData = VideoDatingData()
                videoDatingData.setUitype(1)
                // The promise travels with the posted data to the started screen instead of being
                // settled here.
                videoDatingData.promise = promise
                EventBus.postSticky(EventKeys.VIDEO_DATING_DATA, videoDatingData)
                context.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
