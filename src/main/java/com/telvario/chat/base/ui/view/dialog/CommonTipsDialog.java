/*
 * Single-button tips dialog built entirely in its constructor. It fills in an optional title, the
 * content and the button label, and the button only dismisses the dialog.
 */
package com.telvario.chat.base.ui.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.noober.background.view.BLTextView;
import com.xmbtaoliao.chat.R;

public class CommonTipsDialog extends BaseDialog {

    public CommonTipsDialog(Context context, String title, String content, String action, boolean canceledOnTouchOutside) {
        super(context, R.style.msDialogTheme);

        Window window = getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_common_tips);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);

            // A single flag controls both back-key cancel and outside-touch cancel. Passing false
            // makes the button the only way to close the dialog.
            setCancelable(canceledOnTouchOutside);
            setCanceledOnTouchOutside(canceledOnTouchOutside);

            BLTextView actionBtn = findViewById(R.id.actionBtn);
            actionBtn.setOnClickListener(v -> onActionClick(v));
            actionBtn.setText(action);

            TextView titleTv = findViewById(R.id.titleTv);
            TextView contentTv = findViewById(R.id.contentTv);
            // A null or empty title hides the title view entirely rather than leaving a blank line
            // above the content.
            if (TextUtils.isEmpty(title)) {
                titleTv.setVisibility(View.GONE);
            } else {
                titleTv.setText(title);
            }
            contentTv.setText(content);
        }
    }

    /**
     * This only dismisses the dialog; the caller gets no callback for the button press.
     */
    private void onActionClick(View v) {
        dismiss();
    }

}
