/*
 * Wrap-content dialog that shows a tip and lets the user either confirm a truth-or-dare apply
 * request for tuid or just close it. Confirming dismisses first and then posts to
 * /social/trueordare/apply; the response refreshes the coin balance through the Container's proxy,
 * shows coin/bean tips on success, and opens the recharge screen on result -5. The callback uses
 * only fields, not views, so it still runs after the dialog is gone.
 */
package com.telvario.chat.biz.b.truth;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.business.session.module.Container;
import com.telvario.chat.base.ui.view.TELVARIORechargeDialogActivity;
import com.telvario.chat.bean.http.TruthApplyResponse;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.SensorsTracker;
import com.xmbtaoliao.chat.R;

import java.util.Map;

public class TruthTipsDialog extends Dialog implements View.OnClickListener {
    private Window window;
    private Context context;
    private View confirmButton;
    private View lookButton;
    private String tipsMessage;
    private TextView tipsText;
    private String tuid;
    /**
     * Its proxy is used from the request callback to update the balance and show coin/bean tips.
     */
    private Container container;

    public TruthTipsDialog(Container container, Context context, String tuid, String tipsMessage) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        this.tuid = tuid;
        this.tipsMessage = tipsMessage;
        this.container = container;

        initViews();
    }

    /**
     * Opens the recharge activity with source "1v1" and the target uid.
     */
    private void openRecharge() {
        Intent intent = TELVARIORechargeDialogActivity.createIntentParsingUid(context, "1v1", tuid);
        context.startActivity(intent);
    }

    private void initViews() {
        window = getWindow();
        window.setContentView(R.layout.dialog_truth_tips);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

        confirmButton = (View) findViewById(R.id.dialog_truth_tips_btn);
        lookButton = (View) findViewById(R.id.dialog_truth_tips_look_text);
        tipsText = (TextView) findViewById(R.id.dialog_truth_tips_text);
        // A null or empty message keeps the layout's default text.
        if (!TextUtils.isEmpty(tipsMessage)) {
            tipsText.setText(tipsMessage);
        }

        confirmButton.setOnClickListener(this);
        lookButton.setOnClickListener(this);
    }


    /**
     * The balance update runs before the result is checked, so any response carrying data,
     * including a -5 shortage, refreshes the shown coins; values below 0 are skipped. A network
     * failure does nothing, with no toast.
     */
    private void applyTruth() {

        Map<String,String> params = CommonUtils.getAuthParams();
        params.put("tuid", tuid);
        BaseJsonHandler requestHandler = new BaseJsonHandler(TruthApplyResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {

                TruthApplyResponse applyResponse = (TruthApplyResponse) response;

                if (applyResponse.getData() != null) {
                    int coins = applyResponse.getData().get_mycoin();
                    if (coins > -1) {
                        container.proxy.get().updateEnergyQMDBeanCoin(coins);
                    }
                }

                if (response.getResult() == 1) {

                    if (applyResponse.getData() != null && applyResponse.getData().get_price() != null) {
                        // 发送tips
                        container.proxy.get().coinOrBeanTips(applyResponse.getData().get_price().getCoin(), applyResponse.getData().get_price().getBean());
                    }
                } else if (response.getResult() == -5) { // 积分不足
                    // The shortage is tracked before the recharge screen opens.
                    SensorsTracker.getInstance().trackRechargeAlert("1v1", "truth_coin_shortage");
                    openRecharge();
                } else {
                    ToastHelper.showText(response.getMsg());
                }

            }

            @Override
            public void onFailure(Throwable error) {

            }
        };

        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/social/trueordare/apply"), new RequestParams(params), requestHandler);
    }

    @Override
    public void onClick(View v) {
        // Confirm dismisses and sends the request; the look text only dismisses.
        int i = v.getId();
        if (i == R.id.dialog_truth_tips_btn) {
            dismiss();
            applyTruth();
        } else if (i == R.id.dialog_truth_tips_look_text) {
            dismiss();
        }
    }
}
