package com.telvario.chat.common.net

import android.annotation.SuppressLint
import com.belroVio.ContextApplication
import com.loopj.android.http.RequestParams
import com.telvario.chat.account.bind.LoginManager
import com.telvario.chat.bean.DomainCheckResponse
import com.telvario.chat.bean.DomainSwitchResponse
import com.telvario.chat.common.utils.Logger
import com.telvario.chat.common.utils.SpHelper
import com.telvario.chat.url.ApiUrls
import com.telvario.chat.utils.CommonUtils
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.processors.FlowableProcessor
import io.reactivex.processors.PublishProcessor
import java.util.concurrent.TimeUnit

object DomainManager {
    private var domainDisposable: Disposable? = null
    /**
     * Serialized so events pushed from different threads reach the pipeline one at a time; with no
     * subscriber yet, emissions are lost.
     */
    val domainSubject: FlowableProcessor<DomainCallback> = PublishProcessor.create<DomainCallback>().toSerialized()
    var domainCallback: DomainCallback? = null

    @SuppressLint("CheckResult")
    fun startDomainFlow(){

        // A stored non-zero value means the check already took effect once, so the whole flow is
        // skipped on every later start.
        val domainCheck = SpHelper.of(ContextApplication.getAppContext(), "domainCheck")
            .getValue("domainCheck", 0) as Int
        Logger.getInstance().infoTagged("DOMAIN_FLOW", "domainCheck:读取本地effect=$domainCheck")
        if (domainCheck != 0) {
            return
        }
        // Drops any earlier subscription so repeated calls never leave two pipelines listening to
        // domainSubject.
        domainDisposable?.dispose()
        domainDisposable = domainSubject.delay(1, TimeUnit.SECONDS)
            .filter {
                Logger.getInstance().infoTagged("DOMAIN_FLOW", "onceFlag=$onceFlag")
                // Once fetchDomain has run, onceFlag is false and every later event is dropped
                // until the process restarts.
                onceFlag
            }
            .doOnNext {
                // Kept so the subscriber can pass the callback of the latest event on to
                // fetchDomain.
                domainCallback = it
            }
            // 请求域名检查接口
            .flatMap {
                Flowable.create<HttpBaseResponse>({
                    HttpRestClient.getRequest(ApiUrls.buildUrl("/passport/domain_check"),RequestParams(),object :
                        BaseJsonHandler(DomainCheckResponse::class.java) {
                        override fun onSuccess(response: HttpBaseResponse) {
                            it.onNext(response)
                        }

                        override fun onFailure(throwable: Throwable) {
                            // A request failure ends the whole pipeline through the error handler;
                            // later events on domainSubject are no longer processed.
                            it.onError(throwable)
                        }
                    })
                }, BackpressureStrategy.LATEST)
            }
            .filter {
                // Responses whose result is not 1 are dropped silently, and the callback is never
                // invoked.
                it.getResult() == 1
            }
            .map { (it as DomainCheckResponse).data }
            .map {
                Logger.getInstance().infoTagged("DOMAIN_FLOW", "接口effect=${it.effect} ")
                it.effect
            }
            .filter {
                it == 1
            }
            .doOnNext {
                // Storing the effect value 1 here makes startDomainFlow and isDomainCheckEnabled
                // treat the check as done from now on.
                SpHelper.of(ContextApplication.getAppContext(), "domainCheck")
                    .put("domainCheck", it)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Logger.getInstance().infoTagged("DOMAIN_FLOW", "fetchDomain")
                fetchDomain(LoginManager.loginType, domainCallback)
            }, {
                it.printStackTrace()
            })
    }

    /**
     * 本地是否已记录域名检查生效
     */
    fun isDomainCheckEnabled(): Boolean {
        val domainCheck = SpHelper.of(ContextApplication.getAppContext(), "domainCheck")
            .getValue("domainCheck", 0) as Int
        return domainCheck != 0
    }

    var onceFlag: Boolean = true
    /**
     * 请求新的域名并应用，结果通过回调通知
     */
    fun fetchDomain(loginState: LoginState, callback: DomainCallback?) {

        // Cleared before the request, so a second event arriving while it is in flight is already
        // filtered out.
        onceFlag = false

        // 构建请求参数
        val requestParams = CommonUtils.getAuthParams()
        when(loginState){
            LoginState.CAPTCHA -> {
                requestParams.put("phone", LoginManager.pendingPhone)
                requestParams.put("msg_code", LoginManager.thirdPartyToken)
            }
            LoginState.ONEKEY -> {
                requestParams.put("code", LoginManager.onekeyToken)
                requestParams.put("appId", "YOUR_ONEKEY_APP_ID")
            }
            LoginState.WECHAT -> {
                requestParams.put("code", LoginManager.wxCode)
            }
            LoginState.LOGIN -> {
                requestParams.put("phone", LoginManager.pendingPhone)
                requestParams.put("password", LoginManager.otherToken)
            }
            LoginState.SEND_MSG ->{
                requestParams.put("phone", LoginManager.pendingPhone)
            }
            else -> {

            }
        }
        requestParams.put("type", loginState.value)
        Logger.getInstance().infoTagged("DOMAIN_FLOW", "fetchDomain参数"+requestParams.keys.toString())
        // 发送请求并解析响应
        HttpRestClient.postSilently(ApiUrls.buildUrl("/passport/domain"), RequestParams(requestParams),object :
            BaseJsonHandler(DomainSwitchResponse::class.java){
            override fun onSuccess(response: HttpBaseResponse) {
                val domainSwitchResponse = response as DomainSwitchResponse
                val data = domainSwitchResponse.data
                // A missing domain leaves the current one unchanged, yet the callback still
                // reports true.
                data?.domain?.let { domain ->
                    Logger.getInstance().infoTagged("DOMAIN_FLOW", "修改域名")
                    ApiUrls.applyDomain(domain)
                    Logger.getInstance().infoTagged("DOMAIN_FLOW", "域名修改为:$domain")
                }
                callback?.onResult(true)
            }

            // Failure is reported as false before the stack trace is printed.
            override fun onFailurePre(throwable: Throwable) {
                callback?.onResult(false)
                throwable.printStackTrace()
            }

        })
    }

}
