/*
 * Runs the on-screen side of a one-to-one video call: it inflates and wires the call views, reacts
 * to call-state changes and routes button taps to the call session. onCallStateChanged is the
 * entry point: it calls initViews once, fills in the peer's name and avatar, starts the call timer
 * and tip countdowns for the connected state, and then calls applyCallState to choose which
 * layouts and buttons are visible. Taps for hang-up, accept, camera, gifts, props and reporting go
 * through onClick to the AVChatSession held in callController, and to helpers set through the
 * setters. callStartTime, read from AVChatDataCache's chronometer base, is shared by the
 * countdowns and the 30-second hang-up confirmation. release() cancels both countdown timers and
 * unregisters the snapshot listener.
 */
package com.telvario.chat.biz.p2p.av;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewStub;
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
import com.netease.nim.uikit.common.util.sys.MediaUtil;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.video.AVChatSurfaceViewRenderer;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.base.ui.view.TELVARIORechargeDialogActivity;
import com.telvario.chat.base.ui.view.dialog.ConfirmDialog;
import com.telvario.chat.bean.UserTipsResponse;
import com.telvario.chat.beauty.AvCallbackHub;
import com.telvario.chat.beauty.FaceUnityHolder;
import com.telvario.chat.beauty2.BeautyManager;
import com.telvario.chat.biz.b.topic.TopicSelectDialog;
import com.telvario.chat.biz.account.AccountManager;
import com.telvario.chat.biz.user.UserInfoCache;
import com.telvario.chat.biz.live.state.RoomState;
import com.telvario.chat.biz.p2p.av.avchat.AVChatWrapper;
import com.telvario.chat.biz.p2p.av.floatwindow.AVChatFloatWindow;
import com.telvario.chat.biz.p2p.av.floatwindow.FloatWindowCallback;
import com.telvario.chat.biz.p2p.av.gift.GiftSender;
import com.telvario.chat.biz.p2p.av.gift.PropDialogHelper;
import com.telvario.chat.biz.p2p.av.mode.AVChatType2;
import com.telvario.chat.biz.p2p.av.mode.AVChatConfig;
import com.telvario.chat.biz.p2p.av.receiver.AVChatStateAdapter;
import com.telvario.chat.biz.permission.FloatPermissionChecker;
import com.telvario.chat.biz.permission.PermissionChecker;
import com.telvario.chat.biz.permission.PermissionSuccessCallback;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.core.account.UserSession;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.my.activity.TELVARIOReportActivity;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.SensorsTracker;
import com.xmbtaoliao.chat.R;

import java.util.HashMap;

/**
 * Handles clicks for all wired buttons itself, so one onClick switch on view ids covers every
 * button registered in initViews.
 */
public class VideoCallController implements View.OnClickListener {

    private View                    rootView;
    private View                    topLayout;//顶部布局
    /**
     * Inflated from one of two gender-specific ViewStubs in initViews; shown only in the connected
     * VIDEO state.
     */
    private View                    chatLayout;
    /**
     * Pre-connection layout shown while an incoming or outgoing video call is ringing, and hidden
     * once the call is in VIDEO.
     */
    private View                    startLayout;
    private View                    hangupView;
    private TextView                coinTip;
    private ImageView               fastTipsView;
    private View                    hangupButton;
    private View                    hangupIcon;
    private View                    receptButton;
    private View                    receptIcon;
    private View                    closeCameraButton;
    private ImageView               closeCameraIcon;
    private TextView                closeCameraText;
    private View                    switchCameraButton;
    private View                    beautyButton;
    private View                    bottomTopicButton;
    private TextView                selectTimeTip;
    private View                    seqingTip;
    private View                    reportButton;
    private View                    topicButton;
    private View                    stickerButton;

    private Context                 context;
    /**
     * Despite its type name, this AVChatSession performs the call actions: hang-up or reject,
     * switching and toggling the camera, and the recharge check on accept.
     */
    private AVChatSession           callController;
    /**
     * Supplies the peer account, price, income, coin check and the cameraDisabled flag that
     * applyCallState reads and resets.
     */
    private AVChatController        callInfo;
    private ConfirmDialog           hangupDialog;

    private String                  nickName;
    private String                  avatarUrl;

    /**
     * Makes initViews run its inflation only once, because each ViewStub can be inflated a single
     * time.
     */
    private boolean                 viewsInitialized  = false;
    /**
     * Blocks repeated accept taps while the permission request from the first tap is still open;
     * cleared only in the permission callback's onCompleted.
     */
    private boolean                 receptInProgress = false;

    private ImageView               avatarView;
    private TextView                nameView;
    private TextView                topTipView;

    private Chronometer             callTimer;
    private PropDialogHelper beautyListener;
    private GiftSender giftListener;
    private View                    giftButton;
    private View                    giftRedDot;
    private FloatWindowCallback floatWindowCallback;
    private TextView                receptCoinTip;
    /**
     * Elapsed-realtime base of the call timer. It stays 0 until showCallTimer(true) runs, so
     * before the call connects every "time since start" check sees the whole uptime and treats the
     * 30-second windows as already passed.
     */
    private long                    callStartTime;
    private CountDownTimer          tipCountDownTimer;
    private CountDownTimer          seqingCountDownTimer;
    /**
     * Optional text for selectTimeTip; when empty, no select-time countdown runs.
     */
    private String                  tipText;

    /**
     * Only stores references. No view is looked up until the first onCallStateChanged call, so the
     * other methods must not run before it.
     */
    public VideoCallController(Context context, View root, AVChatSession callController, AVChatController callInfo,
                               String tipText) {
        this.context = context;
        rootView = root;
        this.callController = callController;
        this.callInfo = callInfo;
        this.tipText = tipText;
    }

    /**
     * Shows the chronometer with its base taken from AVChatDataCache, so the elapsed time carries
     * over when this screen is rebuilt during a call. Hiding only changes visibility and does not
     * stop the chronometer.
     */
    private void showCallTimer(boolean show) {
        callTimer.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            callTimer.setBase(AVChatDataCache.getInstance().getBaseTime());
            callTimer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
                @Override
                public void onChronometerTick(Chronometer chronometer) {
                    // Writes the base back on every tick so the cache always holds the current
                    // base for the next rebuild or the float window.
                    AVChatDataCache.getInstance().setBaseTime(chronometer.getBase());
                }
            });
            callTimer.start();

            // Reads the same base the chronometer uses. The countdowns and the in-call hang-up
            // check compare it with SystemClock.elapsedRealtime(), which is the chronometer's
            // clock.
            callStartTime = AVChatDataCache.getInstance().getBaseTime();
            showTipCountdown();
            showSeqingCountdown();
        }
    }

    /**
     * Takes a string resource id, so callers pass R.string values only.
     */
    private void showTopTip(int strId) {
        topTipView.setText(strId);
        topTipView.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the peer's name and avatar. The nickname and avatar fetched from the server take
     * precedence over the local display name and UserInfoCache. On the fallback path it also calls
     * requestUserTips, whose success sets avatarUrl and calls this method again. A non-empty
     * appface then takes the first branch, so no further request is made.
     */
    private void refreshUserInfo() {
        // Stops once the hosting Activity is destroyed, because the image load and text updates
        // below target that Activity's views.
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        String userId = callInfo.getPeerAccount();

        if (!TextUtils.isEmpty(nickName)) {
            nameView.setText(nickName);
        } else {
            nameView.setText(UserInfoHelper.getUserDisplayName(userId));
        }
        if (!TextUtils.isEmpty(avatarUrl)) {
            GlideRequestFactory.withContext(context)
                .load(avatarUrl)
                .placeholder(R.drawable.room_loading)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.room_loading)
                .transform(new RoundedCorners(25))
                .into(avatarView);
            callController.showRecoverImage(avatarUrl);
        } else {
            // With no cached user the URL is "", so the load falls back to the room_loading error
            // drawable.
            String url = UserInfoCache.getInstance().getUserInfo(userId) != null
                ? UserInfoCache.getInstance().getUserInfo(userId).getAvatar() : "";
            GlideRequestFactory.withContext(context)
                .load(url)
                .placeholder(R.drawable.room_loading)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.room_loading)
                .transform(new RoundedCorners(25))
                .into(avatarView);
            callController.showRecoverImage(url);
            requestUserTips();
        }
    }

    /**
     * The flag selects which label shows the rate: true uses the caller's coinTip, false uses the
     * receiver's receptCoinTip. The other label is always hidden. The price takes precedence
     * over the income, and when both are 0 or less neither label is shown.
     */
    private void refreshCoinTip(boolean request) {
        if (request) {
            receptCoinTip.setVisibility(View.INVISIBLE);
            // Hidden labels use INVISIBLE rather than GONE, so the bottom layout keeps its space
            // whichever label is chosen.
            if (callInfo.getPrice() > 0) {
                // Example: a price of 30 gives "30钻石/分钟". The income branch is reached only when
                // the price is 0 or less, and income 12 gives "+12积分/分钟".
                coinTip.setText(callInfo.getPrice() + "钻石/分钟");
                coinTip.setVisibility(View.VISIBLE);
            } else if (callInfo.getIncome() > 0) {
                coinTip.setText("+" + callInfo.getIncome() + "积分/分钟");
                coinTip.setVisibility(View.VISIBLE);
            } else {
                coinTip.setVisibility(View.INVISIBLE);
            }

        } else {
            coinTip.setVisibility(View.INVISIBLE);
            if (callInfo.getPrice() > 0) {
                receptCoinTip.setText(callInfo.getPrice() + "钻石/分钟");
                receptCoinTip.setVisibility(View.VISIBLE);
            } else if (callInfo.getIncome() > 0) {
                receptCoinTip.setText("+" + callInfo.getIncome() + "积分/分钟");
                receptCoinTip.setVisibility(View.VISIBLE);
            } else {
                receptCoinTip.setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * Moves the call video into a floating window after the overlay permission check passes. It
     * first unbinds the current render target, then binds a new SurfaceView renderer inside the
     * float window and notifies floatWindowCallback. Nothing happens beyond
     * AVChatFloatWindow.show() when AVChatDataCache says the float window cannot be shown.
     */
    private void toSmallWindow() {
        FloatPermissionChecker.check(new PermissionSuccessCallback() {
            @Override
            public void onSuccess() {
                // Runs before the canShowFloatWindow check, so it happens even when the rest of
                // the switch is skipped.
                AVChatFloatWindow.show();
                if (AVChatDataCache.getInstance().canShowFloatWindow()) {
                    // When the peer account is the signed-in user's own account, the local preview
                    // is moved. Otherwise the peer's remote stream is moved. Passing a null
                    // renderer unbinds the view currently in use.
                    if (AccountManager.isSelf(callInfo.getPeerAccount())) {
                        AVChatWrapper.setupLocalVideoRender2(null, false, 0);
                    } else {
                        AVChatWrapper.setupRemoteVideoRender2(callInfo.getPeerAccount(), null, false, 0);
                    }

                    // Built with the application context so the renderer is not tied to the call
                    // Activity, which may go to the background.
                    final AVChatSurfaceViewRenderer surfaceRender = new AVChatSurfaceViewRenderer(
                        ContextApplication.getAppContext());
                    surfaceRender.getHolder().addCallback(new SurfaceHolder.Callback() {
                        @Override
                        public void surfaceCreated(SurfaceHolder surfaceHolder) {
                            // Once the new surface exists, the beauty renderer is attached under
                            // the small-window tags, and the static float window shown above is
                            // hidden.
                            FaceUnityHolder.instance.attachRender("AV_CHAT", "AV_CHAT_SMALL", "toSmallWindow");
                            AVChatFloatWindow.hide();
                        }

                        @Override
                        public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

                        }

                        @Override
                        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                            // Detaching is deferred until the float window reports it is hidden,
                            // so the beauty renderer is not removed while the small window is
                            // still on screen.
                            AVChatFloatWindow.runWhenHidden(() -> {
                                FaceUnityHolder.instance.detachRender("AV_CHAT",
                                        "AV_CHAT_SMALL", "toSmallWindow");
                            });
                        }
                    });
                    // Same own-account/peer branch as above, now binding the new renderer created
                    // here.
                    if (AccountManager.isSelf(callInfo.getPeerAccount())) {
                        // 本地预览画面
                        AVChatWrapper.setupLocalVideoRender2(surfaceRender, false, 2);
                    } else {
                        // 远端画面
                        AVChatWrapper.setupRemoteVideoRender2(callInfo.getPeerAccount(), surfaceRender, false, 2);
                    }

                    // Hands the renderer and call data to a new float window. floatWindowCallback
                    // is optional and is notified only after attaching.
                    AVChatFloatWindow floatWindow = new AVChatFloatWindow();
                    floatWindow.attach(surfaceRender, true, callInfo);
                    if (floatWindowCallback != null) {
                        floatWindowCallback.onFloatWindowShown();
                    }
                }
            }
        }, context);

    }

    /**
     * Looks up and wires every call view once. Women get the girl layout with the bottom topic
     * button hidden and the top topic button shown. Everyone else gets the man layout with the
     * gift button shown. Every view except giftContainer must exist in the layout, since each is
     * used without a null check.
     */
    private void initViews() {
        if (viewsInitialized || rootView == null) {
            return;
        }

        // 初始化通话布局（根据性别区分）
        if (UserSession.getInstance().isFemale()) {
            ViewStub girlViewStub = rootView.findViewById(R.id.avchat_video_chatting_girl);
            chatLayout = girlViewStub.inflate();
            bottomTopicButton = chatLayout.findViewById(R.id.chating_video_bottom_topic);
            bottomTopicButton.setVisibility(View.GONE);
        } else {
            ViewStub manViewStub = rootView.findViewById(R.id.avchat_video_chatting_man);

            chatLayout = manViewStub.inflate();
            bottomTopicButton = chatLayout.findViewById(R.id.chating_video_bottom_topic);
        }

        topLayout = rootView.findViewById(R.id.avchat_video_common_top_layout);
        avatarView = rootView.findViewById(R.id.iv_chat_video_portrait);
        nameView = rootView.findViewById(R.id.tv_chat_video_name);
        topTipView = rootView.findViewById(R.id.chat_common_top_tip);

        fastTipsView = rootView.findViewById(R.id.chat_video_bottom_fast_tips);

        hangupButton = rootView.findViewById(R.id.chat_video_bottom_hangup_view);
        hangupIcon = rootView.findViewById(R.id.chat_video_bottom_hangup_view_icon);
        hangupView = rootView.findViewById(R.id.chating_video_bottom_hangup_view);
        receptButton = rootView.findViewById(R.id.chat_video_bottom_recept_view);

        receptIcon = rootView.findViewById(R.id.chat_video_bottom_recept_view_icon);
        coinTip = rootView.findViewById(R.id.common_bottom_coin_tip);
        startLayout = rootView.findViewById(R.id.avchat_video_layout_start);

        closeCameraButton = rootView.findViewById(R.id.chating_video_bottom_close_camera);
        closeCameraIcon = rootView.findViewById(R.id.chating_video_bottom_close_camera_img);
        closeCameraText = rootView.findViewById(R.id.chating_video_txt_colse_camera);
        switchCameraButton = rootView.findViewById(R.id.iv_chatting_switch_camera);
        beautyButton = rootView.findViewById(R.id.chating_video_bottom_beauty);
        beautyButton.setVisibility(View.VISIBLE);
        callTimer = rootView.findViewById(R.id.chating_video_time);

        smallWindowButton = rootView.findViewById(R.id.avchatting_video_smaller);
        ((BaseActivity) context).clickDebounce2(smallWindowButton, (v) -> {
            onSmallWindowClicked(v);
        });

        giftButton = (View) rootView.findViewById(R.id.chating_video_bottom_gift);
        View giftContainer = (View) rootView.findViewById(R.id.ll_chating_video_bottom_gift);
        // The gift container is optional in the layout, so it is wired only when found.
        if (giftContainer != null) {
            giftContainer.setOnClickListener(this);
        }
        giftRedDot = rootView.findViewById(R.id.av_rtc_chat_gift_red);
        receptCoinTip = rootView.findViewById(R.id.chat_video_bottom_recept_coin_tips);

        giftButton.setOnClickListener(this);
        hangupIcon.setOnClickListener(this);
        hangupView.setOnClickListener(this);
        receptIcon.setOnClickListener(this);
        closeCameraButton.setOnClickListener(this);
        switchCameraButton.setOnClickListener(this);
        beautyButton.setOnClickListener(this);
        bottomTopicButton.setOnClickListener(this);
        viewsInitialized = true;

        // Runs after closeCameraIcon and closeCameraText are found above, since it writes to both.
        refreshCameraButton();

        selectTimeTip = rootView.findViewById(R.id.chatting_video_select_time_tips);
        seqingTip = rootView.findViewById(R.id.chatting_video_seqing_tips);
        reportButton = rootView.findViewById(R.id.chatting_video_report);
        topicButton = rootView.findViewById(R.id.av_rtc_chat_topic);
        stickerButton = rootView.findViewById(R.id.ll_sticker);
        reportButton.setOnClickListener(this);
        topicButton.setOnClickListener(this);
        stickerButton.setOnClickListener(this);
        // The sticker entry follows BeautyManager's switch, using INVISIBLE so its slot keeps its
        // space.
        if (BeautyManager.getInstance().isBeautySwitchOpen()) {
            stickerButton.setVisibility(View.VISIBLE);
        } else {
            stickerButton.setVisibility(View.INVISIBLE);
        }

        if (UserSession.getInstance().isFemale()) {
            // 女生
            giftButton.setVisibility(View.GONE);
            topicButton.setVisibility(View.VISIBLE);
        } else {
            giftButton.setVisibility(View.VISIBLE);
            topicButton.setVisibility(View.GONE);
        }
    }

    /**
     * Silently fetches the peer's profile for the current room. Failures are ignored, so the
     * fallback name and avatar stay on screen. A result of 1 with non-null userinfo stores the
     * nickname and appface and re-renders them through refreshUserInfo.
     */
    private void requestUserTips() {
        HashMap<String, String> params = CommonUtils.getAuthParams();
        // The room id is turned into a string by concatenation, since the request params are
        // string pairs.
        params.put("roomid", UserSession.getInstance().getRoomId() + "");
        params.put("tuid", callInfo.getPeerAccount());
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/live/room/user_tips/v2"),
            new RequestParams(params),
            new BaseJsonHandler(UserTipsResponse.class) {
                @Override
                public void onFailure(Throwable e) {}


                @Override
                public void onSuccess(HttpBaseResponse rspData) {
                    if (rspData.getResult() == 1) {
                        UserTipsResponse noticeResponse = (UserTipsResponse) rspData;
                        if (noticeResponse.getData() != null && noticeResponse.getData().getUserinfo() != null) {
                            nickName = noticeResponse.getData().getUserinfo().getNickname();
                            avatarUrl = noticeResponse.getData().getUserinfo().getAppface();
                            refreshUserInfo();
                            noticeResponse.getData().getUserinfo().getFollow();
                        }
                    }
                }
            });
    }

    private View smallWindowButton;

    /**
     * Target of the debounced small-window click; the clicked view is not used.
     */
    private void onSmallWindowClicked(Object o) throws Exception {
        toSmallWindow();
    }

    /**
     * Shows the root only for video states and then sets the visible layouts per state. Mission
     * calls hide the top bar and the hang-up and accept buttons, and an incoming Mission call
     * accepts itself. OUTGOING_AUDIO_TO_VIDEO changes no views here. It sets cameraDisabled and
     * moves callInfo to OUTGOING_VIDEO_CALLING.
     */
    private void applyCallState(boolean show, AVChatConfig state) {
        String logPrefix = (show ? "显示" : "隐藏") + "视频root布局";
        rootView.setVisibility(show ? View.VISIBLE : View.GONE);

        if (show) {
            if (state == AVChatConfig.OUTGOING_VIDEO_CALLING) {
                // Set by the OUTGOING_AUDIO_TO_VIDEO branch below. When the flag is on, this pass
                // only hides the start layout, skips the ringing buttons and coin tip, and then
                // clears the flag.
                if (callInfo.cameraDisabled) {
                    startLayout.setVisibility(View.GONE);
                } else {
                    startLayout.setVisibility(View.VISIBLE);
                    chatLayout.setVisibility(View.GONE);

                    // Made visible first, then hidden again for Mission calls, where the top bar
                    // is hidden as well.
                    hangupButton.setVisibility(View.VISIBLE);
                    if (AVChatType2.fromCode(callController.getCallFrom()) == AVChatType2.Mission) {
                        hangupButton.setVisibility(View.GONE);
                        topLayout.setVisibility(View.GONE);
                    } else {
                        hangupButton.setVisibility(View.VISIBLE);
                    }
                    receptButton.setVisibility(View.GONE);
                    // The caller side shows its rate in coinTip.
                    refreshCoinTip(true);
                }
                callInfo.cameraDisabled = false;
            } else if (state == AVChatConfig.INCOMING_VIDEO_CALLING) {
                startLayout.setVisibility(View.VISIBLE);
                chatLayout.setVisibility(View.GONE);

                // Mission incoming calls show neither the accept nor the reject button and are
                // answered automatically below.
                if (AVChatType2.fromCode(callController.getCallFrom()) == AVChatType2.Mission) {
                    hangupButton.setVisibility(View.GONE);
                    receptButton.setVisibility(View.GONE);
                    topLayout.setVisibility(View.GONE);
                } else {
                    hangupButton.setVisibility(View.VISIBLE);
                    receptButton.setVisibility(View.VISIBLE);
                }
                coinTip.setVisibility(View.INVISIBLE);
                callInfo.cameraDisabled = false;
                // The callee side shows its rate in receptCoinTip. The refresh call also hides
                // coinTip.
                refreshCoinTip(false);

                if (AVChatType2.fromCode(callController.getCallFrom()) == AVChatType2.Mission) {
                    // Calls the accept branch of onClick directly, so the automatic answer still
                    // goes through the permission request, the coin check and the receptInProgress
                    // guard.
                    onClick(receptIcon);
                }

            } else if (state == AVChatConfig.VIDEO) {
                // Connected: the chat layout replaces the ringing layout and the top bar, and only
                // the hang-up button stays visible.
                startLayout.setVisibility(View.GONE);
                chatLayout.setVisibility(View.VISIBLE);
                topLayout.setVisibility(View.GONE);
                receptButton.setVisibility(View.GONE);
                hangupButton.setVisibility(View.VISIBLE);
                coinTip.setVisibility(View.INVISIBLE);
                callInfo.cameraDisabled = false;
            } else if (state == AVChatConfig.OUTGOING_AUDIO_TO_VIDEO) {
                callInfo.cameraDisabled = true;
                callInfo.setCallingState(AVChatConfig.OUTGOING_VIDEO_CALLING);
            }
        }
    }

    /**
     * Shows tipText for a limited time after the call start: 10 seconds when the text contains
     * "10秒", otherwise 60. Example: 4 s into a 10-second tip, time = 4000, and the timer runs
     * 10000 + 1000 - 4000 = 7000 ms with 1 s ticks. The tip is hidden on a tick reporting under
     * one second left, which is about when the 10 s are up, or in onFinish.
     */
    private void showTipCountdown() {
        if (TextUtils.isEmpty(tipText)) {
            selectTimeTip.setVisibility(View.GONE);
            return;
        }
        long seconds = 60;
        if (tipText.contains("10秒")) {
            seconds = 10;
        }
        long now = SystemClock.elapsedRealtime();
        long time = now - callStartTime;
        // Covers the screen being rebuilt late in a call, for example 70 s in with a 60 s window:
        // the tip stays hidden and no timer is started.
        if (time >= seconds * 1000) {
            selectTimeTip.setVisibility(View.GONE);
        } else {
            // A repeated VIDEO state would otherwise start a second timer alongside the first.
            if (tipCountDownTimer != null) {
                tipCountDownTimer.cancel();
                tipCountDownTimer = null;
            }
            selectTimeTip.setVisibility(View.VISIBLE);
            selectTimeTip.setText(tipText);
            tipCountDownTimer = new CountDownTimer(seconds * 1000 + 1000 - time, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (millisUntilFinished / 1000 == 0) {
                        selectTimeTip.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFinish() {
                    selectTimeTip.setVisibility(View.GONE);
                }
            };
            tipCountDownTimer.start();
        }
    }

    /**
     * Same countdown pattern as showTipCountdown, with a fixed 30-second window for seqingTip.
     * Example: 12 s into the call, the timer runs 30000 + 1000 - 12000 = 19000 ms.
     */
    private void showSeqingCountdown() {
        long time = SystemClock.elapsedRealtime() - callStartTime;
        if (time >= 30 * 1000) {
            seqingTip.setVisibility(View.GONE);
        } else {
            if (seqingCountDownTimer != null) {
                seqingCountDownTimer.cancel();
                seqingCountDownTimer = null;
            }
            seqingTip.setVisibility(View.VISIBLE);
            seqingCountDownTimer = new CountDownTimer(30 * 1000 + 1000 - time, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (millisUntilFinished / 1000 == 0) {
                        seqingTip.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFinish() {
                    seqingTip.setVisibility(View.GONE);
                }
            };

            seqingCountDownTimer.start();
        }
    }

    /**
     * Picks the camera button icon and label from AVChatWrapper's local-video-muted state. It is
     * package-visible, so other classes in this package can refresh the button, and initViews
     * calls it once the views are found.
     */
    void refreshCameraButton() {
        if (AVChatWrapper.isLocalVideoMuted2()) {
            closeCameraIcon
                .setImageResource(R.drawable.trtc_chatmain_close_camera);
            closeCameraText.setText("关闭");
        } else {
            closeCameraIcon
                .setImageResource(R.drawable.trtc_chatmain_open_camera);
            closeCameraText.setText("打开");
        }
    }

    /**
     * Both topic buttons open the same dialog. Each tap creates a new dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.av_rtc_chat_topic:
            case R.id.chating_video_bottom_topic:
                new TopicSelectDialog(context, callInfo.getPeerAccount(), false).show();
                break;
            // Reject or cancel tap on the ringing screen. An incoming Fast call first asks for
            // confirmation. Every path reports the refusal through refuseFastIM before calling
            // hangupOrReject.
            case R.id.chat_video_bottom_hangup_view_icon:
                if (callController.isIncomingCall()
                    && AVChatType2.fromCode(callController.getCallFrom()) == AVChatType2.Fast) {
                    ConfirmDialog dialog = new ConfirmDialog(context);
                    dialog.addText("拒接可能影响你的推荐分，确定拒接吗？");
                    dialog.setPositiveButtonWithText("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            new RechargeHelper().refuseFastIM(
                                callInfo.getPeerAccount(), AVChatType.VIDEO,
                                callController.getCallFrom(),
                                callController.getCallMode(),
                                callController.getRtId(), false);
                            callController.hangupOrReject();
                        }
                    });

                    dialog.setNegativeButtonWithText("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                    break;
                }
                new RechargeHelper().refuseFastIM(
                    callInfo.getPeerAccount(), AVChatType.VIDEO,
                    callController.getCallFrom(),
                    callController.getCallMode(), callController.getRtId(), false);
                callController.hangupOrReject();
                break;
            // Accept: the guard ignores taps while a permission request is open. Camera,
            // microphone and storage permissions are needed before the coin check.
            case R.id.chat_video_bottom_recept_view_icon:
                if (receptInProgress) {
                    return;
                }
                receptInProgress = true;
                PermissionChecker.requestPermissions(new PermissionSuccessCallback() {
                    @Override
                    public void onSuccess() {
                        // Accepts only when isCoinEnough is true. Otherwise this is treated
                        // as a coin shortage and the recharge dialog is opened.
                        if (callInfo.isCoinEnough()) {
                            fastTipsView.setVisibility(View.GONE);
                            // Coins are enough: the Fast tip is removed and the session goes on
                            // through its recharge check.
                            callController.checkRecharge();
                        } else {
                            // The call is rejected first, and then the recharge dialog for the
                            // peer is opened and the shortage is tracked.
                            callController.hangupOrReject();
                            Intent intent = TELVARIORechargeDialogActivity.createIntentParsingUid(context, "1v1",
                                    callInfo.getPeerAccount());
                            context.startActivity(intent);
                            SensorsTracker.getInstance().trackRechargeAlert("1v1", "send_audio_or_video_coin_shortage");
                        }
                    }

                    @Override
                    public void onCompleted() {
                        receptInProgress = false;
                    }
                }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            // In-call hang-up. A woman hanging up within 30 s of the timer base must confirm
            // first. Example: 20 s in, 20000 < 30000, so the dialog opens. At 31 s the call ends
            // at once.
            case R.id.chating_video_bottom_hangup_view:

                if (UserSession.getInstance().isFemale()
                    && SystemClock.elapsedRealtime() - callStartTime < 30 * 1000) {
                    hangupDialog = new ConfirmDialog(context);
                    hangupDialog.addStyledText("30秒内挂断，没有任何收益，确定挂断？", 0.0F, Color.parseColor("#222222"));
                    // Back and outside taps cannot dismiss it, so only its two buttons close it.
                    hangupDialog.setCancelable(false);
                    hangupDialog.setCanceledOnTouchOutside(false);
                    hangupDialog.setNegativeButtonWithText("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            hangupDialog.dismiss();
                        }
                    });
                    hangupDialog.setPositiveButtonWithText("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            hangupDialog.dismiss();
                            callController.hangupOrReject();
                        }
                    });
                    hangupDialog.show();
                    return;
                }
                callController.hangupOrReject();
                break;
            case R.id.iv_chatting_switch_camera:
                callController.switchCamera();
                break;
            // Sticker opens the prop dialog for the peer and beauty opens it for oneself. Both
            // then pass the click on to callInfo.onSurfaceClick.
            case R.id.ll_sticker:
                if (beautyListener != null) {
                    beautyListener.showPeerPropDialog(v);
                }
                callInfo.onSurfaceClick(v);
                break;
            case R.id.chating_video_bottom_close_camera:
                callController.toggleCamera();
                break;
            case R.id.chating_video_bottom_beauty:
                if (beautyListener != null) {
                    beautyListener.showSelfPropDialog(v);
                }
                callInfo.onSurfaceClick(v);
                break;
            // The gift button and its container share one handler, so a tap on either opens the
            // panel and clears the red dot.
            case R.id.chating_video_bottom_gift:
            case R.id.ll_chating_video_bottom_gift:
                if (giftListener != null) {
                    giftListener.showGiftPanel(v);
                }

                // 隐藏小红点
                if (giftRedDot != null) {
                    if (giftRedDot.getVisibility() == View.VISIBLE) {
                        giftRedDot.setVisibility(View.GONE);
                    }
                }
                break;
            // Registers the snapshot listener before requesting the peer's frame, so the result
            // reaches snapshotListener. The listener unregisters itself once the result arrives.
            case R.id.chatting_video_report:
                AvCallbackHub.getInstance().registerListener(snapshotListener, true);
                AVChatWrapper.takeSnapshot2(callInfo.getPeerAccount());
                break;
            default:
                break;
        }
    }

    /**
     * Entry point for each call-state change. initViews must come first because every later step
     * uses the views. State-specific content such as the name, tips and timer is set next, and
     * applyCallState then sets the visible layouts. VIDEO_CONNECTING only refreshes the peer info.
     */
    void onCallStateChanged(AVChatConfig state) {
        String logPrefix = "通话状态改变->" + state;
        initViews();

        switch (state) {
            case VIDEO:
                refreshUserInfo();
                showCallTimer(true);
                // The speakerphone is enabled only when no headset is connected. The local
                // microphone is unmuted for the connected call either way.
                if (!MediaUtil.INSTANCE.isHeadsetOn()) {
                    AVChatWrapper.setSpeaker2(true);
                }
                AVChatWrapper.muteLocalAudio2(false);
                break;
            case INCOMING_VIDEO_CALLING:
            case OUTGOING_AUDIO_TO_VIDEO:
                refreshUserInfo();
                showTopTip(R.string.avchat_invation_video);
                // Only Fast calls show the fast-call tip while ringing.
                if (AVChatType2.fromCode(callController.getCallFrom()) == AVChatType2.Fast) {
                    fastTipsView.setVisibility(View.VISIBLE);
                } else {
                    fastTipsView.setVisibility(View.GONE);
                }
                break;
            case OUTGOING_VIDEO_CALLING:
                refreshUserInfo();
                showTopTip(R.string.avchat_wait_recieve);
                break;
            case VIDEO_CONNECTING:
                refreshUserInfo();
                break;
            default:
                break;
        }

        // Non-video states hide the whole root view.
        applyCallState(AVChatConfig.isVideoState(state), state);
    }

    /**
     * Cancels both countdowns and drops the snapshot listener registration. The chronometer is not
     * stopped here.
     */
    public void release() {
        if (tipCountDownTimer != null) {
            tipCountDownTimer.cancel();
            tipCountDownTimer = null;
        }
        if (seqingCountDownTimer != null) {
            seqingCountDownTimer.cancel();
            seqingCountDownTimer = null;
        }
        AvCallbackHub.getInstance().registerListener(snapshotListener, false);
    }

    /**
     * May be null. The sticker and beauty taps check for it and still call onSurfaceClick.
     */
    public void setBeautyListener(PropDialogHelper beautyListener) {
        this.beautyListener = beautyListener;
    }

    /**
     * May be null, in which case a gift tap only clears the red dot.
     */
    public void setGiftListener(GiftSender giftListener) {
        this.giftListener = giftListener;
    }

    /**
     * Optional; toSmallWindow notifies it after the float window is attached.
     */
    public void setFloatWindowCallback(FloatWindowCallback floatWindowCallback) {
        this.floatWindowCallback = floatWindowCallback;
    }

    /**
     * Opens the report screen for the peer with the snapshot path, or with "" when the snapshot
     * failed. It then unregisters itself, so each report tap gets one result.
     */
    private AVChatStateAdapter snapshotListener = new AVChatStateAdapter(){
        @Override
        public void onTakeSnapshotResult(String account, boolean success, String file) {
            Intent intent = new Intent(context, TELVARIOReportActivity.class);
            file = !success ? "" : file;
            intent.putExtra("imgFilePath", file);
            intent.putExtra("touid", callInfo.getPeerAccount());
            intent.putExtra("reportType", TELVARIOReportActivity.ReportType.VIDEOCHAT);
            context.startActivity(intent);
            AvCallbackHub.getInstance().registerListener(snapshotListener, false);
        }
    };
}
