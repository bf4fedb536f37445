/*
 * Handles the result of one NetEase IM login attempt that LoginManager.loginNetEase starts. It
 * keeps the backend login data, the head-image value, the mode and the LoginInfo, so that a retry
 * can rebuild the same request. On an exception or a failure it reports to the backend trace
 * endpoint. While the manager's shared imRetryCount is below maxRetry, it schedules another
 * loginNetEase after retryDelayMs, and each retry creates a fresh callback of this type. When
 * retries run out it hides loading and shows a toast; on success it persists the account, routes
 * to a page, then sends a device-token IM message and starts the anti-fraud service.
 */
package com.telvario.chat.account.bind;

import android.content.Intent;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.belroVio.helper.ToastHelper;
import com.netease.mobsec.WatchMan;
import com.netease.nim.uikit.NIMInitManager;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telvario.chat.bean.http.login.LoginResponse;
import com.telvario.chat.biz.account.AccountManager;
import com.telvario.chat.biz.account.AccountStore;
import com.telvario.chat.biz.anim.gift.GiftTaskExecutor;
import com.telvario.chat.biz.message.VideoDatingSender;
import com.telvario.chat.biz.nim.api.NimMsgApi;
import com.telvario.chat.biz.p2p.message.attachment.SystemTipsAttachment;
import com.telvario.chat.common.utils.Logger;
import com.telvario.chat.common.utils.SpHelper;
import com.telvario.chat.login.activity.TELVARIOPerfectInfoActivity;
import com.telvario.chat.rn.TELVARIOHomeActivity;
import com.telvario.chat.shumei.BackGroundService;
import com.telvario.chat.utils.PageStatusReporter;

class IMLoginCallback implements RequestCallback<LoginInfo> {

    final LoginManager loginManager;
    final LoginResponse.LoginData data;
    /**
     * Stored as the account avatar on success. LoginManager's response handler passes the uid as
     * text here.
     */
    final String headImage;

    /**
     * Mode chosen by LoginManager's response handler: 1 for a "reg" response, 0 for "login". It
     * picks the success page and the reg/login type of the device-token message.
     */
    final int loginMode;

    /**
     * Kept together with data and headImage so that LoginRetryTask and retryLogin can call
     * loginNetEase with exactly the same arguments.
     */
    final LoginInfo info;


    IMLoginCallback(LoginManager manager, LoginResponse.LoginData data, String headImage, int i, LoginInfo info) {
        loginManager = manager;
        this.data = data;
        this.headImage = headImage;
        this.loginMode = i;
        this.info = info;
    }

    @Override
    public void onException(Throwable throwable) {
        loginManager.reportNetEaseLoginFail(data.getUid() + "", data.getToken(),
                data.getNetease_token(), "onException:" + throwable.toString());
        // imRetryCount lives on LoginManager and loginRequest resets it to 1. With maxRetry 3 a
        // login gets at most two delayed retries: count 1 retries and becomes 2, count 2 retries
        // and becomes 3, and at 3 the give-up branch runs.
        if (loginManager.imRetryCount < loginManager.maxRetry) {
            // LoginRetryTask increments the shared count and then calls loginNetEase with this
            // callback's stored fields after retryDelayMs, which is 1000 ms unless changed on the
            // manager.
            GiftTaskExecutor.postDelayed(new LoginRetryTask(this), loginManager.retryDelayMs);
        } else {
            // This branch is reached only after the retries are spent; loading is hidden before
            // the toast so the page can be used again.
            if (loginManager.listener != null) {
                loginManager.listener.dismissLoading();
            }
            ToastHelper.showText("IM登录异常");
            Logger.getInstance().error(throwable.toString());
        }
    }

    @Override
    public void onFailed(int code) {
        String message = "requestImAPI IMAuthWrapper.login onFailed:" + code;
        loginManager.reportNetEaseLoginFail(data.getUid() + "", data.getToken(),
                data.getNetease_token(), "onFailed:" + code);
        if (loginManager.imRetryCount < loginManager.maxRetry) {
            // Same retry rule as onException, written as a lambda over retryLogin instead of a
            // LoginRetryTask; both increment imRetryCount before calling loginNetEase again.
            GiftTaskExecutor.postDelayed( () ->  retryLogin(loginMode, info, data, headImage), loginManager.retryDelayMs);
        } else {
            // On the final failure the one-key SDK also gets k(false), which the exception branch
            // does not call.
            OneKeyLoginManager.getInstance().k(false);
            if (loginManager.listener != null) {
                loginManager.listener.dismissLoading();
            }
            ToastHelper.showText("IM登录失败" + code);
        }
    }

    /**
     * The increment comes before the relaunch so that the next IMLoginCallback, created inside
     * loginNetEase, compares the updated count against maxRetry.
     */
    private void retryLogin(int loginMode, final LoginInfo loginInfo, final LoginResponse.LoginData loginData, final String headImage) {
        ++loginManager.imRetryCount;
        loginManager.loginNetEase(loginMode, loginInfo, loginData, headImage);
    }

    @Override
    public void onSuccess(LoginInfo loginInfo) {
        PageStatusReporter.resendScene();
        NIMInitManager.IM_LOGOUT = false;
        Logger.getInstance().info("IM登录成功");
        // LoginData holds the uid as an int, so it is concatenated with an empty string to get the
        // text form that AccountStore, saveOpenId and AccountManager take.
        AccountStore.saveUid(this.data.getUid() + "");
        AccountStore.saveImToken(this.data.getNetease_token());
        // 记录是否为手机登录
        loginManager.loginPrefs.put("is_phone_login", this.loginManager.loginMode == 1 || this.loginManager.loginMode == 5 || this.loginManager.loginMode == 6);
        // saveOpenId writes the uid under "openid" in login_params. initLoginState reads that key
        // at the next start and restores the stored SessionState through parseLoginInfo.
        this.loginManager.saveOpenId(this.data.getUid() + "");
        // 存储用户信息
        this.loginManager.saveLoginAccount(this.data, this.headImage);
        AccountManager.updateUser(this.data.getUid() + "");

        // The invitation code is written only when non-empty, so a blank value never replaces the
        // one already in file_settings.
        if (data.getInvitationcode() != null && data.getInvitationcode().length() > 0) {
            SpHelper.of(this.loginManager.context, "file_settings").put("invitationcode", this.data.getInvitationcode());
        }

        // Mode 1 is the registration path. The listener receives onRegisterSuccess and starts the
        // profile-completion page; with no listener, no page is started.
        if (this.loginMode == 1) {
            if (this.loginManager.listener != null) {
                this.loginManager.listener.dismissLoading();
                this.loginManager.listener.onRegisterSuccess();
                //跳转到完善信息的页面，reg_model 为1时带上资料
                Intent intent = new Intent(this.loginManager.context, TELVARIOPerfectInfoActivity.class);
                // When reg_model is 1, avatar, nickname and invitation code are passed on as
                // extras. fromThird is added only when the manager's own loginMode is 3, the
                // WeChat route in loginRequest.
                if (this.data.getReg_model() == 1) {
                    intent.putExtra("appface", this.data.getAppface());
                    intent.putExtra("nickname", this.data.getNickname());
                    intent.putExtra("invitationcode", this.data.getInvitationcode());
                    if (this.loginManager.loginMode == 3) {
                        intent.putExtra("fromThird", true);
                    }

                }
                loginManager.listener.startPage(intent);
            }
        } else {
            // Any other mode goes to the home activity; k(false) on the one-key SDK is called only
            // when a listener exists.
            Intent intent = new Intent(this.loginManager.context, TELVARIOHomeActivity.class);
            if (this.loginManager.listener != null) {
                this.loginManager.listener.startPage(intent);
                OneKeyLoginManager.getInstance().k(false);
            }
        }



        // Senior collection is switched on only around getToken. The callback builds a
        // SystemTipsAttachment holding the device token, sends it as a custom P2P message to the
        // fixed session id with history kept, no self-sync and no unread count, and leaves the
        // routing above untouched.
        WatchMan.setSeniorCollectStatus(true);
        WatchMan.getToken((code, msg, deviceId) -> {
            String tokenMessage = "WatchMan.getToken token:" + deviceId;
            String registerMessage = "Register, code = " + code + " msg = " + msg + " Token:" + deviceId;
            SystemTipsAttachment attachment = new SystemTipsAttachment(91100001);
            VideoDatingSender.fillHeader(attachment);
            // The field mode captured here is 1 for registration, so the attachment type is "reg"
            // then and "login" for every other mode.
            attachment.setType(loginMode == 1 ? "reg" : "login");
            attachment.setCode(deviceId);
            IMMessage imMessage = MessageBuilder.createCustomMessage("911", SessionTypeEnum.P2P, attachment);
            CustomMessageConfig config = new CustomMessageConfig();
            config.enableHistory = true;
            config.enableSelfSync = false;
            config.enableUnreadCount = false;
            imMessage.setConfig(config);
            NimMsgApi.sendMessage2(imMessage, false);
        });
        // Collection is turned off right after the getToken request is issued, not inside its
        // callback.
        WatchMan.setSeniorCollectStatus(false);
        BackGroundService.startActionSmAntiFraud(this.loginManager.context, loginMode);
    }

}
