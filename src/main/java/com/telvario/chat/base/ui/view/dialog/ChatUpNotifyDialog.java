/*
 * Shows a notice with a countdown and an action that opens a one-to-one chat with the notice's
 * uid. It closes itself when the countdown ends, on close, or after the action. The constructor
 * fills the views from the notice and starts the timer at once, so the countdown runs from
 * construction, not from show. Both show and dismiss check whether the owning activity is
 * destroyed. The static reportState sends an IM custom message built from a notice and does not
 * use any dialog instance.
 */
package com.telvario.chat.base.ui.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telvario.chat.bean.CommonSystemNoticeData;
import com.telvario.chat.biz.message.VideoDatingSender;
import com.telvario.chat.biz.nim.api.NimMsgApi;
import com.telvario.chat.biz.p2p.P2PMessageHelper;
import com.telvario.chat.biz.p2p.message.attachment.SystemTipsAttachment;
import com.telvario.chat.common.utils.Logger;
import com.xmbtaoliao.chat.R;

public class ChatUpNotifyDialog extends Dialog {

    private CountDownTimer countDownTimer;
    private CommonSystemNoticeData notice;
    private Activity activity;

    public ChatUpNotifyDialog(Activity activity, CommonSystemNoticeData msg) {
        super(activity, R.style.msDialogTheme);
        this.activity = activity;
        this.notice = msg;
        initView();
    }

    private void initView() {
        Window window = getWindow();
        if (window == null) return;
        //设置内容
        window.setContentView(R.layout.dialog_chatup_notify);

        //设置窗体大小
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //设置窗体内容
        window.setAttributes(windowParams);

        View closeBtn = findViewById(R.id.closeIv);
        closeBtn.setOnClickListener((v)->onCloseClick(v));


        TextView tv1 = findViewById(R.id.tv1);
        TextView tv2 = findViewById(R.id.tv2);
        TextView countDownTv = findViewById(R.id.countDownTv);
        TextView actionTv = findViewById(R.id.actionTv);

        tv1.setText(notice.getTips());
        tv2.setText(notice.getMessage());
        actionTv.setText(notice.getBtn_txt());
        actionTv.setOnClickListener((v)->onActionClick(v));


        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Counts down the notice's timeout in seconds; for example, a timeout of 10 gives 10000
        // ms. Each tick shows the remaining whole seconds through TimeUtil.formatCountDownTime, so
        // 9999 ms becomes 9.
        countDownTimer = new CountDownTimer(notice.getTimeout() * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                countDownTv.setText(TimeUtil.formatCountDownTime(millisUntilFinished / 1000));
            }
            @Override
            public void onFinish() {
                // This dismiss also cancels the timer, which has no further effect once it has
                // finished.
                dismiss();
            }
        };
        countDownTimer.start();
    }

    private void onCloseClick(View v) {
        dismiss();
    }

    private void onActionClick(View v) {
        // Opens the P2P chat with the notice's uid from the owning activity, then closes the
        // dialog.
        P2PMessageHelper.startP2PWithMessage(activity,notice.getUid(),null,null);
        dismiss();
    }



    /**
     * Sends a custom 233 system tip over IM with history kept, no self-sync and no unread count;
     * its type is the reported state ("get", "show" or "busy").
     */
    public static void reportState(String uid, CommonSystemNoticeData notice) {
        // The attachment's type field takes the uid argument, while fromUid and timestamp are
        // copied from the notice.
        SystemTipsAttachment attachment = new SystemTipsAttachment(233);
        VideoDatingSender.fillHeader(attachment);
        attachment.setType(uid);
        attachment.setFromUid(notice.getUid());
        attachment.setTimestamp(notice.getTimestamp());
        IMMessage message = MessageBuilder.createCustomMessage("10014", SessionTypeEnum.P2P, attachment);
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableHistory = true;
        config.enableSelfSync = false;
        config.enableUnreadCount = false;
        message.setConfig(config);
        NimMsgApi.sendMessage2(message, false);
        Logger.getInstance().debugTagged("SystemReturnMsg", "10014-强提醒-" + uid);
    }



    @Override
    public void dismiss() {
        // The timer is cancelled before the destroyed check, so it stops even when a destroyed
        // activity makes dismiss skip the window.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (activity.isDestroyed()) {
            return;
        }
        super.dismiss();
    }

    @Override
    public void show() {

        // For a destroyed activity nothing is shown and no cancel flags change.
        if (activity.isDestroyed()) {
            return;
        }
        super.show();
        // The flags are set after super.show. When notice.isClose() is true,
        // setCanceledOnTouchOutside(true) makes the dialog cancelable again, so both outside touch
        // and back close it. When it is false, neither does.
        setCancelable(false);
        setCanceledOnTouchOutside(notice.isClose());
    }

}
