/*
 * Shows a wrap-content dialog built from dialog_mission_close_tips, with an optional message
 * replacing the layout's text. Of its three buttons, two only dismiss it. The third dismisses it
 * and opens the "harassment" page through HybridRouterModule, using the context given to the
 * constructor.
 */
package com.telvario.chat.biz.mission;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telvario.chat.rn.HybridRouterModule;
import com.xmbtaoliao.chat.R;

/**
 * 视频速配退出提示
 */
public class MissionCloseDialog extends Dialog {
    /**
     * Kept so onHarassmentClick can cast it to Activity for routing, so the context passed in must
     * be an Activity when that button is used.
     */
    private Context context;
    private Window window;

    public MissionCloseDialog(Context context, String msg) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        setup(msg);
    }

    /**
     * View lookup and listener wiring run only when getWindow() returned a window; otherwise none
     * of the buttons get listeners.
     */
    private void setup(String msg) {
        window = getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_mission_close_tips);
            WindowManager.LayoutParams attr = window.getAttributes();
            attr.width = WindowManager.LayoutParams.WRAP_CONTENT;
            attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attr);

            TextView msgTv = (TextView) findViewById(R.id.dialog_mission_close_msg);
            // A null or empty msg keeps whatever text the layout defines.
            if (!TextUtils.isEmpty(msg)) {
                msgTv.setText(msg);
            }

            View closeBtn = findViewById(R.id.dialog_mission_close_btn);
            View closeBtn2 = findViewById(R.id.dialog_mission_close_btn2);
            View dismissBtn = findViewById(R.id.dialog_mission_close_dismiss);

            closeBtn.setOnClickListener(v -> {
                onCloseClick(v);
            });

            closeBtn2.setOnClickListener(v -> {
                onHarassmentClick(v);
            });

            dismissBtn.setOnClickListener(v -> {
                onDismissClick(v);
            });
        }

    }

    private void onCloseClick(View v) {
        dismiss();
    }

    private void onHarassmentClick(View v) {
        dismiss();
        HybridRouterModule.startActivity((Activity) context, "harassment", null, false);
    }

    private void onDismissClick(View v) {
        dismiss();
    }
}
