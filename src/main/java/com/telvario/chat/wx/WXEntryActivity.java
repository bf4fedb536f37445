/*
 * Receives WeChat SDK callbacks for sharing and login authorisation. onCreate and onNewIntent pass
 * the incoming intent to IWXAPI.handleIntent, which calls back onReq or onResp. onResp first
 * clears LoginManager.wxAuthInProgress, then branches on errCode. A successful share shows a toast
 * and is reported through ShareReporter, a successful auth is handed to LoginManager, and cancel,
 * denial or any other code resets ShareReporter's pending source and target to None and shows a
 * toast.
 */
package com.telvario.chat.wx;

import android.content.Intent;
import android.os.Bundle;

import com.belroVio.helper.ToastHelper;
import com.telvario.chat.account.bind.LoginManager;
import com.telvario.chat.account.bind.WxAppIds;
import com.telvario.chat.share.ShareReporter;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private IWXAPI wxApi;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The third argument false turns off the SDK's signature check for this IWXAPI.
        wxApi = WXAPIFactory.createWXAPI(this, WxAppIds.getAppId(), false);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent before it is handled.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests coming from WeChat are not processed, only closed.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Cleared for every response, success or not, before the errCode is examined.
        LoginManager.wxAuthInProgress = false;
        String message = "发送返回：" + resp.errCode;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {// 分享成功
                    message = "分享成功";
                    ToastHelper.showText(message);
                    ShareReporter.reportShare();
                    finish();
                } else if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {// 授权成功
                    // finish only marks the activity to close, so the auth response is still
                    // forwarded on the next line.
                    finish();
                    LoginManager.getInstance().onWeChatAuthResp(resp);
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                ShareReporter.setPendingSource(ShareReporter.ShareSource.None);
                ShareReporter.setShareTarget(ShareReporter.ShareTarget.None);
                message = "发送取消";
                ToastHelper.showText(message);
                finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                ShareReporter.setPendingSource(ShareReporter.ShareSource.None);
                ShareReporter.setShareTarget(ShareReporter.ShareTarget.None);
                message = "发送被拒绝";
                ToastHelper.showText(message);
                finish();
                break;
            // Unmatched codes keep the default text: errCode -5 shows "发送返回：-5".
            default:
                ShareReporter.setPendingSource(ShareReporter.ShareSource.None);
                ShareReporter.setShareTarget(ShareReporter.ShareTarget.None);
                ToastHelper.showText(message);
                finish();
                break;
        }
    }
}
