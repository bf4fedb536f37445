/*
 * Receives WeChat Pay results. The intent from onCreate or onNewIntent goes to
 * IWXAPI.handleIntent, which calls onResp. For pay responses, errCode 0, -1 or -2 sets a message
 * and PayStatus.paySuccess, then a toast shows and the activity finishes. Success also sets
 * LiveFlags.enabled to false.
 */
package com.telvario.chat.wx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belroVio.helper.ToastHelper;
import com.telvario.chat.account.bind.WxAppIds;
import com.telvario.chat.biz.live.state.LiveFlags;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;
    /**
     * Kept across responses. An errCode other than 0, -1 or -2 leaves it unchanged, so the toast
     * repeats the earlier text, or is empty on the first response.
     */
    private String message = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the application context and the two-argument createWXAPI, so no checkSignature
        // value is passed.
        api = WXAPIFactory.createWXAPI(getApplicationContext(), WxAppIds.getAppId());
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // This path does not finish the activity; onResp does that for pay responses.
        api.handleIntent(intent, this);

    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {

        // Responses of any other type are ignored.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (resp.errCode) {
                case 0:
                    message = "支付成功";
                    LiveFlags.enabled = false;
                    PayStatus.paySuccess = true;
                    break;
                case -1:
                    message = "出现异常,请重新尝试";
                    PayStatus.paySuccess = false;
                    break;
                case -2:
                    message = "支付中断";
                    PayStatus.paySuccess = false;
                    break;
            }
            ToastHelper.showText(message);
            finish();
        }

    }
}
