/*
 * Shows a report-success message, with an optional complaint hotline and service hours. Its text
 * is filled once in the constructor from the given report info, looking up views from the layout
 * named by getLayout. addTo then places the finished view into a parent at a chosen position.
 */
package com.telvario.chat.rn.ui

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.telvario.chat.bean.http.ReportSuccessResponse.ReportData.ReportInfo
import com.telvario.chat.biz.trtcdating.views.BaseView
import com.xmbtaoliao.chat.R

class ReportSuccessView : BaseView {
    companion object

    val reportinfo: ReportInfo?

    constructor(context: Context, reportInfo: ReportInfo?) : super(context) {
        this.reportinfo = reportInfo
        val tv_msg = findViewById<TextView>(R.id.tv_msg)
        val tv_content = findViewById<TextView>(R.id.tv_content)
        val tv_hotline = findViewById<TextView>(R.id.tv_hotline)
        val tv_service_time = findViewById<TextView>(R.id.tv_service_time)
        // Fields are filled only when both hotline and service time are present. If either is
        // missing, msg and content keep the layout's own text. Each text view and value is still
        // checked for null on its own.
        if (reportInfo != null && reportInfo.hotline != null && reportInfo.service_time != null) {
            val msg = reportInfo.msg
            if (msg != null && tv_msg != null) {
                tv_msg.setText(msg)
            }
            val content = reportInfo.content
            if (content != null && tv_content != null) {
                tv_content.setText(content)
            }
            val hotline = reportInfo.hotline
            if (hotline != null && tv_hotline != null) {
                tv_hotline.setText("投诉热线：$hotline")
            }
            val service_time = reportInfo.service_time
            if (service_time != null && tv_service_time != null) {
                tv_service_time.setText("服务时间：$service_time")
            }
        } else {
            // When hotline or service time is missing, both rows are hidden instead of showing
            // half-empty labels.
            tv_hotline.setVisibility(View.GONE)
            tv_service_time.setVisibility(View.GONE)
        }
    }

    /** Adds this view to parent at index. */
    fun addTo(parent: ViewGroup, index: Int) {
        parent.addView(this, index)
    }

    override fun initView() {}
    override fun getLayout(): Int {
        return R.layout.view_report_success
    }
}
