/*
 * Camera preview screen shown before a one-to-one video call, where the user can open beauty props
 * and then start the call through either TrtcCallController or the AVChat path. The preview lives
 * only while the activity is resumed. onResume enables RTC, installs a camera capturer, applies
 * config parameters and attaches a local render. onPause tears these down in reverse order, and
 * previewStopped makes both steps no-ops when repeated. On the AVChat path, a server check through
 * RechargeHelper returns a result code that decides between launching the outgoing call after
 * permissions, opening recharge, and showing one of several dialogs.
 */
package com.telvario.chat.biz.p2p.av.beauty;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.View;

import com.belroVio.helper.ToastHelper;
import com.netease.nim.uikit.avchatkit.config.AVChatConfigs;
import com.netease.nim.uikit.business.session.helper.RechargeHelper;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.netease.nimlib.sdk.avchat.video.AVChatCameraCapturer;
import com.netease.nimlib.sdk.avchat.video.AVChatSurfaceViewRenderer;
import com.netease.nimlib.sdk.avchat.video.AVChatVideoCapturerFactory;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.base.ui.view.TELVARIORechargeDialogActivity;
import com.telvario.chat.base.ui.view.dialog.ConfirmDialog;
import com.telvario.chat.base.ui.view.dialog.RealNameAuthDialog;
import com.telvario.chat.base.ui.view.dialog.VideoAuthDialog;
import com.telvario.chat.base.ui.view.loading.LoadingDialog;
import com.telvario.chat.base.ui.view.loading.LoadingDialogUtil;
import com.telvario.chat.bean.http.ImCheckResponse;
import com.telvario.chat.beauty.FaceUnityHolder;
import com.telvario.chat.beauty2.PropDialogFragment;
import com.telvario.chat.biz.live.state.RoomState;
import com.telvario.chat.biz.p2p.av.avchat.AVChatWrapper;
import com.telvario.chat.biz.p2p.av.call.AVChatLauncher;
import com.telvario.chat.biz.permission.PermissionChecker;
import com.telvario.chat.biz.permission.PermissionSuccessCallback;
import com.telvario.chat.biz.trtc.call.TrtcCallController;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.utils.Logger;
import com.telvario.chat.dialog.NoChatTipsDialog;
import com.telvario.chat.utils.SensorsTracker;
import com.xmbtaoliao.chat.R;

import java.util.Map;

public class TAOLIAOAVChatBeautySettingsActivity extends BaseActivity {


    // data

    private String toUid;
    /**
     * Taken from the "fromType" extra, default 0, and forwarded unchanged to the server check, the
     * outgoing-call launcher and the TRTC call params.
     */
    private int fromType;
    /**
     * Read once in onCreate; it only decides which click handler the start-call button receives.
     */
    private boolean isTrtc;
    /**
     * Set to VIDEO in onCreate. It is passed to the check and the launcher, and picks the message
     * type of the no-chat dialog.
     */
    private AVChatType avChatType;
    private RechargeHelper rechargeHelper;
    /**
     * Starts true so that the first onResume actually starts the preview. startPreview and
     * stopPreview each flip it, which makes a second start or stop in a row return at once.
     */
    private boolean previewStopped = true;
    private NoChatTipsDialog noChatDialog;
    private ConfirmDialog confirmDialog;
    /**
     * Stays null when the extra is absent or the cast throws. It is only handed on to
     * VideoAuthDialog.
     */
    private Map<String, Object> extendedData;


    // video

    private AVChatCameraCapturer cameraCapturer;
    private AVChatSurfaceViewRenderer videoRender;
    /**
     * Holds the last dialog shown, so that showPropDialog can dismiss it before creating a new
     * one.
     */
    private PropDialogFragment propDialog;

    // trtc

    private TrtcCallController trtcCallController = null;


    // widget

    private View beautySettingView;
    private View toAvChatView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avchat_beauty_settings_layout);

        toUid = getIntent().getStringExtra("touid");
        fromType = getIntent().getIntExtra("fromType", 0);
        isTrtc = getIntent().getBooleanExtra("trtc", false);
        try {
            // Unchecked cast of the serialized extra. A value that is not a Map throws, which is
            // caught here and leaves extendedData null.
            extendedData = (Map<String, Object>) getIntent().getSerializableExtra("extendedData");
        }catch (Exception e){
            e.printStackTrace();
        }

        avChatType = AVChatType.VIDEO;
        videoRender = (AVChatSurfaceViewRenderer)findViewById(R.id.video_render);
        videoRender.setZOrderMediaOverlay(false);
        videoRender.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Beauty processing is tied to the render surface's lifetime. It starts when the
                // surface exists and stops when it is destroyed, with the same tag pair on both
                // calls.
                FaceUnityHolder.instance.start("AV_CHAT_SETTING", "AV_CHAT_SETTING");
            }
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                FaceUnityHolder.instance.stop("AV_CHAT_SETTING", "AV_CHAT_SETTING");
            }
        });


        View close = findViewById(R.id.close_btn);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TAOLIAOAVChatBeautySettingsActivity.this.finish();
            }
        });

        beautySettingView = findViewById(R.id.to_beauty_setting);
        beautySettingView.setOnClickListener(v -> {
            onBeautyClick(v);
        });
        toAvChatView = findViewById(R.id.to_avchat);

        // The handler is fixed here for the whole life of the screen, so isTrtc cannot change the
        // call path afterwards.
        if(isTrtc){
            toAvChatView.setOnClickListener(v -> {
                onTrtcClick(v);
            });
        }else {
            toAvChatView.setOnClickListener(v -> {
                onAvChatClick(v);
            });
        }




    }

    @Override
    protected void initDefaultStatusBar() {
        initStatusBar(R.color.black, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only set if the TRTC button was pressed. It is released and cleared so that a later
        // destroy does nothing more.
        if(trtcCallController != null){
            trtcCallController.release();
            trtcCallController = null;
        }
    }

    @Override
    protected void onPause() {

        super.onPause();
        // Stopping on every pause and starting again in onResume means the camera and RTC module
        // are held only while the screen is in the foreground.
        stopPreview();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startPreview();
    }

    private void onTrtcClick(View view) {
        trtcCallController = new TrtcCallController();
        // When the controller reports that the call has started, closeActivity stops the preview
        // and finishes this screen.
        trtcCallController.setCallStartAction(()->{
            closeActivity();
        });
        TrtcCallController.CallParams callParams = new TrtcCallController.CallParams(toUid, true);
        callParams.setFromType(fromType);
        trtcCallController.startCall(this, callParams);
    }

    private void onAvChatClick(View view) {
        if (rechargeHelper == null) {
            rechargeHelper = new RechargeHelper();
        }
        // The listener is set again on each click. The server's answer arrives in
        // handleCheckResponse, and the loading dialog is passed along with the request.
        rechargeHelper.setRechargeResultListener(this::handleCheckResponse);
        LoadingDialog loadingDialog = LoadingDialogUtil.show(this, "正在请求...", false);
        rechargeHelper.aVChatCheck(this, loadingDialog, toUid, avChatType, fromType);
    }


    private void stopPreview() {
        if (previewStopped) {
            // 已经关闭，不需要继续
            return;
        }

        // The flag is set before teardown begins, so a failure further down still leaves the
        // screen marked as stopped.
        previewStopped = true;
        // stop video preview
        try {
            // The stop is wrapped so that an exception is only logged. The render clear, which
            // also resyncs the cache flag, and the RTC disable still run afterwards, in the
            // reverse order of startPreview.
            AVChatWrapper.stopVideoPreview2();
        } catch (Exception e) {
            Logger.getInstance().debugException(e);
        }

        // clear render
        AVChatWrapper.setupLocalVideoRender2(null, false, 2);

        // disable rtc module
        AVChatWrapper.disableRtc2();
    }

    private void startPreview() {
        if (!previewStopped) {
            // 已开启，不需要继续
            return;
        }

        // The flag is cleared first, so a failure in the steps below does not allow a second start
        // to run.
        previewStopped = false;

        // enable rtc module
        AVChatWrapper.enableRtc2();

        // use factory capturer
        if (cameraCapturer == null) {
            cameraCapturer = AVChatVideoCapturerFactory.createCameraPolicyCapturer(true);
        }

        // The capturer is installed on every start after enableRtc, not only when it is first
        // created.
        AVChatWrapper.setupVideoCapturer2(cameraCapturer);

        // set AVChat parameters
        AVChatConfigs config = new AVChatConfigs();
        AVChatParameters parameters = config.getAvChatParameters();
        // Parameters from AVChatConfigs are applied before video is enabled and the render is
        // attached. The render is attached with the same zOrder of 2 that stopPreview uses to
        // clear it.
        AVChatWrapper.setParameters2(parameters);

        AVChatWrapper.enableVideo2();

        AVChatWrapper.setupLocalVideoRender2(videoRender, false, 2);
        try {
            // Mirroring and rotation are set after the preview starts and inside the same try
            // block, so an exception from startVideoPreview2 skips both settings.
            AVChatWrapper.startVideoPreview2();
            AVChatWrapper.setParameter2(AVChatParameters.KEY_VIDEO_TRANSPORT_MIRROR, true);
            AVChatWrapper.setParameter2(AVChatParameters.KEY_VIDEO_ROTATE_IN_RENDING, false);
        } catch (Exception e) {
            Logger.getInstance().debugException(e);
        }
    }

    private void startRecharge() {
        // The "1v1" scene tag is the same one sent to the tracker below.
        Intent intent = TELVARIORechargeDialogActivity.createIntentParsingUid(this, "1v1", toUid);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.alpha_out);
        SensorsTracker.getInstance().trackRechargeAlert("1v1", "send_audio_or_video_coin_shortage");
    }

    private void closeActivity(){
        // The preview is stopped before finishing so that the camera is released at once. The
        // later onPause then finds previewStopped true and does nothing.
        stopPreview();
        finish();
    }

    private void handleCheckResponse(HttpBaseResponse response) {
        // A null response is treated as a network failure and only shows a toast.
        if (response == null) {
            ToastHelper.showText(getString(R.string.fail_to_net));
            return;
        }
        // On result 1, any floating room is exited first. The response is then cast to
        // ImCheckResponse, and the call launches only when its data is present. Null data ends the
        // flow silently.
        if (response.getResult() == 1) {
            if (RoomState.getInstance().isFloatingShown()) {
                RoomState.getInstance().exitRoom(this);
            }
            ImCheckResponse imCheckResponse = (ImCheckResponse) response;
            if (imCheckResponse.getData() != null) {
                PermissionChecker.requestPermissions(new PermissionSuccessCallback() {
                    @Override
                    public void onSuccess() {
                        // The preview is stopped and the screen finished before the outgoing call
                        // starts, and the check data is passed through to the launcher.
                        stopPreview();
                        finish();
                        AVChatLauncher.startOutgoingCall(toUid,
                                avChatType,
                                1,
                                imCheckResponse.getData(), fromType);
                    }
                }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        } else if (response.getResult() == -5) {
            // Result -5 opens the recharge screen directly, without a confirmation dialog.
            startRecharge();
        } else if (response.getResult() == 12) {
            // The message type follows the call type: VIDEO gives 3, AUDIO gives 4, anything else
            // keeps 0. With avChatType set in onCreate, the value here is 3.
            int msgType = 0;
            if (avChatType == AVChatType.AUDIO) {
                msgType = 4;
            } else if (avChatType == AVChatType.VIDEO) {
                msgType = 3;
            }
            // The dialog is created once and then reused, so its message type is fixed at the
            // first creation.
            if (noChatDialog == null) {
                noChatDialog = new NoChatTipsDialog(null, this, msgType);
                noChatDialog.setCancelable(true);
                noChatDialog.setCanceledOnTouchOutside(true);
            }
            noChatDialog.show();
        } else if (response.getResult() == -10008) {
            // 余额不足
            if (confirmDialog == null) {
                // Result -10008 shows the server's message with recharge and cancel buttons. The
                // dialog is created once and reused for later responses.
                confirmDialog = new ConfirmDialog(this);
                confirmDialog.setCanceledOnTouchOutside(true);
            }
            confirmDialog.addText(response.getMsg());
            confirmDialog.setPositiveButtonWithText("充值", this::onRechargeClick);
            confirmDialog.setNegativeButtonWithText("取消", this::onCancelClick);
            confirmDialog.show();
        } else if (response.getResult() == -10009) {
            // Result -10009 asks for real-name verification, and -10015 opens video verification
            // with the server message and extendedData. Any other code only shows the server
            // message as a toast.
            new RealNameAuthDialog(this).show();

        } else if (response.getResult() == -10015) {

            new VideoAuthDialog(this, "去视频认证", response.getMsg(), extendedData).show();

        } else {
            ToastHelper.showText(response.getMsg());
        }
    }

    private void onRechargeClick(View view) {
        // The dialog is dismissed first, then the same recharge flow as result -5 runs.
        confirmDialog.dismiss();
        startRecharge();
    }

    private void onCancelClick(View view) {
        confirmDialog.dismiss();
    }

    private void onBeautyClick(View view) {
        showPropDialog(false);
    }


    /**
     * Any previous dialog is dismissed before a new default one is created. The beauty button
     * always passes false for isFrontCamera.
     */
    private void showPropDialog(boolean isFrontCamera) {
        if (propDialog != null) {
            propDialog.dismiss();
        }

        propDialog = PropDialogFragment.createDefault(isFrontCamera);
        propDialog.show(getSupportFragmentManager(), "PropDialogFragment");
    }


}
