/*
 * Asks the user to confirm a draw before it runs, showing the bean count and its diamond cost,
 * with a checkbox passed back as noTips. Confirm dismisses the dialog and then hands the checkbox
 * state to ConfirmListener. The close view only dismisses, so a cancel never reaches the listener.
 */
package com.telvario.chat.biz.live.room.view.wheelsurf;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.xmbtaoliao.chat.R;

public class WheelSurfConfirmDialog extends Dialog {

    private CheckBox checkBox;

    public WheelSurfConfirmDialog(Context context, int count, int price, ConfirmListener listener) {
        super(context, R.style.msDialogTheme);
        initContent(count, price, listener);
    }

    private void initContent(int count, int price, ConfirmListener listener) {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.setContentView(R.layout.dialog_wheel_surf_tips);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        TextView titleView = findViewById(R.id.dialog_wheel_surf_tips_title);
        // cost is count times price, e.g. 10 draws at price 20 shows 200 diamonds; count also
        // serves as the number of beans spent.
        int cost = count * price;
        titleView.setText("本次抽奖消耗" + count + "幸运豆(" + cost + "钻石) 确定抽奖吗？");

        checkBox = findViewById(R.id.dialog_wheel_surf_tips_checkbox);
        View confirmButton = findViewById(R.id.dialog_wheel_surf_tips_btn);
        View closeView = findViewById(R.id.dialog_wheel_surf_tips_close);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is not null-checked; a null one fails only when confirm is tapped,
                // after the dialog is already gone.
                dismiss();
                listener.onConfirm(checkBox.isChecked());
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public interface ConfirmListener {

        /**
         * noTips is the checkbox state at the moment confirm was tapped.
         */
        void onConfirm(boolean noTips);
    }
}
