/*
 * Bound service that keeps billing and snapshot checks running for a one-to-one call and ends the
 * call on any hangup path. A client binds and gets a LocalBinder. It then calls startSession to
 * configure and start the RechargeSpendTimer and AntiSpamChecker, bindObservers to hear call
 * events and system tips, and startAntiSpamCheck to arm checks. Hangups, timeouts, a peer leaving,
 * failed joins, a matching system tip and fatal helper results all go through closeSession2, which
 * tears the call down and stops the service.
 */
package com.telvario.chat.biz.p2p.av.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.belroVio.helper.ToastHelper;
import com.netease.nim.uikit.business.session.helper.RechargeHelper;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telvario.chat.AppManager;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.base.ui.view.TELVARIORechargeDialogActivity;
import com.telvario.chat.base.ui.view.dialog.ConfirmDialog;
import com.telvario.chat.biz.message.MessageType;
import com.telvario.chat.biz.nim.api.NimMsgObserverApi;
import com.telvario.chat.biz.p2p.av.AVChatController;
import com.telvario.chat.biz.p2p.av.AVChatDataCache;
import com.telvario.chat.biz.p2p.av.RingtonePlayer;
import com.telvario.chat.biz.p2p.av.avchat.AVChatWrapper;
import com.telvario.chat.biz.p2p.av.floatwindow.AVChatFloatWindow;
import com.telvario.chat.biz.p2p.av.mode.AVChatConfig;
import com.telvario.chat.biz.p2p.av.receiver.AVChatStateControl;
import com.telvario.chat.biz.p2p.message.attachment.SystemTipsAttachment;
import com.telvario.chat.common.utils.Logger;
import com.telvario.chat.utils.SensorsTracker;
import com.xmbtaoliao.chat.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class TAOLIAOAVChatService extends AVChatService{

    private AVChatType chatType;
    private long peerUid;
    private String channelId;
    private String channelName;
    private int sessionMode;
    private int checkInterval;

    private boolean initialized;
    /**
     * -1 means no balance is known yet. The spend timer overwrites it with each non-negative
     * balance from the server, and the binder exposes it to clients.
     */
    protected int coinBalance = -1;

    // Set once the session has been closed, so teardown runs only once
    private boolean rechargeTipsShown=false;

    /**
     * Binder handed to clients, whose calls act directly on the enclosing service's state.
     */
    public class LocalBinder extends Binder {
        public AVChatService getService() {
            return TAOLIAOAVChatService.this;
        }

        public void bindObservers() {
            setObservers(true);
        }

        public void unbindObservers() {
            setObservers(false);
        }

        /**
         * Only the first call stores the session values in the service and both helpers. Here
         * peerUid takes own, channelId takes toUid and channelName takes rtId. Later calls skip
         * that step but still call startWithInterval, which the timer's started flag makes a
         * no-op. A checkInterval of 0 or less leaves the timer at 60000 ms.
         */
        public void startSession(long own, String toUid, String uuid, String cat, int coinBalance, AVChatType type, int chatType, String rtId, int checkInterval) {
            if (!initialized) {
                peerUid = own;
                channelId = toUid;
                TAOLIAOAVChatService.this.coinBalance = coinBalance;
                TAOLIAOAVChatService.this.chatType = type;
                sessionMode = chatType;
                channelName = rtId;
                TAOLIAOAVChatService.this.checkInterval = checkInterval;
                spendTimer.setCat(cat);
                spendTimer.setUuid(uuid);
                spendTimer.setChatType(chatType);
                spendTimer.setRtId(rtId);
                spendTimer.setToUid(toUid);
                antiSpamChecker.setChatType(type);
                antiSpamChecker.setRtId(rtId);
                antiSpamChecker.setSessionId(toUid);
            }
            initialized = true;
            spendTimer.startWithInterval(TAOLIAOAVChatService.this.checkInterval);
        }

        public void setCoinBalance(int coinBalance) {
            TAOLIAOAVChatService.this.coinBalance = coinBalance;
        }

        public int getCoinBalance() {
            Logger.getInstance().debugTagged("AVChatService", "_mycoin:" + coinBalance);
            return coinBalance;
        }

        /**
         * Forwards to the checker, which acts only for video calls.
         */
        public void startAntiSpamCheck(int illegal, int delay, int repeatCount, int checkInterval, int laterInterval) {
            antiSpamChecker.startAntiSpamCheck(illegal, delay, repeatCount, checkInterval, laterInterval);
        }
    }

    /**
     * Registered with AVChatStateControl while observers are on. A peer leaving or a failed join
     * ends the session.
     */
    private AVChatStateControl.AVChatStateListener avChatListener =new AVChatStateControl.AVChatStateListener() {
        @Override
        public void onUserJoined(String account) {

        }

        @Override
        public void onJoinedChannel(int code, String audioFile, String videoFile, int elapsed){
            onJoinResult(code);
        }

        @Override
        public void onUserLeave(String account, int event) {
            String event2String = "对方退出:" + account;
            closeSession2();
        }

        @Override
        public void onCallEstablished() {

        }
        private void onJoinResult(int code) {
            // Every code other than 200 closes the session, and the 101, 401 and 417 branches act
            // the same as the rest.
            if (code != 200) {
                if (code == 101) {
                    closeSession2();
                } else if (code == 401) {
                    closeSession2();
                } else if (code == 417) {
                    closeSession2();
                } else {
                    closeSession2();
                }
            }
        }
    };
    /**
     * The observer instances are kept in fields so that setObservers(false) can unregister the
     * same objects it registered.
     */
    private Observer<AVChatCommonEvent> callHangupObserver = (event) -> onCallHangup(event);

    private void onCallHangup(AVChatCommonEvent event) {
        Logger.getInstance().debugTagged("AVChatService", "AVChatService-----callHangupObserver:" + event);
        closeSession2();
    }

    private Observer<Long> timeoutObserver = (timeout) -> onTimeout(timeout);

    private void onTimeout(Long timeout) {
        Logger.getInstance().debugTagged("AVChatService", "smallWindow---timeoutObserver");
        closeSession2();
    }

    private Observer<List<IMMessage>> systemTipsObserver = (list) -> onSystemTips(list);

    /**
     * Only custom system tips from session "911" are handled. Type 203 ends the call and shows the
     * tip's text when the tip's rtId equals peerUid. Type 205 shows the recharge dialog over the
     * top activity when that activity is a BaseActivity, and any exception is logged.
     */
    private void onSystemTips(List list) {
        if (list != null && !list.isEmpty()) {
            List<IMMessage> messages = list;
            for (IMMessage msg : messages) {
                if (msg.getSessionId() != null && msg.getSessionId().equals("911") && MessageType.fromMessage(msg) == MessageType.custom_system_tips) {
                    SystemTipsAttachment attachment = (SystemTipsAttachment) msg.getAttachment();
                    Logger.getInstance().debugTagged("AVChatService", "SystemTipsAttachment---msg:" + attachment.getMsg());
                    Logger.getInstance().debugTagged("AVChatService", "SystemTipsAttachment---tUid:" + attachment.getTuid());
                    if (attachment.getTipsType() == 203) {
                        if (attachment.getRtId() == peerUid) {
                            closeSession2();
                            ToastHelper.showText(attachment.getMsg());
                        }
                    } else if (attachment.getTipsType() == 205) {
                        try {
                            AppCompatActivity topActivity = AppManager.getAppManager().getTopActivity();
                            if(topActivity instanceof BaseActivity) {
                                BaseActivity topBaseActivity = (BaseActivity) topActivity;
                                // The activity is passed on through a WeakReference, which does
                                // not by itself keep the activity reachable.
                                WeakReference<Activity> topActivityWeakReference = new WeakReference<>(topBaseActivity);
                                showRechargeDialog(attachment.getMsg(), topActivityWeakReference);
                            }
                        } catch (Exception e) {
                            Logger.getInstance().errorTagged("AVChatService", e.getMessage());
                        }
                    }
                }
            }
        }
    }

    private ConfirmDialog rechargeDialog;
    /**
     * One dialog is created lazily and reused, and each call adds the message text and resets both
     * buttons before showing it. Nothing is shown when the activity is finishing.
     */
    private void showRechargeDialog(String msg, WeakReference<Activity> weakReference) {
        Logger.getInstance().debugTagged("AVChatService", "showRechargeDialog-->" + super.getClass());
        Activity activity = weakReference.get();
        if (activity.isFinishing()) {
            return;
        } else {
            if (rechargeDialog == null) {
                rechargeDialog = new ConfirmDialog(activity);
                rechargeDialog.setCanceledOnTouchOutside(true);
            }
            rechargeDialog.addText(msg);
            rechargeDialog.setPositiveButtonWithText("充值", view -> onRechargeClick(weakReference, view));
            rechargeDialog.setNegativeButtonWithText("取消", this::onCancelClick);
            rechargeDialog.show();
        }
    }

    /**
     * Steps in order: stop the video preview and video only for an outgoing video call or an
     * active video call. Then disable RTC, clear the shared capturer and hang up peerUid with the
     * result ignored. Then report the session cost with a cost of 0, stop the ringtone, unregister
     * observers, dismiss the float window and call stopSelf. The helpers themselves are stopped in
     * onDestroy.
     */
    private void closeSession2() {
        Logger.getInstance().debugTagged("AVChatService", "smallWindow---closeSession()---rechargeTipsFlag:" + rechargeTipsShown);
        if (!rechargeTipsShown) {
            rechargeTipsShown = true;
            if(AVChatDataCache.getInstance().getCallState() == AVChatConfig.OUTGOING_VIDEO_CALLING || AVChatDataCache.getInstance().getCallState() == AVChatConfig.VIDEO) {
                Logger.getInstance().errorTagged("AVChatService", "closeSession:stopVideoPreview");
                AVChatWrapper.stopVideoPreview2();
                AVChatWrapper.disableVideo2();
            }
            AVChatWrapper.disableRtc2();
            AVChatController.capturer = null;
            AVChatWrapper.hangUpCall(peerUid, new AVChatCallback<Void>(){
                public void onSuccess(Void param) {

                }

                public void onFailed(int code) {

                }

                public void onException(Throwable exception) {

                }
            });
            int cost = 0;
            new RechargeHelper().getSessionCost(channelId, chatType, cost, sessionMode, channelName);
            RingtonePlayer.getInstance().stop();
            setObservers(false);
            new AVChatFloatWindow().dismiss();
            stopSelf();
        }
    }

    /**
     * Both helpers are built with this service while it is constructed, so their Handlers bind to
     * the thread that creates the service.
     */
    private RechargeSpendTimer spendTimer = new RechargeSpendTimer(this);
    private AntiSpamChecker antiSpamChecker = new AntiSpamChecker(this);

    /**
     * finishSession and abortSession both end the call through closeSession2. The anti-spam
     * checker calls finishSession when no callback is bound.
     */
    protected void finishSession() {
        closeSession2();
    }

    @Override
    public void setCallback(ServiceCallback callback) {
        // A null callback makes both helpers handle results themselves: the timer ends the call on
        // failed spends, and the checker ends it on result 4.
        spendTimer.setCallback(callback);
        antiSpamChecker.setCallback(callback);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.getInstance().errorTagged("AVChatService", "AVChatService--onBind");
        // Each bind returns a new LocalBinder, and all of them act on this same service.
        return new TAOLIAOAVChatService.LocalBinder();
    }

    @Override
    public void onDestroy() {
        // Stops both helpers' scheduled work and clears the state listener before the service goes
        // away.
        spendTimer.stop();
        antiSpamChecker.stop();
        channelId = null;
        AVChatStateControl.getDefault().clearListener();
        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
        Logger.getInstance().errorTagged("AVChatService", "AVChatService--onRebind");
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.getInstance().errorTagged("AVChatService", "AVChatService--onStartCommand");
        // START_NOT_STICKY means the system does not recreate the service on its own if the
        // process is killed.
        return START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.getInstance().errorTagged("AVChatService", "AVChatService--onUnbind");
        // Clearing the callback when the client unbinds sends later helper results to the
        // service's own handling.
        setCallback(null);
        return super.onUnbind(intent);
    }

    /**
     * Registers or unregisters all four observers with the same flag, so bindObservers,
     * unbindObservers and closeSession2 stay symmetric.
     */
    private void setObservers(boolean on) {
        AVChatStateControl.getDefault().registerObserver(on, avChatListener);
        AVChatWrapper.observeHangUpNotification2(callHangupObserver, on);
        AVChatWrapper.observeTimeoutNotification2(timeoutObserver, on);
        NimMsgObserverApi.observeReceiveMessage2(systemTipsObserver, on);
    }

    /**
     * Called by the spend timer on a failed spend result when no callback is bound.
     */
    protected void abortSession() {
        closeSession2();
    }

    /**
     * Dismisses the dialog and opens the recharge screen for channelId from the stored activity,
     * with a slide-in from the bottom.
     */
    private void onRechargeClick(WeakReference<Activity> activity, View view) {
        rechargeDialog.dismiss();
        Intent intent = TELVARIORechargeDialogActivity.createIntentParsingUid(activity.get(), "1v1", channelId);
        SensorsTracker.getInstance().trackRechargeAlert("1v1", "send_audio_or_video_coin_shortage");
        activity.get().startActivity(intent);
        activity.get().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.alpha_out);
    }

    private void onCancelClick(View view) {
        rechargeDialog.dismiss();
    }
}
