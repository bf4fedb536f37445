/*
 * Shows the outcome of a snatch in a dialog that ignores back presses and outside touches. The
 * caller's text becomes the title. The icon is the won image when the diamond count is positive
 * and the empty image otherwise. The close view dismisses the dialog. The invite view passes the
 * "invite" jump key to JumpHelper and leaves the dialog open.
 */
package com.telvario.chat.biz.live.room.view.redbag;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvario.chat.jump.JumpHelper;
import com.xmbtaoliao.chat.R;

import java.lang.ref.WeakReference;

public class RedBagResultDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private ImageView iconView;
    private TextView titleView;
    private View inviteView;
    private View closeView;

    public RedBagResultDialog(Context context, int diamond, String title) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        setupResult(diamond, title);
    }

    private void setupResult(int diamond, String title) {
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            dialogWindow.setContentView(R.layout.dialog_red_bag_result_layout);
            android.view.WindowManager.LayoutParams params = dialogWindow.getAttributes();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(params);
            iconView = findViewById(R.id.dialog_red_bag_result_icon);
            titleView = findViewById(R.id.dialog_red_bag_result_title);
            inviteView = findViewById(R.id.dialog_red_bag_result_invite);
            closeView = findViewById(R.id.dialog_red_bag_close);
            inviteView.setOnClickListener(this);
            closeView.setOnClickListener(this);
            titleView.setText(title);
            // Zero or negative counts select the empty icon; RedBagDialog passes 0 for result code
            // 4.
            if (diamond > 0) {
                iconView.setImageResource(R.drawable.red_bag_get);
            } else {
                iconView.setImageResource(R.drawable.red_bag_none);
            }
        }
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_red_bag_close) {
            dismiss();
        } else if (v.getId() == R.id.dialog_red_bag_result_invite) {
            JumpHelper.handleJumpUrl(new WeakReference<Context>(context), "invite", null);
        }
    }
}
