/*
 * Matching screen where the user asks to be connected by video or audio. onCreate builds the
 * views, starts the camera preview through MissionStreamManager and loads an avatar. The apply
 * button passes through a network check and an optional yellow warning before
 * requestMission(true). A successful ask calls showConnecting, which registers a message observer
 * for live counts and starts a 60-second timeout. Leaving by the close button, back key, timer or
 * onStop goes through requestMission(false), and hideConnecting runs only when that succeeds. The
 * isConnecting and isRequesting fields are shared by all these paths.
 */
package com.telvario.chat.biz.mission;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.base.ui.view.TELVARIORechargeDialogActivity;
import com.telvario.chat.base.ui.view.dialog.ConfirmDialog;
import com.telvario.chat.bean.UserTipsResponse;
import com.telvario.chat.beauty2.PropDialogFragment;
import com.telvario.chat.biz.live.state.LiveFlags;
import com.telvario.chat.biz.message.MessageType;
import com.telvario.chat.biz.mission.support.MissionStreamManager;
import com.telvario.chat.biz.nim.api.NimMsgObserverApi;
import com.telvario.chat.biz.p2p.message.attachment.SystemTipsAttachment;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.common.utils.SpHelper;
import com.telvario.chat.dialog.YellowWarningDialog;
import com.telvario.chat.rn.HybridRouterModule;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.SensorsTracker;
import com.xmbtaoliao.chat.R;

import java.util.HashMap;
import java.util.List;

/**
 * 速配界面
 */
public class TELVARIOMissionActivity extends BaseActivity implements View.OnClickListener {

    private ImageView photoView;
    private GLSurfaceView previewView;

    private View topBar;
    private View menuVideoLayout;
    private View menuAudioLayout;
    private View menuVideo;
    private View menuAudio;
    private TextView applyButton;

    private TextView applyTips;
    private View tipsLayer;
    private LinearLayout tipsContent;
    private View connectingLayer;
    private View connectingStatus;
    private View connectingCloseButton;
    private TextView connectingNumText;
    private TextView connectingNumTipsText;

    /**
     * True from showConnecting until hideConnecting. onBackPressed reads it to choose between
     * leaving and finishing, and the observer reads it to drop counts.
     */
    private boolean isConnecting;
    /**
     * Holds at most one timeout. showConnecting and hideConnecting both cancel it and null it
     * before replacing it or leaving.
     */
    private CountDownTimer countDownTimer;
    private View beautyButton;
    private PropDialogFragment propDialog;

    /**
     * Starts as VIDEO to match the visible preview and is toggled by switchChatType. It decides
     * the type param sent on open and whether onResume resumes capture.
     */
    private AVChatType chatType = AVChatType.VIDEO;

    /**
     * Length of a connecting session: 60 gives CountDownTimer 60 * 1000 = 60000 ms.
     */
    private int timeoutSeconds = 60;

    /**
     * Set while an ask or leave call is in flight, and requestMission drops any call made
     * meanwhile. For example, a leave from onStop while an ask is pending is dropped, not queued.
     */
    private boolean isRequesting = false;

    /**
     * 开启或关闭速配
     */
    private void requestMission(final boolean isOpen) {
        if (isRequesting) {
            return;
        }
        isRequesting = true;

        // isOpen picks the endpoint: true posts to the ask path with a type param, false posts to
        // the leave path with only the auth params.
        String url = ApiUrls.buildApiUrl(isOpen ? "/social/mission/ask" : "/social/mission/leave");
        HashMap<String, String> params = CommonUtils.getAuthParams();
        String type = chatType == AVChatType.AUDIO ? "3" : "4";//速配开启的直播间的类型 3：纯音频房 4：视频房
        if (isOpen) {
            params.put("type", type);
        }
        // The screen changes only once the server replies; a network failure leaves the current
        // state as it is and shows a toast.
        HttpRestClient.postSilently(url, new RequestParams(params), new BaseJsonHandler(HttpBaseResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                // Cleared first in both callbacks so the next tap or lifecycle call can send a new
                // request.
                isRequesting = false;
                super.onFailure(error);
                ToastHelper.showText(getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                isRequesting = false;
                // Result 1 moves into or out of the connecting state according to isOpen. -21001
                // and -10008 each open a ConfirmDialog with the server message, leading to
                // videoVerify or the recharge screen. Any other result only toasts the message.
                if (response.getResult() == 1) {
                    if (isOpen) {
                        showConnecting();
                    } else {
                        hideConnecting();
                    }
                } else if (response.getResult() == -21001) {
                    final ConfirmDialog dialog = new ConfirmDialog(TELVARIOMissionActivity.this);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.addText(response.getMsg());
                    dialog.setPositiveButtonWithText("去认证", v -> onVerifyClick(dialog, v));
                    dialog.setNegativeButtonWithText("取消", v -> dialog.dismiss());
                    dialog.show();
                } else if (response.getResult() == -10008) {
                    final ConfirmDialog dialog = new ConfirmDialog(TELVARIOMissionActivity.this);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.addText(response.getMsg());
                    dialog.setPositiveButtonWithText("充值", v -> onRechargeClick(dialog, v));
                    dialog.setNegativeButtonWithText("取消", v -> dialog.dismiss());
                    dialog.show();
                } else {
                    ToastHelper.showText(response.getMsg());
                }
            }

            private void onVerifyClick(ConfirmDialog dialog, View v) {
                dialog.dismiss();
                HybridRouterModule.startActivity(TELVARIOMissionActivity.this, "videoVerify", null, false);
            }

            private void onRechargeClick(ConfirmDialog dialog, View v) {
                dialog.dismiss();
                // The recharge prompt is recorded with SensorsTracker before the recharge screen
                // opens.
                SensorsTracker.getInstance().trackRechargeAlert("1v1","send_audio_or_video_coin_shortage");
                openRechargeDialog();
            }
        });
    }

    /**
     * 开启速配
     */
    private void startMissionWithTips() {
        // 如果是视频速配则检查弹一下黄色警告
        if (chatType == AVChatType.VIDEO && SpHelper.of(this, "file_settings").getValue("video_she_huang", true)) {
            // The open request is sent from the dismiss listener, so it fires however the warning
            // is closed. The video_she_huang setting defaults to true when unset.
            YellowWarningDialog yellowWarningDialog = new YellowWarningDialog(this);
            yellowWarningDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    requestMission(true);
                }
            });
            yellowWarningDialog.show();

        } else {
            // Audio mode, or video with that setting false, sends the request at once.
            requestMission(true);
        }
    }

    /**
     * 载入用户提示信息
     */
    private void loadUserTips() {
        HashMap<String, String> params = CommonUtils.getAuthParams();
        // Both roomid and tuid are filled from SessionState.getUid(). A failed load does
        // nothing, and photoView keeps its layout image.
        params.put("roomid", SessionState.getInstance().getUid() + "");
        params.put("tuid", SessionState.getInstance().getUid() + "");
        // Only result 1 with non-null data and userinfo loads appface into photoView, passing
        // video_pa_boy_bg to loadAvatar.
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/live/room/user_tips/v2"),
                new RequestParams(params), new BaseJsonHandler(UserTipsResponse.class) {
                    @Override
                    public void onFailure(Throwable error) {
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse r) {
                        if (r.getResult() == 1) {
                            UserTipsResponse resp = (UserTipsResponse) r;
                            if (resp.getData() != null && resp.getData().getUserinfo() != null) {
                                CommonUtils.loadAvatar(getApplicationContext(),
                                        resp.getData().getUserinfo().getAppface(), R.drawable.video_pa_boy_bg, photoView);
                            }
                        }
                    }
                });
    }

    /**
     * 开始预览
     */
    private void startPreview() {
        // Binds the singleton stream manager to previewView; the lifecycle methods below pause,
        // suspend, resume and release this same instance.
        MissionStreamManager.getInstance().start(this, previewView);
    }

    private void initViews() {
        photoView = (ImageView) findViewById(R.id.mission_photo);
        previewView = (GLSurfaceView) findViewById(R.id.mission_preview);

        topBar = findViewById(R.id.mission_top);
        menuVideoLayout = findViewById(R.id.mission_menu_video_layout);
        menuAudioLayout = findViewById(R.id.mission_menu_audio_layout);
        menuVideo = findViewById(R.id.mission_menu_video);
        menuAudio = findViewById(R.id.mission_menu_audio);
        menuVideo.setOnClickListener(this);
        menuAudio.setOnClickListener(this);

        applyButton = (TextView) findViewById(R.id.mission_apply_btn);
        applyTips = (TextView) findViewById(R.id.mission_apply_tips);
        applyButton.setOnClickListener(this);
        findViewById(R.id.mission_exit).setOnClickListener(this);
        beautyButton = findViewById(R.id.mission_beauty);
        beautyButton.setOnClickListener(this);

        connectingLayer = findViewById(R.id.mission_connecting);
        connectingCloseButton = findViewById(R.id.mission_connecting_close);
        connectingCloseButton.setOnClickListener(this);
        connectingNumText = (TextView) findViewById(R.id.mission_connecting_num);
        connectingNumTipsText = (TextView) findViewById(R.id.mission_connecting_num_tips);
        connectingStatus = findViewById(R.id.mission_connecting_status);
        // Starts hidden; showConnecting and hideConnecting toggle it.
        connectingLayer.setVisibility(View.GONE);

        tipsLayer = findViewById(R.id.mission_tips);
        SpHelper sp = SpHelper.of(this, "file_settings");
        // mission_tips defaults to true and is written false once the tips are built. The tips
        // layer therefore appears at most once per stored settings, and only when the intent
        // carries a non-empty tips_content array.
        boolean showTips = (boolean) sp.getValue("mission_tips", true);
        String[] tips = getIntent().getStringArrayExtra("tips_content");
        String chatting = getIntent().getStringExtra("tips_chatting");
        // tips_chatting is rendered as HTML. When it is absent the text is blanked and hidden, and
        // hideConnecting relies on that empty text to keep it hidden.
        if (!TextUtils.isEmpty(chatting)) {
            applyTips.setText(Html.fromHtml(chatting));
        } else {
            applyTips.setText("");
            applyTips.setVisibility(View.GONE);
        }

        if (showTips && null != tips && tips.length > 0) {

            tipsContent = (LinearLayout) findViewById(R.id.mission_tips_content);
            sp.put("mission_tips", false);
            // Each tip becomes a horizontal row of a dot and its text; the first row gets a 25dp
            // top margin, later rows 22dp.
            for (int i = 0; i < tips.length; i++) {
                LinearLayout layout = new LinearLayout(this);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams layoutP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutP.leftMargin = ScreenUtil.dip2px(20);
                layoutP.rightMargin = ScreenUtil.dip2px(30);
                if (i == 0)
                    layoutP.topMargin = ScreenUtil.dip2px(25);
                else
                    layoutP.topMargin = ScreenUtil.dip2px(22);
                layout.setLayoutParams(layoutP);

                TextView tipsdot = new TextView(this);
                LinearLayout.LayoutParams dotLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                dotLayout.rightMargin = ScreenUtil.dip2px(5);
                tipsdot.setLayoutParams(dotLayout);
                tipsdot.setTextSize(14);
                tipsdot.setTextColor(getResources().getColor(R.color.gray_0c));
                tipsdot.setText("·");

                TextView text = new TextView(this);
                LinearLayout.LayoutParams textLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                text.setLayoutParams(textLayout);
                text.setTextSize(14);
                text.setTextColor(getResources().getColor(R.color.gray_0c));
                text.setText(tips[i]);

                layout.addView(tipsdot);
                layout.addView(text);
                tipsContent.addView(layout);
            }

            tipsLayer.setVisibility(View.VISIBLE);
            findViewById(R.id.mission_tips_close).setOnClickListener(this);
        }

        // The button and count captions both name the other sex, chosen from
        // SessionState.isFemale().
        if (SessionState.getInstance().isFemale()) {
            applyButton.setText("呼叫男生");
            connectingNumTipsText.setText("位男生已收到你的速配邀请");
        } else {
            applyButton.setText("呼叫女生");
            connectingNumTipsText.setText("位女生已收到你的速配邀请");
        }
    }

    /**
     * 打开充值对话框
     */
    private void openRechargeDialog() {
        // Opens the recharge activity with a slide-up entrance; it is reached from the -10008
        // dialog.
        startActivity(new Intent(this, TELVARIORechargeDialogActivity.class));
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.alpha_out);
    }

    /**
     * Registered only while connecting. Each batch is scanned for custom system tips in session
     * "911" with tips type 220, and their count goes into connectingNumText, so the last such
     * message in a batch wins.
     */
    Observer<List<IMMessage>> messageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            if (messages == null || messages.isEmpty()) {
                return;
            }

            for (IMMessage message : messages) {
                if (message.getSessionId() != null && message.getSessionId().equals("911")) {
                    if (MessageType.fromMessage(message) == MessageType.custom_system_tips) {
                        // The cast relies on custom_system_tips messages carrying a
                        // SystemTipsAttachment.
                        SystemTipsAttachment attachment = (SystemTipsAttachment) message.getAttachment();
                        if (isConnecting && attachment.getTipsType() == 220) {
                            connectingNumText.setText(String.valueOf(attachment.getCount()));
                        }
                    }
                }

            }
        }
    };

    /**
     * true subscribes messageObserver and false unsubscribes it; showConnecting and hideConnecting
     * call it as a pair.
     */
    private void registerMessageObserver(boolean isRegister) {
        //注册消息接收回调
        NimMsgObserverApi.observeReceiveMessage2(messageObserver, isRegister);
    }

    private void setConnectingAnimation(boolean start) {
        // The cast needs connectingStatus to have an AnimationDrawable background; with no
        // background the view just stays hidden. The isRunning checks make repeated start or stop
        // calls leave the animation unchanged.
        AnimationDrawable anim = (AnimationDrawable) connectingStatus.getBackground();
        if (anim != null) {
            if (start) {
                connectingStatus.setVisibility(View.VISIBLE);
                if (!anim.isRunning()) {
                    anim.start();
                }
            } else {
                connectingStatus.setVisibility(View.GONE);
                if (anim.isRunning()) {
                    anim.stop();
                }
            }
        } else {
            connectingStatus.setVisibility(View.GONE);
        }
    }

    /**
     * Runs after a successful ask. It resets the count to 0, swaps the apply controls and top bar
     * for the connecting layer and animation, and replaces any earlier timer with a fresh one.
     */
    private void showConnecting() {
        registerMessageObserver(true);
        connectingNumText.setText(String.valueOf(0));
        isConnecting = true;
        applyButton.setVisibility(View.GONE);
        applyTips.setVisibility(View.GONE);
        topBar.setVisibility(View.GONE);
        connectingLayer.setVisibility(View.VISIBLE);
        setConnectingAnimation(true);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // onTick does nothing; only the end of the countdown matters.
        countDownTimer = new CountDownTimer(timeoutSeconds * 1000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                // On timeout a leave request is sent and a no-match toast shown. The connecting
                // layer stays up until that request succeeds and calls hideConnecting.
                requestMission(false);
                if (SessionState.getInstance().isFemale()) {
                    ToastHelper.showText("当前暂无合适的男生，请稍后再试");
                } else {
                    ToastHelper.showText("当前暂无合适的女生，请稍后再试");
                }
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * Any open prop dialog is dismissed first so only one is shown; the beauty button always
     * passes false for closeBeauty.
     */
    private void showBeautyDialog(boolean closeBeauty) {
        if (null != propDialog) {
            propDialog.dismiss();
        }
        propDialog = PropDialogFragment.createDefault(closeBeauty);
        propDialog.show(getSupportFragmentManager(), "PropDialogFragment");
    }

    /**
     * Both menu buttons call this, so the current chatType decides the direction. Video to audio
     * hides the preview and beauty button, then pauses and suspends capture. Audio to video shows
     * them and resumes capture.
     */
    private void switchChatType() {
        if (chatType == AVChatType.VIDEO) {
            beautyButton.setVisibility(View.GONE);
            menuAudioLayout.setVisibility(View.VISIBLE);
            menuVideoLayout.setVisibility(View.GONE);
            chatType = AVChatType.AUDIO;

            previewView.setVisibility(View.GONE);
            MissionStreamManager.getInstance().pauseCapture();
            MissionStreamManager.getInstance().suspendCapture();
        } else {
            beautyButton.setVisibility(View.VISIBLE);
            menuVideoLayout.setVisibility(View.VISIBLE);
            menuAudioLayout.setVisibility(View.GONE);
            chatType = AVChatType.VIDEO;

            previewView.setVisibility(View.VISIBLE);
            MissionStreamManager.getInstance().resumeCapture();
        }
    }

    /**
     * Runs after a successful leave. applyTips comes back only if it has text, because initViews
     * blanks it when no tips_chatting was given.
     */
    public void hideConnecting() {
        registerMessageObserver(false);
        isConnecting = false;
        applyButton.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(applyTips.getText()))
            applyTips.setVisibility(View.VISIBLE);
        topBar.setVisibility(View.VISIBLE);
        connectingLayer.setVisibility(View.GONE);
        setConnectingAnimation(false);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Back first closes the tips layer. While connecting it sends a leave request and stays on
     * this screen. Only otherwise does it finish.
     */
    @Override
    public void onBackPressed() {
        if (tipsLayer.getVisibility() == View.VISIBLE) {
            tipsLayer.setVisibility(View.GONE);
        } else if (isConnecting) {
            requestMission(false);
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mission_beauty:
                showBeautyDialog(false);
                break;
            case R.id.mission_menu_video:
            case R.id.mission_menu_audio:
                switchChatType();
                break;
            case R.id.mission_apply_btn:
                // On mobile data a confirm dialog asks first, unless LiveFlags.debugMode is
                // already true, in which case only a toast warns. Confirming sets that static
                // flag, so later taps in the same process skip the dialog. With no network or on
                // Wi-Fi, the request goes straight to startMissionWithTips.
                if (NetworkUtil.isNetAvailable(this) && !NetworkUtil.isWifi(this)) {
                    if (LiveFlags.debugMode) {
                        ToastHelper.showText("正在使用手机流量");
                        startMissionWithTips();
                    } else {
                        final ConfirmDialog dialog = new ConfirmDialog(this);
                        dialog.addText("您目前处于非WIFI环境，是否继续？");
                        // The dialog cannot be dismissed by the back key or an outside touch, so
                        // one of the two buttons must be chosen.
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setPositiveButtonWithText("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                LiveFlags.debugMode = true;
                                startMissionWithTips();
                            }
                        });
                        dialog.setNegativeButtonWithText("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                } else {
                    startMissionWithTips();
                }
                break;
            case R.id.mission_exit:
                finish();
                break;
            case R.id.mission_connecting_close:
                requestMission(false);
                break;
            case R.id.mission_tips_close:
                tipsLayer.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mission);
        // The screen stays on while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Views must exist before startPreview uses previewView and before loadUserTips writes
        // into photoView.
        initViews();
        startPreview();
        loadUserTips();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Capture resumes only in video mode; in audio mode switchChatType left it suspended.
        if (chatType == AVChatType.VIDEO) {
            MissionStreamManager.getInstance().resumeCapture();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Every stop pauses and suspends capture and sends a leave request, even when not
        // connecting; the request is skipped if another is still in flight.
        MissionStreamManager.getInstance().pauseCapture();
        MissionStreamManager.getInstance().suspendCapture();
        requestMission(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the stream manager that onStop already suspended, then stops the connecting
        // animation.
        MissionStreamManager.getInstance().release();
        setConnectingAnimation(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
