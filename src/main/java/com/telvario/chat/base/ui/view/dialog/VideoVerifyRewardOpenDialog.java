/*
 * Non-cancelable dialog shown after a video-verify reward has been claimed. It fills three text
 * lines and two button labels from the five content fields of the AfterOpenBean. The first button
 * dismisses the dialog, emits a SelectHome event through EventEmitterModule and starts
 * TELVARIOHomeActivity; the second button only dismisses. VideoVerifyRewardPreDialog creates this
 * dialog once its reward request returns result 1.
 */
package com.telvario.chat.base.ui.view.dialog;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.telvario.chat.AppManager;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.bean.VideoVerifyRewardData.AfterOpenBean;
import com.telvario.chat.rn.EventEmitterModule;
import com.telvario.chat.rn.TELVARIOHomeActivity;
import com.telvario.chat.utils.ScreenInsets;
import com.xmbtaoliao.chat.R;

import com.jakewharton.rxbinding3.view.RxView;

import kotlin.Unit;

import java.util.concurrent.TimeUnit;

public class VideoVerifyRewardOpenDialog extends BaseDialog {

    private Window window;
    private TextView content1Tv;
    private TextView content2Tv;
    private TextView content3Tv;
    private TextView action1Tv;
    private TextView action2Tv;

    private BaseActivity activity;
    /**
     * This bean supplies all the visible text and must be non-null, since initView reads it
     * without a check.
     */
    private AfterOpenBean reward;

    public VideoVerifyRewardOpenDialog(BaseActivity activity, AfterOpenBean reward) {
        super(activity, R.style.msDialogTheme);
        this.reward = reward;
        this.activity = activity;
        initView();
    }

    @SuppressLint("CheckResult")
    private void initView() {
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        window = getWindow();
        window.setContentView(R.layout.dialog_video_verify_reward_open);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = (int) ScreenInsets.rightInset;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

        content1Tv = findViewById(R.id.tv1);
        content2Tv = findViewById(R.id.tv2);
        content3Tv = findViewById(R.id.tv3);
        action1Tv = findViewById(R.id.action1Tv);
        action2Tv = findViewById(R.id.action2Tv);

        // content1 to content3 fill the body lines, while content4 and content5 become the two
        // button labels.
        content1Tv.setText(reward.getContent1());
        content2Tv.setText(reward.getContent2());
        content3Tv.setText(reward.getContent3());
        action1Tv.setText(reward.getContent4());
        action2Tv.setText(reward.getContent5());

        // Each button passes its first tap and drops further taps for one second.
        RxView.clicks(action1Tv).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> onAction1Click(o));
        RxView.clicks(action2Tv).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> onAction2Click(o));
    }

    /**
     * The dialog is dismissed before navigating, and the event is emitted before the home screen
     * is started.
     */
    private void onAction1Click(Unit o) throws Exception {
        dismiss();
        EventEmitterModule.emitEvent("SelectHome");
        // The top activity only serves as the intent's source and as a guard: with no top activity
        // in AppManager, nothing starts. The start itself goes through the stored activity.
        AppCompatActivity topActivity = AppManager.getAppManager().getTopActivity();
        if (topActivity != null) {
            activity.startActivity(new Intent(topActivity, TELVARIOHomeActivity.class));
        }
    }

    private void onAction2Click(Unit o) throws Exception {
        dismiss();
    }


}
