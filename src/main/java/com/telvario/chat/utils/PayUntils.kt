/*
 * Runs in-app payments for a React Native caller through Alipay or WeChat and resolves one result
 * map per payment on a Promise. pay() takes a busy flag, stores the promise, then on the main
 * dispatcher suspends on a server order request. An Alipay order runs PayTask on a worker thread
 * and returns through the handler; a WeChat order sends a PayReq and waits for the observed
 * activity's ON_RESUME to read PayStatus. Every path ends in resolvePromise. The singleton holds
 * the shared state: activity, wxApi, currentType, paying, wxPayPending and pendingPromise.
 */
package com.telvario.chat.utils

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.alipay.sdk.app.PayTask
import com.belroVio.helper.ToastHelper
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.WritableMap
import com.loopj.android.http.RequestParams
import com.telvario.chat.account.bind.WxAppIds
import com.telvario.chat.AppManager
import com.telvario.chat.base.ui.view.dialog.ConfirmDialog
import com.telvario.chat.bean.PayResult
import com.telvario.chat.bean.http.recharge.AlipayResponse
import com.telvario.chat.bean.http.recharge.WeChatResponse
import com.telvario.chat.biz.live.state.LiveFlags
import com.telvario.chat.common.net.BaseJsonHandler
import com.telvario.chat.common.net.HttpBaseResponse
import com.telvario.chat.common.net.HttpRestClient
import com.telvario.chat.session.SessionState as UserLoginInfo
import com.telvario.chat.url.ApiUrls
import com.telvario.chat.wx.PayStatus
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.xmbtaoliao.chat.R
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Acts as a lifecycle observer only while a WeChat payment is out: sendWeChatPay adds it and
 * RemoveObserverTask takes it off again.
 */
object PayUntils : LifecycleObserver {
    /**
     * Replaced by the current top activity at every pay() call; it hosts PayTask, the install
     * dialog and the lifecycle observer.
     */
    private var activity: AppCompatActivity? = null
    /**
     * Created once in init from the top activity at first access; if there is no activity then, it
     * stays null and WeChat payments resolve -8.
     */
    private var wxApi: IWXAPI? = null
    @SuppressLint("HandlerLeak")
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // Maps the Alipay status string to a result code: "9000" gives 1, while "8000",
            // "4000", "6001" and "6002" pass through as their numeric value. Anything else gives
            // -1. Example: status "6001" resolves {type: 2, code: 6001}.
            if (msg.what == MSG_PAY_RESULT) {
                val obj = msg.obj as PayObj
                val result = obj.result
                val sign = obj.sign

                val payResult = PayResult(result)
                val status = payResult.getResultStatus()
                if (TextUtils.equals(status, "9000")) { // 支付成功
                    // Only a successful result clears LiveFlags.enabled and sends the result text
                    // and order sign to verifySign; that request's reply never changes the code
                    // resolved here.
                    LiveFlags.enabled = false
                    ToastHelper.showText("支付成功")
                    verifySign(payResult.getResult(), sign)
                    resolvePromise(createResultMap(ALIPAY_TYPE, 1, "支付成功"))

                } else if (TextUtils.equals(status, "8000")) { // 支付结果确认中
                    resolvePromise(createResultMap(ALIPAY_TYPE, 8000, "支付结果确认中"))

                } else if (TextUtils.equals(status, "4000")) { // 订单支付失败
                    resolvePromise(createResultMap(ALIPAY_TYPE, 4000, "订单支付失败"))

                } else if (TextUtils.equals(status, "6001")) { // 取消支付
                    resolvePromise(createResultMap(ALIPAY_TYPE, 6001, "取消支付"))
                } else if (TextUtils.equals(status, "6002")) { // 网络连接出错
                    resolvePromise(createResultMap(ALIPAY_TYPE, 6002, "网络连接出错"))
                } else {
                    resolvePromise(createResultMap(ALIPAY_TYPE, -1, "支付失败"))
                }
            }
        }
    }

    /**
     * 微信:1
     * 支付宝:2
     */
    private var currentType = 3

    /**
     * The 'what' value that AlipayTask uses to post its result and that the handler checks.
     */
    private val MSG_PAY_RESULT = 1
    /**
     * These type values are echoed back as "type" in every result map; OTHER_TYPE marks
     * unsupported requests.
     */
    private const val ALIPAY_TYPE = 2
    private const val WECHAT_TYPE = 1
    private const val OTHER_TYPE = 3
    /**
     * Set by pay() and cleared by resolvePromise for every code except -9, so one payment is open
     * at a time.
     */
    private var paying: Boolean = false

    /**
     * Becomes true only after a PayReq is sent, so ON_RESUME events before that are ignored; every
     * pay() resets it.
     */
    @Volatile
    private var wxPayPending: Boolean = false
    /**
     * Default target of resolvePromise, replaced by each accepted pay() call.
     */
    var pendingPromise: Promise? = null

    /**
     * Runs once, on first access to the object, and registers the WeChat app id with the API.
     */
    init {
        activity = AppManager.getInstance().topActivity
        activity?.let {
            wxApi = WXAPIFactory.createWXAPI(it.applicationContext, WxAppIds.getAppId())
            wxApi?.registerApp(WxAppIds.getAppId())
        }
    }

    /**
     * Turns the HTTP callback into a coroutine resumption: result 1 resumes with the order data,
     * any other result or a failure resumes with null, which pay() reports as -5.
     */
    private class AlipayOrderCallback(
        private val continuation: Continuation<AlipayResponse.AlipayData?>,
        clazz: Class<AlipayResponse>?
    ) : BaseJsonHandler(clazz) {
        override fun onSuccess(response: HttpBaseResponse?) {
            if (response!!.result == 1) {
                val data = (response as AlipayResponse).data
                continuation.resume(data)
            } else {
                continuation.resume(null)
            }
        }

        override fun onFailure(e: Throwable?) {
            continuation.resume(null)
        }
    }

    /**
     * Same bridge as the Alipay callback, for WeChat order data.
     */
    private class WeChatOrderCallback(
        private val continuation: Continuation<WeChatResponse.WeChatData?>,
        clazz: Class<WeChatResponse>?
    ) : BaseJsonHandler(clazz) {
        override fun onSuccess(response: HttpBaseResponse?) {
            if (response!!.result == 1) {
                val data = (response as WeChatResponse).data
                continuation.resume(data)
            } else {
                continuation.resume(null)
            }
        }

        override fun onFailure(e: Throwable?) {
            continuation.resume(null)
        }
    }

    /**
     * Carries the raw Alipay result map and the server's sign from the worker thread to the
     * handler.
     */
    data class PayObj(val result: Map<String, String>, val sign: String)

    private class AlipayTask(
        private val activity: AppCompatActivity,
        private val orderInfo: String,
        private val sign: String
    ) : Runnable {
        /**
         * Runs on its own thread because payV2 blocks until the Alipay flow returns its result
         * map.
         */
        override fun run() {
            val alipay = PayTask(activity) // 构造PayTask 对象
            val result = alipay.payV2(orderInfo, true) // 调用支付接口，获取支付结果
            result.toString()
            // Posting a Message hands the result back to the handler's thread, where the promise
            // is resolved.
            val msg = Message()
            msg.what = MSG_PAY_RESULT
            msg.obj = PayObj(result, sign)
            handler.sendMessage(msg)
        }
    }

    /**
     * Builds the {type, code, message} map every payment ends with. Codes used: 1 success, -1
     * failure, -2 and -8 internal error, -3 unsupported type, -4 WeChat missing, -5 order failed,
     * -9 busy, plus Alipay status values.
     */
    private fun createResultMap(type: Int, code: Int, message: String): WritableMap {
        val map = Arguments.createMap()
        map.putInt("type", type)
        map.putInt("code", code)
        map.putString("message", message)
        return map
    }

    /**
     * Keeps paying set for code -9, so rejecting a second request does not release the payment
     * still running. Example: a pay() during an open payment resolves -9 on its own promise and
     * paying stays true.
     */
    private fun resolvePromise(result: WritableMap, promise: Promise? = pendingPromise) {
        if (result.hasKey("code") && result.getInt("code") != -9) {
            paying = false
        }
        promise?.resolve(result)
    }
    /**
     * Both outcomes are ignored, so verifySign works as a fire-and-forget report.
     */
    private class VerifyCallback(clazz: Class<AlipayResponse>?) :
        BaseJsonHandler(clazz) {
        override fun onSuccess(response: HttpBaseResponse?) {
        }

        override fun onFailure(error: Throwable?) {
        }
    }

    /**
     * Adds the sign and the result content to the auth parameters and posts them to the verify
     * endpoint.
     */
    private fun verifySign(content: String?, sign: String?) {
        val params = CommonUtils.getAuthParams()
        params["sign"] = sign
        params["content"] = content
        HttpRestClient.postSilently(
            ApiUrls.buildApiUrl("/pay/isverify"),
            RequestParams(params),
            VerifyCallback(AlipayResponse::class.java)
        )
    }

    private fun startAlipayPay(orderInfo: String, sign: String) {
        // Without an activity it resolves -2 at once; otherwise the result arrives later through
        // the handler.
        activity?.let {
            val topActivity = it
            val payRunnable = AlipayTask(topActivity, orderInfo, sign)
            val payThread = Thread(payRunnable)
            payThread.start()
        } ?: resolvePromise(createResultMap(ALIPAY_TYPE, -2, "内部错误"))
    }

    /**
     * 未安装微信
     */
    fun showWeChatNotInstalledDialog() {
        // Does nothing when no activity is set. The confirm button opens a download page through
        // an ACTION_VIEW intent and the cancel button only dismisses.
        activity?.let {
            val dialog = ConfirmDialog(it)
            dialog.setCanceledOnTouchOutside(true)
            dialog.addText("未安装微信,是否马上下载")
            dialog.setPositiveButtonWithText(
                it.resources.getString(R.string.btn_ok), OpenWeChatDownloadListener(dialog,it)
            )
            dialog.setNegativeButtonWithText(
                it.resources.getString(R.string.btn_cancel), DismissDialogListener(dialog)
            )
            dialog.show()
        }

    }


    private class OpenWeChatDownloadListener(
        private val dialog: ConfirmDialog,
        private val mActivity: AppCompatActivity
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            // The dialog is dismissed before the browser intent starts from the stored activity.
            dialog.dismiss()
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            val content_url = Uri.parse("http://weixin.qq.com")
            intent.data = content_url
            mActivity.startActivity(intent)
        }
    }

    private class DismissDialogListener(
        private val dialog: ConfirmDialog
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            dialog.dismiss()
        }
    }

    private object RemoveObserverTask : Runnable {
        override fun run() {
            // Reads activity when it runs, so the observer is removed from whatever activity is
            // current at that moment.
            val currentActivity = activity
            currentActivity?.lifecycle?.removeObserver(PayUntils)

        }
    }

    /**
     * 拉起微信支付
     * @param data WeChatResponse.WeChatData
     */
    fun sendWeChatPay(data: WeChatResponse.WeChatData) {

        // Only return_msg "OK" sends a request; any other value resolves -5. The observer is added
        // before sendReq, so returning from WeChat triggers onPayResume.
        if (data.return_msg == "OK") {
            activity?.lifecycle?.addObserver(this)

            var req = PayReq()
            req.appId = data.appid  // 当前的 App ID
            req.partnerId = data.mch_id  // 商户号
            req.prepayId = data.prepay_id  // 预支付交易会话ID
            req.packageValue = "Sign=WXPay"  // 扩展字段
            req.nonceStr = data.nonce_str  // 随机字符串
            req.timeStamp = data.timestamp  // 时间戳
            req.sign = data.sign  // 签名
            req.extData = "app data" // 可选
            wxApi?.sendReq(req)

            // Set after sendReq, marking that the next resume should report a WeChat result.
            wxPayPending = true
        } else {
            resolvePromise(createResultMap(WECHAT_TYPE, -5, "订单获取失败"))
        }
    }

    /**
     * Reports only when the current payment is WeChat and a request is pending.
     * PayStatus.paySuccess picks code 1 or -1 and is then reset so it does not carry into the next
     * payment. Any exception resolves -1.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onPayResume() {
        try {
            if (currentType != WECHAT_TYPE) {
                return
            }
            if (!wxPayPending) {
                return
            }
            val resultMap: WritableMap
            if (PayStatus.paySuccess) {

                resultMap = createResultMap(WECHAT_TYPE, 1, "支付成功")
                resolvePromise(resultMap)
                PayStatus.paySuccess = false
            } else {
                resultMap = createResultMap(WECHAT_TYPE, -1, "支付失败")
                resolvePromise(resultMap)
                PayStatus.paySuccess = false
            }
            // 延时移除生命周期观察者
            activity?.let {
                // Observer removal is posted to the activity's main looper with a 100 ms delay
                // rather than done inside this callback.
                it.mainLooper?.let {it1->
                    Handler(it1).postDelayed(RemoveObserverTask,100)
                }
            }
        } catch (e: Exception) {
            resolvePromise(createResultMap(WECHAT_TYPE, -1, "支付失败"))
            e.printStackTrace()
        }
    }

    /**
     * Suspends until AlipayOrderCallback resumes it. The request sends roomid as the user's uid,
     * coin multiplied by rate, and paytype as the given type. Example: coin 6, rate 10 sends coin
     * "60" and total_fee "6". Scenario is sent only when non-empty, and fromUid only when
     * non-null.
     */
    private suspend fun requestAlipayOrder(
        totalFee: Long,
        coin: Long,
        type: Int,
        rate: Int,
        scenario: String?,
        fromUid: String?
    ): AlipayResponse.AlipayData? =
        suspendCoroutine<AlipayResponse.AlipayData?> { continuation ->
            val params = CommonUtils.getAuthParams()
            params["roomid"] = "" + UserLoginInfo.getInstance().uid.toString()
            params["coin"] = "" + coin * rate
            params["total_fee"] = totalFee.toString()
            params["paytype"] = "" + type.toString()
            if (!scenario.isNullOrEmpty()) {
                params["scenario"] = scenario
            }
            if (fromUid != null) {
                params["fromUid"] = fromUid
            }
            HttpRestClient.postSilently(
                ApiUrls.buildApiUrl("/pay/alipay_trade"),
                RequestParams(params),
                AlipayOrderCallback(continuation, AlipayResponse::class.java)
            )

        }

    /**
     * Like the Alipay request, but coin is multiplied by a fixed 100 and paytype is "0". Example:
     * coin 6 sends coin "600" and total_fee "6".
     */
    private suspend fun requestWeChatOrder(
        totalFee: Long,
        coin: Long,
        scenario: String?,
        fromUid: String?
    ): WeChatResponse.WeChatData? =
        suspendCoroutine<WeChatResponse.WeChatData?> { continuation ->
            val params = CommonUtils.getAuthParams()
            params["roomid"] = "" + UserLoginInfo.getInstance().uid.toString()
            params["coin"] = "" + coin * 100
            params["total_fee"] = totalFee.toString()
            params["deviceSystemName"] = "android"
            params["paytype"] = "0"
            if (!scenario.isNullOrEmpty()) {
                params["scenario"] = scenario
            }
            if (fromUid != null) {
                params["fromUid"] = fromUid
            }
            HttpRestClient.postSilently(
                ApiUrls.buildApiUrl("/pay/newWxPay"),
                RequestParams(params),
                WeChatOrderCallback(continuation, WeChatResponse::class.java)
            )

        }


    /**
     * 支付入口
     * @param type 微信:1
     *             支付宝:2
     * @param coin 下单金额，同时作为 total_fee 与 coin 的基数
     * @param rate 支付宝下单时 coin 的换算倍数
     * @param scenario 充值场景，非空时随订单提交
     * @param promise Promise
     */
    fun pay(
        type: Int,
        coin: Long,
        rate: Int,
        scenario: String = "",
        fromUid: String? = null,
        promise: Promise
    ) {

        // A second call while paying resolves -9 on its own promise and leaves the running
        // payment's state untouched.
        if (paying) {
            resolvePromise(createResultMap(type, -9, "当前已在支付中"), promise)
            return
        }
        paying = true
        wxPayPending = false
        currentType = type
        pendingPromise = promise

        // Runs on the main dispatcher, so the suspended order requests do not block it and the
        // dialog and sendReq run on the main thread. The top activity is read fresh for each
        // payment.
        GlobalScope.launch(Dispatchers.Main) {
            val topA = AppManager.getInstance().topActivity
            activity = topA
            if (type == ALIPAY_TYPE) {
                // 如果是支付宝支付
                val alipayOrderData =
                    requestAlipayOrder(coin, coin, type, rate, scenario, fromUid)
                if (alipayOrderData != null) {
                    val sign = alipayOrderData.sign
                    val signData = alipayOrderData.sign_data
                    startAlipayPay(signData, sign)
                } else {
                    resolvePromise(createResultMap(ALIPAY_TYPE, -5, "订单获取失败"))
                }
            } else if (type == WECHAT_TYPE) {
                // 如果是微信支付
                // 检测是否安装了微信
                wxApi?.let {
                    // When WeChat is missing, the install dialog is shown and -4 is resolved right
                    // away, without requesting an order.
                    if (!it.isWXAppInstalled) {
                        //未安装微信
                        showWeChatNotInstalledDialog()
                        resolvePromise(createResultMap(WECHAT_TYPE, -4, "未安装微信"))
                    } else {
                        // 发起微信支付
                        val weChatOrderData = requestWeChatOrder(coin, coin, scenario, fromUid)
                        if (weChatOrderData != null) {
                            sendWeChatPay(weChatOrderData)
                        } else {
                            resolvePromise(createResultMap(WECHAT_TYPE, -5, "订单获取失败"))
                        }
                    }
                } ?: resolvePromise(createResultMap(WECHAT_TYPE, -8, "内部错误"))

            } else {
                // Unknown types are reported with type 3, whatever type was requested.
                resolvePromise(createResultMap(OTHER_TYPE, -3, "不支持的支付方式"))
            }
        }

    }


}
