/*
 * Connects an in-call screen to the shared RTC engine for one call. bindCall stores the call
 * parameters, attaches an "activity" session (taken over for "fw"/"dialog" calls, newly created
 * otherwise), chooses the video, audio or waiting layout and may start dialling. The button
 * handlers read those stored parameters to pick the engine action. The inner listener turns engine
 * callbacks into numbered view events, toasts and dialogs. onDetach clears the view and
 * unregisters, so later callbacks reach no UI.
 */
package com.telvario.chat.biz.trtc.presenter

import com.loopj.android.http.RequestParams
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.telvario.chat.base.ui.view.TELVARIORechargeDialogActivity
import com.telvario.chat.bean.UserTipsResponse
import com.telvario.chat.biz.p2p.loveticket.LoveTicketSettings
import com.telvario.chat.biz.p2p.message.attachment.GiftAttachment
import com.telvario.chat.biz.trtc.RtcCallAdapter
import com.telvario.chat.biz.trtc.RtcCallEngine
import com.telvario.chat.biz.trtc.log.TrtcLogger
import com.telvario.chat.biz.trtc.model.CallSessionState
import com.telvario.chat.biz.trtc.model.RtcCallingSessionInfo
import com.telvario.chat.biz.trtc.view.AVRTCChatView
import com.telvario.chat.common.net.BaseJsonHandler
import com.telvario.chat.common.net.HttpBaseResponse
import com.telvario.chat.common.net.HttpRestClient
import com.telvario.chat.core.api.ApiUrl
import com.telvario.chat.session.SessionState as UserLoginInfo
import com.telvario.chat.utils.CommonUtils
import com.telvario.chat.utils.SensorsTracker
import com.tencent.rtmp.ui.TXCloudVideoView
import com.xmbtaoliao.chat.R

class ChatPresenter(view: AVRTCChatView?) {
    /**
     * Set only by bindCall. While null, the click handlers take their non-caller branch and
     * onPreviewReady reports event 100.
     */
    private var callParams: CallSessionState? = null
    private var rtcCall: RtcCallEngine? = null
    private var view: AVRTCChatView? = null
    private val listener: CallListener = CallListener()
    private var userTipsInfo: UserTipsResponse.UserTipsInfo? = null

    /**
     * Filled only when bindCall builds a new session, that is for types other than "fw" and
     * "dialog".
     */
    private var callSession: RtcCallingSessionInfo? = null

    init {
        requireNotNull(view) { "view is null" }
        this.view = view
        rtcCall = RtcCallEngine.factory.getEngine(view.context)
        rtcCall?.addCallListener(listener)
    }

    /**
     * A caller cancels the outgoing call and anyone else ends it. endCall is also used when
     * bindCall never ran.
     */
    fun onHangupClick() {
        val callParams = callParams
        if (callParams != null && callParams.isCaller) {
            rtcCall?.cancel()
        } else {
            rtcCall?.endCall()
        }
    }

    /**
     * Same split as hang-up, except that the caller side uses stopCall instead of cancel.
     */
    fun onRejectClick() {
        val callParams = callParams
        if (callParams != null && callParams.isCaller) {
            rtcCall?.stopCall()
        } else {
            rtcCall?.endCall()
        }
    }

    /**
     * When isUserOp is set this accepts the call. Otherwise it unmutes the mic and, if a session
     * id exists, opens the recharge dialog for that partner.
     */
    fun onCallButtonClick() {
        val callParams = callParams
        if (callParams != null && callParams.isUserOp) {
            rtcCall?.accept()
        } else {
            rtcCall?.setMuteMic(false)
            callParams?.sessionId?.let {
                showRechargeDialog(it)
            }
        }
    }

    /**
     * Detaches only the "activity" session that bindCall attached. Clearing the view makes the
     * listener's null checks skip all later UI updates.
     */
    fun onDetach() {
        view = null
        rtcCall?.removeCallListener(listener)
        rtcCall?.detachSession("activity")
    }

    // 绑定通话
    fun bindCall(callParams: CallSessionState): Boolean {
        // A local copy of the nullable property, so the code below can use it without null checks.
        val rtcCall = rtcCall
        if (rtcCall == null || view == null) {
            return false
        }
        // Stored before any check below, so even a bind that returns false leaves these params in
        // use by the click handlers and onPreviewReady.
        this.callParams = callParams

        // The "fw" and "dialog" types need the engine to let this call be taken over and existing session info.
        // Any other type builds a fresh session from callParams.
        if (callParams.callType == "fw") {
            val sessionInfo = rtcCall.getCallInfo()
            if (!rtcCall.canTakeOverCall(callParams, "fw") || sessionInfo == null) {
                return false
            }
            rtcCall.attachSession("activity", sessionInfo)
            rtcCall.hideFloatWindow()
        } else if (callParams.callType == "dialog") {
            val sessionInfo = rtcCall.getCallInfo()
            if (!rtcCall.canTakeOverCall(callParams, "dialog") || sessionInfo == null) {
                return false
            }
            rtcCall.attachSession("activity", sessionInfo)
        } else {
            callSession = RtcCallingSessionInfo.create(callParams)
            rtcCall.attachSession("activity", callSession!!)
        }

        // For taken-over calls the previews must already exist. A missing preview is logged; a
        // video call then fails the bind, while an audio call goes on to the audio layout.
        if (callParams.callType == "fw") {
            if (rtcCall.getLocalPreview() == null || rtcCall.getRemotePreview() == null) {
                TrtcLogger.RtcLog.error("rtcCalling.getMyPreview() == null || rtcCalling.getSessionPreview() == null")
                if (callParams.isVideo) return false
            }
            if (callParams.isVideo) {
                view!!.enterVideoChatMode(callParams, rtcCall.getLocalPreview()!!, rtcCall.getRemotePreview()!!)
                // The local video is enabled only while the engine reports isCalling, and left
                // untouched otherwise.
                if (rtcCall.isCalling()) {
                    view!!.setLocalVideoEnabled(rtcCall.isCalling())
                }
                if (rtcCall.isRemoteCameraOn()) {
                    view!!.setRemoteVideoEnabled(rtcCall.isRemoteCameraOn())
                }
            } else {
                view!!.enterChatMode(callParams)
            }
        } else {
            if (callParams.callType == "dialog") {
                if (rtcCall.getLocalPreview() == null || rtcCall.getRemotePreview() == null) {
                    TrtcLogger.RtcLog.error("rtcCalling.getMyPreview() == null || rtcCalling.getSessionPreview() == null")
                    if (callParams.isVideo) return false
                }
                if (callParams.isVideo) {
                    view!!.enterVideoChatMode(callParams, rtcCall.getLocalPreview()!!, rtcCall.getRemotePreview()!!)
                    // A dialog-type video call opens the camera here, using the front one when the
                    // facing lookup yields null.
                    this.rtcCall?.openCamera(this.rtcCall?.isFrontCamera() ?: true)
                    if (rtcCall.isRemoteCameraOn()) {
                        view!!.setRemoteVideoEnabled(rtcCall.isRemoteCameraOn())
                    }
                } else {
                    view!!.enterChatMode(callParams)
                }
            } else {
                // Any other type shows the waiting screen. The video or audio layout is entered
                // later in onPreviewReady.
                view!!.showWaitingMode(callParams)
            }
        }

        // Dialling starts only when the call is both a normal type and placed by this side. A
        // taken-over or incoming call is never redialled here.
        if (callParams.isNormalCallType && callParams.isCaller) {
            rtcCall.call()
        }

        // Runs after every successful bind, and runs asynchronously.
        fetchUserTips()

        return true
    }

    // 获取用户 Tips
    private fun fetchUserTips() {
        // Posts the auth params plus roomid, set to this user's uid as a string, and tuid, set to
        // the call's session id. Only a result of 1 with non-null user info is stored and pushed
        // to the view. Failures are dropped silently.
        val params = CommonUtils.getAuthParams()
        val userLoginInfo = UserLoginInfo.getInstance()
        params["roomid"] = "" + userLoginInfo.uid
        // 当前通话的 sessionId
        params["tuid"] = callParams?.sessionId

        HttpRestClient.postSilently(
            ApiUrl.build("/live/room/user_tips/v2"),
            RequestParams(params),
            object : BaseJsonHandler(UserTipsResponse::class.java) {
                override fun onSuccess(response: HttpBaseResponse) {
                    if (response.getResult() == 1) {
                        val tipsResponse = response as UserTipsResponse
                        if (tipsResponse.getData() != null && tipsResponse.getData()!!.getUserinfo() != null) {
                            userTipsInfo = tipsResponse.getData()!!.getUserinfo()
                            // 将信息推送给 View
                            this@ChatPresenter.view?.onUserTips(userTipsInfo!!)
                        }
                    }
                }
                override fun onFailure(throwable: Throwable) {}
            })
    }

    /**
     * Does nothing without a view and context. Otherwise it opens the recharge activity with
     * source "1v1" for the given partner and records a coin-shortage alert.
     */
    private fun showRechargeDialog(partnerAccount: String) {
        if (view != null && view!!.getContext() != null) {
            val intent = TELVARIORechargeDialogActivity.createIntentParsingUid(view!!.getContext(), "1v1", partnerAccount)
            view!!.getContext().startActivity(intent)
            SensorsTracker.getInstance().trackRechargeAlert("1v1", "audio_or_video_chatting_coin_shortage")
        }
    }

    /**
     * Every callback either checks view for null or uses a safe call, so after onDetach engine
     * events no longer touch the UI.
     */
    private inner class CallListener : RtcCallAdapter() {
        override fun onCallStart() {
            if (view != null) {
                view!!.onCallEvent(20)
            }
        }

        /**
         * Maps engine error codes to view events. Codes not listed here are ignored.
         */
        override fun onError(code: Int, msg: String, vararg args: Any?) {
            // Mapping: -1006 gives a failure toast plus event 100, -1005 gives event 4 with msg,
            // -1008 gives 101, -1009 gives 100, -1003 gives 200 plus the recharge dialog, and
            // -1004 gives 201.
            if (code == -1006) {
                view?.showToast("接听失败")
                view?.onCallEvent(100)
            } else if (code == -1005) {
                if (view != null) {
                    view!!.onCallEvent(4, msg)
                }
            } else if (code == -1008) {
                if (view != null) {
                    view!!.onCallEvent(101)
                }
            } else if (code == -1009) {
                if (view != null) {
                    view!!.onCallEvent(100)
                }
            } else if (code == -1003) {
                view?.onCallEvent(200)
                // For -1003, args[0] must be the partner uid as a String. An empty args array or
                // another type throws.
                val uid = args[0] as String
                showRechargeDialog(uid)
            } else if (code == -1004) {
                if (view != null) {
                    view!!.onCallEvent(201)
                }
            }
        }

        override fun onMicChanged(isOn: Boolean) {
            if (view != null) {
                view!!.onCallEvent(40)
            }
        }

        override fun onPause() {
            if (view != null) {
                view!!.onCallEvent(2)
            }
        }

        override fun onResume() {
            if (view != null) {
                view!!.onCallEvent(3)
            }
        }

        override fun onCallTimeout() {
            // The listener unregisters itself first, so no further engine callbacks arrive after a
            // timeout. Event 300 then tells the view.
            rtcCall?.removeCallListener(this)
            if (view != null) {
                view!!.onCallEvent(300)
            }
        }

        override fun onEvent(code: Int, vararg args: Any?) {
            // The meaning of args depends on code, and each cast throws if the engine passes
            // another type or too few values. Codes outside 4 to 12 are ignored.
            when (code) {
                4 -> view?.onGiftReceived(args[0] as IMMessage, args[1] as GiftAttachment)

                5 -> view?.onCoinNotEnough(args[0] as String, args[1] as String)

                6 -> view?.showToast(args[0] as String)

                7 -> view?.showToastRes(R.string.fail_to_net)

                8 -> {
                    view?.showToast("通话连接断开，正在尝试重连...")
                }
                9 -> {
                    view?.showToast("通话连接已恢复")
                }

                10 -> {
                    val msg = args[0] as String
                    view?.showToast(msg)
                }
                11 -> view?.showToast(args[0] as String)
                12 -> view?.showCallDialog(args[0] as Int, args[1] as String)
            }
        }

        override fun onPreviewReady(myPreview: TXCloudVideoView, sessionPreview: TXCloudVideoView) {
            // Previews can arrive before bindCall has set callParams. In that case the view gets
            // event 100 and no layout is entered.
            val params = callParams ?: run {
                if (view != null) {
                    view!!.onCallEvent(100)
                }
                return
            }
            if (params.isVideo) {
                view?.enterVideoChatMode(params, myPreview, sessionPreview)
                // A video call is hung up unless the view reports its camera flag as true, and a
                // null flag counts as false. Otherwise the camera opens, defaulting to the front
                // one.
                if (view?.getCustomerOpenCamera() != true) {
                    rtcCall?.hangUp()
                } else {
                    rtcCall?.openCamera(rtcCall?.isFrontCamera() ?: true)
                }
            } else {
                view?.enterChatMode(params)
            }
            // For love-ticket calls the session id is saved in LoveTicketSettings.
            if (params.callType == "loveTicket") {
                LoveTicketSettings.setSessionId(params.sessionId)
            }
        }

        override fun onCallAccepted() {
            if (view != null) {
                view!!.onCallEvent(41)
            }
        }

        /**
         * Rejection sends the same event, 41, as acceptance, so the view cannot tell the two apart
         * from the code alone.
         */
        override fun onCallRejected() {
            if (view != null) {
                view!!.onCallEvent(41)
            }
        }

        override fun onCallCanceled() {
            if (view != null) {
                view!!.playNoResponseSound()
            }
        }

        override fun onCallConnected() {
            if (view != null) {
                view!!.onCallEvent(21)
            }
        }

        override fun onCallEnd() {
            if (view != null) {
                view!!.playRingSound()
            }
        }
    }

}
