package com.telvario.chat.biz.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Checks the permission to draw over other apps (the floating call window). Without it the
 * system page to grant it is opened and the callback is told of the failure.
 */
public class FloatPermissionChecker {

    public static void check(PermissionCallback callback, Context context) {
        if (Settings.canDrawOverlays(context)) {
            callback.onSuccess();
        } else {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            callback.onFailed();
        }
        callback.onCompleted();
    }
}
