/*
 * Launches a one-to-one voice or video call after server approval. startCall rejects the attempt
 * when the network is down or a call is already running. For video it may open the beauty settings
 * page or a warning dialog instead, and the warning dialog's dismissal resumes the flow.
 * requestRealtimeAsk posts the ask request, and handleAskResponse branches on its result code:
 * code 1 leads through permission requests to startAvCall, and code 12 opens a gift dialog whose
 * choices go to sendGift. The fields holding the activity, the dialogs and the released flag are
 * shared by all of these steps, and release() clears them so that late network callbacks do
 * nothing.
 */
package com.telvario.chat.biz.trtc.call

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import com.belroVio.ContextApplication
import com.belroVio.helper.ToastHelper
import com.loopj.android.http.RequestParams
import com.netease.nim.uikit.bean.IMSendGiftNewResponse
import com.netease.nim.uikit.business.session.module.Container
import com.netease.nim.uikit.business.session.module.SimpleModuleProxy
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.telvario.chat.base.ui.view.TELVARIORechargeDialogActivity
import com.telvario.chat.base.ui.view.dialog.ConfirmDialog
import com.telvario.chat.base.ui.view.dialog.RealNameAuthDialog
import com.telvario.chat.base.ui.view.dialog.VideoAuthDialog
import com.telvario.chat.base.ui.view.loading.LoadingDialog
import com.telvario.chat.base.ui.view.loading.LoadingDialogUtil
import com.telvario.chat.bean.http.ImCheckResponse
import com.telvario.chat.biz.gift.cache.GiftCache
import com.telvario.chat.biz.h5.TELVARIOBannerWebViewActivity
import com.telvario.chat.biz.live.room.view.gift.GiftTipsDialog
import com.telvario.chat.biz.p2p.av.AVChatDataCache
import com.telvario.chat.biz.p2p.av.beauty.TAOLIAOAVChatBeautySettingsActivity
import com.telvario.chat.biz.permission.PermissionChecker
import com.telvario.chat.biz.permission.PermissionSuccessCallback
import com.telvario.chat.biz.trtc.AVRTCCallActivity
import com.telvario.chat.biz.trtc.RtcCallEngine as TrtcManager
import com.telvario.chat.biz.trtc.log.TrtcLogger
import com.telvario.chat.biz.trtc.model.CallSessionState
import com.telvario.chat.biz.trtc.net.NetworkConnection
import com.telvario.chat.common.net.BaseJsonHandler
import com.telvario.chat.common.net.HttpBaseResponse
import com.telvario.chat.common.net.HttpRestClient
import com.telvario.chat.common.utils.SpHelper
import com.telvario.chat.url.ApiUrls
import com.telvario.chat.utils.CommonUtils
import com.telvario.chat.utils.SensorsTracker
import com.telvario.chat.dialog.NoChatTipsDialog
import com.telvario.chat.dialog.YellowWarningDialog
import com.xmbtaoliao.chat.R
import org.json.JSONObject
import java.io.Serializable

/**
 * [TrtcCallController] — 发起 1v1 语音/视频通话的控制器。
 *
 * 流程：
 * `startCall` → 网络/通话中校验、视频前置设置 → `requestRealtimeAsk` 实时询问 →
 * `handleAskResponse` 按返回码处理 → `startAvCall` 启动 [AVRTCCallActivity]。
 *
 * 持有的弹窗与 Activity 引用在 [release] 中回收。
 */
class TrtcCallController {

    /**
     * 通话页启动前执行的可选回调。
     */
    private var callStartAction: Runnable? = null

    /**
     * 释放并回收所有持有引用（关闭弹窗等）。
     */
    fun release() {
        // Set first so that ask responses and gift responses arriving after this point return
        // early; nothing in this class resets it to false.
        released = true
        LoadingDialogUtil.dismiss(loadingDialog)
        loadingDialog = null
        // Each dialog is dismissed only if it is showing, then its reference is dropped, so
        // calling release twice is harmless.
        if (dialog != null && dialog!!.isShowing) {
            dialog!!.dismiss()
        }
        dialog = null
        if (giftDialog != null && giftDialog!!.isShowing) {
            giftDialog!!.dismiss()
        }
        giftDialog = null
        if (sendGiftDialog != null && sendGiftDialog!!.isShowing) {
            sendGiftDialog!!.dismiss()
        }
        sendGiftDialog = null
        // With activity null, handleAskResponse returns at its first check even if released were
        // false.
        activity = null
    }

    /**
     * 1v1 通话入口。
     *
     * @param activity 承载会话 Activity（用于弹窗/跳转）
     * @param callParams 通话参数（目标会话、音/视频类型、fromType、扩展数据等）
     */
    fun startCall(activity: Activity, callParams: CallParams) {
        // The logger is emptied at the start of every attempt, so it only ever holds lines from
        // the latest call attempt.
        TrtcLogger.clear()
        TrtcLogger.log("")
        TrtcLogger.log("----------> startAv")
        // Checked before any dialog or request, so an offline tap shows a toast and leaves no
        // loading dialog behind.
        if (!NetworkConnection.isAvailable()) {
            ToastHelper.showText(ContextApplication.getAppContext().getString(R.string.network_is_not_available))
            return
        }
        // A float window being allowed is taken here to mean a call is already in progress, and
        // the new call is refused.
        if (AVChatDataCache.getInstance().canShowFloatWindow()) {
            ToastHelper.showText("当前正在通话中")
            return
        }
        // Only video calls pass through the beauty page and warning-dialog gates; voice calls go
        // straight to the ask request.
        if (callParams.isVideo) {
            // 首次发起视频通话时先进入美颜设置页
            if (handleBeautyFirst(activity, callParams)) return

            // 按设置弹出视频警告框，关闭后继续发起请求
            if (showVideoBeautyDialog(activity, Runnable { requestRealtimeAsk(activity, callParams) })) return
        }

        // Reached for voice calls, and for video calls only when the beauty flag is false and the
        // warning setting is off.
        requestRealtimeAsk(activity, callParams)
    }

    /**
     * 设置通话启动前回调（见 [callStartAction]）。
     */
    fun setCallStartAction(callStartAction: Runnable?) {
        // Stored here and run by startAvCall only after the call lock succeeds, just before the
        // call activity starts.
        this.callStartAction = callStartAction
    }

    /**
     * 发起实时询问请求。
     */
    private fun requestRealtimeAsk(activity: Activity, callParams: CallParams) {
        // Saved in the field because handleAskResponse reads the field rather than a parameter;
        // each new request overwrites it.
        this.activity = activity
        // The previous field value is replaced without being dismissed; every callback below
        // dismisses this dialog.
        this.loadingDialog = LoadingDialogUtil.show(activity, "正在请求...", false)
        if (this.loadingDialog != null) this.loadingDialog!!.show()

        val reqParam = CommonUtils.getAuthParams()
        reqParam.put("touid", callParams.sessionId)
        // Type "4" means a video request and "3" means a voice request.
        reqParam["type"] = if (callParams.isVideo) "4" else "3"
        val chatFrom: String
        // Maps fromType to a source tag, e.g. fromType 5 sends "card_1v1", and any unlisted value
        // such as 0 sends "1v1trtc".
        chatFrom = when (callParams.fromType) {
            4 -> "bubble_1v1"
            5 -> "card_1v1"
            7 -> "loveHelpTicket"
            8 -> "space_chatup"
            10 -> "strange"
            11 -> "list"
            else -> "1v1trtc"
        }
        reqParam.put("chat_from", chatFrom)

        // callParams.extendedData is handed to the response handler along with the expected
        // response class.
        HttpRestClient.postSilently(
            ApiUrls.buildApiUrl("/v3-1/videochat/realtime_ask"),
            RequestParams(reqParam),
            object : BaseJsonHandler(ImCheckResponse::class.java, callParams.extendedData) {
                // A failure is passed on as a null response, which handleAskResponse turns into a
                // network-failure toast.
                override fun onFailure(throwable: Throwable) {
                    if (loadingDialog != null) LoadingDialogUtil.dismiss(loadingDialog)
                    handleAskResponse(null, callParams)
                }

                override fun onSuccess(response: HttpBaseResponse) {
                    if (loadingDialog != null) LoadingDialogUtil.dismiss(loadingDialog)
                    handleAskResponse(response, callParams)
                }

                // An intercepted response only removes the loading dialog; handleAskResponse is
                // not called, so no toast or dialog follows.
                override fun onIntercepted(errJson: JSONObject) {
                    if (loadingDialog != null) LoadingDialogUtil.dismiss(loadingDialog)
                }
            })
    }

    /**
     * 首次发起视频通话: 申请相机权限后进入美颜设置页; 返回 true 表示已走该分支（消费事件）。
     *
     * @param context 用于读取设置与跳转
     * @param callParams 通话参数
     * @return 值为 true 表示走了首次美颜分支（应 return）
     */
    private fun handleBeautyFirst(context: Context, callParams: CallParams): Boolean {
        // Uses the same settings file as showVideoBeautyDialog.
        val settingCache = SpHelper.of(context, "file_settings")
        // The default is true, so the first video call on a device takes this branch.
        val beautyFirst = settingCache.getValue("beauty_im_first", true) as Boolean
        if (beautyFirst) {
            // The flag is cleared only inside onSuccess, so if camera permission is denied the
            // next video call takes this branch again.
            PermissionChecker.requestPermissions(
                object : PermissionSuccessCallback() {
                    override fun onSuccess() {
                        settingCache.put("beauty_im_first", false)
                        val intent = Intent(context, TAOLIAOAVChatBeautySettingsActivity::class.java)
                        intent.putExtra("touid", callParams.sessionId)
                        intent.putExtra("fromType", callParams.fromType)
                        intent.putExtra("trtc", true)
                        if (callParams.extendedData != null) {
                            try {
                                // If the map cannot be cast to Serializable, the exception is
                                // caught and the page opens without extendedData.
                                intent.putExtra("extendedData", callParams.extendedData as Serializable?)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        context.startActivity(intent)
                    }
                },
                Manifest.permission.CAMERA)
        }
        // The result reflects the stored flag, not whether permission was granted, so startCall
        // stops here in either case.
        return beautyFirst
    }

    /**
     * 申请通话所需权限（音频 / 视频），全部授予后回调。
     *
     * @param callParams 通话参数
     * @param onGranted 权限全部授予回调
     */
    private fun requestCallPermissions(callParams: CallParams, onGranted: Runnable) {
        // Video needs both microphone and camera, and voice needs only the microphone.
        val permissions: Array<String>
        if (callParams.isVideo) {
            permissions = arrayOf(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA)
        } else {
            permissions = arrayOf(Manifest.permission.RECORD_AUDIO)
        }
        // onGranted is called only from onSuccess; nothing here reacts to a denial, so the call
        // simply does not start.
        PermissionChecker.requestPermissions(
            object : PermissionSuccessCallback() {
                override fun onSuccess() {
                    onGranted.run()
                }
            }, *permissions)
    }

    /**
     * 按设置弹出视频警告框；非手动关闭时执行 [onDismissAction]。
     *
     * @return true: 该设置开启（已弹出或需弹出警告框）
     */
    private fun showVideoBeautyDialog(context: Context?, onDismissAction: Runnable): Boolean {
        // The setting defaults to true, so the dialog gate applies until the setting is turned
        // off.
        val settingCache = SpHelper.of(context, "file_settings")
        val isShow = settingCache.getValue("video_she_huang", true) as Boolean
        if (isShow && context != null) {
            // An existing dialog is reused rather than creating a second one over it.
            if (dialog == null) {
                dialog = YellowWarningDialog(context)
            }
            if (dialog != null) {
                // A dialog closed manually only drops its reference. A dialog closed any other way
                // (closedManually false) first runs onDismissAction, which resumes
                // requestRealtimeAsk from startCall.
                dialog!!.setOnDismissListener { _ ->
                    if (dialog?.closedManually != false) {
                        dialog = null
                    } else {
                        onDismissAction.run()
                        dialog = null
                    }
                }
            }
            if (dialog != null) dialog!!.show()
        }
        // The setting value is returned, not whether a dialog appeared, and startCall stops
        // whenever it is true.
        return isShow
    }

    /**
     * 打开充值对话框。
     *
     * @param activity 承载 Activity
     * @param touid 目标用户
     */
    private fun openRechargeDialog(activity: Activity, touid: String) {
        // The recharge page is opened with "1v1" as its source tag and the target uid, and slides
        // in from the bottom.
        activity.startActivity(
            TELVARIORechargeDialogActivity.createIntentParsingUid(activity, "1v1", touid))
        activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.alpha_out)
    }

    /**
     * 处理[实时询问]服务端响应：按返回码分发并弹窗/跳转；response 为 null 表示请求失败。
     *
     * @param response 响应（可为 [ImCheckResponse] 或 [HttpBaseResponse] 基类）
     * @param callParams 发起时的原始参数
     */
    private fun handleAskResponse(response: HttpBaseResponse?, callParams: CallParams) {
        // Drops responses that arrive after release, or before any activity was stored.
        if (released || activity == null) return
        if (response == null) {
            ToastHelper.showText(ContextApplication.getAppContext().getString(R.string.fail_to_net))
            return
        }
        // Result codes -5 and -10008 lead to recharge and 1 continues the call. 12 offers gifts,
        // while 24, -10016 and -10017 are ignored. Any other code shows the server message.
        when (response.result) {
            -5 -> {
                // -5 records a recharge alert tagged as a coin shortage for calls, then opens the
                // recharge page directly.
                SensorsTracker.getInstance().trackRechargeAlert("1v1", "send_audio_or_video_coin_shortage")
                openRechargeDialog(activity!!, callParams.sessionId)
            }
            1 -> {
                // The cast relies on the handler having been built with ImCheckResponse; if data
                // is null, nothing more happens.
                val call = (response as ImCheckResponse).data
                if (call != null) {
                    // 权限检查: 依据视频请求增加CAMERA申请
                    requestCallPermissions(callParams, Runnable { startAvCall(activity!!, call, callParams) })
                }
            }
            -10008 -> {
                // -10008 asks the user first, showing the server message with recharge and cancel
                // buttons.
                val touid = callParams.sessionId
                val dialog = ConfirmDialog(activity)
                dialog.setCanceledOnTouchOutside(true)
                dialog.addText(response.msg)
                // The recharge button tracks the same coin-shortage alert as code -5 before
                // opening the recharge page.
                dialog.setPositiveButtonWithText("充值", View.OnClickListener { _ ->
                    if (dialog != null) {
                        dialog.dismiss()
                    }
                    SensorsTracker.getInstance().trackRechargeAlert("1v1", "send_audio_or_video_coin_shortage")
                    openRechargeDialog(activity!!, touid)
                })
                dialog.setNegativeButtonWithText("取消", View.OnClickListener { _ ->
                    if (dialog != null) {
                        dialog.dismiss()
                    }
                })
                dialog.show()
            }
            // Code 24 ends the flow with no feedback to the user.
            24 -> {
                // 不做处理
            }
            -10017, -10016 -> {
                // 不做处理
            }
            -10009 ->                 //实名认证
                RealNameAuthDialog(activity).show()
            -10015 ->                 //去视频认证
                VideoAuthDialog(activity, "去视频认证", response.msg).show()
            // Code 12 shows the gift dialog only when the IM gift list is loaded; otherwise it
            // shows the server message.
            12 -> {
                val giftCache = GiftCache.getInstance()
                if (giftCache.imGifts == null) {
                    ToastHelper.showText(response.msg)
                } else {
                    // Video passes 3 and voice passes 4 to the dialog.
                    val num = if (callParams.isVideo) 3 else 4
                    val sessionId = callParams.sessionId
                    giftDialog = NoChatTipsDialog(Container(activity, sessionId, SessionTypeEnum.P2P

                        //发送礼物
                        , object : SimpleModuleProxy() {
                            // The total shown is price times count, e.g. price 10 with 3 gifts
                            // shows 30; the big flag is passed to sendGift as fromBackpack.
                            override fun sendGiftMessage(giftId: String, giftNum: Int, price: Int, giftName: String, big: Boolean) {
                                val tips = GiftTipsDialog(activity, price * giftNum, giftName, giftNum, object : GiftTipsDialog.ConfirmCallback {
                                    override fun onConfirm(isChecked: Boolean) {
                                        // The checkbox state given to onConfirm is not used;
                                        // confirming always sends.
                                        sendGift(activity!!, sessionId, giftId, giftNum, big)
                                    }
                                })
                                tips.show()
                            }

                            // Left empty so the topic layout is never shown from this dialog.
                            override fun showTopicLayout() {
                            }
                        })

                        , activity, num)
                    // The dialog can be closed by back or by an outside tap, and release dismisses
                    // it if it is still open.
                    giftDialog!!.setCancelable(true)
                    giftDialog!!.setCanceledOnTouchOutside(true)
                    giftDialog!!.show()
                }
            }
            else //错误提示
            -> {
                // Any unhandled code, negative or positive, shows the server's message.
                ToastHelper.showText(response.msg)
            }
        }
    }

    /**
     * 直接赠送礼物。
     *
     * @param context 承载 Activity
     * @param touid 目标会话
     * @param giftId 礼物 id
     * @param giftNum 礼物数量
     * @param fromBackpack 是否从背包赠送
     */
    private fun sendGift(context: Activity, touid: String, giftId: String, giftNum: Int, fromBackpack: Boolean) {
        // giftNum is sent as a decimal string, e.g. 2 becomes "2".
        val reqParam = CommonUtils.getAuthParams()
        reqParam.put("touid", touid)
        reqParam.put("giftId", giftId)
        reqParam.put("giftNum", "" + giftNum.toString())
        // from=bag is added only for backpack gifts; otherwise the field is absent.
        if (fromBackpack) {
            reqParam["from"] = "bag"
        }

        // This local dialog shadows the field, so release does not dismiss it; each callback
        // dismisses it itself.
        val loadingDialog = LoadingDialogUtil.show(context, "正在发送中", false)
        HttpRestClient.postWithLoading(loadingDialog,
            ApiUrls.buildApiUrl("/social/gift/send"),
            RequestParams(reqParam),
            object : BaseJsonHandler(IMSendGiftNewResponse::class.java) {
                // Dismissing comes before the released check so the loading dialog never stays on
                // screen.
                override fun onFailure(throwable: Throwable) {
                    LoadingDialogUtil.dismiss(loadingDialog)
                    if (released) return
                    if (context.isFinishing) return

                    ToastHelper.showText(ContextApplication.getAppContext().getString(R.string.fail_to_net))
                }

                override fun onSuccess(response: HttpBaseResponse) {
                    LoadingDialogUtil.dismiss(loadingDialog)
                    if (released) return
                    // Result 1 needs no further action here; errors are handled only while the
                    // activity is alive.
                    if (response.result != 1) {
                        if (context.isFinishing) return

                        // -5 opens recharge, -21 offers an upgrade page, 24 is ignored, and
                        // anything else shows the server message.
                        if (response.result == -5) {
                            SensorsTracker.getInstance().trackRechargeAlert("1v1", "send_gift_energy_shortage")
                            openRechargeDialog(context, touid)
                        } else if (response.result == -21) {
                            val dialog = ConfirmDialog(context)
                            // This dialog cannot be closed by back or an outside tap; one of its
                            // two buttons must be chosen.
                            dialog.setCancelable(false)
                            dialog.setCanceledOnTouchOutside(false)
                            dialog.addText(response.msg)
                            dialog.setPositiveButtonWithText("确定") { dialog.dismiss() }
                            dialog.setNegativeButtonWithText("去升级") { v ->
                                dialog.dismiss()

                                // The upgrade button opens a web page at the /event/royal API URL
                                // with its title set.
                                val intent = Intent(context, TELVARIOBannerWebViewActivity::class.java)
                                intent.putExtra("hall_master_data",
                                    ApiUrls.buildApiUrl("/event/royal"))
                                intent.putExtra("title", "贵族中心")
                                context.startActivity(intent)
                            }
                            dialog.show()
                        } else if (response.result == 24) {
                            // 不做处理
                        } else {
                            ToastHelper.showText(response.msg)
                        }
                    }
                }
            })
    }

    /**
     * 锁定呼叫并启动 RTC 通话 Activity。
     *
     * @param context 承载 Activity
     * @param call 实时询问返回的房间凭证
     * @param callParams 发起时的原始参数
     */
    private fun startAvCall(context: Activity, call: ImCheckResponse.ImCheck, callParams: CallParams) {
        // If the engine refuses the lock, nothing else runs: no start action and no call activity.
        if (!TrtcManager.getInstance(context).tryLockCall()) {
            TrtcLogger.log("锁定呼叫失败!!")
            return
        }

        // Runs before the activity is launched, and only on a successful lock.
        if (this.callStartAction != null) {
            callStartAction!!.run()
        }

        val intent = Intent(context, AVRTCCallActivity::class.java)
        // The activity receives one initParam built from the server's call data and the original
        // parameters.
        intent.putExtra("initParam", CallSessionState.fromCallParams(call, callParams))
        context.startActivity(intent)
    }

    /**
     * 通话发起入参。
     */
    class CallParams(
        /** 对方 uid */
        val sessionId: String,
        /** true: 视频通话; false: 语音通话 */
        val isVideo: Boolean) {

        /** 来源 fromType；用于 chat_from 等 */
        var fromType: Int = 0

        /** 扩展透传数据 */
        var extendedData: Map<String, Any>? = null
            /**
             * Read-only outside CallParams; it is read for the ask handler and for the beauty page
             * intent.
             */
            private set

    }

    /**
     * Kept so release can dismiss it if it is still showing.
     */
    private var giftDialog: NoChatTipsDialog? = null
    /**
     * Dismissed and cleared by release.
     */
    private var sendGiftDialog: GiftTipsDialog? = null
    /**
     * Reused across startCall attempts and cleared by its own dismiss listener or by release.
     */
    private var dialog: YellowWarningDialog? = null
    /**
     * 置为 true 表示已释放；异步回调前检查，释放后不再处理。
     */
    private var released = false

    /**
     * Holds the ask request's loading dialog, which the ask callbacks and release dismiss.
     */
    private var loadingDialog: LoadingDialog? = null

    /** 承载 Activity，在 [release] 中置空。 */
    private var activity: Activity? = null
}
