/*
 * Hosts a call in AVRTCChatView for the CallSessionState passed as the initParam extra, and
 * finishes at once when that extra is missing. While alive, it watches incoming messages whose
 * sessionId is "911" and turns system-tips attachments into view actions: 203 stops the RTC
 * session, 254 turns on the video mask and 255 restores the video. The chat view's exit callback
 * is what closes the activity, because the back key is swallowed. The navigation bar is kept
 * hidden through ImmersionBar, both at start and whenever the system shows the bars again.
 */
package com.telvario.chat.biz.trtc

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.netease.nimlib.sdk.Observer
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.telvario.chat.base.ui.activity.BaseActivity
import com.telvario.chat.biz.message.MessageType
import com.telvario.chat.biz.nim.api.NimMsgObserverApi
import com.telvario.chat.biz.p2p.message.attachment.SystemTipsAttachment
import com.telvario.chat.biz.trtc.model.CallSessionState
import com.telvario.chat.biz.trtc.view.AVRTCChatView
import com.telvario.chat.biz.trtc.view.ExitListener as RtcChatViewListener
import com.telvario.chat.utils.PageScene
import com.xmbtaoliao.chat.R

class AVRTCCallActivity : BaseActivity() {

    companion object

    private val chatView by lazy { findViewById<AVRTCChatView>(R.id.av_rtc_call_view)!! }
    private val flagView by lazy { findViewById<TextView>(R.id.av_rtc_call_flag)!! }

    // 注册/注销消息监听器
    private fun registerMessageObserver(register: Boolean) {
        NimMsgObserverApi.observeReceiveMessage2(messageObserver, register)
    }

    // 消息监听
    private var messageObserver: Observer<List<IMMessage>> = Observer { messages ->
        if (messages == null) {
            return@Observer
        }
        for (msg in messages) {
            if ("911" == msg?.sessionId) {
                if (MessageType.custom_system_tips == MessageType.fromMessage(msg)
                ) {
                    (msg?.attachment as SystemTipsAttachment).apply {
                        when (this.tipsType) {
                            // 结束通话
                            203 -> {
                                chatView.stopRtcSession()

                            }
                        }

                    }
                }
                // 254 开启遮罩，255 恢复视频
                (msg?.attachment as? SystemTipsAttachment)?.apply {
                    when {
                        this.tipsType == 254 -> chatView?.enableVideoMask()
                        this.tipsType == 255 -> chatView?.resetVideoChat()
                    }
                }

            }

        }
    }


    override fun getScene(): PageScene? {
        return PageScene.call
    }


    override fun isDatingAllowed(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_av_rtc_call)
        flagView.visibility = View.GONE

        // Returning here skips both the observer registration and joinRtc, so no session starts
        // without state.
        val callSessionState = intent.getSerializableExtra("initParam") as CallSessionState?
        if (callSessionState == null) {
            finish(); return
        }

        // Paired with the unregistration in onDestroy, so tips reach this screen only while it
        // exists.
        registerMessageObserver(true)

        //监听退出
        chatView.rtcChatViewListener = object : RtcChatViewListener {
            override fun exit() {
                finish()
            }
        }
        chatView.joinRtc(callSessionState)

        // Lets the caller start the call already masked, with the same effect as a 254 tip
        // arriving.
        if (intent.getBooleanExtra("initParamOpenMask", false)) {
            chatView?.enableVideoMask()
        }

        window.decorView.setOnSystemUiVisibilityChangeListener { visibility ->

            if (View.SYSTEM_UI_FLAG_FULLSCREEN and visibility == 0) {
                ImmersionBar.with(this)
                    .transparentBar()
                    .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                    .init()
            }
        }
    }

    override fun onBackPressed() {
        // 屏蔽返回键
    }


    override fun onDestroy() {
        registerMessageObserver(false)
        super.onDestroy()
    }

    override fun initDefaultStatusBar() {
        ImmersionBar.with(this)
            .transparentBar()
            .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
            .init()
    }

}
