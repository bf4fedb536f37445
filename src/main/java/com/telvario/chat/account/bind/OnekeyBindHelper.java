/*
 * Runs phone-number binding through the one-key login SDK. startOneKeyBind applies the bind-phone
 * theme and opens the SDK's authorization page. If the page cannot be opened, it falls back to
 * TELVARIOBindPhoneActivity. When the user obtains a token on that page, bindPhone posts the token
 * to the bind endpoint. A server result of 1 emits "bindPhoneOk", sets RESULT_OK on the top
 * activity and closes the authorization page. The singleton keeps no per-call state, so every flow
 * depends only on the Activity captured in the callbacks.
 */
package com.telvario.chat.account.bind;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.telvario.chat.AppManager;
import com.telvario.chat.MainApplication;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.bean.http.login.LoginResponse;
import com.telvario.chat.bean.http.login.OnekeyLoginResult;
import com.telvario.chat.common.net.ApiJsonResponseHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.login.activity.TELVARIOBindPhoneActivity;
import com.telvario.chat.onekeylogin.OneKeyLoginConfigs;
import com.telvario.chat.onekeylogin.OneKeyLoginPrivacyAlertManager;
import com.telvario.chat.rn.EventEmitterModule;
import com.telvario.chat.utils.CommonUtils;
import com.xmbtaoliao.chat.R;

import java.util.HashMap;

import common.util.json.GsonHelper;

/**
 * 一键绑定手机号管理类（单例）
 */
public class OnekeyBindHelper {

    /**
     * Lazily created shared instance; it holds no fields, so sharing it carries no state between
     * bind attempts.
     */
    private static OnekeyBindHelper instance;

    /**
     * Builds the instance on the first call inside a class-level lock, and returns the same object
     * on every later call.
     */
    public static OnekeyBindHelper getInstance() {
        if (instance == null) {
            synchronized (OnekeyBindHelper.class) {
                if (instance == null) {
                    instance = new OnekeyBindHelper();
                }
            }
        }
        return instance;
    }

    private OnekeyBindHelper() {
    }

    /**
     * Sends the SDK token together with the common auth params. Both response callbacks hide the
     * SDK loading indicator. They dismiss the progress dialog only when the caller is a
     * BaseActivity.
     */
    private void bindPhone(final Activity activity, String token) {
        // 用一键登录返回的token拼装绑定接口请求参数
        HashMap<String, String> hashMap = CommonUtils.getAuthParams();
        hashMap.put("code", token);
        hashMap.put("appId","YOUR_SHANYAN_APP_ID");
        RequestParams params = new RequestParams(hashMap);
        String url = ApiUrls.buildApiUrl("/passport/bind_phone_onekey");
        // The reply is parsed as LoginResponse. The callbacks run after startOneKeyBind's token
        // callback has already returned.
        HttpRestClient.postSilently(url, params, new ApiJsonResponseHandler(LoginResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).dismissProgerssDialog();
                }
                // finishAuthActivity is not called on network failure, so the authorization page
                // stays open and the user can try again.
                ToastHelper.showText(activity.getResources().getString(R.string.fail_to_net));
            }

            @Override
            public void onSuccess(HttpBaseResponse respInfo) {
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).dismissProgerssDialog();
                }
                OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                // The server message is shown whatever the result, so failures reach the user
                // through this toast.
                ToastHelper.showText(respInfo.getMsg());
                // Only result 1 counts as bound. Any other value leaves the authorization page
                // open.
                if (respInfo.getResult() == 1) {
                    EventEmitterModule.emitEvent("bindPhoneOk");
                    // Marks whichever activity AppManager reports as topmost, which need not be
                    // the activity passed in.
                    Activity topActivity = AppManager.getAppManager().getTopActivity();
                    if (topActivity != null) {
                        topActivity.setResult(Activity.RESULT_OK);
                    }
                    OneKeyLoginManager.getInstance().finishAuthActivity();
                }
            }
        });
    }


    /**
     * 启动手机号绑定操作
     */
    public void startOneKeyBind(final Activity activity, int resultCode) {
        // resultCode is handed to the theme builder, and the config must be set before
        // openLoginAuth so the page uses it.
        OneKeyLoginManager.getInstance().setAuthThemeConfig( OneKeyLoginConfigs.buildBindPhoneAuthConfig(activity,resultCode),null);
        // The first callback reports whether the page opened. The second reports what the user did
        // on it.
        OneKeyLoginManager.getInstance().openLoginAuth(false, (code, result) -> {
            /**
             * 拉起授权页结果回调
             */
            if (1000 == code) {
                String resultStr = "拉起授权页成功： _code==" + code + "   _result==" + result;
                OneKeyLoginPrivacyAlertManager.INSTANCE.setAllVisibility(View.VISIBLE);
            } else {
                activity.startActivity(new Intent(activity, TELVARIOBindPhoneActivity.class));
                String resultStr = "拉起授权页失败： _code==" + code + "   _result==" + result;
            }
        },(code, result) -> {
            // On 1011 (the user pressed back) nothing is done here.
            if (1011 == code) {
                /*授权页用户点击返回*/
                String resultStr = "用户点击授权页返回： _code==" + code + "   _result==" + result;
            } else if (1000 == code) {
                String resultStr = "用户点击bind手机号获取token成功： _code==" + code + "   _result==" + result;
                // The token is read from the JSON result and passed to bindPhone.
                OnekeyLoginResult loginResult = GsonHelper.fromJson(result, OnekeyLoginResult.class);
                // When offline, the request is skipped and the loading indicator hidden, but the
                // page stays open for a retry.
                if (!NetworkUtil.isNetAvailable(MainApplication.getAppContext())) {
                    ToastHelper.showText("没有网络连接,请检查你的网络环境");
                    OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                } else {
                    OnekeyBindHelper.getInstance().bindPhone(activity, loginResult.getToken());
                }
            } else {
                // On any other code the authorization page is always closed. The offline toast is
                // shown first only when there is no network.
                String resultStr = "用户点击bind获取token失败： _code==" + code + "   _result==" + result;
                if (!NetworkUtil.isNetAvailable(MainApplication.getAppContext())) {
                    ToastHelper.showText("没有网络连接,请检查你的网络环境");
                    OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                }
                OneKeyLoginManager.getInstance().finishAuthActivity();
            }

        });
    }

}
