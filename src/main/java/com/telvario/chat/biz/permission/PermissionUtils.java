/*
 * Wraps AndPermission for the overlay request and the app's permission settings page, and builds
 * the explanation dialog shown after runtime permissions are denied.
 * showPermissionDialogWithCallback pairs each AndPermission group name for the denied permissions
 * with a feature text from getPermissionDescriptions, then appends a fixed instruction to open
 * permission management. It shows the result in PermissionSettingDialog2, whose two buttons finish
 * the given PermissionCallback. getPermissionDescriptions maps Manifest permissions to feature
 * strings and drops repeats, so several permissions sharing a feature give one entry.
 */
package com.telvario.chat.biz.permission;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import com.telvario.chat.base.ui.view.dialog.OnDialogEventListener;
import com.xmbtaoliao.chat.R;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限工具，集合授权的各种操作
 */
public class PermissionUtils {
    /**
     * 请求权限
     */
    public static void requestWithSettingDialog(PermissionSuccessCallback callback, Context context) {
        // Only the granted outcome is wired: the callback's onSuccess runs once overlay permission
        // is granted. PermissionSettingDialog serves as the rationale step.
        AndPermission.with(context).overlay().rationale(new PermissionSettingDialog()).onGranted(data -> callback.onSuccess()).start();
    }

    /**
     * 打开权限设置页面
     */
    public static void openPermissionSettings(Context context) {
        // Opens the app's runtime-permission settings page through AndPermission; no callback
        // learns the outcome.
        AndPermission.with(context).runtime().setting().start(1);
    }

    /**
     * 显示权限对话框
     *
     * @param permissions 未授权的权限列表
     */
    public static void showPermissionDialog(Context context, List<String> permissions) {
        // Without a callback, one button only opens settings and the other only closes the dialog.
        showPermissionDialogWithCallback(context, permissions, null);
    }

    /**
     * 显示权限对话框（带回调）
     *
     * @param context     上下文
     * @param permissions 未授权的权限列表
     * @param callback    权限回调
     */
    public static void showPermissionDialogWithCallback(Context context, List<String> permissions, PermissionCallback callback) {
        // The loop pairs group names and descriptions by index, so it relies on both lists having
        // matching length and order; a shorter description list throws IndexOutOfBoundsException.
        List<String> deniedPermissions = Permission.transformText(context, permissions);
        List<String> deniedMessages = getPermissionDescriptions(context, permissions);
        StringBuffer reason = new StringBuffer();
        for (int i = 0; i < deniedPermissions.size(); i++) {
            String group = deniedPermissions.get(i);
            String message = deniedMessages.get(i);
            // Each entry joins the app's short name, the group name and the feature text.
            reason.append(context.getString(R.string.app_short_name) + "" + group + "" + message);
        }
        reason.append("请到\"设置-隐私-权限管理\"打开权限管理,开启对应权限。");
        new PermissionSettingDialog2(context, reason.toString(), new OnDialogEventListener() {
            @Override
            public void onCancel() {
                // This path opens settings and then reports only onCompleted, never onSuccess or
                // onFailed.
                openPermissionSettings(context);
                if (callback != null) {
                    callback.onCompleted();
                }
            }

            @Override
            public void onConfirm() {
                // This path reports the request as failed, then completed.
                if (callback != null) {
                    callback.onFailed();
                    callback.onCompleted();
                }
            }
        }).show();
    }

    /**
     * Returns one feature text per distinct string, in first-seen order; permissions outside the
     * switch add nothing. For example, CAMERA, READ_CONTACTS and WRITE_CONTACTS give the camera
     * text and the contacts text. A null list throws NullPointerException in the loop.
     */
    public static List<String> getPermissionDescriptions(Context context, List<String> permissions) {
        List<String> deniedMessages = new ArrayList<>();
        for (String permission : permissions) {
            String feature = "";
            switch (permission) {
                case Manifest.permission.CAMERA:
                    feature = context.getString(R.string.permission_function_camera);
                    if (!deniedMessages.contains(feature)) {
                        deniedMessages.add(feature);
                    }
                    break;
                case Manifest.permission.READ_CONTACTS:
                case Manifest.permission.WRITE_CONTACTS:
                    feature = context.getString(R.string.permission_function_contacts);
                    if (!deniedMessages.contains(feature)) {
                        deniedMessages.add(feature);
                    }
                    break;
                case Manifest.permission.GET_ACCOUNTS:
                    feature = context.getString(R.string.permission_function_accounts);
                    if (!deniedMessages.contains(feature)) {
                        deniedMessages.add(feature);
                    }
                    break;
                case Manifest.permission.ANSWER_PHONE_CALLS:
                case Manifest.permission.READ_PHONE_NUMBERS:
                case Manifest.permission.READ_PHONE_STATE:
                case Manifest.permission.CALL_PHONE:
                case Manifest.permission.USE_SIP:
                case Manifest.permission.ADD_VOICEMAIL:
                    feature = context.getString(R.string.permission_function_phone);
                    if (!deniedMessages.contains(feature)) {
                        deniedMessages.add(feature);
                    }
                    break;
                case Manifest.permission.ACTIVITY_RECOGNITION:
                    feature = context.getString(R.string.permission_function_activity_recognition);
                    if (!deniedMessages.contains(feature)) {
                        deniedMessages.add(feature);
                    }
                    break;
                case Manifest.permission.SEND_SMS:
                case Manifest.permission.RECEIVE_SMS:
                case Manifest.permission.READ_SMS:
                case Manifest.permission.RECEIVE_WAP_PUSH:
                case Manifest.permission.RECEIVE_MMS:
                    feature = context.getString(R.string.permission_function_sms);
                    if (!deniedMessages.contains(feature)) {
                        deniedMessages.add(feature);
                    }
                    break;
                case Manifest.permission.ACCESS_FINE_LOCATION:
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                    feature = context.getString(R.string.permission_function_location);
                    if (!deniedMessages.contains(feature)) {
                        deniedMessages.add(feature);
                    }
                    break;
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                    feature = context.getString(R.string.permission_function_storage);
                    if (!deniedMessages.contains(feature)) {
                        deniedMessages.add(feature);
                    }
                    break;
                case Manifest.permission.RECORD_AUDIO:
                    feature = context.getString(R.string.permission_function_microphone);
                    if (!deniedMessages.contains(feature)) {
                        deniedMessages.add(feature);
                    }
                    break;
                case Manifest.permission.BODY_SENSORS:
                    feature = context.getString(R.string.permission_function_sensors);
                    if (!deniedMessages.contains(feature)) {
                        deniedMessages.add(feature);
                    }
                    break;
                case Manifest.permission.WRITE_CALENDAR:
                case Manifest.permission.READ_CALENDAR:
                    feature = context.getString(R.string.permission_function_calendar);
                    if (!deniedMessages.contains(feature)) {
                        deniedMessages.add(feature);
                    }
                    break;
                case Manifest.permission.WRITE_CALL_LOG:
                case Manifest.permission.READ_CALL_LOG:
                case Manifest.permission.PROCESS_OUTGOING_CALLS: {
                    // Android 10 and later gets a separate call-log text; on older versions these
                    // permissions share the phone text, so they merge with phone permissions into
                    // one entry.
                    feature = context.getString(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? R.string.permission_function_call_log : R.string.permission_function_phone);
                    if (!deniedMessages.contains(feature)) {
                        deniedMessages.add(feature);
                    }
                }
                break;
            }
        }

        return deniedMessages;
    }
}
