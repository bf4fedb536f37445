/*
 * Non-cancelable notice showing a title, content and description, with one button. Pressing the
 * button dismisses the dialog and, if the app's top activity is a P2PMessageActivity or a
 * TELVARIOEasyChatActivity, finishes that activity. Any other top activity is left open.
 */
package com.telvario.chat.base.ui.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telvario.chat.AppManager;
import com.telvario.chat.biz.easy.TELVARIOEasyChatActivity;
import com.telvario.chat.biz.p2p.P2PMessageActivity;
import com.xmbtaoliao.chat.R;

public class ForbiddenDialog extends BaseDialog {

    private TextView titleTv;
    private TextView contentTv;
    private TextView descTv;
    private TextView actionTv;

    private String title;
    private String content;
    private String desc;

    public ForbiddenDialog(Context context, String title, String content, String desc) {
        super(context, R.style.msDialogTheme);

        this.title = title;
        this.content = content;
        this.desc = desc;
        // The fields must be set before initView, which copies them into the text views.
        initView();
    }

    private void initView() {
        Window window = getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_forbidden);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);

            findViewById(R.id.btn).setOnClickListener(v -> onDismissClick(v));

            // With both flags false, the button is the only way to close the dialog.
            setCancelable(false);
            setCanceledOnTouchOutside(false);
            titleTv = findViewById(R.id.titleTv);
            contentTv = findViewById(R.id.contentTv);
            descTv = findViewById(R.id.descTv);
            actionTv = findViewById(R.id.btn);

            titleTv.setText(title);
            contentTv.setText(content);
            descTv.setText(desc);

            // This listener is set after the one above on the same button, so it is the handler
            // that runs on click.
            actionTv.setOnClickListener(v -> onFinishChatClick(v));
        }
    }

    private void onDismissClick(View v) {
        dismiss();
    }

    private void onFinishChatClick(View v) {
        dismiss();

        // The check uses the activity at the top of AppManager's stack, not the dialog's own
        // context, so the screen finished is whichever matching chat screen is in front when the
        // button is clicked. A null top activity fails both instanceof checks, and nothing is
        // finished.
        Activity topActivity = AppManager.getAppManager().getTopActivity();
        if (topActivity instanceof P2PMessageActivity || topActivity instanceof TELVARIOEasyChatActivity) {
            topActivity.finish();
        }
    }

}
