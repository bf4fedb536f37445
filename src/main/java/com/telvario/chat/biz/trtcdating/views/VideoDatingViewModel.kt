/*
 * Runs the client side of a one-to-one video dating call: it posts match, cancel, start and end
 * requests to the backend, listens for IM events on the app EventBus, and publishes the results as
 * LiveData that the attached activity observes. pageState holds the current CameraState handler,
 * and most flows finish by storing a new one. The cancel and end methods check that handler first
 * and do nothing in the wrong state. Media actions go through the nullable engine, and the
 * heartbeat timer runs from startHeartbeat until stopHeartbeatAndHangup. Callers set activity and
 * call subscribeImEvents before any events can be handled, and onCleared disposes every
 * subscription.
 */
package com.telvario.chat.biz.trtcdating.views

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.belroVio.helper.ToastHelper
import com.facebook.react.bridge.Promise
import com.google.gson.Gson
import com.loopj.android.http.RequestParams
import com.telvario.chat.base.ui.activity.BaseActivity
import com.telvario.chat.base.ui.view.TELVARIORechargeDialogActivity
import com.telvario.chat.bean.VideoDatingStartResponse
import com.telvario.chat.biz.dating.bean.GuideDataResponse
import com.telvario.chat.biz.dating.bean.RealTimeStartResponse
import com.telvario.chat.biz.dating.bean.SuPeiRealTimeEndResponse
import com.telvario.chat.biz.dating.bean.VideoDatingData
import com.telvario.chat.biz.dating.bean.VideoDatingUIResponse
import com.telvario.chat.biz.dating.display.DatingDisplayInfo
import com.telvario.chat.biz.dating.display.VideoDatingTextProvider
import com.telvario.chat.biz.message.VideoDatingSender
import com.telvario.chat.biz.permission.PermissionChecker
import com.telvario.chat.biz.permission.PermissionSuccessCallback
import com.telvario.chat.biz.trtc.EventSink
import com.telvario.chat.biz.trtcdating.ThreadSafeLiveData
import com.telvario.chat.biz.trtcdating.controller.CallbackHolder
import com.telvario.chat.biz.trtcdating.engine.TrtcEngine
import com.telvario.chat.biz.trtcdating.session.match.RtcMatchSimpleSessionInfo
import com.telvario.chat.biz.trtcdating.state.CameraState
import com.telvario.chat.biz.trtcdating.state.ChatStartHandler
import com.telvario.chat.biz.trtcdating.state.ConnectedCallHandler
import com.telvario.chat.biz.trtcdating.state.CallFailedHandler
import com.telvario.chat.biz.trtcdating.state.DatingDataHandler
import com.telvario.chat.biz.trtcdating.state.IncomingCallHandler
import com.telvario.chat.biz.trtcdating.state.PeerHungUpHandler
import com.telvario.chat.biz.trtcdating.state.RealtimeStartHandler
import com.telvario.chat.biz.trtcdating.state.RoomHandler
import com.telvario.chat.biz.trtcdating.state.SessionSetupHandler
import com.telvario.chat.biz.trtcdating.state.StartResponseHandler
import com.telvario.chat.biz.trtcdating.state.StartedHandler
import com.telvario.chat.common.net.ApiJsonResponseHandler
import com.telvario.chat.common.net.HttpBaseResponse
import com.telvario.chat.common.net.HttpRestClient
import com.telvario.chat.common.utils.Logger
import com.telvario.chat.common.utils.MediaFileUtil
import com.telvario.chat.common.utils.SpHelper
import com.telvario.chat.url.ApiUrls
import com.telvario.chat.my.activity.TELVARIOReportActivity
import com.telvario.chat.rn.channel.registry.ChannelRegistry
import com.telvario.chat.rn.navigation.OpenPageCommand
import com.telvario.chat.utils.CommonUtils
import com.telvario.chat.utils.EventBus
import com.telvario.chat.utils.EventKeys
import com.telvario.chat.utils.SensorsTracker
import com.xmbtaoliao.chat.R
import org.apache.http.Header
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * Implements CallbackHolder mostly by forwarding to engine. Each state handler it creates receives
 * this view model, so handlers can call back into the request methods below.
 */
class VideoDatingViewModel : ViewModel(), CallbackHolder {
    /**
     * Typed as the media CallbackHolder, which is a different type from the CallbackHolder this
     * class implements. Every forwarding call uses ?., so media actions are silently skipped while
     * it is null.
     */
    var engine: com.telvario.chat.biz.trtcdating.media.CallbackHolder? = null
    /**
     * Holds every EventBus subscription and the heartbeat timer. Once onCleared disposes it,
     * RxJava disposes anything added later straight away.
     */
    val disposables = io.reactivex.disposables.CompositeDisposable()
    /**
     * Java callers set this through attachView(activity). It is used to finish the screen, resolve
     * strings, start other activities, and act as the lifecycle owner removed in onCleared.
     */
    @set:JvmName("attachView")
    var activity: AppCompatActivity? = null

    /** The peer's uid; the topic dialog is opened for it. */
    @get:JvmName("getTopicData")
    var receiverId: String? = null
    /**
     * Exposed to Java as setChatId. startHeartbeat overwrites it with the realtime rt_id, so rt_id
     * and callid end up with one value.
     */
    @set:JvmName("setChatId")
    var callId: String? = null
    /**
     * Starts as an empty string rather than null, so the end-call requests include rt_id even
     * before any event or start response has set it.
     */
    var rtId: String? = ""
    /**
     * Exposed to Java as setUiType. A value of 1 sends type "ask" to the init endpoints and any
     * other value sends "agree". The VIDEO_DATING event overwrites it from uitype.
     */
    @set:JvmName("setUiType")
    var matchType: Int = 1
    /**
     * Sent as the scenario parameter by both match-start methods. It may be null.
     */
    private var scenario: String? = null
    var tipLength = 16
    private var timeoutSeconds: Long = 20

    /**
     * 心跳是否继续，心跳定时任务按它过滤
     */
    val heartbeatActive: MutableLiveData<Boolean> = ThreadSafeLiveData()
    /**
     * Read-only outside the class. It is non-null only between startHeartbeat and
     * stopHeartbeatAndHangup.
     */
    var heartbeatDisposable: io.reactivex.disposables.Disposable? = null
        private set
    /**
     * Volatile because it is written from setHeartbeatRunning, from the 608 event handler and from
     * the startSession callback.
     */
    @Volatile
    private var heartbeatRunning = false
    /**
     * Used as the heartbeat period in milliseconds. It is copied from the event's checkInterval
     * and replaced by 30000 when that value is zero or negative.
     */
    private var checkIntervalMs: Long = 0
    /**
     * switchCamera toggles it, so observers can follow which camera is active.
     */
    val cameraSwitched: MutableLiveData<Boolean> = ThreadSafeLiveData(false)
    /**
     * openReport sets it to true and isHangingUp reports it. Only setReportOpened clears it.
     */
    private var reportOpened: Boolean = false


    /**
     * The React Native promise taken from a VIDEO_DATING event when uitype is 1. A successful
     * cancel or a settled end resolves it with null, and it stays pending otherwise.
     */
    private var pendingPromise: Promise? = null

    /**
     * Setting this to true without a timer makes startHeartbeat return early until
     * stopHeartbeatAndHangup clears it.
     */
    fun setHeartbeatRunning(running: Boolean) {
        this.heartbeatRunning = running
    }

    fun setReportOpened(opened: Boolean) {
        this.reportOpened = opened
    }

    /**
     * The order matters: observers registered with the activity as owner are removed, and
     * subscriptions plus the heartbeat are disposed, before the activity reference is dropped. The
     * try block keeps a failing step from escaping ViewModel clearing, but any step after the
     * failure is skipped.
     */
    override fun onCleared() {
        try {
            super.onCleared()
            detach()
            activity?.let { pageState.removeObservers(it) }
            activity?.let { tipItems.removeObservers(it) }
            disposables.dispose()
            // Lets the current state handler react to the page closing. When no state was ever
            // set, this does nothing.
            pageState.getValue()?.onPageClosed()
            activity = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * While true, disableCamera leaves both the flag and the engine camera unchanged.
     */
    var ended = false

    override fun switchCamera() {
        // An unset value counts as not switched, so the first switch sets it to true. The engine
        // switches the camera after the flag is flipped.
        val n = cameraSwitched
        val t = n.getValue()
        n.setValue(t != true)
        engine?.switchCamera()
    }

    fun setMatchInfo(info: RtcMatchSimpleSessionInfo?) {
        this.matchInfo = info
    }

    fun setScenario(s: String?) {
        this.scenario = s
    }

    fun setTimeoutSeconds(seconds: Long) {
        this.timeoutSeconds = seconds
    }

    /**
     * Filled by setMatchInfo and by the 610 match event. In the event handler it is null when
     * toUid or trtc_info is missing.
     */
    private var matchInfo: RtcMatchSimpleSessionInfo? = null
    /**
     * Sent as camera_status when a call ends: "2" when true, "1" when false or unset.
     */
    val cameraOn: MutableLiveData<Boolean> = ThreadSafeLiveData(false)
    @get:JvmName("getCallDuration")
    val countdown: MutableLiveData<Long> = ThreadSafeLiveData(0L)
    /**
     * The current state handler. cancelMatchTask and both end-call methods decide whether to act
     * by checking its type.
     */
    val pageState: MutableLiveData<CameraState> = ThreadSafeLiveData()
    @Volatile
    private var uiState: MutableLiveData<DatingDisplayInfo?> = ThreadSafeLiveData()
    /**
     * Receives one TipItem for each entry of a 612 tip event, in array order.
     */
    val tipItems: MutableLiveData<TipItem> = ThreadSafeLiveData()
    /**
     * Holds the payload of the most recent 610 match event.
     */
    val datingData: MutableLiveData<VideoDatingData> = ThreadSafeLiveData()
    val inBackground: MutableLiveData<Boolean> = ThreadSafeLiveData()
    /**
     * True while the call view is shown in the floating window.
     */
    val floatingMode: MutableLiveData<Boolean> = ThreadSafeLiveData(false)
    /**
     * Sent as to_camera_status when a call ends, using the same "2"/"1" mapping as cameraOn.
     */
    val toCameraOn: MutableLiveData<Boolean> = ThreadSafeLiveData(false)
    /**
     * Exposed to Java as getEndedState. It is true only while a realtime_end request is in flight,
     * and its initial false gives the !! reads in the end methods a value.
     */
    @get:JvmName("getEndedState")
    val ending: MutableLiveData<Boolean> = ThreadSafeLiveData(false)

    /**
     * A display model for one tip line, filled from a 612 event in subscribeImEvents.
     */
    class TipItem {
        var title: String? = null

        var subtitle: String? = null

        var level: Long = 0

        @set:JvmName("setText")
        var value: String = ""

        // Exposed to Java as setDuration. The default of 10 is kept whenever the event's show_time
        // is 0.
        @set:JvmName("setDuration")
        var outTime: Long = 10


        override fun toString(): String {
            return "TipItem(value=$value, outTime=$outTime)"
        }
    }


    /**
     * Cold observable: the boy_init request is sent on each subscription, and matchType is read at
     * that moment. It emits one response when result is 1. A failure or any other result finishes
     * the activity and ends the stream with an error, which makes the zip in startCall fail.
     */
    @SuppressLint("CheckResult")
    private fun createBoyInitObservable(): io.reactivex.Observable<VideoDatingUIResponse> {
        return io.reactivex.Observable.create(io.reactivex.ObservableOnSubscribe<VideoDatingUIResponse> { emitter ->
            val params = CommonUtils.getAuthParams()
            if (matchType == 1) {
                params["type"] = "ask"
            } else {
                params["type"] = "agree"
            }
            HttpRestClient.postSilently(ApiUrls.buildApiUrl("/v3-3/videoMatch/boy_init"),
                    RequestParams(params), object : ApiJsonResponseHandler(VideoDatingUIResponse::class.java) {
                override fun onFailure(error: Throwable) {
                    activity?.finish()
                    emitter.onError(error)
                }

                override fun onSuccess(response: HttpBaseResponse) {
                    val resp = response as VideoDatingUIResponse
                    if (response.result == 1) {
                        emitter.onNext(resp)
                        emitter.onComplete()

                    } else {
                        activity?.finish()
                        emitter.onError(Error("getUiObservable error"))
                    }
                }
            })
        }).observeOn(io.reactivex.schedulers.Schedulers.io())
    }

    @SuppressLint("CheckResult")
    private fun createGuideObservable(stepTips: String): io.reactivex.Observable<GuideDataResponse> {
        return io.reactivex.Observable.create(GuideDataEmitter(stepTips)).observeOn(io.reactivex.schedulers.Schedulers.io())
    }

    /**
     * Parses the step JSON into GuideDataResponse.Data. A parse exception still emits the response
     * with its data unset and then completes, so the guide side never makes a zip fail.
     */
    private class GuideDataEmitter(
            private val json: String
    ) : io.reactivex.ObservableOnSubscribe<GuideDataResponse> {

        @Throws(Exception::class)
        override fun subscribe(emitter: io.reactivex.ObservableEmitter<GuideDataResponse>) {
            val resp = GuideDataResponse()
            try {
                val gson = Gson()
                resp.data = gson.fromJson(json, GuideDataResponse.Data::class.java)
                emitter.onNext(resp)
                emitter.onComplete()
            } catch (e: Exception) {
                emitter.onNext(resp)
                emitter.onComplete()
            }

        }
    }

    /**
     * Zip emits only when both sources emit. A failed boy_init request therefore leaves uiState
     * unchanged and only prints the error. subscribeOn(mainThread) makes the request start from
     * the main thread, and the combined VideoDatingTextProvider is stored on the main thread.
     */
    @SuppressLint("CheckResult")
    fun startCall() {

        io.reactivex.Observable.zip(createBoyInitObservable(), createGuideObservable(""),
                io.reactivex.functions.BiFunction<VideoDatingUIResponse, GuideDataResponse, DatingDisplayInfo> { ui, guide ->
                    VideoDatingTextProvider(ui, guide)
                }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnNext{
            uiState.setValue(it)
        }.subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe({}, { it.printStackTrace() })
    }

    /**
     * Same pipeline as startCall, but the UI part comes from match_task_init for the current
     * matchType and the guide comes from the given step JSON.
     */
    @SuppressLint("CheckResult")
    fun prepareUiFromStep(stepTips: String) {

        io.reactivex.Observable.zip(createMatchTaskObservable(matchType), createGuideObservable(stepTips),
                io.reactivex.functions.BiFunction<VideoDatingUIResponse, GuideDataResponse, DatingDisplayInfo> { ui, guide ->
                    VideoDatingTextProvider(ui, guide)
                }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnNext{
            uiState.setValue(it)
        }.subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe({}, { it.printStackTrace() })
    }

    /**
     * Like createBoyInitObservable, but the response type check is wrapped in try. If the cast
     * throws, the error is only printed and the observable never emits or terminates, so the zip
     * in prepareUiFromStep never produces a value.
     */
    @SuppressLint("CheckResult")
    private fun createMatchTaskObservable(type: Int): io.reactivex.Observable<VideoDatingUIResponse> {
        return io.reactivex.Observable.create(io.reactivex.ObservableOnSubscribe<VideoDatingUIResponse> { emitter ->
            val params = CommonUtils.getAuthParams()
            if (type == 1) {
                params["type"] = "ask"
            } else {
                params["type"] = "agree"
            }
            HttpRestClient.postSilently(ApiUrls.buildApiUrl("/v3-1/videoMatch/match_task_init"),
                    RequestParams(params), object : ApiJsonResponseHandler(VideoDatingUIResponse::class.java) {
                override fun onFailure(error: Throwable) {
                    emitter.onError(error)
                    activity?.finish()
                }

                override fun onSuccess(response: HttpBaseResponse) {
                    try {
                        val resp = response as VideoDatingUIResponse
                        if (resp.result == 1) {
                            emitter.onNext(resp)
                            emitter.onComplete()

                        } else {
                            activity?.finish()
                            emitter.onError(Error("getUiObservable error"))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            })
        }).observeOn(io.reactivex.schedulers.Schedulers.io())
    }

    /**
     * Builds the UI response from JSON held by the caller instead of a request. When parsing
     * yields null or throws, the activity is finished without emitting or signalling an error, so
     * the zip in startRoom stays pending.
     */
    @SuppressLint("CheckResult")
    private fun createUiObservableFromJson(json: String?): io.reactivex.Observable<VideoDatingUIResponse> {
        return io.reactivex.Observable.create(io.reactivex.ObservableOnSubscribe<VideoDatingUIResponse> { emitter ->
            try {
                val response = VideoDatingUIResponse()
                val gson = Gson()
                val data = gson.fromJson(json, VideoDatingUIResponse.Data::class.java)
                if (data != null) {
                    response.data = data
                    emitter.onNext(response)
                    emitter.onComplete()
                } else {
                    activity?.finish()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                activity?.finish()
            }
        }).observeOn(io.reactivex.schedulers.Schedulers.io())
    }

    /**
     * Combines the caller's UI JSON with the step JSON and publishes the result to uiState on the
     * main thread. Failures inside the UI parser finish the activity rather than reaching the
     * error callback.
     */
    @SuppressLint("CheckResult")
    fun startRoom(stepTips: String, uiManager: String) {

        io.reactivex.Observable.zip(createUiObservableFromJson(uiManager), createGuideObservable(stepTips),
                io.reactivex.functions.BiFunction<VideoDatingUIResponse, GuideDataResponse, DatingDisplayInfo> { ui, guide ->
                    VideoDatingTextProvider(ui, guide)
                }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).doOnNext{
            uiState.setValue(it)
        }.subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe({}, { it.printStackTrace() })
    }

    fun getUiState(): MutableLiveData<DatingDisplayInfo?> {
        return uiState
    }

    /**
     * 开始匹配
     */
    fun startMatchTask(tagId: String?) {
        // Every outcome sets a new pageState handler. Result 1 gives StartedHandler and every
        // other result gives StartResponseHandler. A network failure passes a null response to
        // StartResponseHandler. Result -10024 dismisses the loading dialog without a toast, while
        // 4 and other codes show the server message.
        val params = CommonUtils.getAuthParams()
        params["scenario"] = scenario
        params["channel_type"] = "2"
        if (null != tagId) {
            params["tag_id"] = tagId
        }
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/v1-1/videochat/matchtask_start"),
                RequestParams(params), object : ApiJsonResponseHandler(VideoDatingStartResponse::class.java) {
            override fun onFailure(error: Throwable) {
                ToastHelper.showText(activity?.resources?.getString(R.string.fail_to_net))
                pageState.setValue(StartResponseHandler(null, this@VideoDatingViewModel));
                error.printStackTrace()
            }

            override fun onSuccess(response: HttpBaseResponse) {
                if (response.result == 1) {
                    pageState.setValue(StartedHandler(response as VideoDatingStartResponse, this@VideoDatingViewModel));
                } else if (response.result == 4) {
                    val resp = response as VideoDatingStartResponse
                    pageState.setValue(StartResponseHandler(resp, this@VideoDatingViewModel))
                    ToastHelper.showText(resp.msg)
                } else if (response.result == -10024) {
                    dismissLoading()
                    pageState.setValue(StartResponseHandler(response as VideoDatingStartResponse, this@VideoDatingViewModel))
                } else {
                    val resp = response as VideoDatingStartResponse
                    pageState.setValue(StartResponseHandler(resp, this@VideoDatingViewModel))
                    ToastHelper.showText(resp.msg)
                }
            }
        })
    }

    /**
     * Identical to startMatchTask except that it sends is_first as "true" or "false" when given.
     * On network failure it only shows a toast and leaves pageState unchanged.
     */
    fun startMatchTaskFirst(tagId: String?, isFirst: Boolean?) {
        val params = CommonUtils.getAuthParams()
        params["scenario"] = scenario
        params["channel_type"] = "2"
        if (null != tagId) {
            params["tag_id"] = tagId
        }
        if (isFirst != null) {
            params["is_first"] = isFirst.toString()
        }
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/v1-1/videochat/matchtask_start"),
                RequestParams(params), object : ApiJsonResponseHandler(VideoDatingStartResponse::class.java) {
            override fun onFailure(error: Throwable) {
                ToastHelper.showText(activity?.resources?.getString(R.string.fail_to_net))
                error.printStackTrace()
            }

            override fun onSuccess(response: HttpBaseResponse) {
                if (response.result == 1) {
                    pageState.setValue(StartedHandler(response as VideoDatingStartResponse, this@VideoDatingViewModel));
                } else if (response.result == 4) {
                    val resp = response as VideoDatingStartResponse
                    pageState.setValue(StartResponseHandler(resp, this@VideoDatingViewModel))
                    ToastHelper.showText(resp.msg)
                } else if (response.result == -10024) {
                    dismissLoading()
                    pageState.setValue(StartResponseHandler(response as VideoDatingStartResponse, this@VideoDatingViewModel))
                } else {
                    val resp = response as VideoDatingStartResponse
                    pageState.setValue(StartResponseHandler(resp, this@VideoDatingViewModel))
                    ToastHelper.showText(resp.msg)
                }
            }
        })
    }


    /**
     * 取消匹配
     */
    fun cancelMatchTask() {
        // The cancel request is sent only while matching has started (StartedHandler) or a room is
        // shown (RoomHandler). In any other state the call does nothing.
        val pageState_ = pageState.getValue()
        if (pageState_ is StartedHandler || pageState_ is RoomHandler) {
            var params = CommonUtils.getAuthParams()
            HttpRestClient.postSilently(ApiUrls.buildApiUrl("/v1-1/videochat/matchtask_cancel"),
                    RequestParams(params), object : ApiJsonResponseHandler(HttpBaseResponse::class.java) {
                override fun onFailure(error: Throwable) {
                    error.printStackTrace()
                }

                override fun onSuccess(response: HttpBaseResponse) {
                    // On success this resolves the pending promise, moves to ChatStartHandler and
                    // closes the screen. A failure in these steps is caught so the callback does
                    // not throw.
                    if (response.result == 1) {
                        try {
                            pendingPromise?.resolve(null)
                            pageState.setValue(ChatStartHandler(this@VideoDatingViewModel));
                            activity?.finish()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    } else {
                        ToastHelper.showText(response.msg)
                    }
                }
            })
        }
    }

    /**
     * 挂断
     */
    fun hangupWithLoading(hangup: Boolean) {
        // Shows the loading dialog only when the activity is a BaseActivity. endRealtimeCall later
        // dismisses it on failure or on a non-1 result.
        if (activity is BaseActivity) {
            (activity as BaseActivity).loading()
        }
        endRealtimeCall(hangup, "")
    }

    /**
     * Acts only in a connected call that is not already ending. The ending flag blocks duplicate
     * taps until the request's callback resets it.
     */
    fun endRealtimeCall(hangup: Boolean, reason: String?) {
        if (ending.getValue()!!) return
        if (pageState.getValue() is ChatStartHandler) return
        if (pageState.getValue() !is ConnectedCallHandler) return
        // Set before the request is built so a second call arriving meanwhile returns at the first
        // guard.
        ending.setValue(true)
        val params = CommonUtils.getAuthParams()
        if (receiverId != null) {
            params["tuid"] = (receiverId)
        }
        params["type"] = "4"
        params["hangup"] = if (hangup) "1" else "0"
        if (rtId != null) {
            params["rt_id"] = rtId
        }
        if (callId != null) {
            params["callid"] = callId
        }
        // Camera flags are sent as strings. For example, cameraOn true and toCameraOn unset
        // produce camera_status "2" and to_camera_status "1".
        params["camera_status"] = if (cameraOn.getValue() == true) "2" else "1"
        params["to_camera_status"] = if (toCameraOn.getValue() == true) "2" else "1"
        if (reason != null) {
            params["reason"] = reason
        }
        CommonUtils.putCameraParams(params)
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/v1-1/videochat/realtime_end"),
                RequestParams(params), object : ApiJsonResponseHandler(HttpBaseResponse::class.java) {
            // Overrides the raw JSON callback, so the body text and headers are handled here. A
            // body that does not start with { or [ is dropped without a toast or state change.
            // Exceptions are passed to onFailurePre, and exceptions from that are only logged.
            override fun onSuccess(statusCode: Int, headers: Array<Header>, response: JSONObject) {
                ending.setValue(false)
                // The predicate it <= ' ' strips leading and trailing spaces and control
                // characters before the JSON check.
                var resp = response.toString().trim { it <= ' ' }
                saveServerTime(headers)
                try {
                    if (resp.startsWith("{") || resp.startsWith("[")) {
                        resp = removeTag(resp)
                        val resultResponse: HttpBaseResponse = ApiJsonResponseHandler.gson.fromJson(resp,
                                SuPeiRealTimeEndResponse::class.java)
                        // On result 1, the state changes to ChatStartHandler before the heartbeat
                        // stops. The settlement page receives the whole response body parsed with
                        // fastjson, and only then is the screen closed.
                        if (resultResponse.result == 1) {
                            pageState.setValue(ChatStartHandler(this@VideoDatingViewModel));
                            stopHeartbeatAndHangup()
                            val map = HashMap<String, Any>()
                            map["settlementData"] = com.alibaba.fastjson.JSON.parseObject(resp)
                            pendingPromise?.resolve(null)
                            ChannelRegistry.dispatchTask(OpenPageCommand.create("taskSettlement", map, null))
                            activity?.finish()
                        } else {
                            ToastHelper.showText(resultResponse.msg)
                            dismissLoading()
                        }
                    }
                } catch (e: Exception) {
                    try {
                        onFailurePre(Throwable(e))
                    } catch (err: Exception) {
                        Logger.getInstance().debugException(err)
                    }
                }
            }

            override fun onFailure(error: Throwable) {
                ending.setValue(false)
                error.printStackTrace()
                ToastHelper.showText(activity?.getString(R.string.fail_to_net))
                dismissLoading()
            }
        })
    }


    /**
     * 订阅im事件，收到开始消息后启动心跳
     */
    fun subscribeImEvents() {
        // Each call adds a fresh set of subscriptions to disposables, so calling it twice handles
        // every event twice. All handlers run on the main thread.
        disposables.add((EventBus.observeEvent(EventKeys.VIDEO_DATING, VideoDatingData::class.java)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(io.reactivex.functions.Consumer { videoDatingData ->
                    matchType = videoDatingData.uitype
                    // For uitype 2 the sender becomes receiverId and is stored under
                    // datingReceiveId, and pageState ends as PeerHungUpHandler right after
                    // DatingDataHandler. For uitype 1 only DatingDataHandler is set and the
                    // event's promise is kept. Any other uitype only updates matchType.
                    if (matchType == 2) {
                        receiverId = videoDatingData.fromuid
                        SpHelper.of(activity, "file_settings").put("datingReceiveId", videoDatingData.fromuid)
                        pageState.setValue(DatingDataHandler(videoDatingData, this@VideoDatingViewModel))
                        pageState.setValue(PeerHungUpHandler(this@VideoDatingViewModel, videoDatingData))
                    } else if (matchType == 1) {
                        pageState.setValue(DatingDataHandler(videoDatingData, this@VideoDatingViewModel))
                        pendingPromise = videoDatingData.promise
                    }
                })))


        // 匹配成功
        disposables.add((EventBus.observeImType(610, VideoDatingData::class.java)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(io.reactivex.functions.Consumer { data ->
                    datingData.setValue(data)
                    // The room id and peer uid come from the event itself. The peer uid is stored
                    // under datingReceiveId, just as the uitype 2 branch does.
                    rtId = data?.rt_id
                    receiverId = data?.toUid
                    SpHelper.of(activity, "file_settings").put("datingReceiveId", receiverId)
                    val receiverId_ = receiverId

                    var info: RtcMatchSimpleSessionInfo? = null
                    // Session info is built only when both the peer uid and trtc_info are present.
                    // Otherwise engine.call still runs, but with null.
                    if (receiverId_ != null && data != null) {
                        data.trtc_info?.let { info = RtcMatchSimpleSessionInfo.create(it, receiverId_) }
                    }
                    matchInfo = info
                    pageState.setValue(CallFailedHandler(this@VideoDatingViewModel))
                    engine?.call(info)
                })))


        // 2秒后关闭页面
        disposables.add((EventBus.observeImType(603, VideoDatingData::class.java)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(io.reactivex.functions.Consumer { t ->
                    object : Thread() {
                        override fun run() {
                            sleep((2 * 1000).toLong())
                            finishActivity()
                        }
                    }.start()
                })))

        // 进入房间状态
        disposables.add((EventBus.observeImType(611, VideoDatingData::class.java)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(io.reactivex.functions.Consumer { videoDatingData -> pageState.setValue(RoomHandler(this@VideoDatingViewModel, videoDatingData)) })))


        //接收Tips 消息
        disposables.add((EventBus.observeImType(612, VideoDatingData::class.java)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(io.reactivex.functions.Consumer { videoDatingData ->
                    try {
                        // Tips apply only when the event's uid matches the current receiverId, so
                        // tips are ignored before a peer is known. An event with three content
                        // entries publishes three TipItems, all sharing one show_time and level.
                        if (null != receiverId && receiverId == videoDatingData.uid) {
                            val count = videoDatingData.content_arr.size
                            for (i in 0 until count) {
                                val showTime: Long = videoDatingData.show_time
                                val level = videoDatingData.level
                                val subtitle = videoDatingData.align
                                val title = (videoDatingData.content_arr.get(i) as VideoDatingData.ContentArr).color
                                val content = (videoDatingData.content_arr.get(i) as VideoDatingData.ContentArr).content
                                val item = TipItem()
                                item.value = (content)
                                // A show_time of 0 keeps the TipItem default of 10.
                                if (0L != showTime)
                                    item.outTime = (showTime)
                                item.level = (level.toLong())
                                // subtitle receives the entry's color and title receives the
                                // event's align, matching how the fields are filled here.
                                item.subtitle = (title)
                                item.title = (subtitle)
                                tipItems.setValue(item)
                            }
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                })))

        //收到realtime开始消息，启动心跳
        disposables.add((EventBus.observeImType(608, VideoDatingData::class.java)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(io.reactivex.functions.Consumer { videoDatingData ->
                    synchronized(VideoDatingViewModel.javaClass) {
                        if (pageState.getValue() is ConnectedCallHandler)  return@Consumer
                        pageState.setValue(IncomingCallHandler(this@VideoDatingViewModel))
                        startHeartbeat(videoDatingData)
                    }
                })))

    }

    /**
     * 开始启动心跳，并指定心跳间隔
     */
    @Synchronized
    private fun startHeartbeat(datingData: VideoDatingData) {
        // This guard keeps a second 608 event and a startSession success from each starting their
        // own timer. Only stopHeartbeatAndHangup clears the flag, so a later start can create a new timer.
        if (heartbeatRunning) return
        // Both ids come from rt_id because the heartbeat sends rt_id and callid together.
        heartbeatRunning = true
        rtId = datingData.rt_id
        callId = datingData.rt_id
        checkIntervalMs = datingData.checkInterval
        // The flag is set before the timer is created so the first tick, which fires at delay 0,
        // passes the filter. Setting heartbeatActive to false later pauses sending without
        // stopping the timer.
        heartbeatActive.setValue(true)
        if (checkIntervalMs <= 0) {
            checkIntervalMs = 30000
        }
        // With checkInterval 15000 the heartbeat is sent at 0, 15 and 30 seconds, and so on. A
        // tick is dropped while heartbeatActive is false or unset.
        heartbeatDisposable = io.reactivex.Flowable.interval(0L, checkIntervalMs, TimeUnit.MILLISECONDS)
                .filter{ aLong -> heartbeatActive.getValue() ?: false }
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe{
                    VideoDatingSender.sendHeartbeat(rtId, callId)
                }
        // Adding the heartbeat to disposables means it is disposed together with the event
        // subscriptions in onCleared().
        heartbeatDisposable?.let { disposables.add(it) }
    }

    /**
     * 停止心跳
     */
    override fun stopHeartbeatAndHangup() {
        // This clears the local flag and disposes the timer created in startHeartbeat.
        heartbeatRunning = false
        // CompositeDisposable.remove also disposes the removed timer, so no further ticks are
        // sent.
        heartbeatDisposable?.let { disposables.remove(it) }
        heartbeatDisposable = null
        // The engine is hung up even when no timer was running.
        engine?.hangup()
    }

    override fun startLocalPreview() {
        engine?.startLocalPreview()
    }


    override fun stopLocalPreview() {
        engine?.stopLocalPreview()
    }

    override fun enableCamera() {
        // The flag changes before the engine call, so the camera_status sent at hang-up follows
        // this request even while engine is null.
        cameraOn.setValue(true)
        engine?.startCamera()
    }

    override fun disableCamera() {
        // Once ended is true, the camera is left running and cameraOn keeps its last value.
        if (!ended) {
            cameraOn.setValue(false)
            engine?.stopCamera()
        }
    }

    override fun isRemoteVideoOn(): Boolean? {
        // Returns null, not false, while no engine is attached.
        return engine?.isRemoteVideoOn()
    }

    override fun setMicMuted(muted: Boolean) {
        engine?.setMuteLocalAudio(muted)
    }

    /**
     * 关闭loading
     */
    fun dismissLoading() {
        // Only a BaseActivity has the progress dialog, so for any other activity this does
        // nothing.
        if (activity is BaseActivity) {
            (activity as BaseActivity).dismissProgerssDialog()
        }
    }

    override fun fetchTrtcSign(filePath: String?, sink: EventSink<TrtcEngine>?) {
        // This always throws. Screenshots for reports go through engine.snapshotVideo, as in
        // checkStoragePermission.
        throw IllegalAccessException("未实现该方法")
    }

    override fun detach() {
        engine?.detach()
    }


    override fun call(info: RtcMatchSimpleSessionInfo?) {
        engine?.call(info)
    }

    override fun accept() {
        engine?.accept()
    }

    fun startCamera() {
        engine?.startCamera()
    }

    /**
     * An incoming call's chat id is its realtime id (heartbeats send one value as rt_id and callid).
     */
    fun loadChatInfo(chatId: String?) {
        rtId = chatId
    }


    /**
     * Reports whether the report screen has been opened, not whether a hang-up request is running.
     */
    fun isHangingUp(): Boolean {
        return reportOpened
    }

    override fun setSpeakerOn(speakerOn: Boolean) {
        engine?.setSpeaker(speakerOn)
    }

    /**
     * 申请存储权限后截图并打开举报
     */
    fun checkStoragePermission() {
        // Nothing happens unless the storage permission is granted. The engine then reports back
        // through the sink with the peer id in param[0] and, only when state is 1, the saved file
        // path in param[1].
        PermissionChecker.requestPermissions(object : PermissionSuccessCallback() {
            override fun onSuccess() {
                val file = MediaFileUtil.getOutputMediaFile(1)
                engine?.snapshotVideo(file, object : EventSink<TrtcEngine> {
                    override fun send(obj: TrtcEngine, state: Int, vararg param: Any?) {
                        val opponent = param[0] as String
                        var filePath = ""
                        // For any state other than 1, the report still opens, with filePath left
                        // empty.
                        if (state == 1) {
                            filePath = param[1] as String
                        }
                        openReport(opponent, filePath)
                    }
                })
            }
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * 打开举报
     */
    private fun openReport(opponent: String, filePath: String) {
        // The flag is set before the intent starts, so isHangingUp is already true when the report
        // screen appears, even if no activity is attached.
        this.reportOpened = true
        val mReportIntent = Intent(activity, TELVARIOReportActivity::class.java)
        mReportIntent.putExtra("imgFilePath", filePath)
        mReportIntent.putExtra("touid", opponent)
        mReportIntent.putExtra("reportType",
                TELVARIOReportActivity.ReportType.VIDEOCHAT)
        if (activity != null) {
            activity!!.startActivity(mReportIntent)
        }
    }

    /**
     * 关闭activity
     */
    fun finishActivity() {
        activity?.finish()
    }

    /**
     * 开始实时通话，成功后启动心跳
     */
    fun startSession(data: VideoDatingData, params: HashMap<String, String>, finishOnError: Boolean) {
        // The caller's params are posted unchanged. Only a successful result touches state, and
        // startHeartbeat returns early if a 608 event already started the timer.
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/v1-1/videochat/realtime_start"),
                RequestParams(params), object : ApiJsonResponseHandler(RealTimeStartResponse::class.java) {
            override fun onSuccess(response: HttpBaseResponse) {
                if (response.result == 1) {
                    // This lock is shared with the 608 event handler. The server's rt_id is
                    // written into both rt_id and callid of data before the heartbeat reads them.
                    synchronized(VideoDatingViewModel.javaClass) {
                        val resp = response as RealTimeStartResponse
                        data.setRt_id(resp.data.rt_id)
                        data.setCallid(resp.data.rt_id)
                        data.setCheckInterval(resp.data.checkInterval.toLong())
                        pageState.setValue(RealtimeStartHandler(this@VideoDatingViewModel))
                        startHeartbeat(data)
                    }
                } else if (response.result == -5) {
                    // Result -5 opens the recharge dialog for receiverId with a slide-in
                    // animation, records the coin-shortage event, and always closes the call
                    // screen, whatever finishOnError says.
                    val intent = TELVARIORechargeDialogActivity.createIntentParsingUid(activity, "1v1", receiverId)
                    activity?.startActivity(intent)
                    activity?.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.alpha_out)
                    SensorsTracker.getInstance().trackRechargeAlert("1v1", "answer_video_call_coin_shortage")
                    activity?.finish()
                } else {
                    ToastHelper.showText(response.msg)
                    if (finishOnError) {
                        activity?.finish()
                    }
                }
            }

            override fun onFailure(error: Throwable) {
                error.printStackTrace()
                ToastHelper.showText(activity?.getString(R.string.fail_to_net))
                if (finishOnError) {
                    activity?.finish()
                }
            }
        })
    }

    /**
     * 挂断，并按page_type处理结算
     */
    fun endRealtimeCallWithPage(hangup: Boolean, reason: String? = null) {
        // Uses the same guards and request fields as endRealtimeCall. Here the handler parses the
        // body itself, no loading dialog is dismissed, and a null reason leaves the reason field
        // out.
        if (ending.getValue()!!) return
        if (pageState.getValue() is ChatStartHandler) return
        if (pageState.getValue() !is ConnectedCallHandler) return
        ending.setValue(true)
        val params = CommonUtils.getAuthParams()
        if (receiverId != null) {
            params["tuid"] = (receiverId)
        }
        params["type"] = "4"
        params["hangup"] = (if (hangup) "1" else "0")
        if (rtId != null) {
            params["rt_id"] = rtId
        }
        if (callId != null) {
            params["callid"] = callId
        }
        params["camera_status"] = if (cameraOn.getValue() == true) "2" else "1"
        params["to_camera_status"] = if (toCameraOn.getValue() == true) "2" else "1"
        if (reason != null) {
            params["reason"] = reason
        }
        CommonUtils.putCameraParams(params)
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/v1-1/videochat/realtime_end"),
                RequestParams(params), object : ApiJsonResponseHandler(SuPeiRealTimeEndResponse::class.java) {
            override fun onFailure(error: Throwable) {
                ending.setValue(false)
                error.printStackTrace()
                ToastHelper.showText(activity?.getString(R.string.fail_to_net))
            }

            override fun onSuccess(response: HttpBaseResponse) {
                var resultResponse = response as SuPeiRealTimeEndResponse
                ending.setValue(false)
                // page_type picks the exit path. -1 moves to SessionSetupHandler and keeps the
                // screen open with the promise pending. -2 only closes the screen. Any other value
                // resolves the promise, closes the screen and opens the taskSettlementBoy page.
                if (resultResponse.result == 1) {
                    pageState.setValue(ChatStartHandler(this@VideoDatingViewModel));
                    stopHeartbeatAndHangup()
                    val pageType: Int = resultResponse.data.page_type
                    if (pageType == -1) {
                        pageState.setValue(SessionSetupHandler(this@VideoDatingViewModel))
                    } else if (pageType == -2) {
                        activity?.finish()
                    } else {
                        pendingPromise?.resolve(null)
                        activity?.finish()
                        sendTaskSettlementBoy(com.alibaba.fastjson.JSON.toJSONString(resultResponse.data))
                    }
                } else {
                    ToastHelper.showText(resultResponse.msg)
                }
            }
        })
    }

    /**
     * 发送结算通知
     */
    private fun sendTaskSettlementBoy(settlementData: String) {
        // The data string is parsed back into a fastjson object, so the page receives structured
        // data rather than text.
        val map = HashMap<String, Any>()
        map["settlementData"] = com.alibaba.fastjson.JSON.parseObject(settlementData)
        ChannelRegistry.dispatchTask(OpenPageCommand.create("taskSettlementBoy", map, null))
    }

    companion object {

        /**
         * A static pre-check that needs no view model. Result 1 calls onPassed, and any other
         * result passes the server message to onFailed. A network failure passes a fixed message
         * instead.
         */
        @SuppressLint("CheckResult")
        fun checkVideoMatch(listener: VideoMatchCheckListener) {
            val params = CommonUtils.getAuthParams()
            HttpRestClient.postSilently(ApiUrls.buildApiUrl("/v3-3/videoMatch/check"),
                    RequestParams(params), object : ApiJsonResponseHandler(VideoDatingStartResponse::class.java) {
                override fun onFailure(error: Throwable) {
                    listener.onFailed("您的网络不稳定")
                }

                override fun onSuccess(response: HttpBaseResponse) {
                    if (response.result == 1) {
                        listener.onPassed()
                    } else {
                        val msg = response.msg
                        listener.onFailed(msg)
                    }

                }
            })

        }

        /**
         * Receives the outcome of checkVideoMatch. Exactly one method is called for each request
         * that completes.
         */
        interface VideoMatchCheckListener {
            fun onPassed()
            fun onFailed(msg: String)
        }
    }

}
