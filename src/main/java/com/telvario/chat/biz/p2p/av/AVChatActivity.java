/*
 * Runs the one-to-one audio and video call screen. It reads call parameters from the launching
 * intent and builds an AVChatController over the layout. It registers SDK observers for callee
 * acks, hangups, timeouts, control commands, other-client acks, auto hang-up broadcasts and
 * incoming IM messages; these stop the ringtone and end the session through the controller with a
 * numeric close code. Once the call is established, it starts and binds a service whose callback
 * tracks the coin balance and can hang up on low balance or a failed anti-spam check. When a float
 * window is shown, call state is written to AVChatDataCache and AVChatDataHolder, and a later
 * launch with source 3 rebuilds the screen from them.
 */
package com.telvario.chat.biz.p2p.av;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.belroVio.helper.ToastHelper;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatOnlineAckEvent;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telvario.chat.account.bind.LoginManager;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.base.ui.view.TELVARIORechargeDialogActivity;
import com.telvario.chat.base.ui.view.dialog.ConfirmDialog;
import com.telvario.chat.bean.http.RechargeSuccessResponse;
import com.telvario.chat.biz.anim.gift.GiftAnimController;
import com.telvario.chat.biz.anim.gift.GiftFrameLayout;
import com.telvario.chat.biz.anim.gift.win.GiftWinData;
import com.telvario.chat.biz.anim.gift.win.GiftWinFrameLayout;
import com.telvario.chat.biz.anim.gift.win.GiftWinManager;
import com.telvario.chat.biz.message.MessageType;
import com.telvario.chat.biz.nim.api.NimAuthApi;
import com.telvario.chat.biz.nim.api.NimMsgApi;
import com.telvario.chat.biz.nim.api.NimMsgObserverApi;
import com.telvario.chat.biz.message.cache.FriendCache;
import com.telvario.chat.biz.permission.PermissionChecker;
import com.telvario.chat.biz.p2p.av.avchat.AVChatWrapper;
import com.telvario.chat.biz.p2p.av.floatwindow.FloatWindowCallback;
import com.telvario.chat.biz.p2p.av.gift.CoinListener;
import com.telvario.chat.biz.p2p.av.gift.GiftSender;
import com.telvario.chat.biz.p2p.av.gift.PropDialogHelper;
import com.telvario.chat.biz.p2p.av.mode.AVChatConfig;
import com.telvario.chat.biz.p2p.av.mode.AVChatFlags;
import com.telvario.chat.biz.p2p.av.receiver.AVChatStateControl;
import com.telvario.chat.biz.p2p.av.receiver.AvChatReceiver;
import com.telvario.chat.biz.p2p.av.service.AVChatService;
import com.telvario.chat.biz.p2p.av.service.ServiceCallback;
import com.telvario.chat.biz.p2p.av.service.TAOLIAOAVChatService;
import com.telvario.chat.biz.p2p.message.attachment.SystemTipsAttachment;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.utils.Logger;
import com.telvario.chat.utils.PageScene;
import com.telvario.chat.utils.SensorsTracker;
import com.xmbtaoliao.chat.R;

import java.util.List;

/**
 * 音视频聊天界面
 */
public class AVChatActivity extends BaseActivity implements AVChatController.CallListener, AVChatStateControl.AVChatStateListener, FloatWindowCallback {
    /**
     * Set by finish() before the activity goes away; activateCallingNotification checks it so the
     * onStop that follows a finish posts no calling notification.
     */
    private boolean finishing = false; // 正在销毁

    /**
     * Filled by parseIntent as an AVChatType value; onCallEstablished picks the audio or video
     * layout from it and buildCache stores it for a later rebuild.
     */
    private int callType;
    /**
     * Together with recordAudio and recordMode, handed unchanged to startOutgoingCall for outgoing
     * calls.
     */
    private boolean recordVideo;
    private boolean recordAudio;
    private int recordMode;
    /**
     * Defaults to true when the extra is absent; only read back through isCoinEnough.
     */
    private boolean coinEnough; // 余额是否足够

    /**
     * Passed to the controller and the service; handleIMMessage parses it to int to match the rtId
     * carried by a tips attachment.
     */
    private String rtId;
    /**
     * The five anti-spam values start from intent extras with defaults of 0, 700, 1, 90000 and
     * 60000. onCheckConfig may overwrite them, and they are read once, in onServiceConnected, when
     * startAntiSpamCheck is called.
     */
    private int illegalFlag;
    private int checkStartAt;
    private int checkStartCount;
    private int checkStartInterval;
    private int checkInterval;

    // data
    private int incomingCallType;
    /**
     * Passed to the service's startSession together with the voice or live mode chosen from
     * incomingCallType.
     */
    private String configUuid;
    /**
     * Both price and income default to -1 when the extra is missing and are only returned through
     * their getters.
     */
    private int price;
    private int income;
    /**
     * Starts at -1 when not passed. It is updated by the CoinListener, by the service callback and
     * by the service balance on connect, and it is pushed back to the service before unbinding.
     */
    private int myCoin; // 自己的余额
    /**
     * False until onCallEstablished, or restored from AVChatDataCache on a source 3 rebuild; the
     * hangup observer uses it to choose the close code.
     */
    private boolean callEstablished;
    /**
     * For source 0 this is the AVChatData from the intent, and for source 3 it is the one in
     * AVChatDataHolder; buildCache prefers the controller's copy.
     */
    private AVChatData chatData;
    /**
     * Set in onPause so onResume restores the mute state only when returning from a pause, not on
     * the first resume.
     */
    private boolean paused;
    private int fromType;
    private String hangupMessage;

    // view
    private GiftFrameLayout giftLayout1;
    private GiftFrameLayout giftLayout2;
    private GiftFrameLayout giftLayout3;

    // state
    private String peerAccount;
    private String peerAvatar;
    /**
     * True when the intent marks an incoming call. onCreate then answers instead of dialing, and
     * timeout or hangup handlers show a missed-call notification only in that case.
     */
    private boolean inCalling = false; // 是否正在通话
    private AVChatController callController;
    /**
     * Despite its name, this holds the PropDialogHelper that the controller receives as its video
     * callback; it is released in onDestroy.
     */
    private PropDialogHelper callStateListener;

    private GiftAnimController giftAnimator;

    private GiftWinFrameLayout giftWinLayout;

    private GiftWinManager giftWinAnimator;

    /**
     * Created lazily on the first 205 tips message and reused for later ones.
     */
    private ConfirmDialog rechargeDialog;

    /**
     * Guards bind and unbind so that each bindService is paired with a single unbindService.
     */
    private boolean serviceBound;

    /**
     * 3 rebuilds the screen from the cache, 0 reads AVChatData from the intent, and any other
     * value reads an account and call type; -1 when the extra is missing.
     */
    private int source = -1;

    private AVChatServiceConnection serviceConnection;

    /**
     * Built in a field initializer, so it is bound to the thread that created the activity.
     * onDestroy nulls it, which makes onGiftSent drop events that arrive later.
     */
    private Handler mainHandler = new Handler();

    /**
     * Only overwrites the stored values. They reach the service only if this runs before
     * onServiceConnected, which reads them once.
     */
    @Override
    public void onCheckConfig(int flag, int at, int count, int interval, int checkInterval) {
        this.illegalFlag = flag;
        this.checkStartAt = at;
        this.checkStartCount = count;
        this.checkStartInterval = interval;
        this.checkInterval = checkInterval;
    }

    /**
     * Obtained from the binder on connect; onDestroy clears its callback so the service stops
     * calling into this activity.
     */
    private AVChatService avChatService;

    /**
     * Created near the end of onCreate, so an early finish() leaves it null; the notification
     * helpers check for that.
     */
    private CallNotificationManager callNotification;

    /**
     * Forwards each online status change to onStatusChanged; it is registered in onCreate and
     * removed in onDestroy.
     */
    private Observer<StatusCode> statusObserver = code -> onStatusChanged(code);

    /**
     * Acts as the coin and gift panel and also as the controller's signal listener; its coin
     * listener keeps myCoin current.
     */
    private GiftSender coinPanel;

    /**
     * Saves call state into the shared cache before finishing, so a later source 3 launch can
     * rebuild the screen. finish() also sets finishing, which suppresses the calling notification
     * in onStop.
     */
    @Override
    public void onFloatWindowShown() {
        buildCache();
        finish();
    }

    @Override
    public void finish() {
        finishing = true;
        super.finish();
    }

    @Override
    public PageScene getScene() {
        return PageScene.call;
    }

    @Override
    public void onCallEnd() {
        finish();
    }

    @Override
    public int getMyCoin() {
        return myCoin;
    }

    /**
     * While hidden, clears the chatting account with the NONE constant. While visible, marks the
     * peer as the current P2P chat.
     */
    private void updateRecentSession(boolean hidden) {
        if (hidden) {
            NimMsgApi.setChattingAccount2(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
        } else {
            NimMsgApi.setChattingAccount2(peerAccount, SessionTypeEnum.P2P);
        }
    }

    /**
     * 监听外部的广播
     */
    private Observer<Integer> autoHangUpObserver = new Observer<Integer>() {

        // Handles an external auto hang-up the same way as a busy callee ack: stop ringing and let
        // the controller check whether the peer is busy.
        @Override
        public void onEvent(Integer integer) {
            Logger.getInstance().error("autoHangUpForLocalPhoneObserver---integer:" + integer);
            RingtonePlayer.getInstance().stop();
            callController.checkPeerBusy();
        }
    };

    /**
     * 监听被叫方的应答
     */
    Observer<AVChatCalleeAckEvent> callAckObserver = new Observer<AVChatCalleeAckEvent>() {
        // Every ack stops the ringtone first. Busy leads to checkPeerBusy, reject closes the
        // session with code 5, agree marks the call connected, and other events change nothing
        // else.
        @Override
        public void onEvent(AVChatCalleeAckEvent ackInfo) {
            Logger.getInstance().error("callAckObserver---ackInfo:" + ackInfo);
            RingtonePlayer.getInstance().stop();
            if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_BUSY) {
                // 对方正在忙
                callController.checkPeerBusy();
            } else if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_REJECT) {
                callController.closeSession(5, 0);
            } else if (ackInfo.getEvent() == AVChatEventType.CALLEE_ACK_AGREE) {
                // Both the controller's atomic flag and its plain boolean are set, so code reading
                // either one sees the call as connected.
                callController.connectedFlag.set(true);
                callController.connected = true;
            }
        }
    };

    /**
     * 通话超时，自动挂断
     */
    private Observer<Long> timeoutObserver = new Observer<Long>() {
        // Unregisters all observers first, so nothing else reacts after a timeout. The session is
        // closed with code 22 only when the timed-out id equals the current chat id. The ringtone
        // stops whether or not the ids match.
        @Override
        public void onEvent(Long chatId) {
            registerObservers(false);
            AVChatData info = callController.getChatData();
            Logger.getInstance().error("timeoutObserver---info:" + info);
            // The boxed Long is unboxed to compare with the long chat id, and a null current chat
            // skips the close.
            if (info != null && info.getChatId() == chatId) {
                callController.closeSession(22, 0);
                // The missed-call notification is shown only for incoming calls.
                if(inCalling) {
                    activateMissCallNotification();
                }
            }
            RingtonePlayer.getInstance().stop();
        }
    };

    /**
     * 监听在线或离线终端反馈的来电消息
     */
    private Observer<AVChatOnlineAckEvent> onlineAckObserver = new Observer<AVChatOnlineAckEvent>() {
        @Override
        public void onEvent(AVChatOnlineAckEvent ackInfo) {
            Logger.getInstance().error("onlineAckObserver---ackInfo:" + ackInfo);
            RingtonePlayer.getInstance().stop();
            // For client type 1 only the ringtone is stopped; the session stays open.
            if (ackInfo.getClientType() == 1) {
                return;
            }
            String client = null;
            // Type 16 is labelled Web and type 4 Windows for the toast. Any other type closes the
            // session with -1 without a toast.
            switch (ackInfo.getClientType()) {
                case 16:
                    client = "Web";
                    break;
                case 4:
                    client = "Windows";
                    break;

                default:
                    break;
            }
            if (client != null) {
                // An agree event picks the accepted wording, and every other event picks the
                // rejected wording.
                String option = ackInfo.getEvent() == AVChatEventType.CALLEE_ONLINE_CLIENT_ACK_AGREE ? "接听！"
                        : "拒绝！";
                ToastHelper.showText("通话已在" + client + "端被" + option);
            }
            callController.closeSession(-1, 0);
        }
    };

    /**
     * 监听挂断消息通知
     */
    private Observer<AVChatCommonEvent> hangupObserver = new Observer<AVChatCommonEvent>() {
        // Hangups with a null account, or from an account other than the peer, are ignored after
        // the ringtone stops. Established calls close with 2, and unanswered incoming calls close
        // with 20. Unanswered outgoing calls start the no-response timer instead of closing at
        // once.
        @Override
        public void onEvent(AVChatCommonEvent avChatHangUpInfo) {
            RingtonePlayer.getInstance().stop();
            Logger.getInstance().error("callHangupObserver:" + avChatHangUpInfo.getTimeTag());
            Logger.getInstance().error("callHangupObserver:" + avChatHangUpInfo);
            if (avChatHangUpInfo.getAccount() == null || peerAccount == null) {
                return;
            }
            if (!peerAccount.equals(avChatHangUpInfo.getAccount())) {
                return;
            }
            if (callEstablished) {
                callController.closeSession(2, 0);
            } else {
                if (callController.isIncomingCall()) {
                    callController.closeSession(20, 0);
                } else {
                    // 未真正建立通话，稍后挂断
                    callController.startNoResponseTimer();
                }
            }
            deactivateCallingNotification();
            // Only an incoming call that never got established counts as missed.
            if(inCalling && !callEstablished) {
                // 还没开始的情况
                activateMissCallNotification();
            }
            // Unregisters all observers so later events for this call are ignored; onDestroy
            // unregisters them again.
            registerObservers(false);
        }
    };

    /**
     * 监听通话控制信息控制
     */
    private Observer<AVChatControlEvent> controlObserver = event -> onControlEvent(event);

    /**
     * 监听房间消息
     */
    private Observer<List<IMMessage>> imMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            // Null or empty batches are skipped, and each message is handled separately.
            if (messages == null || messages.isEmpty()) {
                return;
            }
            for (IMMessage message : messages) {
                handleIMMessage(message);
            }
        }
    };

    /**
     * Setup order matters. Extras are read before the gate checks, gift views exist before the
     * controller that takes giftAnimator, and observers are registered before the call is started
     * or answered so early acks are not missed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AVChatStateControl.getDefault().setWindowMode(false);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        readIntentExtras();
        // When AVChatFlags.enabled is set the screen closes without further setup; onDestroy sets
        // this flag.
        if (AVChatFlags.enabled) {
            finish();
            return;
        }
        // parseIntent rejects a launch whose call type is neither audio nor video, and the screen
        // closes.
        if (!parseIntent()) {
            finish();
            return;
        }
        setContentView(R.layout.avchat_activity);
        initGiftViews();

        this.coinPanel = new GiftSender();
        coinPanel.setActivity(this);

        this.callController = new AVChatController(this, findViewById(R.id.parentLayout),
                giftAnimator, fromType, hangupMessage, rtId);

        callController.setCallListener(this);
        callController.setStateListener(this);
        callController.setSignalListener(coinPanel);

        registerObservers(true);
        NimAuthApi.observeOnlineStatus2(statusObserver, true);
        callNotification = new CallNotificationManager(this);

        // Source 3 resumes a running call from the cache. Any other source clears the static
        // capturer and starts or answers a call.
        if (source == 3) {
            initFromWindowManager();
        } else {
            AVChatController.capturer = null;

            // handleIncomingCall replaces this with the chat type of chatData after requesting
            // permissions.
            incomingCallType = getIntent().getIntExtra("KEY_CALL_TYPE", -1);
            if (inCalling) {
                handleIncomingCall();
            } else {
                checkNetworkAndCall();
            }

            // For source 0, parseIntent sets only chatData, so the peer account is taken from it
            // here.
            if (peerAccount == null) {
                peerAccount = chatData.getAccount();
            }

            callNotification.setAccount(peerAccount);
            callEstablished = false;
        }

        loadPeerAvatar();
        coinPanel.setTargetUid(peerAccount);
        // Keeps myCoin in step with the panel, so unbinding and service calls use the latest
        // balance.
        coinPanel.setCoinListener(new CoinListener() {
            @Override
            public void onCoinChanged(int newCoins) {
                myCoin = newCoins;
            }
        });

        // The helper is created after the controller, so it is wired in as the video callback only
        // at the end of setup.
        callStateListener = new PropDialogHelper();
        callStateListener.setActivity(this);
        callController.setVideoCallback(callStateListener);
    }

    /**
     * With no network it shows a toast and closes. Otherwise it dials the peer with the parsed
     * call type and recording options.
     */
    private void checkNetworkAndCall() {
        if (!NetworkUtil.isNetAvailable(this)) {
            ToastHelper.showResource(R.string.network_is_not_available);
            finish();
        } else {
            callController.startOutgoingCall(peerAccount, AVChatType.typeOfValue(callType),
                    recordVideo, recordAudio, recordMode);
        }
    }

    /**
     * Runs before parseIntent, which reads source again into its own local variable.
     */
    private void readIntentExtras() {
        Intent extra = getIntent();
        source = extra.getIntExtra("source", -1);
        inCalling = extra.getBooleanExtra("KEY_IN_CALLING", false);
        configUuid = extra.getStringExtra("key_config_uuid");
        price = extra.getIntExtra("key_price", -1);
        income = extra.getIntExtra("key_income", -1);
        coinEnough = extra.getBooleanExtra("key_coin_enough", true);
        myCoin = extra.getIntExtra("key_my_coin", -1);
        fromType = extra.getIntExtra("key_from_type", 0);
        hangupMessage = extra.getStringExtra("key_hangup_msg");

        rtId = extra.getStringExtra("rt_id");
        illegalFlag = extra.getIntExtra("key_illegal", 0);
        checkStartAt = extra.getIntExtra("key_check_start_at", 700);
        checkStartCount = extra.getIntExtra("key_check_start_count", 1);
        checkStartInterval = extra.getIntExtra("key_check_start_interval", 90000);
        checkInterval = extra.getIntExtra("key_check_interval", 60000);

        recordVideo = extra.getBooleanExtra("key_record_video", false);
        recordAudio = extra.getBooleanExtra("key_record_audio", false);
        // recordMode falls back to the global AVChatFlags.mode when the intent carries none.
        recordMode = extra.getIntExtra("key_record_mode", AVChatFlags.mode);
    }

    private void onControlEvent(AVChatControlEvent info) {
        Logger.getInstance().error("callControlObserver---netCallControlNotification:" + info);
        handleControlCommand(info);
    }

    /**
     * Sets the global AVChatFlags gate, removes notifications and observers, and drops pending
     * handler work. It then releases the controller, gift animators, service callback, coin panel
     * and prop helper, skipping any that were never created.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AVChatFlags.enabled = true;
        deactivateCallingNotification();
        registerObservers(false);
        NimAuthApi.observeOnlineStatus2(statusObserver, false);
        // Nulling the handler after clearing it makes later onGiftSent calls no-ops.
        if (this.mainHandler != null) {
            this.mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        AVChatController caller = this.callController;
        if (caller != null) {
            caller.release();
        }

        GiftAnimController gifter = this.giftAnimator;
        if (gifter != null) {
            gifter.release();
        }

        if (this.giftWinAnimator != null) {
            this.giftWinAnimator.release();
        }

        if (this.avChatService != null) {
            this.avChatService.setCallback(null);
        }

        if (this.coinPanel != null) {
            this.coinPanel.release();
        }

        if(callStateListener != null) callStateListener.release();
    }

    private void showGiftWin(GiftWinData data) {
        this.giftWinAnimator.addGift(data);
    }

    /**
     * Builds the win data on the calling thread and posts only the display to mainHandler; nothing
     * is posted once onDestroy has nulled the handler.
     */
    @Override
    public void onGiftSent(String uid, String nickname, int giftCount, String giftName, int winCoin, String avatar,
                          String giftId, String pic) {
        if (mainHandler != null) {
            GiftWinData data = GiftWinMessageFactory.buildGiftWinMessage(uid, nickname, giftCount, giftName, winCoin, avatar, giftId, pic);
            mainHandler.post(() -> showGiftWin(data));
        }
    }

    @Override
    protected boolean isDatingAllowed() {
        return false;
    }

    @Override
    public void onJoinedChannel(int code, String audioFile, String videoFile, int elapsed) {
        handleJoinResult(code);
    }

    /**
     * 200 keeps the call; 401 and any unlisted code close with 10, 417 with 14 and 101 with 19.
     * For example, a join result of 500 goes to the default branch and closes with 10.
     */
    protected void handleJoinResult(int resValue) {
        switch (resValue) {
            case 200:break;
            case 401:
                callController.closeSession(10, 0);
                break;
            case 417:
                callController.closeSession(14, 0);
                break;
            case 101:
                callController.closeSession(19, 0);
                break;
            default:
                callController.closeSession(10, 0);
                break;
        }
    }

    /**
     * Left empty so the back key cannot leave the call screen.
     */
    @Override
    public void onBackPressed() {
        // 通话界面屏蔽返回键
    }

    /**
     * ***************************** 基类方法 ***********************************
     */

    @Override
    protected void onPause() {
        // Marks the screen paused and clears the chatting account while the call screen is not
        // visible.
        super.onPause();
        callController.onPause();
        paused = true;
        updateRecentSession(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        callController.onResume();
        Logger.getInstance().error("onResume");
        updateRecentSession(false);
        deactivateCallingNotification();
        // The mute state is restored only when returning from onPause.
        if (paused) {
            callController.restoreMuteState();
            paused = false;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        callController.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        callController.onStop();
        // A calling notification is posted whenever the screen stops, unless finish() has already
        // set finishing; onResume removes it.
        activateCallingNotification();
    }

    @Override
    protected void initDefaultStatusBar() {
        initStatusBar(R.color.black, false);
    }

    // 会话建立成功
    @Override
    public void onCallEstablished() {
        // Resets the shared cache, then shows the audio or video layout. Video adds FLAG_SECURE,
        // which keeps the window out of screenshots and non-secure displays. The floating flag is
        // set and the billing service is started.
        AVChatDataCache.getInstance().reset();

        if (callType == AVChatType.AUDIO.getValue()) {
            callController.setCallingState(AVChatConfig.AUDIO);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            callController.refreshLocalSurface();
            callController.setCallingState(AVChatConfig.VIDEO);
        }
        callEstablished = true;
        AVChatDataCache.getInstance().setFloating(true);

        Logger.getInstance().debug("onCallEstablished");
        // The service is started and bound only after the call is established; onSessionClosed
        // reverses both.
        startAvChatService();
    }

    @Override
    public void onSessionClosed() {
        stopAvChatService();
    }

    @Override
    public void onUserJoined(String account) {
        callController.showPeerSnapshot(account);
    }

    @Override
    public void onUserLeave(String account, int event) {
        // Only event -1 is handled, and only for the current peer. Other events and other accounts
        // are ignored.
        if (event == -1) {
            Logger.getInstance().debug("avChatUI--onUserLeave----account:" + account + ",getAccount():" + callController.getPeerAccount());
            // 用户离开
            if (account.equals(callController.getPeerAccount())) {
                try {
                    RingtonePlayer.getInstance().stop();
                    registerObservers(false);
                    activateMissCallNotification();
                    // Results and exceptions of this hangup are ignored; the session is closed
                    // with code 19 below in every case.
                    AVChatWrapper.hangUpCall(callController.getChatData().getChatId(), new AVChatCallback<Void>() {

                        @Override
                        public void onSuccess(Void v) {
                        }

                        @Override
                        public void onFailed(int code) {
                        }

                        @Override
                        public void onException(Throwable exception) {
                        }
                    });
                } catch (Exception e) {
                }
                callController.closeSession(19, 0);
            }
        }
    }

    @Override
    public boolean isCoinEnough() {
        return this.coinEnough;
    }

    @Override
    public int getIncome() {
        return this.income;
    }

    @Override
    public int getPrice() {
        return this.price;
    }

    /**
     * Only custom system tips from session "911" whose tuid matches the peer are handled. Type 203
     * hangs up when the rtId matches or when rtId fails to parse; a null rtId also throws
     * NumberFormatException. Type 205 opens a recharge prompt.
     */
    private void handleIMMessage(IMMessage msg) {
        if (msg.getSessionId() != null && "911".equals(msg.getSessionId())) {
            // 系统消息
            if (MessageType.fromMessage(msg) != MessageType.custom_system_tips) {
                return;
            }
            // This cast relies on the custom_system_tips check above.
            SystemTipsAttachment attachment = (SystemTipsAttachment) msg.getAttachment();
            Logger.getInstance().debug("SystemTipsAttachment---msg:" + attachment.getMsg() + ",tuid:" + attachment.getTuid());
            String tuid = peerAccount;
            // The numeric tuid is turned into a string by concatenation so it can be compared with
            // the peer account.
            if (tuid != null && tuid.equals(attachment.getTuid() + "")) {
                if (attachment.getTipsType() == 203) {
                    if (callController == null) {
                        return;
                    }
                    try {
                        int rtId = Integer.parseInt(AVChatActivity.this.rtId);
                        if (attachment.getRtId() == rtId) {
                            callController.hangupOrReject();
                            ToastHelper.showText(attachment.getMsg());
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        callController.hangupOrReject();
                        ToastHelper.showText(attachment.getMsg());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (attachment.getTipsType() == 205) {
                    if (isFinishing()) {
                        return;
                    }
                    // Repeated 205 messages reuse the same dialog, calling addText with each new
                    // message and setting both buttons again before showing it.
                    if (rechargeDialog == null) {
                        rechargeDialog = new ConfirmDialog(this);
                        rechargeDialog.setCanceledOnTouchOutside(true);
                    }
                    rechargeDialog.addText(attachment.getMsg());
                    rechargeDialog.setPositiveButtonWithText("充值", view -> onRechargeClicked(view));
                    rechargeDialog.setNegativeButtonWithText("取消", view -> onCancelClicked(view));
                    rechargeDialog.show();
                }
            }
        }
    }

    /**
     * Dismisses the prompt first, then opens the recharge page.
     */
    private void onRechargeClicked(View view) {
        rechargeDialog.dismiss();
        showRechargeDialog();
    }

    private void onCancelClicked(View view) {
        rechargeDialog.dismiss();
    }

    /**
     * Every status other than LOGINED is reported to LoginManager. Statuses that will not log in
     * again automatically also close the call screen.
     */
    private void onStatusChanged(StatusCode code) {
        if (code != StatusCode.LOGINED) {
            LoginManager.getInstance().reportNetEaseFailIfDue();
        }
        if (code.wontAutoLogin()) {
            finish();
        }
    }

    /**
     * ***************************** 初始化 ***********************************
     */

    private void loadPeerAvatar() {
        // Looks up the avatar by peerAccount, or by chatData's account when peerAccount is empty.
        // showRecoverImage is called even when no avatar was found and peerAvatar stays null.
        if (TextUtils.isEmpty(peerAccount)) {
            if (chatData != null && FriendCache.getInstance().getUserInfo(chatData.getAccount()) != null)
                peerAvatar = FriendCache.getInstance().getUserInfo(chatData.getAccount()).getAvatar();
        } else {
            if (FriendCache.getInstance().getUserInfo(peerAccount) != null)
                peerAvatar = FriendCache.getInstance().getUserInfo(peerAccount).getAvatar();
        }
        callController.showRecoverImage(peerAvatar);
    }

    private boolean parseIntent() {
        // 设置getIntent()数据
        int source = getIntent().getIntExtra("source", -1);
        switch (source) {
            case 3:
                // A rebuild takes its call type from the cache that buildCache filled before the
                // previous screen finished.
                callType = AVChatDataCache.getInstance().getAvChatType();
                return true;
            case 0:
                chatData = (AVChatData) getIntent().getSerializableExtra("KEY_CALL_CONFIG");
                callType = chatData.getChatType().getValue();
                return true;
            default:
                peerAccount = getIntent().getStringExtra("KEY_ACCOUNT");
                callType = getIntent().getIntExtra("KEY_CALL_TYPE", -1);
                return (callType == AVChatType.VIDEO.getValue()) || (callType == AVChatType.AUDIO.getValue());
        }
    }

    /**
     * Writes account, call type, an established flag and chat data to the shared cache, preferring
     * the controller's chat data. Then, while the binder is still held, it calls finishCall and
     * unbinds, which pushes myCoin to the service.
     */
    private void buildCache() {
        if (!TextUtils.isEmpty(peerAccount)) {
            AVChatDataHolder.setAccountId(peerAccount);
        }
        AVChatDataCache.getInstance().setAvChatType(callType);
        AVChatDataCache.getInstance().setCallEstablished(true);
        // The controller's chat data is the latest copy, so it replaces the one from the intent
        // when present.
        if (callController.getChatData() != null) chatData = callController.getChatData();
        if (chatData != null) {
            AVChatDataHolder.setAccountId(chatData.getAccount());
            AVChatDataCache.getInstance().setConnectState(chatData.getChatType().getValue());
            AVChatDataHolder.setAvChatData(chatData);
        }

        if (serviceConnection != null) {
            serviceConnection.finishCall();
        }
        unbindAvChatService();
        Logger.getInstance().debug("buildCache----" + AVChatDataCache.getInstance().toString());
    }

    /**
     * Three gift layouts feed one animator. The win animator gets the same win layout for both of
     * its slots.
     */
    private void initGiftViews() {
        this.giftLayout1 = (GiftFrameLayout) findViewById(R.id.im_gift_layout1);
        this.giftLayout2 = (GiftFrameLayout) findViewById(R.id.im_gift_layout2);
        this.giftLayout3 = (GiftFrameLayout) findViewById(R.id.im_gift_layout3);
        this.giftAnimator = new GiftAnimController(this);
        this.giftAnimator.bindLayouts(this.giftLayout1, this.giftLayout2, this.giftLayout3);

        this.giftWinLayout = (GiftWinFrameLayout) findViewById(R.id.im_gift_win_layout);
        this.giftWinLayout.setGiftBg(1);

        this.giftWinAnimator = new GiftWinManager(this);
        // Both arguments are the same layout, so win animations share a single view.
        this.giftWinAnimator.bindLayouts(this.giftWinLayout, this.giftWinLayout);
    }

    /**
     * Restores a running call without dialing. The peer account is taken from the holder id, then
     * the holder's chat data, then an empty string. The layout is chosen from KEY_CALL_TYPE, the
     * call is marked connected, and the service is bound without startService.
     */
    private void initFromWindowManager() {
        callEstablished = AVChatDataCache.getInstance().isCallEstablished();
        if (TextUtils.isEmpty(AVChatDataHolder.getAccountId())) {
            peerAccount = AVChatDataHolder.getAvChatData() != null ? AVChatDataHolder.getAvChatData().getAccount() : "";
        } else {
            peerAccount = AVChatDataHolder.getAccountId();
        }
        incomingCallType = getIntent().getIntExtra("KEY_CALL_TYPE", -1);
        if (incomingCallType == AVChatType.AUDIO.getValue()) {
            callController.setCallingState(AVChatConfig.AUDIO);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            callController.refreshLocalSurface();
            callController.showPeerSnapshot(AVChatDataHolder.getAccountId());
            callController.setCallingState(AVChatConfig.VIDEO);
        }
        // The call was already connected before the float window, so the flag is set directly.
        callController.connectedFlag.set(true);
        chatData = AVChatDataHolder.getAvChatData();
        callController.updateChatData(chatData);

        bindAvChatService();
    }

    /**
     * Permissions are chosen from the intent's call type: camera, audio and storage for video, and
     * only audio otherwise. incomingCallType then takes the chat type from chatData, which is what
     * the service later uses to pick its mode.
     */
    private void handleIncomingCall() {
        if (incomingCallType == AVChatType.VIDEO.getValue()) {
            PermissionChecker.requestPermissions(null,
                    "android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE");
        } else {
            PermissionChecker.requestPermissions(null,
                    "android.permission.RECORD_AUDIO");
        }
        incomingCallType = chatData.getChatType().getValue();
        callController.onIncomingCall(chatData);
    }

    private void startAvChatService() {
        // Starting before binding keeps the service running after unbind, until stopAvChatService
        // stops it.
        Intent intent = new Intent(AVChatActivity.this, TAOLIAOAVChatService.class);
        startService(intent);
        bindAvChatService();
    }

    private void stopAvChatService() {
        // Unbinds first, which also pushes the coin balance, then stops the service.
        unbindAvChatService();
        Intent intent = new Intent(AVChatActivity.this, TAOLIAOAVChatService.class);
        stopService(intent);
    }

    /**
     * 监听/反注册音视频通话来电
     *
     * @param register true 注册，false 反注册
     */
    private void registerObservers(boolean register) {
        // One flag adds or removes all eight observers. It is called with true once in onCreate
        // and with false from the timeout, hangup, user-leave and onDestroy paths, so removal can
        // happen more than once.
        AVChatStateControl.getDefault().registerObserver(register, this);
        AVChatWrapper.observeCalleeAckNotification2(callAckObserver, register);
        AVChatWrapper.observeControlNotification2(controlObserver, register);
        AVChatWrapper.observeHangUpNotification2(hangupObserver, register);
        AVChatWrapper.observeOnlineAckNotification2(onlineAckObserver, register);
        AVChatWrapper.observeTimeoutNotification2(timeoutObserver, register);
        AvChatReceiver.getInstance().observeAutoHangUp(autoHangUpObserver, register);
        NimMsgObserverApi.observeReceiveMessage2(imMessageObserver, register);
    }

    /**
     * 对方控制命令
     *
     * @param info 控制事件
     */
    private void handleControlCommand(AVChatControlEvent info) {
        // Command 3 resumes the peer surface and 4 pauses it; 13 and 14 only show recording
        // toasts, and other commands are ignored.
        switch (info.getControlCommand()) {
            case 3:
                callController.resumeSurface();
                break;
            case 4:
                callController.pauseSurface();
                break;
            case 13:
                Toast.makeText(this, "对方开始了通话录制", Toast.LENGTH_SHORT).show();
                break;
            case 14:
                Toast.makeText(this, "对方结束了通话录制", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    private void activateCallingNotification() {
        // Skipped while finishing, so closing the screen does not post a calling notification.
        if (callNotification != null && !finishing) {
            Logger.getInstance().error("activeCallingNotification--true");
            callNotification.setCallingActive(true);
        }
    }

    private void deactivateCallingNotification() {
        if (callNotification != null) {
            Logger.getInstance().error("activeCallingNotification--false");
            callNotification.setCallingActive(false);
        }
    }

    /**
     * Unlike the calling notification, this is posted even while finishing.
     */
    private void activateMissCallNotification() {
        if (callNotification != null) {
            Logger.getInstance().error("activeMissCallNotification--true");
            callNotification.setMissCallActive(true);
        }
    }

    /**
     * Opens the recharge page for the peer with a bottom slide-in animation and records the
     * coin-shortage alert.
     */
    private void showRechargeDialog() {
        Intent intent;
        intent = TELVARIORechargeDialogActivity.createIntentParsingUid(this, "1v1", peerAccount);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.alpha_out);
        SensorsTracker.getInstance().trackRechargeAlert("1v1", "send_audio_or_video_coin_shortage");
    }

    private void bindAvChatService() {
        // The flag is set before bindService, and each bind gets a new connection object.
        if (!serviceBound) {
            serviceBound = true;
            serviceConnection = new AVChatServiceConnection();
            bindService(new Intent(this, TAOLIAOAVChatService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    private void unbindAvChatService() {
        if (serviceBound) {
            if (serviceConnection != null) {
                // Passes the latest balance to the service before the binder is dropped.
                serviceConnection.updateCoin(myCoin);
            }
            unbindService(serviceConnection);
            serviceConnection = null;
            serviceBound = false;
        }
    }

    /**
     * Holds the binder while bound. On connect it starts the billing session and anti-spam check,
     * and its callback turns service responses into hangups, recharge prompts and balance updates.
     */
    public class AVChatServiceConnection implements ServiceConnection {
        /**
         * Null until connected and after a disconnect; finishCall and updateCoin do nothing while
         * it is null.
         */
        TAOLIAOAVChatService.LocalBinder callService = null;

        private ServiceCallback serviceCallback = new ServiceCallback() {
            @Override
            public void onResponse(HttpBaseResponse response) {
                // A null response shows a network failure toast, and the balance is left as it is.
                if (response == null) {
                    ToastHelper.showText(getString(R.string.fail_to_net));
                    return;
                }
                // -5 hangs up, opens the recharge page and records the alert, while -10007 hangs
                // up and shows the server message. In both cases the balance below is still read.
                if (response.getResult() == -5) {
                    // 金币不足 通话已结束
                    callController.hangupOrReject();
                    Intent intent = TELVARIORechargeDialogActivity.createIntentParsingUid(AVChatActivity.this, "1v1",
                            peerAccount);
                    startActivity(intent);
                    SensorsTracker.getInstance().trackRechargeAlert("1v1", "audio_or_video_chatting_coin_shortage");
                } else if (response.getResult() == -10007) {
                    callController.hangupOrReject();
                    ToastHelper.showText(response.getMsg());
                }
                RechargeSuccessResponse successResponse = (RechargeSuccessResponse) response;
                if (successResponse.getData() == null) return;
                int coin = successResponse.getData().get_mycoin();
                // A coin value of -1 or lower leaves myCoin and the panel unchanged.
                if (coin > -1) {
                    myCoin = coin;
                    coinPanel.updateCoin(coin);
                }
            }

            @Override
            public void onCheckResult(boolean isIllegal) {
                // A passed check lets the call go on: checkRecharge is the callee's accept
                // (accept_realtime), which a connected call must not send again.
                if (callController != null) {
                    if (isIllegal) {
                        callController.hangupOrReject();
                    }
                }
            }
        };

        /**
         * Calls bindObservers on the binder when a float window takes over the call; buildCache
         * runs this just before unbinding.
         */
        void finishCall() {
            if (callService != null) callService.bindObservers();
        }

        void updateCoin(int coins) {
            if (callService != null) callService.setCoinBalance(coins);
        }

        /**
         * The mode string is "voiceMin" for audio and "liveMin" otherwise, and chatId is 0 when
         * the controller has no chat data. The session starts with the current myCoin, then the
         * service balance is read back if it is not below 0. Finally the callback is set and the
         * anti-spam check starts with the stored values.
         */
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            callService = (TAOLIAOAVChatService.LocalBinder) service;
            String uuidMode = incomingCallType == AVChatType.AUDIO.getValue() ? "voiceMin"
                    : "liveMin";
            long chatId = (callController.getChatData() == null) ? 0 : callController.getChatData().getChatId();
            callService.startSession(chatId, peerAccount, configUuid, uuidMode, myCoin,
                    AVChatType.typeOfValue(incomingCallType), fromType, rtId, checkInterval);
            int coins = callService.getCoinBalance();
            if (coins > -1) {
                myCoin = coins;
                coinPanel.updateCoin(coins);
            }
            avChatService = callService.getService();
            avChatService.setCallback(serviceCallback);
            callService.startAntiSpamCheck(illegalFlag, checkStartAt, checkStartCount, checkStartInterval, checkInterval);
            // A rebuilt screen unbinds the service's observers right after connecting.
            if (source == 3) {
                callService.unbindObservers();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            callService = null;
        }
    }
}
