/*
 * Decides whether an incoming call invitation is shown or rejected. onInvite first runs local
 * checks: the controller must be idle, no floating audio/video chat may be showing, and the user
 * must not be hosting their own live room. It then calls requestCheck, which asks the server for
 * price and permission and passes the reply to handleCheckResponse. That method checks idleness
 * again and maps the result code to routeCall. routeCall clears live and mission state, moves the
 * controller into the invited state, and shows either the floating window or the call activity.
 * Every rejection goes through denyCall.
 */
package com.telvario.chat.biz.trtc.call

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.belroVio.ContextApplication
import com.loopj.android.http.RequestParams
import com.netease.nim.uikit.bean.IMSendGiftNewResponse
import com.telvario.chat.AppManager
import com.telvario.chat.url.ApiUrls
import com.telvario.chat.session.SessionState as UserLoginInfo
import com.telvario.chat.base.ui.activity.BaseActivity
import com.telvario.chat.bean.TrtcCallInData
import com.telvario.chat.bean.http.ImCheckResponse
import com.telvario.chat.biz.live.state.RoomState
import com.telvario.chat.biz.mission.TELVARIOMissionActivity
import com.telvario.chat.biz.mission.support.MissionStreamManager
import com.telvario.chat.biz.p2p.av.AVChatDataCache
import com.telvario.chat.biz.p2p.av.beauty.TAOLIAOAVChatBeautySettingsActivity
import com.telvario.chat.biz.p2p.message.attachment.VideoDatingMessage
import com.telvario.chat.biz.trtc.AVRTCCallActivity
import com.telvario.chat.biz.trtc.RtcCallController
import com.telvario.chat.biz.trtc.log.TrtcLogger
import com.telvario.chat.biz.trtc.model.CallSessionState
import com.telvario.chat.biz.trtc.util.AvatarUrlUtils
import com.telvario.chat.common.net.BaseJsonHandler
import com.telvario.chat.common.net.CallbackJsonHandler
import com.telvario.chat.common.net.HttpBaseResponse
import com.telvario.chat.common.net.HttpRestClient
import com.telvario.chat.utils.PageScene
import com.telvario.chat.utils.Utils

/**
 * TRTC 被叫邀请处理器
 *
 * 检查自身状态与接听权限后，弹出来电窗口或启动通话页面，否则拒绝邀请。
 */
class CallInviteHandler(private val callingImpl: RtcCallController) {

    // ===== 忽略结果的回调 =====
    class DiscardResponseHandler(clazz: Class<*>) : BaseJsonHandler(clazz) {
        /**
         * Both callbacks are empty, so the outcome of the deny request is ignored whether it
         * succeeds or fails.
         */
        override fun onFailure(throwable: Throwable) { }
        override fun onSuccess(response: HttpBaseResponse) { }
    }

    // ===== 入站邀请 =====
    fun onInvite(askAttachment: VideoDatingMessage) {
        // Each local check calls denyCall and returns at once, so an invite is never sent to the
        // server check after it has been denied.
        if (!callingImpl.isIdle()) {
            denyCall(askAttachment)
            TrtcLogger.RtcLog.warn("被邀请已锁定中... 拒绝邀请!!")
            return
        }

        if (AVChatDataCache.getInstance().canShowFloatWindow()) {
            TrtcLogger.RtcLog.warn("云信音视频聊天中... 拒绝邀请!!")
            denyCall(askAttachment)
            return
        }

        // The room id is compared with the user's own uid as a string, so uid 42 matches roomId
        // "42". An empty room id skips the comparison.
        if (!TextUtils.isEmpty(RoomState.getInstance().roomId)
            && RoomState.getInstance().roomId == "" + UserLoginInfo.getInstance().uid) {
            TrtcLogger.RtcLog.warn("自己正在直播中... 拒绝邀请!!")
            denyCall(askAttachment)
            return
        }

        requestCheck(askAttachment)
    }

    /**
     * 请求被叫的通话价格与接听权限
     */
    private fun requestCheck(askAttachment: VideoDatingMessage) {
        val callType = askAttachment.type2.toString()

        val params = Utils.getPublicParams()
        params.put("touid", askAttachment.touid)
        params.put("type", callType)
        // When the attachment has no chat source, "1v1trtc" is sent instead.
        params.put("chat_from", askAttachment.chatfrom ?: "1v1trtc")

        val url = ApiUrls.buildApiUrl("/v1-1/im/get_im_price")
        HttpRestClient.postSilently(url, RequestParams(params), object : CallbackJsonHandler(ImCheckResponse::class.java, null) {
            override fun onFailure(throwable: Throwable) {
                // A network failure is handled like a missing reply, so the invite is denied
                // rather than left pending.
                handleCheckResponse(askAttachment, null)
                TrtcLogger.RtcLog.error("TRTC 被叫 检查权限失败 网络异常")
            }
            override fun onSuccess(response: HttpBaseResponse) {
                // A reply of another type, or one with null data, becomes null, and
                // handleCheckResponse denies the call for it.
                val imCheck = if (response is ImCheckResponse && response.data != null) response else null
                handleCheckResponse(askAttachment, imCheck)
                if (imCheck == null) {
                    TrtcLogger.RtcLog.error("TRTC 被叫 检查权限失败")
                }
            }
        })
    }

    /**
     * 处理权限检查结果 — 根据 result 接听或拒绝
     */
    private fun handleCheckResponse(askAttachment: VideoDatingMessage, checkResponse: ImCheckResponse?) {
        if (checkResponse == null || checkResponse.data == null) {
            denyCall(askAttachment)
            return
        }

        val result = checkResponse.result

        // Idleness is checked again because the controller may have left the idle state while the
        // request was in flight.
        if (!callingImpl.isIdle()) {
            denyCall(askAttachment)
            TrtcLogger.RtcLog.error("被邀请已关闭，屏蔽后来的呼叫 拒绝邀请!!")
            return
        }

        // Result 1 routes with forceCall true and -5 routes with forceCall false. Any other code
        // denies the call and logs the server message.
        when (result) {
            1 -> routeCall(askAttachment, checkResponse, forceCall = true)
            -5 -> routeCall(askAttachment, checkResponse, forceCall = false)
            else -> {
                denyCall(askAttachment)
                TrtcLogger.RtcLog.error("TRTC 被叫 检查权限失败 ${checkResponse.msg} 拒绝邀请!!")
            }
        }
    }

    /**
     * 路由呼叫 — 来电悬浮窗或通话 Activity
     */
    private fun routeCall(
        askAttachment: VideoDatingMessage,
        checkResponse: ImCheckResponse,
        forceCall: Boolean
    ) {
        // An activity is taken only when the stack is non-empty and the top page is a
        // BaseActivity. Otherwise act is null and the call is denied.
        val act = AppManager.getInstance().getStackSize().let {
            if (it > 0) AppManager.getInstance().getTopActivity() as? BaseActivity else null
        }
        // The call is also denied when the top page is finishing, destroyed, or already in the
        // call scene.
        if (act == null || act.isFinishing || act.isDestroyed || act.getScene() == PageScene.call) {
            denyCall(askAttachment)
            return
        }

        // Live and mission state are reset and the controller is marked invited before any call UI
        // appears.
        resetLiveState(act)
        callingImpl.startInvited(askAttachment)

        // videoCallMode 1 shows the floating incoming-call window over the current page. Any other
        // value opens AVRTCCallActivity.
        if (askAttachment.videoCallMode == 1) {
            showInCallWindow(act, askAttachment, checkResponse.data, forceCall)
        } else {
            launchCallActivity(act, askAttachment, checkResponse.data, forceCall)
        }

        // The beauty settings page is closed after the call UI has been started from it.
        if (act is TAOLIAOAVChatBeautySettingsActivity) {
            act.finish()
        }
    }

    /**
     * Starts AVRTCCallActivity with the session state built from the attachment, passed under the
     * "initParam" extra.
     */
    private fun launchCallActivity(
        act: Activity,
        askAttachment: VideoDatingMessage,
        check: ImCheckResponse.ImCheck,
        forceCall: Boolean
    ) {
        val intent = Intent(act, AVRTCCallActivity::class.java)
        intent.putExtra("initParam",
            CallSessionState.fromAskAttachment(askAttachment, check, forceCall)
        )
        act.startActivity(intent)
    }

    private fun showInCallWindow(
        act: BaseActivity,
        askAttachment: VideoDatingMessage,
        check: ImCheckResponse.ImCheck,
        forceCall: Boolean
    ) {
        // The same session state that the activity path uses is built here and handed to the
        // window together with the display data.
        val state = CallSessionState.fromAskAttachment(askAttachment, check, forceCall)

        val data = TrtcCallInData().apply {
            // Only type2 4 is labelled "video". Every other value is shown as "audio".
            type = if (askAttachment.type2 == 4) "video" else "audio"
            msg = askAttachment.msg
            chatfrom_title = askAttachment.chatfromTitle
            user_info = askAttachment.userInfo
            button_bubble = TrtcCallInData.toButtonBubble(askAttachment)
            button_text = askAttachment.buttonText
            can_free = askAttachment.canFree
            cancel = askAttachment.cancel
            price_txt = askAttachment.priceTxt
        }
        BaseActivity.showInCommingCallWindow(data, state)
    }

    // ===== 直播与任务状态处理 =====

    /**
     * 来电前退出悬浮中的直播间，并暂停任务页的采集
     */
    private fun resetLiveState(act: Activity) {
        // The floating room is exited only when it is shown. Mission capture is paused and
        // suspended in every case.
        if (RoomState.getInstance().isFloatingShown) {
            RoomState.getInstance().exitRoom(ContextApplication.getAppContext())
        }
        MissionStreamManager.getInstance().pauseCapture()
        MissionStreamManager.getInstance().suspendCapture()
        // The exact class is compared, so a subclass of TELVARIOMissionActivity would not have
        // hideConnecting called.
        if (act.javaClass == TELVARIOMissionActivity::class.java) {
            (act as TELVARIOMissionActivity).hideConnecting()
        }
    }

    // ===== 拒绝电话 =====
    fun denyCall(askAttachment: VideoDatingMessage) {
        // touid must be non-null here, because the !! throws otherwise.
        val chatFrom = askAttachment.touid!!
        val callType = AvatarUrlUtils.getCallTypeCode(askAttachment.type2)
        val roomId = askAttachment.roomId

        val params = Utils.getPublicParams()
        params.put("touid", chatFrom)
        params.put("type", callType.toString())
        params.put("roomId", roomId.toString())
        // peer_busy is sent as "1" for every deny, whatever the reason for the rejection.
        params.put("peer_busy", "1")

        val url = ApiUrls.buildApiUrl("/v3-1/videochat/realtime_deny")
        HttpRestClient.postSilently(url, RequestParams(params), DiscardResponseHandler(IMSendGiftNewResponse::class.java))
    }
}
