/*
 * Shows a prompt that back and outside taps cannot cancel, with a message, a bind button and a
 * close button. Each button first dismisses the dialog and then calls the matching listener
 * method. A public static flag is set true in the constructor, before the dialog is even shown,
 * and cleared in dismiss, so callers can read whether a prompt exists.
 */
package com.telvario.chat.base.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.xmbtaoliao.chat.R;

/**
 * 绑定手机号
 */
public class BindPhoneTipsDialog extends Dialog {

    /**
     * Shared by all instances: a second instance built while one is open also sets it true, and
     * dismissing either one clears it.
     */
    public static boolean showing = false;

    private String message;

    private Context context;

    private Listener listener;

    public BindPhoneTipsDialog(Context context, String message, Listener listener) {
        super(context, R.style.msDialogTheme);
        this.message = message;
        this.context = context;
        this.listener = listener;
        showing = true;
        initView();
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void initView() {
        Window window = getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_bind_phone_tips);

            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);

            TextView content = findViewById(R.id.dialog_bind_phone_content);
            View button = findViewById(R.id.dialog_bind_phone_btn);
            button.setOnClickListener(this::onBindClick);
            findViewById(R.id.dialog_bind_phone_close).setOnClickListener(this::onCloseClick);

            content.setText(message);
        }
    }

    /**
     * dismiss runs before onConfirm, so the flag is already false when the listener runs; a null
     * listener makes this click throw.
     */
    private void onBindClick(View view) {
        dismiss();
        this.listener.onConfirm();
    }

    private void onCloseClick(View view) {
        dismiss();
        this.listener.cancel();
    }

    /**
     * Every close path goes through this override, which clears the static flag after the window
     * is removed.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        showing = false;
    }

    public interface Listener {
        void onConfirm();

        void cancel();
    }
}
