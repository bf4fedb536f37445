/*
 * Shows a notice dialog that neither the back key nor an outside touch can close, so its single
 * button, which dismisses it, is the only way out.
 */
package com.telvario.chat.biz.live.room.view.lianmai;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.telvario.chat.utils.ScreenInsets;
import com.xmbtaoliao.chat.R;

public class LinkMicTipsDialog extends Dialog {

    public LinkMicTipsDialog(Context context) {
        super(context, R.style.msDialogTheme);
        setupView();
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void setupView() {
        Window window = this.getWindow();
        // Without a window, no layout is set and no listener is attached, so the dialog has no way
        // to close.
        if (null != window) {
            window.setContentView(R.layout.dialog_lianmai_tips);
            WindowManager.LayoutParams params = window.getAttributes();
            // Width is ScreenInsets.rightInset truncated to int, and height wraps the layout.
            params.width = (int) ScreenInsets.rightInset;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);

            View knownBtn = findViewById(R.id.dialog_lianmai_tips_btn);
            knownBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }
}
