/*
 * Two-button confirm dialog that shows a message and reports the user's choice through its own
 * ConfirmListener rather than through ActionCallback. It cannot be dismissed by the back key or an
 * outside touch, so the dialog only closes through one of the two buttons. Each button dismisses
 * the dialog before calling the listener.
 */
package com.telvario.chat.base.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.xmbtaoliao.chat.R;

public class ConfirmDialog2 extends Dialog {

    /**
     * The confirm button calls onConfirm and the cancel button calls cancel.
     */
    public interface ConfirmListener {
        void onConfirm();
        void cancel();
    }

    private String message;
    private Context context;
    private ConfirmListener listener;

    public ConfirmDialog2(Context context, String message, ConfirmListener listener) {
        super(context, R.style.msDialogTheme);

        this.message = message;
        this.context = context;
        this.listener = listener;
        // initView reads message, so the fields must be assigned before this call.
        initView();

        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void initView() {
        Window window = getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_confirm);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);

            TextView contentTv = (TextView) findViewById(R.id.contentTv);
            findViewById(R.id.confirmBtn).setOnClickListener(v -> onConfirmClick(v));
            findViewById(R.id.cancelBtn).setOnClickListener(v -> onCancelClick(v));

            contentTv.setText(message);
        }
    }

    /**
     * The dialog is dismissed first so that it is gone before the listener runs. A null listener
     * makes this click throw.
     */
    private void onConfirmClick(View v) {
        dismiss();
        listener.onConfirm();
    }

    /**
     * Mirrors the confirm path: dismiss first, then notify the listener.
     */
    private void onCancelClick(View v) {
        dismiss();
        listener.cancel();
    }
}
