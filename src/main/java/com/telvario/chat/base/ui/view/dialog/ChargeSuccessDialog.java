/*
 * Shows a non-cancelable message dialog slightly below center and closes it by itself two seconds
 * after show. The constructor lays out the window and sets the text. show starts a CountDownTimer
 * whose finish dismisses the dialog if it is still visible.
 */
package com.telvario.chat.base.ui.view.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.xmbtaoliao.chat.R;

public class ChargeSuccessDialog extends BaseDialog {

    private Context mContext;

    private String content;

    private CountDownTimer countDownTimer;

    public ChargeSuccessDialog(Context context, String content) {
        super(context, R.style.ChargeSuccessDialogTheme);
        this.mContext = context;
        this.content = content;
        initView();
    }

    private void initView() {

        Window window = getWindow();
        if (window == null) {
            return;
        }
        //设置内容
        window.setContentView(R.layout.dialog_charge_comed);
        //设置窗体大小
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //居中显示
        try {
            Display d = window.getWindowManager().getDefaultDisplay();
            window.setGravity(Gravity.CENTER);
            // With center gravity, y shifts the window 350 pixels down from the center.
            int y = 350;
            windowParams.y = y;
        } catch (Exception e) {
            e.printStackTrace();
        }

        //设置窗体内容
        window.setAttributes(windowParams);
        //设置窗体特性
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        TextView tvTitle = findViewById(R.id.text_show);
        tvTitle.setText(content);
    }

    @Override
    public void show() {
        super.show();
        // Two seconds with a one-second interval. onTick does nothing and only onFinish matters.
        // Each call to show creates and starts a new timer.
        countDownTimer = new CountDownTimer(2 * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // Skips dismiss if the dialog was already closed. An IllegalArgumentException from
                // dismiss is printed, not rethrown.
                if (isShowing()) {
                    try {
                        dismiss();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
                // Drops the reference once the timer has finished.
                countDownTimer = null;
            }
        };
        countDownTimer.start();
    }
}
