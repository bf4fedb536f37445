/*
 * Implements AndPermission's Rationale as a non-cancelable AlertDialog. The dialog asks the user
 * to turn on the floating-window permission in system settings. The positive button dismisses the
 * dialog and calls executor.execute() so the request continues; the negative button dismisses it
 * and calls executor.cancel().
 */
package com.telvario.chat.biz.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import com.xmbtaoliao.chat.R;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

public class PermissionSettingDialog implements Rationale<Void> {

    @Override
    public void showRationale(Context context, Void data, RequestExecutor executor) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle("")
                .setMessage("请在设置->权限管理->悬浮窗，开启悬浮窗权限才可以使用该功能")
                .setPositiveButton("", (dialog1, which) -> {
                    dialog1.dismiss();
                    executor.execute();
                })
                .setNegativeButton(R.string.cancel, (dialog12, which) -> {
                    dialog12.dismiss();
                    executor.cancel();
                })
                .show();
        // getButton returns the buttons only after show() has built them, so both are tinted with
        // main_color here.
        Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        int color = ContextCompat.getColor(context, R.color.main_color);
        ok.setTextColor(color);

        Button cancel = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        cancel.setTextColor(color);
    }
}
