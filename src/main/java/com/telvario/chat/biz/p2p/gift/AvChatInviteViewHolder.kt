/*
 * Shows an invite message either as a live offer with a mm:ss countdown or in its timed-out form.
 * bindContent reads the absolute deadline stored for the message in the adapter's tipState and
 * turns the time left into whole seconds. It then either shows the "before" texts and icon with a
 * ticker started and stopped by AvChatTimeView's listener, or clears the deadline and shows the
 * "after" state. countdownTask reposts itself every second until the count runs out, and the click
 * passes the current timed-out state to the adapter callback.
 */
package com.telvario.chat.biz.p2p.gift

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belroVio.glide.GlideRequestFactory
import com.netease.nimlib.sdk.avchat.constant.AVChatType
import com.telvario.chat.biz.p2p.message.attachment.TimeoutActionMessage
import com.telvario.chat.biz.p2p.view.AvChatTimeView
import com.telvario.chat.utils.SensorsTracker
import com.xmbtaoliao.chat.R

class AvChatInviteViewHolder : BaseMessageItem(), View.OnClickListener {

    lateinit var titleView: TextView
    lateinit var timeView: AvChatTimeView
    lateinit var btnView: View
    lateinit var btnIconView: ImageView
    lateinit var btnContentView: TextView

    /**
     * Set only by bindContent and showTimedOut, and read in onClick to choose the call type and
     * tracking label.
     */
    private var timedOut = false
    var remainingSeconds = 0L

    var countdownTask: Runnable = object : Runnable {

        override fun run() {
            // The value is shown before the decrement, so from 3 the ticks show 00:03 and 00:02,
            // then 00:01 and switch to the timed-out state in that same run.
            timeView.text = String.format("%02d:%02d", remainingSeconds / 60, remainingSeconds % 60)
            --remainingSeconds
            if (remainingSeconds <= 0L) {
                val attachment = message.attachment as TimeoutActionMessage
                showTimedOut(attachment)
            } else {
                timeView.postDelayed(this, 1000L)
            }
        }
    }

    override fun getContentLayoutId(): Int = R.layout.nim_message_item_av_chat_invite

    override fun shouldShowAvatar(): Boolean = true

    override fun getLeftBackgroundRes(): Int = 0

    override fun getRightBackgroundRes(): Int = 0

    override fun findContentViews() {
        titleView = findChildView(R.id.av_chat_invite_title)
        timeView = findChildView(R.id.av_chat_invite_time)
        btnView = findChildView(R.id.av_chat_invite_btn)
        btnIconView = findChildView(R.id.av_chat_invite_btn_icon)
        btnContentView = findChildView(R.id.av_chat_invite_btn_content)
        btnView.setOnClickListener(this)
    }

    override fun bindContent() {
        val attachment = message.attachment as TimeoutActionMessage
        val tipState = getAdapter().tipState
        val timeout = tipState.getTimeout(message)
        // Integer division floors the result: 2500 ms left gives 2 seconds, 900 ms gives 0. A
        // stored value of 0 means no deadline was recorded, and it also yields 0.
        val limit = if (timeout > 0L) (timeout - System.currentTimeMillis()) / 1000 else 0L
        // Both the computed seconds and the attachment's timeout must be positive for the live
        // state; anything else falls to the timed-out branch.
        if (limit > 0 && attachment.timeout > 0) {
            remainingSeconds = limit
            timeView.text = String.format(
                "%02d:%02d", remainingSeconds / 60, remainingSeconds % 60
            )
            // The ticker runs only between onStart and onStop, so it is posted and removed
            // together with the view's own show and hide callbacks.
            timeView.onShowTimeListener = object : AvChatTimeView.ShowTimeListener {
                override fun onStart() {
                    timeView.post(countdownTask)
                }

                override fun onStop() {
                    timeView.removeCallbacks(countdownTask)
                }

            }
            titleView.text = attachment.beforeContent
            btnContentView.text = attachment.beforeBtnText
            if (TextUtils.isEmpty(attachment.beforeBtnIcon)) {
                btnIconView.visibility = View.GONE
            } else {
                btnIconView.visibility = View.VISIBLE
                GlideRequestFactory.withContext(context).load(attachment.beforeBtnIcon).into(btnIconView)
            }
            btnView.setBackgroundResource(R.drawable.shape_r14_ff5971)
            timedOut = false
        } else {
            // Removing the deadline makes every later bind of this message read 0 and stay timed
            // out.
            tipState.removeTimeout(message)
            // Stopping first cancels any countdownTask still posted from an earlier bind before
            // the listener is dropped.
            timeView.onShowTimeListener?.onStop()
            timeView.onShowTimeListener = null
            showTimedOut(attachment)
        }
    }

    fun showTimedOut(attachment: TimeoutActionMessage) {
        // A null timeoutText falls back to the built-in expiry text.
        timeView.text = attachment.timeoutText ?: "邀请已过期"
        titleView.text = attachment.afterContent
        btnContentView.text = attachment.afterBtnText
        if (TextUtils.isEmpty(attachment.afterBtnIcon)) {
            btnIconView.visibility = View.GONE
        } else {
            btnIconView.visibility = View.VISIBLE
            GlideRequestFactory.withContext(context).load(attachment.afterBtnIcon).into(btnIconView)
        }
        btnView.setBackgroundResource(R.drawable.shape_r14_ff5971)
        timedOut = true
    }

    override fun onClick(v: View?) {
        // The tracking label follows the same timedOut flag as the call type passed below.
        val sensorsExtra = SensorsTracker.createVideoVerifyTrack(
            if (timedOut) "机器人超时视频通话" else "机器人邀请"
        )
        // A live invite starts an audio call; an expired one calls back with video, as its tracking says.
        getAdapter().callback?.onCallStart(if (timedOut) AVChatType.VIDEO else AVChatType.AUDIO, sensorsExtra)
    }
}
