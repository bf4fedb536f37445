/*
 * Vertical, centred report button backed by a ReportButtonPresenter. Both report and onReportClick
 * forward to the presenter's onReportClick. startReport opens the report activity as a video-chat
 * report and passes the image path and the reported session id. The presenter is detached when the
 * view leaves the window.
 */
package com.telvario.chat.biz.trtc.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.telvario.chat.biz.trtc.util.ActivityUtils
import com.telvario.chat.biz.trtc.presenter.ReportButtonPresenter
import com.telvario.chat.my.activity.TELVARIOReportActivity
import com.xmbtaoliao.chat.R

class ReportButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val controller = ReportButtonPresenter(this)

    /** The report button was tapped: the peer's frame is captured and the report page opens. */
    fun report() = controller.onReportClick()

    init {
        LayoutInflater.from(context).inflate(R.layout.view_report_button, this, true)
        orientation = VERTICAL
        gravity = Gravity.CENTER
    }

    /**
     * Nothing opens if the context resolves to no Activity. Note that sessionId travels under the
     * "touid" extra key.
     */
    fun startReport(sessionId: String, imgFilePath: String) {
        currentActivity?.let {
            val intent = Intent(it, TELVARIOReportActivity::class.java)
            intent.putExtra("imgFilePath", imgFilePath)
            intent.putExtra("touid", sessionId)
            intent.putExtra("reportType", TELVARIOReportActivity.ReportType.VIDEOCHAT)
            it.startActivity(intent)
        }
    }

    fun onReportClick() {
        // Same call as report(), so either entry point starts the same presenter flow.
        controller.onReportClick()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The presenter is detached on every window detach and is not recreated afterwards.
        controller.detachView()
    }

    /**
     * 获取当前Activity
     */
    val currentActivity: Activity?
        get() = ActivityUtils.resolveActivity(context)
}
