/*
 * Starts a report for the current call, attaching a video snapshot when one can be taken.
 */
package com.telvario.chat.biz.trtc.presenter

import android.Manifest
import com.telvario.chat.biz.permission.PermissionChecker
import com.telvario.chat.biz.trtc.EventSink
import com.telvario.chat.biz.trtc.RtcCallEngine
import com.telvario.chat.biz.trtc.view.ReportButtonView
import com.telvario.chat.common.utils.MediaFileUtil

class ReportButtonPresenter(private var view: ReportButtonView?) {
    private val callManager: RtcCallEngine = RtcCallEngine.factory.getEngine(view?.context ?: throw IllegalArgumentException("view is null"))

    fun detachView() {
        view = null
    }

    fun onReportClick() {
        // The snapshot path needs both the speaker on and storage write permission. Otherwise the
        // report starts with an empty photo path.
        if (callManager.isSpeakerOn() && PermissionChecker.hasPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            val uri = MediaFileUtil.getOutputMediaFile(1)
            callManager.snapshotVideo(uri, object : EventSink<RtcCallEngine> {
                // params[0] is always read as the session id. Only event 1 supplies params[1] as
                // the photo path; any other event reports with an empty one.
                override fun send(target: RtcCallEngine, event: Int, vararg params: Any?) {
                    val sessionId = params[0] as String
                    var photoUri: String = ""
                    if (event == 1) {
                        photoUri = params[1] as String
                    }
                    view?.startReport(sessionId, photoUri)
                }
            })
        } else {
            // With no call info or no sessionId2, no report is started.
            val sessionId = callManager.getCallInfo()?.sessionId2 ?: return
            view?.startReport(sessionId, "")
        }
    }
}
