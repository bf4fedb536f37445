/*
 * Starts call screens from the activity at the top of the app, so callers need no Activity of
 * their own. Incoming calls go to BaseActivity.launchAVChatPage. Outgoing calls first request the
 * runtime permissions the call type needs and then go to AVChatHelper.startOutgoingCallActivity.
 * The direct variant skips the permission step.
 */
package com.telvario.chat.biz.p2p.av.call;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.telvario.chat.AppManager;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.bean.http.ImCheckResponse;
import com.telvario.chat.biz.permission.PermissionChecker;
import com.telvario.chat.biz.permission.PermissionSuccessCallback;
import com.telvario.chat.biz.p2p.av.beauty.TAOLIAOAVChatBeautySettingsActivity;

public class AVChatLauncher {

    public static void launchIncomingCall(final AVChatData config, int source, ImCheckResponse.ImCheck bean, boolean coinEnough, int fromType, String rtId) {
        String s = "AVChatHelper.launchAVChatPage 来电:" + config.getChatType();
        Activity activity = AppManager.getAppManager().getTopActivity();
        // An incoming call is dropped without notice when the top activity is missing or is not a
        // BaseActivity.
        if (!(activity instanceof BaseActivity)) {
            return;
        }
        ((BaseActivity) activity).launchAVChatPage(config, source, bean, coinEnough, fromType, rtId);
        //来电时，如果美颜界面开着，则关闭
        if (activity instanceof TAOLIAOAVChatBeautySettingsActivity) {
            activity.finish();
        }
    }

    @SuppressLint("WrongConstant")
    public static void startOutgoingCall(final String account, final AVChatType callTypeEnum, final int source, final ImCheckResponse.ImCheck bean, int fromType) {
        String s = "AVChatHelper.startAVChatPage 去电:" + callTypeEnum;
        final Activity activity = AppManager.getAppManager().getTopActivity();
        if (activity == null) {
            return;
        }

        // Audio calls need only the microphone. Video calls also need the camera, plus external
        // storage when bean.getIllegal() returns 1.
        String[] permissions;
        if (callTypeEnum == AVChatType.AUDIO) {
            permissions = new String[]{
                    Manifest.permission.RECORD_AUDIO,
            };
        } else {
            if (bean.getIllegal() == 1) {
                permissions = new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
            } else {
                permissions = new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,
                };
            }
        }
        // The call activity starts only in the success callback, so denied permissions leave no
        // call started by this method.
        PermissionChecker.requestPermissions(new PermissionSuccessCallback() {
            @Override
            public void onSuccess() {
                AVChatHelper.startOutgoingCallActivity(activity, account, callTypeEnum, source, bean, fromType);
            }
        }, permissions);
    }

    /**
     * 直接发起通话（不需要检查）
     */
    public static void startOutgoingCallDirect(final String account, final AVChatType callTypeEnum, final int source, final ImCheckResponse.ImCheck bean, int fromType) {
        // Needs no permission request because the caller has already been checked; with no top
        // activity it does nothing.
        final AppCompatActivity activity = AppManager.getAppManager().getTopActivity();
        if (activity != null) {
            AVChatHelper.startOutgoingCallActivity(activity, account, callTypeEnum, source, bean, fromType);
        }
    }

}
