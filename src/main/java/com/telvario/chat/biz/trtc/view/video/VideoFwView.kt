/*
 * Wraps a video view in a frame inflated from view_video_fw, with a cover and a mask view whose
 * visibility callers toggle. addVideo places the given view in the inner frame, sized to fill it.
 * updateCover shows the cover only while the camera is off, and updateMask toggles the mask and
 * records the choice in showMask. Each method returns the view itself so calls can be chained.
 */
package com.telvario.chat.biz.trtc.view.video

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.telvario.chat.biz.trtc.log.TrtcLogger
import com.xmbtaoliao.chat.R

class VideoFwView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * These lookups are deferred to first use, which comes after init has inflated the layout into
     * this view.
     */
    private val videoFrame: FrameLayout by lazy { findViewById(R.id.video_fw_frame) }
    private val coverView: View     by lazy { findViewById(R.id.video_fw_cover) }
    private val maskView:  View      by lazy { findViewById(R.id.video_fw_mask) }

    /**
     * Set by updateMask; assigning it directly does not change the mask's visibility.
     */
    var showMask: Boolean = false

    init {
        LayoutInflater.from(context).inflate(R.layout.view_video_fw, this, true)
    }

    fun addVideo(video: View): VideoFwView {
        TrtcLogger.log("[VideoFwView] addVideo(...)")
        videoFrame.addView(video, LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
        ))
        return this
    }

    fun updateCover(cameraOn: Boolean): VideoFwView {
        TrtcLogger.log("[VideoFwView] showCover: $cameraOn")
        // The cover is the inverse of the camera flag: passing true hides it, false shows it.
        if (cameraOn) coverView.visibility = GONE
        else coverView.visibility = VISIBLE
        return this
    }

    fun updateMask(show: Boolean): VideoFwView {
        showMask = show
        TrtcLogger.log("[VideoFwView] showMask: $show")
        if (show) maskView.visibility = VISIBLE
        else maskView.visibility = GONE
        return this
    }

}
