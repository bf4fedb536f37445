/*
 * Non-cancelable waiting notice with a title, content text and one button that dismisses it, built
 * once in the constructor from the given strings. The button is throttled so that repeated taps
 * within one second fire only once.
 */
package com.telvario.chat.base.ui.view.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telvario.chat.utils.ScreenInsets;
import com.xmbtaoliao.chat.R;

import com.jakewharton.rxbinding3.view.RxView;

import kotlin.Unit;

import java.util.concurrent.TimeUnit;

public class VideoCheckWaitingDialog extends BaseDialog {

    private Window window;
    private TextView titleTv;
    private TextView contentTv;
    private TextView actionTv;

    private String title;
    private String content;
    private String actionText;

    private Activity activity;


    public VideoCheckWaitingDialog(Activity activity, String title, String content, String actionText) {
        super(activity, R.style.msDialogTheme);
        this.title = title;
        this.content = content;
        this.actionText = actionText;
        this.activity = activity;
        // The fields must be set before initView, which copies them into the views.
        initView();
    }

    @SuppressLint("CheckResult")
    private void initView() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        window = getWindow();
        window.setContentView(R.layout.dialog_video_check_waiting);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The width comes from ScreenInsets.rightInset, cut to whole pixels, and the height wraps
        // the content.
        layoutParams.width = (int) ScreenInsets.rightInset;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

        titleTv = findViewById(R.id.tv1);
        contentTv = findViewById(R.id.tv2);
        actionTv = findViewById(R.id.actionTv);
        titleTv.setText(title);
        contentTv.setText(content);
        actionTv.setText(actionText);

        // The subscription result is dropped, hence the CheckResult suppression on initView.
        RxView.clicks(actionTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> onActionClick(o));
    }

    /**
     * This only dismisses the dialog; the caller gets no callback.
     */
    private void onActionClick(Unit o) throws Exception {
        dismiss();
    }

}
