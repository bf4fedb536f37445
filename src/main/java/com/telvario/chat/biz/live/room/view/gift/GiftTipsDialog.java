/*
 * Confirmation dialog shown before sending a gift, displaying the gift name, count and diamond
 * cost, with a checkbox to stop further prompts. show() decides whether to display at all. It
 * shows only when the box was not ticked today and the cost exceeds the session's deadline value;
 * otherwise it calls the callback at once. Confirming stores the current time in the settings
 * preferences when the box is ticked, then calls the callback. Closing only dismisses and never
 * calls it.
 */
package com.telvario.chat.biz.live.room.view.gift;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belroVio.ContextApplication;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.telvario.chat.base.ui.view.SmoothCheckBox;
import com.telvario.chat.common.utils.SpHelper;
import com.telvario.chat.session.SessionState;
import com.xmbtaoliao.chat.R;

public class GiftTipsDialog extends Dialog {

    public interface ConfirmCallback {

        void onConfirm(boolean noTips);
    }

    private Window window;

    private TextView tipsView;
    private TextView nameView;
    private TextView quotedNameView;
    private TextView giftNumView;
    private RelativeLayout closeLayout;
    private SmoothCheckBox checkBox;
    private TextView okButton;

    /**
     * Overwritten by the constructor's cost before show() reads it.
     */
    private int cost = 200000;

    private SpHelper prefs;

    private ConfirmCallback callback;

    public GiftTipsDialog(Context context, int cost, String giftName, int giftNum, ConfirmCallback callback) {
        super(context, R.style.msDialogTheme);
        setupViews(giftName, giftNum, cost, callback);
    }

    private void setupViews(String giftName, int giftNum, int cost, ConfirmCallback callback) {
        window = getWindow();
        window.setContentView(R.layout.dialog_gift_tips);
        // Same preference file and key that show() reads the tick timestamp from.
        prefs = SpHelper.of(ContextApplication.getAppContext(), "file_settings");
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        this.callback = callback;

        this.cost = cost;
        tipsView = (TextView) findViewById(R.id.tipsTv);
        nameView = (TextView) findViewById(R.id.nameTv);
        quotedNameView = (TextView) findViewById(R.id.dialog_gift_tips_name);
        giftNumView = (TextView) findViewById(R.id.dialog_gift_tips_num);
        closeLayout = (RelativeLayout) findViewById(R.id.closeRl);
        checkBox = (SmoothCheckBox) findViewById(R.id.cb);
        okButton = (TextView) findViewById(R.id.okBtn);

        nameView.setText(giftName);
        quotedNameView.setText("“" + giftName + "”");
        giftNumView.setText("×" + giftNum);
        // For example, a cost of 500 is shown as a 500-diamond charge.
        tipsView.setText("本次消费你需要花费" + cost + "钻石");

        okButton.setOnClickListener((v) -> confirm(callback, v));
        closeLayout.setOnClickListener((v) -> close(v));

        checkBox.setVisibility(View.VISIBLE);
        checkBox.setChecked(false);
    }

    private void confirm(ConfirmCallback callback, View v) {
        dismiss();
        if (null != callback) {
            // The tick is saved as the current time in milliseconds, so show() skips the dialog
            // for the rest of that day.
            if (checkBox.isChecked()) {
                prefs.put("sp_last_gift_tips_check", "" + System.currentTimeMillis());
            }
            callback.onConfirm(checkBox.isChecked());
        }
    }

    private void close(View v) {
        dismiss();
    }

    @Override
    public void show() {
        // Defaults to "0" when nothing was saved, so a user who never ticked the box counts as not
        // checked today.
        String lastCheckStr = (String) prefs.getValue("sp_last_gift_tips_check", "0");
        long lastCheck = Long.parseLong(lastCheckStr);
        boolean overDate = lastCheck < TimeUtil.getTodayStartTime();
        // Example: ticked yesterday, cost 500 and a deadline of 100 shows the dialog. Ticked
        // today, or a cost at or below the deadline, skips it and confirms directly with the
        // checkbox's current state.
        if (overDate && cost > SessionState.getInstance().getDeadline()) {
            super.show();
        } else {
            if (null != callback) {
                callback.onConfirm(checkBox.isChecked());
            }
        }
    }
}
