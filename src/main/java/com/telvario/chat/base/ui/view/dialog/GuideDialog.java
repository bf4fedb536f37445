/*
 * Shows a confirm dialog with a message and a positive button whose text the caller supplies.
 * Tapping the positive button runs the listener, when one was given, and then dismisses. The
 * cancel button only dismisses. The window is built in the constructor, sized
 * ScreenInsets.rightInset wide and wrapping its content in height.
 */
package com.telvario.chat.base.ui.view.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telvario.chat.utils.ScreenInsets;
import com.xmbtaoliao.chat.R;

/**
 * 引导弹窗，带确认和取消按钮
 */
@SuppressLint("NonConstantResourceId")
public class GuideDialog extends BaseDialog implements View.OnClickListener {
    private Window window;
    private TextView positiveButton;
    private TextView cancelButton;
    private TextView contentView;

    private String positiveText;
    private String content;
    private Context context;
    /**
     * May be null. The positive button then just closes the dialog.
     */
    private OnActionListener listener;

    public GuideDialog(Context context, String content, String positiveText, OnActionListener l) {
        super(context, R.style.msDialogTheme);
        this.content = content;
        this.positiveText = positiveText;
        this.context = context;
        this.listener = l;
        initView();
    }

    private void initView() {
        window = getWindow();
        window.setContentView(R.layout.dialog_guide);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) ScreenInsets.rightInset;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        positiveButton = findViewById(R.id.positiveBtn);
        cancelButton = findViewById(R.id.cancelBtn);
        contentView = findViewById(R.id.contentTv);
        contentView.setText(content);
        positiveButton.setText(positiveText);

        // Both buttons share this dialog's onClick, which tells them apart by view id.
        positiveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.positiveBtn:
                // The listener runs before dismiss, so it sees the dialog still showing.
                if (listener != null) {
                    listener.onAction();
                }
                dismiss();
                break;
            case R.id.cancelBtn:
                dismiss();
                break;
            default:
                break;
        }
    }
}
