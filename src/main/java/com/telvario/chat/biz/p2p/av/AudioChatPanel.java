/*
 * Drives the audio-call screen for one call. It turns call-state changes from its caller into view
 * updates, and turns button taps into actions on the AVChatSession, the AVChatController and the
 * static AVChatWrapper audio controls. onCallStateChanged is the entry point: for an audio-calling
 * state it first binds the views once, then loads the peer's name and avatar, sets the tip line,
 * starts the call chronometer in the AUDIO state, and finally shows or hides view groups for the
 * state. The chronometer base and the mic and speaker snapshots are shared through the
 * AVChatDataCache singleton. View fields stay null until an audio-calling state has arrived, so
 * clicks and timers assume that call came first.
 */
package com.telvario.chat.biz.p2p.av;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.belroVio.ContextApplication;
import com.belroVio.glide.GlideRequestFactory;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.business.session.helper.RechargeHelper;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.base.ui.view.TELVARIORechargeDialogActivity;
import com.telvario.chat.base.ui.view.dialog.ConfirmDialog;
import com.telvario.chat.bean.UserTipsResponse;
import com.telvario.chat.biz.live.state.RoomState;
import com.telvario.chat.biz.message.cache.FriendCache;
import com.telvario.chat.biz.p2p.av.avchat.AVChatWrapper;
import com.telvario.chat.biz.p2p.av.floatwindow.AVChatFloatWindow;
import com.telvario.chat.biz.p2p.av.floatwindow.FloatWindowCallback;
import com.telvario.chat.biz.p2p.av.gift.GiftSender;
import com.telvario.chat.biz.p2p.av.mode.AVChatConfig;
import com.telvario.chat.biz.p2p.av.mode.AVChatType2;
import com.telvario.chat.biz.permission.PermissionChecker;
import com.telvario.chat.biz.permission.PermissionSuccessCallback;
import com.telvario.chat.biz.permission.PermissionUtils;
import com.telvario.chat.biz.b.topic.TopicSelectDialog;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.common.utils.Logger;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.my.activity.TELVARIOReportActivity;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.SensorsTracker;
import com.xmbtaoliao.chat.R;

import java.util.HashMap;

public class AudioChatPanel implements View.OnClickListener {
    //ui
    private View rootView;
    private Chronometer timerView;
    private TextView nickNameView;
    private TextView tipView;
    private View hangupView;
    private View hangupIconView;
    private View receptView;
    private View receptIconView;
    private View mkfView;
    private View ysqView;
    private View smallerView;
    private View hangup2View;
    private View audioLayout;
    private TextView selectTimeTips;
    private View callingView;
    private View bottomView;
    private TextView coinTip;
    private View containerView;
    private ImageView speakerIcon;
    private ImageView micIcon;
    private View sendGiftView;
    private ImageView fastTipsIcon;
    private ImageView avatarView;
    private TextView receptCoinTips;
    private View huatiView;
    private View reportView;
    /**
     * Must be a BaseActivity, because initViews casts it to register the debounced shrink click.
     */
    private Context context;
    /**
     * Guards initViews so that view lookups and listener setup run once per panel.
     */
    private boolean initialized = false;
    /**
     * Filled from the server tips response. When set, these take priority over the local display
     * name and the friend-cache avatar in loadAvatar.
     */
    private String nickname;
    private String avatarUrl;
    //data source
    private AVChatController controller;
    private AVChatSession session;
    private GiftSender giftPanel;
    /**
     * Chronometer base in elapsedRealtime milliseconds, set when the timer starts and 0 before
     * that. Both the tip countdown and the 30-second hangup check measure from it.
     */
    private long startTime;
    /**
     * Hides the time tip when it runs out. It is kept so that a new countdown or cancelTimer can
     * stop the previous one.
     */
    private CountDownTimer countDownTimer;
    private FloatWindowCallback callback;
    /**
     * The showTime text passed to the constructor. Empty or null means no time tip is shown.
     */
    private String tipText;
    /**
     * True while an accept tap waits for the microphone permission result, so repeated taps are
     * ignored.
     */
    private boolean receiving = false;
    private ConfirmDialog hangupDialog;

    /**
     * Stores references only; views are bound later by initViews on the first audio-calling state.
     */
    public AudioChatPanel(Context context, View view, AVChatSession session, AVChatController controller, String showTime) {
        this.rootView = view;
        this.context = context;
        this.session = session;
        this.controller = controller;
        tipText = showTime;
    }

    /**
     * Only one of the two price labels is shown: coinTip for outgoing calls, receptCoinTips for
     * incoming. The price takes priority over the income, and if both are 0 or less both
     * labels stay invisible.
     */
    private void showCoinInfo(boolean isOutGoing) {
        if (isOutGoing) {
            receptCoinTips.setVisibility(View.INVISIBLE);
            if (controller.getPrice() > 0) {
                coinTip.setText(controller.getPrice() + "钻石/分钟");
                coinTip.setVisibility(View.VISIBLE);
            } else if (controller.getIncome() > 0) {
                coinTip.setText("+" + controller.getIncome() + "积分/分钟");
                coinTip.setVisibility(View.VISIBLE);
            } else {
                coinTip.setVisibility(View.INVISIBLE);
            }
        } else {
            coinTip.setVisibility(View.INVISIBLE);
            if (controller.getPrice() > 0) {
                receptCoinTips.setText(controller.getPrice() + "钻石/分钟");
                receptCoinTips.setVisibility(View.VISIBLE);
            } else if (controller.getIncome() > 0) {
                receptCoinTips.setText("+" + controller.getIncome() + "积分/分钟");
                receptCoinTips.setVisibility(View.VISIBLE);
            } else {
                receptCoinTips.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Reads the current mute state from AVChatWrapper instead of a local field, flips it and
     * writes it back. The icon therefore follows the engine even if another screen changed the
     * state.
     */
    private void toggleMic() {
        boolean muted = !AVChatWrapper.isLocalAudioMuted2();
        AVChatWrapper.muteLocalAudio2(muted);
        updateMicIcon(muted);
    }

    private void updateMicIcon(boolean muted) {
        if (muted) {
            micIcon.setImageResource(R.drawable.trtc_chatmain_mic_mute);
        } else {
            micIcon.setImageResource(R.drawable.trtc_chatmain_mic);
        }
    }

    /**
     * Same read, flip and write pattern as toggleMic, applied to the speaker through
     * AVChatWrapper.
     */
    private void toggleSpeaker() {
        boolean speakerOn = AVChatWrapper.isSpeakerEnabled();
        speakerOn = !speakerOn;
        AVChatWrapper.setSpeaker2(speakerOn);
        updateSpeakerIcon(speakerOn);
    }

    private void updateSpeakerIcon(boolean enabled) {
        if (enabled) {
            speakerIcon.setImageResource(R.drawable.trtc_chatmain_speaker);
        } else {
            speakerIcon.setImageResource(R.drawable.trtc_chatmain_speaker_mute);
        }
    }

    /**
     * The window is built only after the permission request succeeds and only if
     * AVChatDataCache.canShowFloatWindow is true; otherwise nothing happens.
     */
    private void showFloatWindow() {
        PermissionUtils.requestWithSettingDialog(new PermissionSuccessCallback() {
            @Override
            public void onSuccess() {
                if (AVChatDataCache.getInstance().canShowFloatWindow()) {
                    View window = LayoutInflater.from(ContextApplication.getAppContext()).inflate(R.layout.avchat_audio_windowmanager_layout, null);
                    AVChatFloatWindow floatWindow = new AVChatFloatWindow();
                    floatWindow.attach(window, false, controller);
                    // Snapshots mic state, speaker state and the chronometer base into the shared
                    // cache at the moment the window opens, then notifies the callback.
                    AVChatDataCache.getInstance().setMicMuted(AVChatWrapper.isLocalAudioMuted2());
                    AVChatDataCache.getInstance().setSpeakerOn(AVChatWrapper.isSpeakerEnabled());
                    AVChatDataCache.getInstance().setBaseTime(timerView.getBase());
                    if (callback != null) {
                        callback.onFloatWindowShown();
                    }
                }
            }
        }, context);

    }

    private void initViews() {
        // Returns early when the views are already bound or there is no root view; every view
        // field stays null until a call here gets past this check.
        if (initialized || rootView == null) {
            return;
        }
        nickNameView = rootView.findViewById(R.id.chat_audio_top_nick_name);
        tipView = rootView.findViewById(R.id.chat_audio_top_tip);
        fastTipsIcon = rootView.findViewById(R.id.chat_audio_bottom_fast_tips);
        hangupView = rootView.findViewById(R.id.chat_audio_bottom_hangup_view);
        hangupIconView = rootView.findViewById(R.id.chat_audio_bottom_hangup_view_icon);
        receptView = rootView.findViewById(R.id.chat_audio_bottom_recept_view);
        receptIconView = rootView.findViewById(R.id.chat_audio_bottom_recept_view_icon);
        mkfView = rootView.findViewById(R.id.chatting_audio_mkf);
        ysqView = rootView.findViewById(R.id.chatting_audio_ysq);
        smallerView = rootView.findViewById(R.id.chat_audio_smaller);
        hangup2View = rootView.findViewById(R.id.chatting_audio_hangup2);
        timerView = rootView.findViewById(R.id.chat_audio_top_time);
        audioLayout = rootView.findViewById(R.id.inclu_chatting_audio);
        callingView = rootView.findViewById(R.id.inclu_cha_audio_calling);
        bottomView = rootView.findViewById(R.id.inclu_chat_audio_bottom);
        coinTip = rootView.findViewById(R.id.common_bottom_coin_tip);
        containerView = rootView.findViewById(R.id.avchat_audio_container);
        speakerIcon = rootView.findViewById(R.id.cb_yangshengqi);
        micIcon = rootView.findViewById(R.id.cb_mic);
        sendGiftView = rootView.findViewById(R.id.avchat_audio_bottom_send_gift);
        avatarView = rootView.findViewById(R.id.appface);
        receptCoinTips = rootView.findViewById(R.id.chat_audio_bottom_recept_coin_tips);
        huatiView = rootView.findViewById(R.id.chating_audio_bottom_huati);
        sendGiftView.setOnClickListener(this);
        hangupIconView.setOnClickListener(this);
        receptIconView.setOnClickListener(this);
        mkfView.setOnClickListener(this);
        ysqView.setOnClickListener(this);
        ((BaseActivity) context).clickDebounce2(smallerView, this::onSmallerClick);
        hangup2View.setOnClickListener(this);
        huatiView.setOnClickListener(this);
        initialized = true;
        selectTimeTips = rootView.findViewById(R.id.chatting_audio_select_time_tips);
        reportView = rootView.findViewById(R.id.chatting_audio_report);
        reportView.setOnClickListener(this);
    }

    private void loadUserTips() {
        // Sends the auth params plus this user's uid as roomid and the peer account as tuid.
        // Failures are ignored, so the local fallbacks already on screen stay.
        HashMap<String, String> params = CommonUtils.getAuthParams();
        params.put("roomid", "" + SessionState.getInstance().getUid());
        params.put("tuid", controller.getPeerAccount());
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/live/room/user_tips/v2"), new RequestParams(params), new BaseJsonHandler(UserTipsResponse.class) {

            @Override
            public void onFailure(Throwable error) {

            }

            @Override
            public void onSuccess(HttpBaseResponse sucessResponse) {
                // Only a result code of 1 is handled; any other code leaves the views as they are.
                if (sucessResponse.getResult() == 1) {
                    UserTipsResponse response = (UserTipsResponse) sucessResponse;
                    if (response.getData() != null && response.getData().getUserinfo() != null) {
                        nickname = response.getData().getUserinfo().getNickname();
                        avatarUrl = response.getData().getUserinfo().getAppface();
                        // This calls loadAvatar again only with avatarUrl set, which takes the
                        // non-empty branch and does not request the tips a second time.
                        if (!TextUtils.isEmpty(avatarUrl)) {
                            loadAvatar();
                        } else if (!TextUtils.isEmpty(nickname)) {
                            nickNameView.setText(nickname);
                        }
                    }
                }
            }
        });
    }

    private void onSmallerClick(Object view) throws Exception {
        showFloatWindow();
    }

    private void updateVisibilityForState(boolean isAudioCalling, AVChatConfig config) {
        // Non-audio states hide the whole panel, and no view group is touched.
        rootView.setVisibility(isAudioCalling ? View.VISIBLE : View.GONE);
        if (isAudioCalling) {
            if (config == AVChatConfig.OUTGOING_AUDIO_CALLING) {
                // Calls whose callFrom maps to Mission hide the container, calling view and bottom
                // bar; other outgoing calls show all three.
                if (AVChatType2.fromCode(session.getCallFrom()) == AVChatType2.Mission) {
                    containerView.setVisibility(View.GONE);
                    callingView.setVisibility(View.GONE);
                    bottomView.setVisibility(View.GONE);
                } else {
                    containerView.setVisibility(View.VISIBLE);
                    callingView.setVisibility(View.VISIBLE);
                    bottomView.setVisibility(View.VISIBLE);
                }
                showCoinInfo(true);
            } else if (config == AVChatConfig.INCOMING_AUDIO_CALLING) {
                if (AVChatType2.fromCode(session.getCallFrom()) == AVChatType2.Mission) {
                    hangupView.setVisibility(View.GONE);
                    receptView.setVisibility(View.GONE);
                    callingView.setVisibility(View.GONE);
                    containerView.setVisibility(View.GONE);
                    bottomView.setVisibility(View.GONE);
                } else {
                    hangupView.setVisibility(View.VISIBLE);
                    receptView.setVisibility(View.VISIBLE);
                    callingView.setVisibility(View.VISIBLE);
                    containerView.setVisibility(View.VISIBLE);
                    bottomView.setVisibility(View.VISIBLE);
                }
                // coinTip is hidden before showCoinInfo(false), which then shows only
                // receptCoinTips.
                coinTip.setVisibility(View.INVISIBLE);
                showCoinInfo(false);
                // For Mission calls, the hangup and accept rows end up INVISIBLE, replacing the
                // GONE set above. The accept handler then runs without any user tap, going through
                // the same permission and coin checks as a real tap.
                if (AVChatType2.fromCode(session.getCallFrom()) == AVChatType2.Mission) {
                    hangupView.setVisibility(View.INVISIBLE);
                    receptView.setVisibility(View.INVISIBLE);
                    onClick(receptIconView);
                }
            } else if (config == AVChatConfig.INCOMING_AUDIO_TO_VIDEO) {
                // Only the container and the price label are hidden here; every other view keeps
                // the visibility it had before.
                containerView.setVisibility(View.GONE);
                coinTip.setVisibility(View.INVISIBLE);
            } else if (config == AVChatConfig.AUDIO) {
                // Connected call: shows the in-call layout and the bottom bar, and removes the
                // calling view and the accept row.
                containerView.setVisibility(View.VISIBLE);
                bottomView.setVisibility(View.VISIBLE);
                audioLayout.setVisibility(View.VISIBLE);
                callingView.setVisibility(View.GONE);
                coinTip.setVisibility(View.INVISIBLE);
                receptView.setVisibility(View.GONE);
            }
        }
    }

    private void updateTipTimer() {
        // Shows the time tip until 60 seconds after the call base, or until 10 seconds after it
        // when the tip text contains "10秒".
        if (TextUtils.isEmpty(tipText)) {
            selectTimeTips.setVisibility(View.GONE);
            return;
        }
        long time = 60L;
        if (tipText.contains("10秒")) {
            time = 10L;
        }
        // Example: time 10 with 3000 ms elapsed gives a countdown of (10+1)*1000-3000 = 8000 ms.
        // onTick hides the tip once fewer than 1000 ms remain, and onFinish hides it in any case.
        // At 10000 ms or more elapsed, the tip is hidden and no timer is started.
        long duration = SystemClock.elapsedRealtime() - startTime;
        if (duration >= time * 1000) {
            selectTimeTips.setVisibility(View.GONE);
            return;
        }
        // Cancels any earlier countdown so repeated calls do not leave two timers writing to the
        // same view.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        selectTimeTips.setVisibility(View.VISIBLE);
        selectTimeTips.setText(tipText);
        countDownTimer = new CountDownTimer((time + 1) * 1000 - duration, 1000) {

            @Override
            public void onFinish() {
                selectTimeTips.setVisibility(View.GONE);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (millisUntilFinished / 1000 == 0) {
                    selectTimeTips.setVisibility(View.GONE);
                }
            }
        };
        countDownTimer.start();
    }

    private void updateTimer(boolean isStart) {
        timerView.setVisibility(isStart ? View.VISIBLE : View.GONE);
        if (isStart) {
            // Starts the chronometer from the cached base, which the cache sets to the current
            // time on its first read. A later panel reading the same cache therefore continues the
            // same elapsed time.
            timerView.setBase(AVChatDataCache.getInstance().getBaseTime());
            timerView.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

                @Override
                public void onChronometerTick(Chronometer chronometer) {
                    // Copies the base into the cache on every tick, keeping the cache and the
                    // chronometer in step.
                    AVChatDataCache.getInstance().setBaseTime(chronometer.getBase());
                }
            });
            timerView.start();
            // startTime equals the chronometer base, so updateTipTimer and the hangup check count
            // from the start of the call rather than from this method call.
            startTime = AVChatDataCache.getInstance().getBaseTime();
            updateTipTimer();
        }
    }

    private void setTipText(String text) {
        tipView.setText(text);
        tipView.setVisibility(View.VISIBLE);
    }

    private void loadAvatar() {
        String account = controller.getPeerAccount();
        // The name comes from the server nickname if known, otherwise from UserInfoHelper's
        // display name for the peer account.
        if (!TextUtils.isEmpty(nickname)) {
            nickNameView.setText(nickname);
        } else {
            nickNameView.setText(UserInfoHelper.getUserDisplayName(account));
        }
        if (!TextUtils.isEmpty(avatarUrl)) {
            // Glide shows room_loading while loading and on error, caches all variants on disk,
            // and rounds the corners with a radius of 25 pixels.
            GlideRequestFactory.withContext(context)
                    .load(avatarUrl)
                    .error(R.drawable.room_loading)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.room_loading)
                    .transform(new RoundedCorners(25))
                    .into(avatarView);
            session.showRecoverImage(avatarUrl);
        } else {
            // Stays empty when the peer is not in FriendCache. The same url is also passed to
            // session.showRecoverImage.
            String url = "";
            if (FriendCache.getInstance().getFriend(account) != null)
                url = FriendCache.getInstance().getFriend(account).getAvatar();
            GlideRequestFactory.withContext(context)
                    .load(url)
                    .error(R.drawable.room_loading)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.room_loading)
                    .transform(new RoundedCorners(25))
                    .into(avatarView);
            session.showRecoverImage(url);
            // Each pass through this branch sends another tips request, until a non-empty
            // avatarUrl arrives and the branch above is taken instead.
            loadUserTips();
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the id of the tapped view. Ids not listed here fall through and do
        // nothing.
        switch (view.getId()) {
            case R.id.avchat_audio_bottom_send_gift:
                // Until setGiftPanel has been called, the gift button does nothing.
                if (giftPanel != null)
                    giftPanel.showGiftPanel(view);
                break;
            case R.id.chat_audio_bottom_hangup_view_icon:
                // In an outgoing call, rejecting skips the Fast-call confirmation and hangs up
                // straight away.
                if (!session.isIncomingCall()) {
                    new RechargeHelper().refuseFastIM(controller.getPeerAccount(), AVChatType.AUDIO,
                            session.getCallFrom(), session.getCallMode(), session.getRtId(), false);
                    session.hangupOrReject();
                    return;
                }
                //引流拒绝提醒
                if (AVChatType2.fromCode(session.getCallFrom()) == AVChatType2.Fast) {
                    // Incoming Fast calls ask for confirmation first. Both this path and the
                    // direct path below report the refusal with refuseFastIM before hanging up.
                    ConfirmDialog dialog = new ConfirmDialog(context);
                    dialog.addText("拒接可能影响你的推荐分，确定拒接吗？");
                    dialog.setPositiveButtonWithText("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new RechargeHelper().refuseFastIM(controller.getPeerAccount(), AVChatType.AUDIO,
                                    session.getCallFrom(), session.getCallMode(), session.getRtId(), false);
                            dialog.dismiss();
                            session.hangupOrReject();
                        }
                    });
                    dialog.setNegativeButtonWithText("取消", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    new RechargeHelper().refuseFastIM(controller.getPeerAccount(), AVChatType.AUDIO,
                            session.getCallFrom(), session.getCallMode(), session.getRtId(), false);
                    session.hangupOrReject();
                }
                break;
            case R.id.chat_audio_bottom_recept_view_icon:
                // Ignores repeated taps until the permission callback's onCompleted clears the
                // flag.
                if (receiving) {
                    return;
                }
                receiving = true;
                // Accepting needs microphone access; the coin check and acceptance run only after
                // RECORD_AUDIO is granted.
                String per = Manifest.permission.RECORD_AUDIO;
                PermissionChecker.requestPermissions(new PermissionSuccessCallback() {
                    @Override
                    public void onSuccess() {
                        // When the coin balance is not enough, the call is rejected and the recharge
                        // dialog opens instead.
                        if (controller.isCoinEnough()) {
                            fastTipsIcon.setVisibility(View.GONE);
                            session.checkRecharge();
                        } else {
                            session.hangupOrReject();
                            Intent intent = TELVARIORechargeDialogActivity.createIntentParsingUid(context, "1v1", controller.getPeerAccount());
                            context.startActivity(intent);
                            SensorsTracker.getInstance().trackRechargeAlert("1v1", "send_audio_or_video_coin_shortage");
                        }

                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        receiving = false;
                    }
                }, per);
                break;
            case R.id.chatting_audio_mkf:
                toggleMic();
                break;
            case R.id.chatting_audio_ysq:
                toggleSpeaker();
                break;
            case R.id.chatting_audio_hangup2:
                // Female users who hang up less than 30000 ms after the call base get a
                // confirmation dialog, and everyone else hangs up at once. Before the timer
                // starts, startTime is 0, so the difference is the device uptime.
                if (SessionState.getInstance().isFemale() && SystemClock.elapsedRealtime() - startTime < 30000) {
                    hangupDialog = new ConfirmDialog(context);
                    hangupDialog.addStyledText("30秒内挂断，没有任何收益，确定挂断？", 0f, Color.parseColor("#222222"));
                    // Back and outside touches cannot close this dialog; only its two buttons
                    // dismiss it.
                    hangupDialog.setCancelable(false);
                    hangupDialog.setCanceledOnTouchOutside(false);
                    hangupDialog.setNegativeButtonWithText("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hangupDialog.dismiss();
                        }
                    });
                    hangupDialog.setPositiveButtonWithText("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hangupDialog.dismiss();
                            session.hangupOrReject();
                        }
                    });
                    hangupDialog.show();
                } else {
                    session.hangupOrReject();
                }
                break;
            case R.id.chating_audio_bottom_huati:
                TopicSelectDialog selectDialog = new TopicSelectDialog(context, controller.getPeerAccount(), false);
                selectDialog.show();
                break;
            case R.id.chatting_audio_report:
                // The report screen receives the peer account as touid and AUDIOCHAT as the
                // reportType.
                Intent intent = new Intent(context, TELVARIOReportActivity.class);
                intent.putExtra("touid", controller.getPeerAccount());
                intent.putExtra("reportType", TELVARIOReportActivity.ReportType.AUDIOCHAT);
                context.startActivity(intent);
                break;
        }
    }

    public void onCallStateChanged(AVChatConfig callState) {
        // Views are bound first, because the state cases below write to them.
        if (AVChatConfig.isAudioCalling(callState))
            initViews();
        switch (callState) {
            case OUTGOING_AUDIO_CALLING:
                loadAvatar();
                setTipText("等待对方接听");
                break;
            case INCOMING_AUDIO_CALLING:
                loadAvatar();
                setTipText("邀请与你语音聊天");
                // The Fast marker icon is shown only for Fast calls and is set to GONE otherwise.
                if (AVChatType2.fromCode(session.getCallFrom()) == AVChatType2.Fast) {
                    fastTipsIcon.setVisibility(View.VISIBLE);
                } else {
                    fastTipsIcon.setVisibility(View.GONE);
                }
                break;
            case AUDIO:
                // Logs the cached snapshot next to the live AVChatWrapper value for mic and
                // speaker. The icons below follow the live values, not the cache.
                Logger.getInstance().errorTagged("sym", "mute:" + AVChatDataCache.getInstance().isMicMuted() + "--" + AVChatWrapper.isLocalAudioMuted2());
                Logger.getInstance().errorTagged("sym", "speeker:" + AVChatDataCache.getInstance().isSpeakerOn() + "--" + AVChatWrapper.isSpeakerEnabled());
                loadAvatar();
                updateTimer(true);
                if (!TextUtils.isEmpty(nickname)) {
                    setTipText("与" + nickname + "语音通话中");
                } else {
                    setTipText("与" + UserInfoHelper.getUserDisplayName(controller.getPeerAccount()) + "语音通话中");
                }
                updateMicIcon(AVChatWrapper.isLocalAudioMuted2());
                updateSpeakerIcon(AVChatWrapper.isSpeakerEnabled());
                break;
            case INCOMING_AUDIO_TO_VIDEO:
                loadAvatar();
                setTipText("邀请你视频聊天");
                if (AVChatType2.fromCode(session.getCallFrom()) == AVChatType2.Fast) {
                    fastTipsIcon.setVisibility(View.VISIBLE);
                } else {
                    fastTipsIcon.setVisibility(View.GONE);
                }
                break;
        }
        // Visibility is applied last. For an incoming Mission call this step also triggers the
        // accept handler.
        updateVisibilityForState(AVChatConfig.isAudioCalling(callState), callState);
    }

    public void cancelTimer() {
        // Stops the tip countdown if one is running. Later calls do nothing because the field is
        // set to null.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public void setGiftPanel(GiftSender giftPanel) {
        this.giftPanel = giftPanel;
    }

    /**
     * Notified after a float window has been attached in showFloatWindow; a null callback means no
     * notification is sent.
     */
    public void setCallback(FloatWindowCallback callback) {
        this.callback = callback;
    }
}
