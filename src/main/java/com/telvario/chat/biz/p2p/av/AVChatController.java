/*
 * Runs one peer-to-peer audio or video call. It either places an outgoing call or accepts an
 * incoming one after a server check, moves the call through AVChatConfig states, and tears
 * everything down in closeSession. setCallingState is the hub: it passes each state to the
 * surface, audio and video panels, and cancels the delayed ringtone switch once the call connects
 * or is connecting. One Handler carries the ringtone, busy, no-response and failure timers;
 * closeSession clears it and sets it to null, so the callbacks check it for null before posting.
 * Gift messages from the peer and device events are observed from construction until close or
 * release. The camera capturer is a static field shared across instances and reset to null on
 * close.
 */
package com.telvario.chat.biz.p2p.av;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.belroVio.glide.GlideRequestFactory;
import com.belroVio.helper.ToastHelper;
import com.google.gson.Gson;
import com.netease.nim.uikit.avchatkit.config.AVChatConfigs;
import com.netease.nim.uikit.business.session.helper.RechargeHelper;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.video.AVChatCameraCapturer;
import com.netease.nimlib.sdk.avchat.video.AVChatVideoCapturerFactory;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.telvario.chat.base.ui.view.TELVARIORechargeDialogActivity;
import com.telvario.chat.bean.AVChatFrom;
import com.telvario.chat.bean.http.ImCheckResponse;
import com.telvario.chat.beauty.AvCallbackHub;
import com.telvario.chat.biz.anim.big.BigGiftPanel;
import com.telvario.chat.biz.anim.gift.GiftAnimController;
import com.telvario.chat.biz.anim.gift.GiftModel;
import com.telvario.chat.biz.account.AccountManager;
import com.telvario.chat.biz.user.UserInfoCache;
import com.telvario.chat.biz.message.MessageType;
import com.telvario.chat.biz.nim.api.NimMsgObserverApi;
import com.telvario.chat.biz.p2p.av.avchat.AVChatWrapper;
import com.telvario.chat.biz.p2p.av.floatwindow.FloatWindowCallback;
import com.telvario.chat.biz.p2p.av.gift.GiftSender;
import com.telvario.chat.biz.p2p.av.gift.PropDialogHelper;
import com.telvario.chat.biz.p2p.av.mode.AVChatFlags;
import com.telvario.chat.biz.p2p.av.mode.AVChatConfig;
import com.telvario.chat.biz.p2p.av.receiver.AVChatStateAdapter;
import com.telvario.chat.biz.p2p.message.attachment.GiftAttachment;
import com.telvario.chat.biz.live.state.RoomState;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.utils.Logger;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.utils.ChatTipUtils;
import com.telvario.chat.utils.SensorsTracker;
import com.telvario.chat.utils.ThreadUtils;
import com.xmbtaoliao.chat.R;

import jp.wasabeef.glide.transformations.BlurTransformation;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AVChatController implements AVChatSession {
    /**
     * Set true when an accept succeeds or an outgoing video call succeeds, and cleared in
     * closeSession; connectedFlag is also set when the state becomes AUDIO or VIDEO, and
     * onCancelCall reads it to pick close code 2 or 20.
     */
    public boolean connected = false;
    public AtomicBoolean connectedFlag = new AtomicBoolean(false);
    public boolean cameraDisabled = false;
    public static boolean loggingEnabled = false;
    public static boolean mirrorEnabled = false;
    private Context context;
    private BigGiftPanel giftPanel;
    /**
     * Sent in the outgoing call's extension JSON and to the recharge helpers; the value 3
     * suppresses the connecting tone in startOutgoingCall and the ring in onIncomingCall.
     */
    private int callFrom;
    private String hangupMessage;
    private AVChatData chatData;
    private AVChatType chatType;
    private String peerAccount;
    private boolean localVideoMuted;
    /**
     * Starts as INVALID; setCallingState changes it, except in startOutgoingCall, which assigns it
     * directly before configuring media.
     */
    private AVChatConfig callingState = AVChatConfig.INVALID;
    /**
     * Starts true and only startOutgoingCall sets it false, so isIncomingCall reports true for a
     * controller that never placed a call, and getCallMode then returns 1.
     */
    private boolean ringing = true;
    /**
     * Set by startNoResponseTimer; it makes getCallMode return 0 for an outgoing call.
     */
    private boolean timedOut = false;
    /**
     * Makes showRecoverImage load an image at most once per controller.
     */
    private boolean recoverShown = false;
    /**
     * Posted 3 seconds after an outgoing call starts to replace the connecting tone with the ring;
     * it is removed on connect, on failure or when the peer is busy.
     */
    private Runnable ringtoneRunnable = () -> RingtonePlayer.getInstance().play(RingtonePlayer.RingtoneType.RING);
    private Runnable peerBusyRunnable = () -> closeAsBusy();
    /**
     * Posted 2 seconds after the call request fails with code 403.
     */
    private Runnable noPermissionRunnable = new Runnable() {
        @Override
        public void run() {
            ToastHelper.showText(context.getString(R.string.avchat_no_permission));
            closeSession(22, 0);
        }
    };
    /**
     * Plays the no-response tone and schedules the close 5 seconds later, so the session closes 15
     * seconds after startNoResponseTimer (10 000 ms plus 5 000 ms).
     */
    private Runnable noResponseRunnable = new Runnable() {
        @Override
        public void run() {
            RingtonePlayer.getInstance().play(RingtonePlayer.RingtoneType.NO_RESPONSE);
            if (handler != null) {
                handler.postDelayed(callNoResponseRunnable, 5000L);
            }
        }
    };
    private Runnable callNoResponseRunnable = new Runnable() {
        @Override
        public void run() {
            ToastHelper.showText(context.getString(R.string.avchat_call_no_response));
            closeSession(22, 0);
        }
    };
    /**
     * Posted 5 seconds after a call failure other than 403 or 11001, or after an exception.
     */
    private Runnable callFailedRunnable = new Runnable() {
        @Override
        public void run() {
            ToastHelper.showText(context.getString(R.string.avchat_call_failed));
            closeSession(22, 0);
        }
    };
    private View rootView;
    private AudioChatPanel audioPanel;
    /**
     * Limits the session-cost request in closeSession to once per controller.
     */
    private boolean rechargeTipShown = false;
    /**
     * The device-event handler sets this when it schedules a preview restart; event 1001, event
     * 1005 or onResume clears it to cancel that restart. reconnectCount caps the restarts.
     */
    private boolean reconnecting = false;
    private int reconnectCount = 0;
    private VideoCallController videoPanel;
    private SurfacePanel surfacePanel;
    private GiftAnimController giftAnimator;
    /**
     * On device event 1002 the local video is muted unless the screen is stopped, and if the
     * screen is resumed a preview restart is scheduled 100 ms later. Restarts stop after three in
     * a row: the fourth 1002 raises reconnectCount to 4 and returns before restarting, until event
     * 1001 or 1005 resets the count.
     */
    AVChatStateAdapter deviceEventListener = new AVChatStateAdapter() {
        @Override
        public void onDeviceEvent(int code, String desc) {
            super.onDeviceEvent(code, desc);

            switch (code) {
                case 1002: {
                    if (!suspended) {
                        AVChatWrapper.muteLocalVideo2(true);
                    }

                    // When not resumed, the video stays muted here and onResume unmutes it and
                    // restarts the preview later.
                    if (!resumed) {
                        return;
                    }

                    reconnecting = true;
                    ThreadUtils.runDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Another event or onResume cleared the flag during the 100 ms delay,
                            // so there is nothing left to restart.
                            if (!reconnecting) {
                                return;
                            }

                            reconnecting = false;
                            reconnectCount++;
                            if (reconnectCount > 3) {
                                return;
                            }

                            if (!resumed) {
                                return;
                            }

                            // Only restore video the user did not turn off; stopping and then
                            // starting the preview restarts capture.
                            if (!localVideoMuted) {
                                AVChatWrapper.muteLocalVideo2(false);
                                AVChatWrapper.stopVideoPreview2();
                                AVChatWrapper.startVideoPreview2();
                            }
                        }
                    }, 100L);
                    return;
                }
                case 1001:
                case 1005:
                    reconnecting = false;
                    reconnectCount = 0;
                    break;
            }
        }
    };
    /**
     * suspended is true between onStop and onStart; resumed is true between onResume and onPause.
     * The device-event handler reads both.
     */
    private boolean suspended = false;
    private boolean resumed = false;
    // observer
    Observer<List<IMMessage>> messageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {

            if (messages == null || messages.isEmpty()) {
                return;
            }

            for (IMMessage message : messages) {
                if (message.getSessionId() == null || !message.getSessionId().equals(getPeerAccount())) {
                    continue;
                }

                if (MessageType.fromMessage(message) == MessageType.custom_gift) {
                    if (MessageType.fromMessage(message) == MessageType.custom_gift || MessageType.fromMessage(message) == MessageType.custom_sweet_circle_gift) {
                        GiftAttachment giftAttachment = (GiftAttachment) message.getAttachment();
                        UserInfo userInfo = UserInfoCache.getInstance().getUserInfo(message.getFromAccount());
                        // Gifts from users who are not cached yet, or who have no avatar, are
                        // dropped, not queued.
                        boolean userLoaded = userInfo != null && !TextUtils.isEmpty(userInfo.getAvatar());
                        if (!userLoaded) {
                            continue;
                        }

                        if (giftAttachment.getGiftId() == null) {
                            continue;
                        }

                        // The label joins count and name with no separator: 3 and "Rose" give
                        // "3Rose".
                        GiftModel giftModel = new GiftModel(
                                giftAttachment.getGiftId(),
                                "" + giftAttachment.getGiftNum() + "" + giftAttachment.getGiftName(),
                                giftAttachment.getGiftNum(),
                                0,
                                ApiUrls.getGiftWebpUrl(giftAttachment.getGiftId()),
                                userInfo.getAccount(),
                                userInfo.getName(),
                                userInfo.getAvatar(),
                                System.currentTimeMillis()
                        );

                        giftAnimator.addGift(giftModel);
                        if (giftAttachment.getWinCoin() > 0) {
                            // Compares the sender account with the local uid turned into a string.
                            if (message.getFromAccount().equals(String.valueOf(SessionState.getInstance().getUid()))) {
                                if (giftPanel != null) {
                                    giftPanel.showWinTips(giftAttachment.getGiftName(), giftAttachment.getGiftNum(), giftAttachment.getWinCoin());
                                }
                            } else {
                                if (callListener != null) {
                                    callListener.onGiftSent(
                                            message.getFromAccount(), userInfo.getName(), giftAttachment.getGiftNum(), giftAttachment.getGiftName(),
                                            giftAttachment.getWinCoin(), userInfo.getAvatar(), giftAttachment.getGiftId(), giftAttachment.getPic()
                                    );
                                }
                            }
                        }

                        if (giftPanel != null) {
                            // Integer.valueOf throws NumberFormatException if the gift id is not
                            // numeric.
                            giftPanel.showGift(Integer.valueOf(giftAttachment.getGiftId()), giftAttachment.getSuperGift(), giftAttachment.getGiftNum(), userInfo.getAvatar(), giftAttachment.getSvgaUrl());
                        }
                    }
                }
            }
        }
    };
    private boolean pendingVideoMute = false;
    private boolean pendingAudioMute = false;
    /**
     * Created lazily by startAcceptCall or by a video startOutgoingCall and nulled in
     * closeSession, so the next call builds a fresh capturer.
     */
    public static AVChatCameraCapturer capturer;
    private CallListener callListener;
    /**
     * Bound to the looper of the constructing thread; closeSession removes every pending callback
     * and sets it to null.
     */
    private Handler handler = new Handler();

    private String rtId;

    /**
     * Listeners are registered before the panels are built, but the message observer uses only the
     * gift animator and the gift panel. setCallingState needs all three panels, so it must not run
     * before the constructor finishes.
     */
    public AVChatController(Context context, View rootView, GiftAnimController animController, int callFrom, String hangupMessage, String rtId) {
        this.context = context;
        this.rootView = rootView;
        this.giftAnimator = animController;
        this.callFrom = callFrom;
        this.hangupMessage = hangupMessage;
        this.rtId = rtId;

        this.giftPanel = rootView.findViewById(R.id.big_gift_panel);
        registerListeners(true);

        this.localVideoMuted = AVChatWrapper.isLocalVideoMuted2();
        this.audioPanel = new AudioChatPanel(context, rootView.findViewById(R.id.avchat_audio_layout), this, this, hangupMessage);
        this.videoPanel = new VideoCallController(context, rootView.findViewById(R.id.chat_video_container_layout), this, this, hangupMessage);
        this.surfacePanel = new SurfacePanel(this, rootView.findViewById(R.id.avchat_surface_layout));
    }

    /**
     * Only close codes 2, 19 and 20 hang up through the call SDK, and only when chatData is known;
     * the result is just logged. closeSession always runs, with hangup type 1, and the ringtone
     * stops afterwards.
     */
    private void hangupAndClose(int closeCode) {
        if (closeCode == 2 || closeCode == 19 || closeCode == 20) {
            if (chatData != null) {
                AVChatWrapper.hangUpCall(chatData.getChatId(), new AVChatCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {

                    }

                    @Override
                    public void onFailed(int code) {
                        LogUtil.d("", "hangup onFailed->" + code);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        LogUtil.d("", "hangup onException->" + exception);
                    }
                });
            }
        }
        closeSession(closeCode, 1);
        RingtonePlayer.getInstance().stop();
    }

    private void closeAsBusy() {
        closeSession(6, 0);
    }

    /**
     * A null response counts as a network failure. Result 1 accepts the call, results -5 and
     * -10008 reject it and open the recharge screen, and any other result rejects it and shows the
     * server message.
     */
    private void onImCheckResponse(HttpBaseResponse response) {
        if (response == null) {
            hangupOrReject();
            ToastHelper.showText(context.getString(R.string.fail_to_net));
            return;
        }

        if (response.getResult() == 1) {
            // A floating live room is left before the call is accepted.
            if (RoomState.getInstance().isFloatingShown()) {
                RoomState.getInstance().exitRoom(context);
            }

            // 服务器录像标记
            int flag = AVChatFlags.mode;
            // Recording stays off and the mode stays at AVChatFlags.mode unless the response has
            // data and a callListener is set.
            boolean recorded = false;
            boolean audioRecorded = false;
            ImCheckResponse checkResponse = (ImCheckResponse) response;

            ImCheckResponse.ImCheck imCheck = checkResponse.getData();
            if (imCheck != null && callListener != null) {
                imCheck = checkResponse.getData();
                recorded = imCheck.isRecordVideo();
                audioRecorded = imCheck.isRecordAudio();
                flag = imCheck.getRecordMode();
                callListener.onCheckConfig(
                        imCheck.getIllegal(),
                        imCheck.getCheckStartAt(),
                        imCheck.getCheckStartCount(),
                        imCheck.getCheckStartInterval(),
                        imCheck.getCheckInterval()
                );
            }

            // Only the two incoming states accept; in any other state the check result is ignored.
            switch (callingState) {
                case INCOMING_AUDIO_CALLING:
                    startAcceptCall(recorded, audioRecorded, flag);
                    setCallingState(AVChatConfig.AUDIO_CONNECTING);
                    break;
                case INCOMING_VIDEO_CALLING:
                    startAcceptCall(recorded, audioRecorded, flag);
                    setCallingState(AVChatConfig.VIDEO_CONNECTING);
                    break;
                default:
                    String state = "" + callingState;
                    break;
            }
        } else if (response.getResult() == -5) {
            hangupOrReject();
            showRechargeDialog();
        } else if (response.getResult() == -10008) {
            hangupOrReject();
            showRechargeDialog();
        } else {
            hangupOrReject();
            ToastHelper.showText(response.getMsg());
        }
    }

    /**
     * Expects an incoming state; anything other than incoming audio is treated as video. The
     * engine is enabled, the capturer and parameters are set up, and video is configured before
     * acceptCall. Success marks the session connected; failure or exception closes it with code
     * 20.
     */
    private void startAcceptCall(boolean localRecordFlag, boolean remoteRecordFlag, int recordMode) {
        if (callingState == AVChatConfig.INCOMING_AUDIO_CALLING) {
            setCallingState(AVChatConfig.AUDIO_CONNECTING);
        } else {
            setCallingState(AVChatConfig.VIDEO_CONNECTING);
        }

        AVChatWrapper.enableRtc2();

        if (capturer == null) {
            capturer = AVChatVideoCapturerFactory.createCameraPolicyCapturer(true);
            AVChatWrapper.setupVideoCapturer2(capturer);
        }

        AVChatConfigs configs = new AVChatConfigs(localRecordFlag, remoteRecordFlag, recordMode);
        AVChatWrapper.setParameters2(configs.getAvChatParameters());
        Logger.getInstance().debugTagged("", "callingState = " + callingState);

        // For video, local video and preview start before accepting, with frame filtering and
        // transport mirroring on and rotation during rendering off.
        if (callingState == AVChatConfig.VIDEO_CONNECTING) {
            AVChatWrapper.enableVideo2();
            AVChatWrapper.startVideoPreview2();
            AVChatWrapper.setParameter2(AVChatParameters.KEY_VIDEO_FRAME_FILTER_NEW, true);
            AVChatWrapper.setParameter2(AVChatParameters.KEY_VIDEO_TRANSPORT_MIRROR, true);
            AVChatWrapper.setParameter2(AVChatParameters.KEY_VIDEO_ROTATE_IN_RENDING, false);
        }

        if (chatData != null) {
            AVChatWrapper.acceptCall(chatData.getChatId(), new AVChatCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    LogUtil.i("", "accept success");
                    connectedFlag.set(true);
                    connected = true;
                }

                @Override
                public void onFailed(int code) {
                    String errorCode = "" + code;
                    // Code -1 means local audio or video failed to start, and gets its own toast.
                    if (code == -1) {
                        ToastHelper.showText("本地音视频启动失败");
                    } else {
                        ToastHelper.showText("");
                    }

                    Logger.getInstance().errorTagged("", "accept onFailed->" + code);
                    closeSession(20, 0);
                }

                @Override
                public void onException(Throwable exception) {
                    String accept_exception = "" + exception;
                    Logger.getInstance().errorTagged("", "accept exception->" + exception);
                    closeSession(20, 0);
                }
            });
        }

        // The ringtone stops as soon as the accept is requested, without waiting for its result.
        RingtonePlayer.getInstance().stop();
    }

    /**
     * Called with true in the constructor and false on close and release, so both observers always
     * register or unregister together.
     */
    private void registerListeners(boolean register) {
        NimMsgObserverApi.observeReceiveMessage2(messageObserver, register);
        AvCallbackHub.getInstance().registerListener(deviceEventListener, register);
    }

    private void switchToAudio() {
        setCallingState(AVChatConfig.AUDIO);
    }

    /**
     * The session closes with code 5 only after the hangup succeeds; on failure or exception it is
     * only logged and the session stays open.
     */
    private void rejectCall() {
        RingtonePlayer.getInstance().stop();
        if (chatData != null) {
            AVChatWrapper.hangUpCall(chatData.getChatId(), new AVChatCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    Logger.getInstance().debugTagged("", "reject onSuccess-");
                    closeSession(5, 0);
                }

                @Override
                public void onFailed(int code) {
                    Logger.getInstance().errorTagged("", "reject onFailed->" + code);
                }

                @Override
                public void onException(Throwable exception) {
                    Logger.getInstance().errorTagged("", "reject onException");
                }
            });
        }
    }

    /**
     * Opens the recharge screen for the current peer and records a coin-shortage alert.
     */
    private void showRechargeDialog() {

        final Intent intent = TELVARIORechargeDialogActivity.createIntentParsingUid(context, "", getPeerAccount());
        context.startActivity(intent);
        SensorsTracker.getInstance().trackRechargeAlert("", "audio_or_video_chatting_coin_shortage");
    }

    /**
     * Close codes 22 and 6 report a refusal first, always with the audio type. Media stops before
     * the observers are removed. Codes 2 and 19 request the session cost once. The call data cache
     * and the shared capturer are reset, pending timers are dropped, and the listener is told
     * last.
     */
    public void closeSession(int closeCode, int hangupType) {
        String resultLine = "" + closeCode + " hangup:" + hangupType;
        Logger.getInstance().debug("closeSessions---exitCode:" + closeCode);

        if (closeCode == 22 || closeCode == 6) {
            RechargeHelper helper = new RechargeHelper();
            helper.refuseFastIM(getPeerAccount(), AVChatType.AUDIO, getCallFrom(), getCallMode(), getRtId(), true);
        }

        stopMedia();
        registerListeners(false);
        connectedFlag.set(false);
        connected = false;
        localVideoMuted = false;
        Logger.getInstance().info("closeSession--AVChatExitCode:" + closeCode + ",rechargeTipsFlag:" + rechargeTipShown + ", avChatData:" + chatData);

        if ((closeCode == 2 || closeCode == 19) && !rechargeTipShown) {
            rechargeTipShown = true;
            RechargeHelper helper = new RechargeHelper();
            helper.getSessionCost(getPeerAccount(), chatType, hangupType, callFrom, rtId);
        }

        AVChatDataCache.getInstance().reset();
        capturer = null;

        // After this no timer can fire for this instance, and later calls to startNoResponseTimer
        // or checkPeerBusy post nothing.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (callListener != null) {
            callListener.onSessionClosed();
            callListener.onCallEnd();
        }
    }

    /**
     * Video preview, video and rendering are torn down only in OUTGOING_VIDEO_CALLING or VIDEO;
     * the engine is disabled in every state.
     */
    public void stopMedia() {
        if (callingState == AVChatConfig.OUTGOING_VIDEO_CALLING || callingState == AVChatConfig.VIDEO) {
            AVChatWrapper.stopVideoPreview2();
            AVChatWrapper.disableVideo2();
            stopRendering();
        }
        AVChatWrapper.disableRtc2();
    }

    public void releaseSurface() {
        if (surfacePanel != null) {
            surfacePanel.release();
        }
    }

    /**
     * Falls back from the field to the holder's account id, then to the holder's chat data
     * account, and finally to "", so it never returns null.
     */
    public String getPeerAccount() {
        if (peerAccount != null) {
            return peerAccount;
        } else if (!TextUtils.isEmpty(AVChatDataHolder.getAccountId())) {
            return AVChatDataHolder.getAccountId();
        } else {
            return (AVChatDataHolder.getAvChatData() != null && !TextUtils.isEmpty(AVChatDataHolder.getAvChatData().getAccount()))
                    ? AVChatDataHolder.getAvChatData().getAccount() : "";
        }
    }

    public AVChatData getChatData() {
        return chatData;
    }

    public AVChatConfig getCallingState() {
        return callingState;
    }

    public int getMyCoin() {
        if (callListener != null) {
            return callListener.getMyCoin();
        }
        return 0;
    }

    public boolean isCoinEnough() {
        return callListener != null && callListener.isCoinEnough();
    }

    public String getHangupMessage() {
        return hangupMessage;
    }

    public int getIncome() {
        if (callListener != null) {
            return callListener.getIncome();
        }
        return 0;
    }

    public int getPrice() {
        if (callListener != null) {
            return callListener.getPrice();
        }
        return 0;
    }

    /**
     * Stores the chat data and the peer, then picks the incoming state from the chat type; any
     * type other than AUDIO is treated as video.
     */
    public void onIncomingCall(AVChatData avChatData) {
        this.chatData = avChatData;
        this.chatType = avChatData.getChatType();
        this.peerAccount = avChatData.getAccount();

        if (callFrom != 3) {
            if (ChatTipUtils.isNightDndActive(context)) {
                RingtonePlayer.getInstance().play(RingtonePlayer.RingtoneType.RING);
            }
        }

        if (avChatData.getChatType() == AVChatType.AUDIO) {
            setCallingState(AVChatConfig.INCOMING_AUDIO_CALLING);
        } else {
            setCallingState(AVChatConfig.INCOMING_VIDEO_CALLING);
        }
    }

    public void showPeerSnapshot(String path) {
        surfacePanel.showLargePreview(path);
    }

    /**
     * Shows the local account in the small preview and matches its on/off state to
     * localVideoMuted.
     */
    public void refreshLocalSurface() {
        surfacePanel.showSmallPreview(AccountManager.getAccount());
        if (localVideoMuted) {
            surfacePanel.onLocalVideoOff();
        } else {
            surfacePanel.onLocalVideoOn();
        }
    }

    /**
     * A 10-second timer plays the no-response tone and closes with code 22 five seconds later;
     * timedOut changes what getCallMode reports.
     */
    public void startNoResponseTimer() {
        timedOut = true;
        if (handler != null) {
            handler.postDelayed(noResponseRunnable, 10000L);
        }
    }

    /**
     * Notifies the surface, audio and video panels in that order. AUDIO or VIDEO stops every
     * ringtone and marks the session connected; the connecting states only cancel the pending
     * switch to the ring.
     */
    public void setCallingState(AVChatConfig state) {
        callingState = state;

        surfacePanel.onCallModeChanged(callingState);
        audioPanel.onCallStateChanged(callingState);
        videoPanel.onCallStateChanged(callingState);

        if (state == AVChatConfig.AUDIO || state == AVChatConfig.VIDEO) {
            if (handler != null) {
                handler.removeCallbacks(ringtoneRunnable);
            }
            RingtonePlayer.getInstance().stop();
            connectedFlag.set(true);
        } else if (state == AVChatConfig.AUDIO_CONNECTING || state == AVChatConfig.VIDEO_CONNECTING) {
            if (handler != null) {
                handler.removeCallbacks(ringtoneRunnable);
            }
        }
    }

    /**
     * Drops the listener first so later callbacks no longer reach the host; media and the session
     * are not closed here.
     */
    public void release() {
        callListener = null;

        if (giftPanel != null) {
            giftPanel.reset();
        }

        videoPanel.release();
        audioPanel.cancelTimer();
        registerListeners(false);
    }

    public void onPause() {
        resumed = false;
    }

    /**
     * If the user left the camera on but the engine reports local video muted, for example after
     * event 1002 while paused, this unmutes it, restarts the preview and clears reconnecting so a
     * pending delayed restart skips itself.
     */
    public void onResume() {
        String muted = "" + localVideoMuted;
        if (!localVideoMuted && AVChatManager.getInstance().isLocalVideoMuted()) {
            reconnecting = false;
            AVChatWrapper.muteLocalVideo2(false);
            AVChatWrapper.stopVideoPreview2();
            AVChatWrapper.startVideoPreview2();
        }
        resumed = true;
    }

    /**
     * Female accounts cannot turn the camera off, and that branch returns before the button
     * refresh. Turning the camera back on restarts the preview so capture resumes.
     */
    @Override
    public void toggleCamera() {
        if (!localVideoMuted) {
            if (SessionState.getInstance().isFemale()) {
                ToastHelper.showText("女生不能关闭摄像头");
                return;
            }

            AVChatWrapper.muteLocalVideo2(true);
            localVideoMuted = true;
            surfacePanel.onLocalVideoOff();
        } else {
            AVChatWrapper.muteLocalVideo2(false);
            AVChatWrapper.stopVideoPreview2();
            AVChatWrapper.startVideoPreview2();
            localVideoMuted = false;
            surfacePanel.onLocalVideoOn();
        }
        videoPanel.refreshCameraButton();
    }

    public void onStop() {
        suspended = true;
    }

    @Override
    public String getRtId() {
        return rtId;
    }

    public void onStart() {
        suspended = false;
    }

    /**
     * Incoming and connecting states reject the call, INCOMING_AUDIO_TO_VIDEO only falls back to
     * audio without ending it, and outgoing or active states cancel it. Other states, such as
     * INVALID, do nothing.
     */
    @Override
    public void hangupOrReject() {
        switch (callingState) {
            case INCOMING_AUDIO_CALLING:
            case AUDIO_CONNECTING:
            case INCOMING_VIDEO_CALLING:
            case VIDEO_CONNECTING:
                rejectCall();
                break;
            case INCOMING_AUDIO_TO_VIDEO:
                switchToAudio();
                break;
            case OUTGOING_AUDIO_CALLING:
            case OUTGOING_VIDEO_CALLING:
            case AUDIO:
            case VIDEO:
                onCancelCall();
                break;
        }
    }

    /**
     * Shows a progress dialog and plays the connecting tone unless callFrom is 3, then switches to
     * the ring after 3 seconds. callFrom and rtId travel to the peer as JSON in the notify option.
     * A parameter failure is only printed and the call still goes ahead.
     */
    public void startOutgoingCall(final String account, final AVChatType type, boolean localRecord, boolean remoteRecord, int recordMode) {
        DialogMaker.showProgressDialog(context, null);
        ringing = false;

        if (callFrom != 3) {
            RingtonePlayer.getInstance().play(RingtonePlayer.RingtoneType.CONNECTING);
        }
        handler.postDelayed(ringtoneRunnable, 3000L);

        peerAccount = account;
        AVChatNotifyOption notifyOption = new AVChatNotifyOption();
        AVChatFrom avChatFrom = new AVChatFrom();
        avChatFrom.setType(callFrom);
        avChatFrom.setRt_id(rtId);
        String extendJson = new Gson().toJson(avChatFrom);
        notifyOption.extendMessage = extendJson;
        notifyOption.forceKeepCalling = false;
        notifyOption.pushSound = "im_push_ring.caf";

        AVChatWrapper.enableRtc2();

        if (type == AVChatType.VIDEO && capturer == null) {
            AVChatController.capturer = AVChatVideoCapturerFactory.createCameraPolicyCapturer(true);
            AVChatWrapper.setupVideoCapturer2(AVChatController.capturer);
        }

        // Assigned directly without notifying the panels; they learn the state from the outgoing
        // state set at the end.
        if (type == AVChatType.VIDEO) {
            callingState = AVChatConfig.VIDEO;
        } else {
            callingState = AVChatConfig.AUDIO;
        }

        try {
            AVChatConfigs configs = new AVChatConfigs(localRecord, remoteRecord, recordMode);
            AVChatWrapper.setParameters2(configs.getAvChatParameters());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (type == AVChatType.VIDEO) {
            AVChatWrapper.enableVideo2();
            String flag = "" + AVChatController.loggingEnabled + " mirror:" + AVChatController.mirrorEnabled;
            AVChatWrapper.startVideoPreview2();
            AVChatWrapper.setParameter2(AVChatParameters.KEY_VIDEO_FRAME_FILTER_NEW, true);
            AVChatWrapper.setParameter2(AVChatParameters.KEY_VIDEO_TRANSPORT_MIRROR, true);
            AVChatWrapper.setParameter2(AVChatParameters.KEY_VIDEO_ROTATE_IN_RENDING, false);
        }

        String startCall = "" + account;
        // On success the chat data is stored; a video call also shows the local avatar as the
        // large preview and marks the session connected, while an audio call only stores the data.
        AVChatWrapper.startCall(account, type, notifyOption, new AVChatCallback<AVChatData>() {
            @Override
            public void onSuccess(AVChatData aVChatData) {
                String call7 = "caller 7. 呼叫成功 call2():" + account;
                chatData = aVChatData;
                chatType = chatData.getChatType();
                DialogMaker.dismissProgressDialog();

                if (type == AVChatType.VIDEO) {
                    showPeerSnapshot(AccountManager.getAvatarUrl());
                    connected = true;
                    setCallingState(AVChatConfig.OUTGOING_VIDEO_CALLING);
                }
            }

            @Override
            public void onFailed(int code) {
                String failMessage = "caller 7. 呼叫失败 call2():" + account + " fail:" + code;
                Logger.getInstance().errorTagged("", "avChat call failed code->" + code);
                DialogMaker.dismissProgressDialog();

                // 403 closes with a no-permission toast after 2 seconds, and 11001 starts the
                // no-response timer and leaves the tone playing; any other code closes with a
                // failure toast after 5 seconds.
                if (code == 403) {
                    RingtonePlayer.getInstance().stop();
                    if (handler != null) {
                        handler.removeCallbacks(ringtoneRunnable);
                        handler.postDelayed(noPermissionRunnable, 2000L);
                    }
                } else if (code == 11001) {
                    startNoResponseTimer();
                } else {
                    RingtonePlayer.getInstance().stop();
                    if (handler != null) {
                        handler.removeCallbacks(ringtoneRunnable);
                        handler.postDelayed(callFailedRunnable, 5000L);
                    }
                }
            }

            @Override
            public void onException(Throwable exception) {
                String failMessage = "caller 7. 呼叫异常 call2():" + account + " exception:" + exception;
                Logger.getInstance().errorTagged("", "avChat call onException->" + exception);
                DialogMaker.dismissProgressDialog();
                RingtonePlayer.getInstance().stop();
                if (handler != null) {
                    handler.removeCallbacks(ringtoneRunnable);
                    handler.postDelayed(callFailedRunnable, 5000L);
                }
            }
        });

        // Set right after the request, before any callback, so the panels show the outgoing state
        // at once.
        if (type == AVChatType.AUDIO) {
            setCallingState(AVChatConfig.OUTGOING_AUDIO_CALLING);
        } else {
            setCallingState(AVChatConfig.OUTGOING_VIDEO_CALLING);
        }
    }

    /**
     * An empty url or a missing view does not use up the once-only flag; the image is blurred with
     * radius 25 and shows a loading placeholder.
     */
    @Override
    public void showRecoverImage(String url) {
        if (recoverShown || TextUtils.isEmpty(url)) {
            return;
        }

        ImageView view = rootView.findViewById(R.id.iv_recover);
        if (view == null) {
            return;
        }
        recoverShown = true;

        GlideRequestFactory.withContext(context)
                .applyDefaultRequestOptions(new RequestOptions().centerCrop().transform(new BlurTransformation(25)).placeholder(R.drawable.room_loading).fitCenter())
                .load(url)
                .into(view);
    }

    /**
     * Male accounts only hear the connecting tone. Other accounts cancel the ring switch, hear the
     * busy tone and close with code 6 after 5 seconds.
     */
    public void checkPeerBusy() {
        if (SessionState.getInstance().isMale()) {
            RingtonePlayer.getInstance().play(RingtonePlayer.RingtoneType.CONNECTING);
            return;
        }

        if (handler != null) {
            handler.removeCallbacks(ringtoneRunnable);
        }

        RingtonePlayer.getInstance().play(RingtonePlayer.RingtoneType.PEER_BUSY);
        if (handler != null) {
            handler.postDelayed(peerBusyRunnable, 5000L);
        }
    }

    @Override
    public boolean isIncomingCall() {
        return ringing;
    }

    public void pauseSurface() {
        surfacePanel.onRemoteVideoOff();
    }

    @Override
    public int getCallFrom() {
        return callFrom;
    }

    public void resumeSurface() {
        surfacePanel.onRemoteVideoOn();
    }

    /**
     * Asks the server whether this call may be accepted; onImCheckResponse then accepts it or
     * rejects it.
     */
    @Override
    public void checkRecharge() {
        RechargeHelper helper = new RechargeHelper();
        helper.setRechargeResultListener(response -> onImCheckResponse(response));
        helper.receiveAVChat(getPeerAccount(), chatType, callFrom, rtId);
    }

    /**
     * Code 2 once connectedFlag is set, code 20 before that; both codes hang up through the SDK in
     * hangupAndClose.
     */
    @Override
    public void onCancelCall() {
        if (connectedFlag.get()) {
            hangupAndClose(2);
        } else {
            hangupAndClose(20);
        }
    }

    /**
     * Returns 1 for a controller that never placed a call; for an outgoing call it returns 0 once
     * the no-response timer has started, and 1 otherwise.
     */
    @Override
    public int getCallMode() {
        if (ringing) {
            return 1;
        }

        return timedOut ? 0 : 1;
    }

    public void stopRendering() {
        surfacePanel.release();
    }

    /**
     * Each flag that is set is cleared and its mute undone; undoing a video mute also restarts the
     * preview.
     */
    public void restoreMuteState() {
        if (pendingVideoMute) {
            AVChatWrapper.muteLocalVideo2(false);
            pendingVideoMute = false;
            AVChatWrapper.stopVideoPreview2();
            AVChatWrapper.startVideoPreview2();
        }
        if (pendingAudioMute) {
            AVChatWrapper.muteLocalAudio2(false);
            pendingAudioMute = false;
        }
    }

    /**
     * A null argument clears chatData but keeps the previous chatType.
     */
    public void updateChatData(AVChatData chatData) {
        this.chatData = chatData;
        if (this.chatData != null) {
            this.chatType = this.chatData.getChatType();
        }
    }

    public void setVideoCallback(PropDialogHelper callback) {
        videoPanel.setBeautyListener(callback);
    }

    /**
     * Does nothing until a capturer has been created by an accept or an outgoing video call.
     */
    @Override
    public void switchCamera() {
        if (capturer != null) {
            capturer.switchCamera();
        }
    }

    /**
     * The same gift sender is shared by the audio and video panels.
     */
    public void setSignalListener(GiftSender signalListener) {
        audioPanel.setGiftPanel(signalListener);
        videoPanel.setGiftListener(signalListener);
    }

    public void setStateListener(FloatWindowCallback stateListener) {
        audioPanel.setCallback(stateListener);
        videoPanel.setFloatWindowCallback(stateListener);
    }

    public void setCallListener(CallListener callListener) {
        this.callListener = callListener;
    }

    public void onSurfaceClick(View view) {
        surfacePanel.refreshPreviewAccount();
    }

    /**
     * Host callbacks for the call; closeSession calls onSessionClosed and then onCallEnd, and the
     * money getters fall back to 0 or false when no listener is set.
     */
    public interface CallListener {
        void onSessionClosed();

        void onGiftSent(String senderId, String senderName, int giftCount, String giftName, int winCoin, String avatar, String giftId, String pic);

        int getMyCoin();

        int getIncome();

        int getPrice();

        boolean isCoinEnough();

        void onCheckConfig(int illegal, int checkStartAt, int checkStartCount, int checkStartInterval, int checkInterval);

        void onCallEnd();
    }
}
