package com.telvario.chat

import android.app.Activity
import android.app.Application
import android.content.Context
import com.belroVio.ContextApplication
import com.belroVio.helper.ToastHelper
import com.iflytek.cloud.SpeechConstant
import com.iflytek.cloud.SpeechUtility
import com.qiniu.pili.droid.rtcstreaming.RTCMediaStreamingManager
import com.telvario.chat.common.net.HttpRestClient
import com.telvario.chat.common.utils.SpHelper
import com.telvario.chat.utils.SensorsTracker

/**
 * 分阶段初始化：进程启动时的基础部分（onAppLaunch），用户同意协议后才可做的部分（acceptUserAgreement），
 * 以及用到时才初始化的直播 RTC 与语音识别。NIM 初始化完成后由初始化方置 isNimInitialized。
 */
object AppInitializer {
    private const val IFLY_APP_ID = "IFLY_APP_ID_PLACEHOLDER"

    /** NIM SDK 是否已初始化；未初始化时不得调用 NIM 服务 */
    var isNimInitialized: Boolean = false

    private var launched = false
    private var agreementInited = false
    private var rtcInited = false
    private var speechInited = false

    /** 用户是否已同意协议（file_settings / user_agreement） */
    private val agreement: Boolean
        get() = SpHelper.of(ContextApplication.getAppContext(), "file_settings")
            .getValue("user_agreement", false) as Boolean

    /**
     * 进程内只做一次：网络层上下文、Toast、页面栈登记。
     */
    fun onAppLaunch(context: Context) {
        if (launched) {
            return
        }
        launched = true
        val app = context.applicationContext as Application
        HttpRestClient.setContext(app)
        ToastHelper.init(app)
        app.registerActivityLifecycleCallbacks(AppManager.getAppManager())
        if (context is Activity) {
            // 调用方页面已创建，回调收不到它的 onCreate
            AppManager.getAppManager().onActivityCreated(context, null)
        }
    }

    /**
     * 启动页调用：之前已同意过协议时，直接完成同意后的初始化。
     */
    fun checkAgreement() {
        val context = ContextApplication.getAppContext()
        onAppLaunch(context)
        if (agreement) {
            initAfterAgreement(context)
        }
    }

    /**
     * 用户同意协议：记录同意，并初始化需要同意后才能启动的统计等 SDK。
     */
    fun acceptUserAgreement(context: Context) {
        SpHelper.of(context, "file_settings").put("user_agreement", true)
        initAfterAgreement(context.applicationContext)
    }

    private fun initAfterAgreement(context: Context) {
        if (agreementInited) {
            return
        }
        agreementInited = true
        SensorsTracker.getInstance().init(context, true)
        HttpRestClient.ensureBuvid()
    }

    /**
     * 启动页可见：保证基础初始化已做；已同意协议时确保已取得 buvid。
     */
    fun onActivityVisible(activity: Activity) {
        onAppLaunch(activity)
        if (agreement) {
            HttpRestClient.ensureBuvid()
        }
    }

    /**
     * 登录页回到前台：已同意协议时确保登录请求所需的 buvid 已取得。
     */
    fun onLoginResume() {
        if (agreement) {
            HttpRestClient.ensureBuvid()
        }
    }

    /** 直播/连麦推拉流前初始化 RTC 环境，只做一次 */
    fun initRtc(context: Context) {
        if (!rtcInited) {
            rtcInited = true
            RTCMediaStreamingManager.init(context.applicationContext)
        }
    }

    /** 语音识别（讯飞）初始化，只做一次 */
    fun initSpeech(context: Context) {
        if (!speechInited) {
            speechInited = true
            SpeechUtility.createUtility(context.applicationContext, SpeechConstant.APPID + "=" + IFLY_APP_ID)
        }
    }
}
