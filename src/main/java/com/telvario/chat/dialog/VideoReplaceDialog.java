/*
 * Shows a full-width dialog anchored to the bottom of the screen, with a dismiss button and an OK
 * button whose action the caller supplies.
 */
package com.telvario.chat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.xmbtaoliao.chat.R;

public class VideoReplaceDialog extends Dialog{
    private Window window = null;
    private TextView dismissButton,okButton;

    public VideoReplaceDialog(Context context) {
        super(context, R.style.UserInfoMoreDialogStyleBottom);
        initView(context);
    }

    // 初始化界面和取消监听器
    private void initView(Context context) {
        window = getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_video_replace);

            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width =  WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setGravity(Gravity.BOTTOM);
            window.setAttributes(layoutParams);

            okButton = findViewById(R.id.okBtn);
            dismissButton = (TextView) findViewById(R.id.dismissBtn);
            // The dismiss button only closes the dialog. The OK button has no listener until
            // setOkClickListener is called.
            dismissButton.setOnClickListener(v -> onDismissClick(v));


        }
    }

    private void onDismissClick(View view){
        dismiss();
    }

    /**
     * The given listener replaces any earlier one and does not dismiss the dialog by itself, so
     * the caller decides whether to close it.
     */
    public void setOkClickListener(View.OnClickListener listener){
        okButton.setOnClickListener(listener);
    }

}
