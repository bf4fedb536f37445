/*
 * Guides the user to notification settings at most once per day. show reads the last shown time
 * from the file_settings preferences and displays the dialog only when that time is before the
 * start of today, then stores the current time. The open button routes the top activity to the
 * msgSetting page and dismisses, and the close icon only dismisses. Outside taps and back also
 * close it.
 */
package com.telvario.chat.base.ui.view.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.belroVio.ContextApplication;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.telvario.chat.AppManager;
import com.telvario.chat.common.utils.SpHelper;
import com.telvario.chat.rn.HybridRouterModule;
import com.xmbtaoliao.chat.R;

public class NotifyPermissionDialog extends BaseDialog {
    public NotifyPermissionDialog(Context context) {
        super(context, R.style.msDialogTheme);
        Window window = getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_notify_permission_guide);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
            setCancelable(true);
            setCanceledOnTouchOutside(true);
            findViewById(R.id.closeIv).setOnClickListener(this::onCloseClick);
            findViewById(R.id.openBtn).setOnClickListener(this::onOpenSettingsClick);
        }
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void onOpenSettingsClick(View view) {
        // If no activity is on top, no page opens but the dialog still closes.
        final AppCompatActivity activity = AppManager.getAppManager().getTopActivity();
        if (activity != null) {
            HybridRouterModule.startActivity(activity, "msgSetting", null, false);
        }
        dismiss();
    }

    @Override
    public void show() {
        final SpHelper spHelper = SpHelper.of(ContextApplication.getAppContext(), "file_settings");
        final String key = "sp_last_chatup_notify_check";
        // A key that was never stored compares as 0 through the "0" default, so the first call
        // shows. Example: a stored time of yesterday 20:00 is before today's start, so it shows;
        // today 09:00 is not, so show does nothing.
        final long latest = Long.parseLong(spHelper.getValue(key, "0"));
        // 每天最多提示一次
        if (latest < TimeUtil.getTodayStartTime()) {
            super.show();
            spHelper.put(key, "" + System.currentTimeMillis());
        }
    }
}
