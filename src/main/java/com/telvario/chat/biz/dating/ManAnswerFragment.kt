/*
 * Shows an incoming dating call with a five-second countdown and buttons to hang up or connect
 * now. onCreateView parses the call data from the videoDatingData argument, hands it to the host,
 * and starts an Rx interval that counts remaining milliseconds down on the main thread. When the
 * countdown reaches zero, the interval starts the session through the host with multiDateNotify
 * true; the connect button starts it with false. Hanging up stops the countdown and posts a deny
 * request, and the page leaves through the host on success. The first onAudioConnected swaps the
 * host's callback to whatever createFragment returns.
 */
package com.telvario.chat.biz.dating

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.belroVio.util.toast.ToastUtils
import com.loopj.android.http.RequestParams
import com.telvario.chat.base.ui.view.CircleProgressbar
import com.telvario.chat.biz.dating.bean.VideoDatingData
import com.telvario.chat.common.net.ApiJsonResponseHandler
import com.telvario.chat.common.net.HttpBaseResponse
import com.telvario.chat.common.net.HttpRestClient
import com.telvario.chat.url.ApiUrls
import com.telvario.chat.utils.CommonUtils
import com.xmbtaoliao.chat.R
import com.alibaba.fastjson.JSON
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import java.util.HashMap
import java.util.concurrent.TimeUnit

open class ManAnswerFragment : BaseDatingFragment(), View.OnClickListener {
    private var countDownProgressbar: CircleProgressbar? = null
    private var hangupRl: RelativeLayout? = null
    private var connectRl: RelativeLayout? = null
    @JvmField
    protected var videoData: VideoDatingData? = null
    @JvmField
    protected var manPreLayout: ConstraintLayout? = null
    @JvmField
    protected var countDownDisposable: Disposable? = null

    /**
     * Makes the callback swap in onAudioConnected happen only once. It is read and written only
     * inside that synchronized method.
     */
    @Volatile
    private var finished = false
    private var params: HashMap<String, String>? = null

    private fun bindClickListeners() {
        hangupRl?.setOnClickListener(this)
        connectRl?.setOnClickListener(this)
    }

    private fun initViews(view: View) {
        try {
            countDownProgressbar = view.findViewById(R.id.countDownCpb)
            hangupRl = view.findViewById(R.id.hangupNowRl)
            connectRl = view.findViewById(R.id.connectNowRl)
            manPreLayout = view.findViewById(R.id.manPreCl)
            // Any exception thrown while parsing or finding views lands in the catch at the end,
            // and the countdown is then never started.
            val string = arguments?.getString("videoDatingData")
            val lengthText = string?.length.toString()
            videoData = JSON.parseObject(string, VideoDatingData::class.java)
            datingHost?.bindDatingData(videoData)
            countDownProgressbar?.setProgress(0)
            if (videoData?.isIs_preview ?: false) {
                manPreLayout?.setBackgroundColor(Color.argb(11, 0, 0, 0))
            }
            // Five seconds, ticked every 200 ms. All the countdown arithmetic below is in
            // milliseconds derived from these two values.
            val nowCountDown = 5
            val countDownStep = 200 //每200ms countdown
            countDownProgressbar?.setText("" + nowCountDown.toString())

            // interval emits 0, 1, 2, … every 200 ms, starting one period after subscribe.
            // CountdownMapper turns tick l into 5000 − 200·l ms remaining. take(26) (5000/200 + 1)
            // stops after the value 0, so the last emission comes about 5.2 s after subscribe.
            countDownDisposable = io.reactivex.Flowable.interval(countDownStep.toLong(), TimeUnit.MILLISECONDS)
                .map(CountdownMapper(nowCountDown * 1000, countDownStep))
                .take(nowCountDown * 1000 / countDownStep.toLong() + 1)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(Consumer<Any> { o ->
                    val progress = (o as Number).toLong()
                    val time = progress / 1000
                    val str = "time down " + time.toString()
                    // Elapsed share in percent. With 3800 ms left it is (5000 − 3800)·100/5000 =
                    // 24.
                    countDownProgressbar?.setProgress(((nowCountDown * 1000 - progress) * 100 / (nowCountDown * 1000)).toInt())
                    // The label changes only on whole seconds (5000, 4000, …, 0), which is every
                    // fifth 200 ms tick. The first value, 5000, rewrites the initial 5.
                    if (progress % 1000L == 0L) {
                        countDownProgressbar?.setText(time.toString())
                    }
                    // Emitted values are multiples of 200, so only the final 0 passes this check;
                    // that is the automatic session start.
                    if (progress <= 30L) {
                        dispatchCall(videoData, buildParams(), true)
                    }
                })
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Factory for the fragment that becomes the host's callback once audio connects. Subclasses
     * override it to continue to a different page.
     */
    open fun createFragment(): BaseDatingFragment {
        return VideoDatingRewardFragment()
    }

    protected fun dispatchCall(data: VideoDatingData?, map: java.util.HashMap<String, String?>, multiDateNotify: Boolean) {
        datingHost?.initSession(data, map, multiDateNotify)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            null -> {
            }
            R.id.hangupNowRl -> {
                // Disposed first so the countdown cannot start the session automatically while the
                // deny request is in flight.
                countDownDisposable?.dispose()
                HttpRestClient.postSilently(ApiUrls.buildApiUrl("/v1-1/videochat/realtime_deny"),
                    RequestParams(buildParams()), object : ApiJsonResponseHandler(
                        HttpBaseResponse::class.java) {
                        override fun onFailure(throwable: Throwable) {
                            throwable.printStackTrace()
                        }

                        override fun onSuccess(baseResponse: HttpBaseResponse) {
                            // A result of 1 means the page exits. Any other result shows the
                            // server's msg and the page stays; a network failure is only printed.
                            if (baseResponse.result == 1) {
                                datingHost?.exit()
                            } else {
                                ToastUtils.show(baseResponse.msg)
                            }
                        }
                    })
            }
            R.id.connectNowRl -> {
                // Stopping the countdown removes the automatic dispatch, so the session is started
                // here, with the notify flag false.
                countDownDisposable?.dispose()
                val p = CommonUtils.getAuthParams()
                p["touid"] = videoData?.uid
                p["type"] = "4"
                p["rt_id"] = videoData?.rt_id
                p["callid"] = datingHost?.roomId
                dispatchCall(videoData, buildParams(), false) //现在接通
            }
            else -> {
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_man_answer, null)
        // Views must be found before click listeners are bound, because bindClickListeners uses
        // the fields that initViews sets.
        initViews(view)
        bindClickListeners()
        return view
    }

    override fun onDestroy() {
        // Ends the interval if the fragment goes away before the countdown finishes, so no host
        // call comes after destruction.
        countDownDisposable?.dispose()
        super.onDestroy()
    }

    /**
     * Because the method is synchronized, two overlapping calls cannot both read finished as
     * false.
     */
    @Synchronized
    override fun onAudioConnected() {
        //只能处理响应一次
        if (finished) {
            return
        }
        finished = true

        // Hands the host's callbacks to the next fragment, which by default is a
        // VideoDatingRewardFragment.
        datingHost?.setCallback(createFragment())
    }

    /**
     * Built fresh on each call, on top of CommonUtils.getAuthParams(). A missing uid, rt_id or
     * room id is stored as a null value. Used for both the deny request and the session start.
     */
    fun buildParams(): HashMap<String, String?> {
        val p = CommonUtils.getAuthParams()
        p["touid"] = videoData?.uid
        p["type"] = "4"
        p["rt_id"] = videoData?.rt_id
        p["callid"] = datingHost?.roomId
        return p
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    /**
     * Clears this fragment's own params map and replaces the base behaviour, because super is not
     * called.
     */
    override fun clearCache() {
        params?.clear()
    }

    /**
     * Maps interval tick l to start − l·step remaining ms; tick 3 with start 5000 and step 200
     * gives 4400. The Long result is boxed as Any, and the subscriber reads it back as Number.
     */
    private class CountdownMapper(val start: Int, val step: Int) : Function<Any, Any> {
        override fun apply(l: Any): Any {
            return computeRemaining((l as Number).toLong())
        }

        fun computeRemaining(l: Long): Long {
            return (start - l * step)
        }
    }
}
