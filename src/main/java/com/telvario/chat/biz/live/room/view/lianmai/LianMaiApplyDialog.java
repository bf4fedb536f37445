/*
 * Dialog for the voice link-mic flow. Its picture, title, button text and close view depend on the
 * LinkMicStatus given at construction. Both buttons dismiss by default, and setConfirmListener
 * lets the caller replace the confirm action.
 */
package com.telvario.chat.biz.live.room.view.lianmai;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.xmbtaoliao.chat.R;

public class LianMaiApplyDialog extends Dialog {

    private TextView confirmButton;

    public LianMaiApplyDialog(Context context, LinkMicStatus status) {
        super(context, R.style.msDialogTheme);
        initViews(status);
    }

    private void initViews(LinkMicStatus status) {
        Window window = getWindow();
        if (null != window) {
            window.setContentView(R.layout.dialog_lianmai_apply);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(layoutParams);
            // Views are bound and cancelation is blocked only when the window exists.
            bindStatus(status);
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        }
    }

    private void bindStatus(LinkMicStatus status) {
        ImageView targetImg = findViewById(R.id.dialog_lianmai_apply_img);
        TextView titleText = findViewById(R.id.dialog_lianmai_apply_title);
        confirmButton = findViewById(R.id.dialog_lianmai_apply_btn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        View closeView = findViewById(R.id.dialog_lianmai_apply_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Apply asks the user to confirm a voice link-mic request; Wait, Refuse and Accept show
        // that the host is pending, declined or accepted. Apply is the only state that keeps the
        // close view, so the user can back out. A status matching no branch keeps the layout's own
        // image and texts.
        if (status == LinkMicStatus.Apply) {
            targetImg.setImageResource(R.drawable.dialog_lianmai_apply_icon);
            titleText.setText("确定申请语音连麦吗？");
            confirmButton.setText("申请连麦");
            closeView.setVisibility(View.VISIBLE);
        } else if (status == LinkMicStatus.Wait) {
            targetImg.setImageResource(R.drawable.dialog_lianmai_apply_icon);
            titleText.setText("正在等待主播同意...");
            confirmButton.setText("取消连麦");
            closeView.setVisibility(View.GONE);
        } else if (status == LinkMicStatus.Refuse) {
            targetImg.setImageResource(R.drawable.dialog_she_huang);
            titleText.setText("主播未同意你的连麦");
            confirmButton.setText("确定");
            closeView.setVisibility(View.GONE);
        } else if (status == LinkMicStatus.Accept) {
            targetImg.setImageResource(R.drawable.dialog_lianmai_apply_icon);
            titleText.setText("主播已同意！和她聊点有趣\n的吧～");
            confirmButton.setText("确定");
            closeView.setVisibility(View.GONE);
        }
    }

    /**
     * The new listener replaces the default dismiss, so it must call dismiss() itself if the
     * dialog should close. A null listener keeps the default.
     */
    public void setConfirmListener(View.OnClickListener listener) {
        if (null != listener) {
            confirmButton.setOnClickListener(listener);
        }
    }
}
