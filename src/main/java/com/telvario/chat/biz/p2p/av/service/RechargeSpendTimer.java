/*
 * Sends a spend request for the current call to the realtime_spend endpoint over and over while
 * the call lasts. start() posts timerRunnable once, and each run sends the request and reschedules
 * itself after intervalMs, or after 60000 ms when no positive interval was given. Replies go to
 * the bound ServiceCallback if one is set, and otherwise handleSpendResponse ends the call on any
 * result other than 1. A returned coin balance is written into the service's coinBalance.
 */
package com.telvario.chat.biz.p2p.av.service;

import android.content.Intent;
import android.os.Handler;

import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.base.ui.view.TELVARIORechargeDialogActivity;
import com.telvario.chat.bean.http.RechargeSuccessResponse;
import com.telvario.chat.biz.p2p.av.AVChatDataCache;
import com.telvario.chat.biz.p2p.av.mode.AVChatType2;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.SensorsTracker;

import java.util.Map;

class RechargeSpendTimer {

    private TAOLIAOAVChatService service;

    private Handler handler = new Handler();

    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            requestSpend();
            // For example, startWithInterval(30000) spends every 30000 ms, while
            // startWithInterval(0) leaves intervalMs at 0 and so spaces runs 60000 ms apart.
            int delay = (intervalMs > 0) ? intervalMs : 60000;
            handler.postDelayed(timerRunnable, delay);
        }
    };

    private boolean started;

    private String toUid;
    private String cat;
    private String uuid;
    private int chatType;
    private String rtId;

    private int intervalMs;

    private ServiceCallback callback;

    public RechargeSpendTimer(TAOLIAOAVChatService service) {
        this.service = service;
    }

    /**
     * Result 1 leaves the call running. -5 ends the call and opens the recharge screen for toUid,
     * and FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a Service context.
     * -10007 and every other result except 1 end the call and show the server's message.
     */
    private void handleSpendResponse(HttpBaseResponse resp) {
        if (resp.getResult() == -5) {
            service.abortSession();
            Intent intent = TELVARIORechargeDialogActivity.createIntentParsingUid(service, "1v1", toUid);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            service.startActivity(intent);
            SensorsTracker.getInstance().trackRechargeAlert("1v1", "audio_or_video_chatting_coin_shortage");
        } else if (resp.getResult() == -10007) {
            service.abortSession();
            ToastHelper.showText(resp.getMsg());
        } else if (resp.getResult() != 1) {
            service.abortSession();
            ToastHelper.showText(resp.getMsg());
        }
    }

    private void requestSpend() {
        // A null toUid is sent as an empty string rather than left out.
        String touid = (toUid == null) ? "" : toUid;
        int nochatting = AVChatDataCache.getInstance().canShowFloatWindow() ? 0 : 1;
        Map params = CommonUtils.getAuthParams();
        params.put("cat", cat);
        params.put("touid", touid);
        params.put("nochatting", "" + nochatting);
        params.put("uuid", uuid);
        params.put("rt_id", rtId);
        if (AVChatType2.fromCode(chatType) == AVChatType2.Fast) {
            params.put("chat_from", "fast");
        }
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/v1-1/im/realtime_spend"), new RequestParams(params), new BaseJsonHandler(RechargeSuccessResponse.class){
            @Override
            public void onFailure(Throwable t) {
                // On network failure the callback gets null. Without a callback the failure is
                // ignored and the call goes on.
                if (callback != null) {
                    callback.onResponse(null);
                }
            }

            @Override
            public void onSuccess(HttpBaseResponse resp) {
                if (callback != null) {
                    callback.onResponse(resp);
                } else {
                    handleSpendResponse(resp);
                }
                // The cast matches the class the handler was built with. A balance below 0 is
                // ignored, so the service keeps its last known value.
                RechargeSuccessResponse rechargeSuccessResponse = (RechargeSuccessResponse) resp;
                if (rechargeSuccessResponse != null && rechargeSuccessResponse.getData() != null) {
                    int coinBalance = rechargeSuccessResponse.getData().get_mycoin();
                    if (coinBalance > -1) {
                        service.coinBalance = coinBalance;
                    }
                }
            }
        });
    }

    public void setCat(String cat) {
        this.cat = cat;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public void setCallback(ServiceCallback callback) {
        this.callback = callback;
    }

    public void setRtId(String rtId) {
        this.rtId = rtId;
    }

    public void setToUid(String toUid) {
        this.toUid = toUid;
    }

    /**
     * The started flag keeps repeated starts, such as each startSession call, from posting a
     * second chain of runs.
     */
    public void start() {
        if (!started) {
            started = true;
            handler.post(timerRunnable);
        }
    }

    public void startWithInterval(int intervalMs) {
        if (intervalMs > 0) {
            this.intervalMs = intervalMs;
        }
        start();
    }

    /**
     * Clears every pending run. started stays true, so a later start() does not post again.
     */
    public void stop() {
        handler.removeCallbacksAndMessages(null);
        timerRunnable = null;
    }
}
