/*
 * Asks the user to choose between withdrawing and going on chatting, and reports the choice
 * through WithdrawListener. Both buttons close the dialog before calling back. Back press or an
 * outside tap also closes it, and in that case neither callback runs.
 */
package com.telvario.chat.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.telvario.chat.base.ui.view.dialog.BaseDialog;
import com.xmbtaoliao.chat.R;

public class WithdrawConfirmDialog extends BaseDialog {
    public interface WithdrawListener{
        void onWithdraw();
        void onChat();
    }
    public WithdrawConfirmDialog(Context context, WithdrawListener withdrawListener) {
        super(context, R.style.msDialogTheme);
        // The views and click handlers are set up only when a window exists. The listener is
        // captured by the lambdas instead of being stored in a field.
        Window window = getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_withdraw_confirm);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width =  WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            setCancelable(true);
            setCanceledOnTouchOutside(true);

            findViewById(R.id.withDrawTv).setOnClickListener(view -> onWithdrawClick(withdrawListener, view));
            findViewById(R.id.chatTv).setOnClickListener(view -> onChatClick(withdrawListener, view));
        }
    }

    private void onWithdrawClick(WithdrawListener withdrawListener, View view){
        dismiss();
        withdrawListener.onWithdraw();
    }
    private void onChatClick(WithdrawListener withdrawListener, View view){
        dismiss();
        withdrawListener.onChat();
    }
}
