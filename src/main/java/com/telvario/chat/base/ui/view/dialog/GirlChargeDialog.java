/*
 * Shows a small prompt dialog whose message alignment and second button depend on an error code
 * passed in by the caller. The constructor stores the host activity, the code and the message,
 * then builds the window right away, so the dialog is ready to show after construction. The verify
 * button always records a tracking event and routes to the video verification screen. The second
 * button opens the recharge activity only for code -6 and otherwise just closes the dialog.
 */
package com.telvario.chat.base.ui.view.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.telvario.chat.base.ui.view.TELVARIORechargeDialogActivity;
import com.telvario.chat.rn.HybridRouterModule;
import com.telvario.chat.utils.SensorsTracker;
import com.xmbtaoliao.chat.R;

/**
 * 女生充值/认证提示弹窗
 */
public class GirlChargeDialog extends BaseDialog {
    /**
     * Host activity used as the context for both navigations out of this dialog.
     */
    private Activity activity;
    private int chargeType;
    private String content;

    /**
     * @param activity 宿主页面
     * @param charge   错误码：-6 时点击按钮去充值，-10015 时为认证提示
     */
    public GirlChargeDialog(Activity activity, int charge, String content) {
        super(activity);
        this.activity = activity;
        chargeType = charge;
        this.content = content;
        initView();
    }

    private void initView() {
        Window window = getWindow();
        if (null != window) {
            window.setContentView(R.layout.dialog_girl_charge);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);

            TextView toVerifyTv = findViewById(R.id.btn_toVerify);
            TextView toChargeTv = findViewById(R.id.btn_tocharge);
            TextView tv_content = findViewById(R.id.tv_content);
            // Code -10015 turns the second button into a decline for verification and centres the
            // message. Any other code, -6 included, labels the button for recharge and aligns the
            // message left.
            if (-10015 == chargeType) {
                toChargeTv.setText("暂不认证");
                tv_content.setGravity(Gravity.CENTER);
            } else {
                toChargeTv.setText("去充值");
                tv_content.setGravity(Gravity.LEFT);
            }
            tv_content.setText(content);

            toVerifyTv.setOnClickListener((view) -> onVerifyClick(view));
            toChargeTv.setOnClickListener((view) -> onChargeClick(view));
            setCancelable(true);
            setCanceledOnTouchOutside(true);
        }
    }


    private void gotoRecharge() {
        SensorsTracker.getInstance().trackRechargeAlert("girl_charge", "girl_charge");
        Intent intent = new Intent(activity, TELVARIORechargeDialogActivity.class);
        activity.startActivity(intent);
    }


    private void onVerifyClick(View view) {
        SensorsTracker.getInstance().trackFromMap(SensorsTracker.createVideoVerifyTrack("女生充值认证弹层"));
        HybridRouterModule.startActivity(activity, "videoVerify", null, false);
        dismiss();
    }


    private void onChargeClick(View view) {

        // A code other than -6 still shows the recharge label but only dismisses here. For
        // example, -10015 closes the dialog without navigating.
        if (-6 == chargeType) {
            gotoRecharge();
        }

        dismiss();
    }
}
