/*
 * Starts the mission screen once a server request succeeds and the device checks pass.
 * requestMission refuses while a live-room floating window or an audio/video call float can show.
 * It lets one request run at a time through the static requesting flag and posts the auth params
 * to the mission endpoint. A successful reply carrying tips goes to checkDevicesAndStart, which
 * checks the camera and microphone or asks for runtime permissions; startMissionActivity then
 * launches TELVARIOMissionActivity with the tips as extras. Other replies show the server message
 * in a dialog or a toast.
 */
package com.telvario.chat.biz.mission.support;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.telvario.chat.base.ui.view.dialog.ConfirmDialog;
import com.telvario.chat.bean.http.MissionResponse;
import com.telvario.chat.biz.live.state.RoomState;
import com.telvario.chat.biz.mission.TELVARIOMissionActivity;
import com.telvario.chat.biz.p2p.av.AVChatDataCache;
import com.telvario.chat.biz.permission.PermissionChecker;
import com.telvario.chat.biz.permission.PermissionSuccessCallback;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.common.utils.Logger;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.hardware.AudioRecordChecker;
import com.telvario.chat.utils.hardware.CameraPermissionChecker;
import com.xmbtaoliao.chat.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class MissionHelper {

    /**
     * Before API 23 there are no runtime permission prompts, so the camera and microphone are
     * probed directly and the first one that fails is reported. From API 23 on, the activity
     * starts only from the success callback of a request for camera, audio and storage
     * permissions.
     */
    private static void checkDevicesAndStart(final WeakReference<Context> contextRef,
                                             final String[] tipsContent,
                                             final String tipsChatting) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //检测摄像头和麦克风是否打开
            if (!CameraPermissionChecker.hasCameraPermission(contextRef.get())) {
                ToastHelper.showText("您的相机不可用,请检查相机是否被禁用");
            } else if (!AudioRecordChecker.canRecordAudio(contextRef.get())) {
                ToastHelper.showText("您的麦克风不可用,请检查麦克风是否被禁用");
            } else {
                startMissionActivity(contextRef, tipsContent, tipsChatting);
            }
        } else {
            PermissionChecker.requestPermissions(new PermissionSuccessCallback() {
                @Override
                public void onSuccess() {
                    startMissionActivity(contextRef, tipsContent, tipsChatting);
                }
            }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,  Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * The tips array goes in under the extra key tips_content and the chat tip string under
     * tips_chatting.
     */
    private static void startMissionActivity(WeakReference<Context> contextRef,
                                             String[] tipsContent,
                                             String tipsChatting) {

        //开始
        Intent intent;
        // The context may be gone after an async permission prompt; then nothing is started.
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        intent = new Intent(context, TELVARIOMissionActivity.class);
        intent.putExtra("tips_content", tipsContent);
        intent.putExtra("tips_chatting", tipsChatting);
        context.startActivity(intent);
    }

    /**
     * Static guard shared by all callers. It is set before the post and cleared at the top of both
     * callbacks, so a second tap while a request is in flight is dropped, not queued.
     */
    private static boolean requesting;

    public static void requestMission(final WeakReference<Context> contextRef) {
        if (RoomState.getInstance().isFloatingShown()) {
            ToastHelper.showText("你正在看直播，无法使用约聊");
            return;
        }
        if (AVChatDataCache.getInstance().canShowFloatWindow()) {
            ToastHelper.showText("你正在音视频中，无法使用约聊");
            return;
        }
        if (requesting) {
            return;
        }
        requesting = true;
        HashMap<String, String> hashMap = CommonUtils.getAuthParams();
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/social/mission/"), new RequestParams(hashMap), new BaseJsonHandler(MissionResponse.class) {
            @Override
            public void onFailure(Throwable e) {
                // On a network failure the guard is released, and the generic failure string is
                // shown only if the context is still reachable.
                requesting = false;
                super.onFailure(e);
                Context context = contextRef.get();
                if (context != null) {
                    ToastHelper.showText(context.getString(R.string.fail_to_net));
                }
            }

            @Override
            public void onSuccess(HttpBaseResponse httpBaseResponse) {
                // Cleared first so that every branch below, including a reply that shows nothing,
                // lets the next request through.
                requesting = false;
                // Result 1 starts the flow only when data holds at least one tips_content entry. A
                // result of 1 with null data or an empty array leaves the method with no toast.
                if (httpBaseResponse.getResult() == 1) {
                    MissionResponse missionResponse = (MissionResponse) httpBaseResponse;
                    if (missionResponse.getData() != null &&
                            missionResponse.getData().getTips_content() != null && missionResponse
                            .getData().getTips_content().length > 0) {
                        checkDevicesAndStart(contextRef, missionResponse.getData().getTips_content
                                (), missionResponse.getData().getTips_chatting());
                        return;
                    }
                } else if (httpBaseResponse.getResult() == -3) {
                    // Result -3 shows the server message in a confirm dialog whose single button
                    // only dismisses it.
                    try {
                        final ConfirmDialog dialog = new ConfirmDialog(contextRef.get());
                        dialog.addText(httpBaseResponse.getMsg());
                        dialog.setPositiveButtonWithText("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } catch (Exception e) {
                        // If creating or showing the dialog throws, the exception is logged and
                        // the same message is shown as a toast instead.
                        Logger.getInstance().debugException(e);
                        ToastHelper.showText(httpBaseResponse.getMsg());
                    }
                } else {
                    ToastHelper.showText(httpBaseResponse.getMsg());
                }
            }
        });
    }
}
