package com.telvario.chat.biz.trtc

import android.graphics.Bitmap
import com.netease.nim.uikit.common.util.file.AttachmentStore
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.telvario.chat.bean.http.RechargeSuccessResponse
import com.telvario.chat.biz.p2p.message.attachment.GiftAttachment
import com.telvario.chat.biz.trtc.log.TrtcLogger
import com.telvario.chat.biz.trtc.model.RtcCallingSessionInfo
import com.telvario.chat.utils.ThreadUtils
import com.tencent.trtc.TRTCCloudListener

/**
 * Holds the session that is live now, so results from async work can be checked against it and
 * dropped when they belong to an earlier call.
 */
abstract class RtcCallController(
    private val currentSessionInfo: RtcCallingSessionInfo
) {

    abstract fun getState2(): Int

    /**
     * Only used to prefix log lines with a readable state name, as in the snapshot mismatch
     * message.
     */
    protected abstract fun getStateString(state: Int): String

    // Actions handed to the call adapter

    private val sessionErrorOnEnterAction: (RtcCallAdapter) -> Unit = {
        it.onCallError(-1002, "处理用户进入时，sessionId异常")
    }

    private val callFailedAction: (RtcCallAdapter) -> Unit = {
        it.onCallError(-1005, "呼叫失败")
    }

    private val acceptFailedAction: (RtcCallAdapter) -> Unit = {
        it.onCallError(-1006, "接受失败")
    }

    private val resetAction: (RtcCallAdapter) -> Unit = {
        it.onReset()
    }

    private fun userStateAction(userId: String?, flag: Boolean): (RtcCallAdapter) -> Unit = {
        it.onUserStateUpdate(userId, flag)
    }

    private val sessionLostOnMissedAction: (RtcCallAdapter) -> Unit = {
        it.onCallError(-1001, "处理未接听时，sessionId丢失")
    }

    private fun userStateChangeAction(userId: String?, flag: Boolean): (RtcCallAdapter) -> Unit = {
        it.onUserStateUpdate(userId, flag)
    }

    private val releaseAction: (RtcCallAdapter) -> Unit = {
        it.onRelease()
    }

    private val eventTypeOneAction: (RtcCallAdapter) -> Unit = {
        it.onCallEvent(1)
    }

    private val disconnectedAction: (RtcCallAdapter) -> Unit = {
        it.onCallError(-1008, "断网")
    }

    /**
     * Uses event 6, the same event as the recharge result, with fixed text instead of a response
     * message.
     */
    private val chargeErrorEventAction: (RtcCallAdapter) -> Unit = {
        it.onCallEvent(6, "扣费异常:-10007")
    }

    private fun rechargeResultEventAction(response: RechargeSuccessResponse): (RtcCallAdapter) -> Unit = {
        it.onCallEvent(6, response.msg)
    }

    private val refreshAction: (RtcCallAdapter) -> Unit = {
        it.onRefresh()
    }

    private fun eventTypeThreeAction(value: Int): (RtcCallAdapter) -> Unit = {
        it.onCallEvent(3, value)
    }

    private fun giftMessageEventAction(message: IMMessage, attachment: GiftAttachment): (RtcCallAdapter) -> Unit = {
        it.onCallEvent(4, message, attachment)
    }

    private fun eventTypeFiveAction(first: String?, second: String?): (RtcCallAdapter) -> Unit = {
        it.onCallEvent(5, first, second)
    }

    private fun switchChangedAction(enabled: Boolean): (RtcCallAdapter) -> Unit = {
        it.onSwitchChanged(enabled)
    }

    private fun eventTypeTwelveAction(value: Int, text: String?): (RtcCallAdapter) -> Unit = {
        it.onCallEvent(12, value, text)
    }

    private val logoutAction: (RtcCallAdapter) -> Unit = {
        it.onCallError(-1009, "登出")
    }

    private fun eventTypeElevenAction(text: String?): (RtcCallAdapter) -> Unit = {
        it.onCallEvent(11, text)
    }

    private val eventTypeTwoAction: (RtcCallAdapter) -> Unit = {
        it.onCallEvent(2)
    }

    private val activeOnAction: (RtcCallAdapter) -> Unit = {
        it.onActiveChanged(true)
    }

    /**
     * Device and encoder failures all share event 10 and put the numeric code inside the text, so
     * the adapter tells them apart only by that string.
     */
    private fun cameraErrorAction(code: Int): (RtcCallAdapter) -> Unit = {
        it.onCallEvent(10, "摄像头异常($code)")
    }

    private val activeOffAction: (RtcCallAdapter) -> Unit = {
        it.onActiveChanged(false)
    }

    private fun microphoneErrorAction(code: Int): (RtcCallAdapter) -> Unit = {
        it.onCallEvent(10, "麦克风异常($code)")
    }

    /**
     * This is the only error action that also passes the call id, read from the session info given
     * here rather than from currentSessionInfo.
     */
    private fun coinsInsufficientAction(sessionInfo: RtcCallingSessionInfo): (RtcCallAdapter) -> Unit = {
        it.onCallError(-1003, "金币不足", sessionInfo.getCallId())
    }

    private fun speakerErrorAction(code: Int): (RtcCallAdapter) -> Unit = {
        it.onCallEvent(10, "扬声器异常($code)")
    }

    private val finishAction: (RtcCallAdapter) -> Unit = {
        it.onFinish()
    }

    private val networkErrorAction: (RtcCallAdapter) -> Unit = {
        it.onCallError(-1004, "网络异常:-10007")
    }

    private fun videoEncodeErrorAction(code: Int): (RtcCallAdapter) -> Unit = {
        it.onCallEvent(10, "视频编码异常($code)")
    }

    private val eventTypeSevenAction: (RtcCallAdapter) -> Unit = {
        it.onCallEvent(7)
    }

    private fun audioEncodeErrorAction(code: Int): (RtcCallAdapter) -> Unit = {
        it.onCallEvent(10, "音频编码异常($code)")
    }

    private val clearAction: (RtcCallAdapter) -> Unit = {
        it.onClear()
    }

    private fun programErrorAction(code: Int): (RtcCallAdapter) -> Unit = {
        it.onCallEvent(10, "程序异常($code)")
    }

    private val inactiveAction: (RtcCallAdapter) -> Unit = {
        it.onActiveChanged(false)
    }

    private val eventTypeEightAction: (RtcCallAdapter) -> Unit = {
        it.onCallEvent(8)
    }

    /**
     * Captures the session info from when the snapshot was requested, so a result that arrives
     * late can be matched against the controller's current session.
     */
    internal class SnapshotListener(
        controller: RtcCallController,
        eventSink: EventSink,
        callTag: String,
        filePath: String,
        sessionInfo: RtcCallingSessionInfo
    ) : TRTCCloudListener.TRTCSnapshotListener {

        /**
         * The constructor parameters are copied into private fields so that the nested save task
         * can reach them through the listener.
         */
        private val eventSink: EventSink = eventSink
        private val filePath: String = filePath
        private val controller: RtcCallController = controller
        private val callTag: String = callTag
        private val sessionInfo: RtcCallingSessionInfo = sessionInfo

        override fun onSnapshotComplete(bitmap: Bitmap?) {
            // A null bitmap is reported at once as result 2, without the session check the save
            // path does. A null result can therefore still reach the sink after the call has
            // changed.
            if (bitmap == null) {
                eventSink.send(controller, 2, callTag, filePath)
            } else {
                // The bitmap is written off the calling thread. The outcome comes back through
                // onCompleted, after the session may have changed.
                ThreadUtils.execute(SnapshotSaveTask(this, bitmap))
            }
        }

        private class SnapshotSaveTask(
            listener: SnapshotListener,
            bitmap: Bitmap
        ) : ThreadUtils.BackgroundCallback<Boolean> {

            override fun runInBackground(): Boolean {
                return AttachmentStore.saveBitmap(bitmap, listener.filePath, true)
            }

            override fun onCompleted(result: Boolean) {
                handleSaveResult(result)
            }

            private fun handleSaveResult(result: Boolean) {
                val controller = listener.controller
                // The call may have changed while the bitmap was being saved
                if (!listener.sessionInfo.matchesInfo(controller.currentSessionInfo)) {
                    TrtcLogger.RtcLog.log(
                        "[" + controller.getStateString(controller.getState2()) + "] snapshot sessionInfo 不匹配!!"
                    )
                    return
                }

                // Result 1 means the file at filePath was saved, and 2 means it was not. These are
                // the same codes the null-bitmap path uses, so the sink handles both paths alike.
                if (result) {
                    listener.eventSink.send(
                        controller,
                        1,
                        listener.callTag,
                        listener.filePath
                    )
                } else {
                    listener.eventSink.send(
                        controller,
                        2,
                        listener.callTag,
                        listener.filePath
                    )
                }
            }

            private val bitmap: Bitmap = bitmap
            private val listener: SnapshotListener = listener
        }
    }
}
