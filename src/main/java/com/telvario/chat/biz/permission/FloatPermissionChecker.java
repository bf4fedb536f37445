package com.telvario.chat.biz.permission;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * The float window's permission: from API 23 drawing over other apps must be allowed.
 */
public class FloatPermissionChecker {

    public static void check(PermissionCallback callback, Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)) {
            callback.onSuccess();
        } else {
            callback.onFailed();
        }
        callback.onCompleted();
    }
}
