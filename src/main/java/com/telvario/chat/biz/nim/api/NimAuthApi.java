/*
 * Gives the app static entry points for NIM sign-in, sign-out and online-status watching; each
 * method looks up its SDK service from NIMClient on every call and forwards its arguments
 * unchanged.
 */
package com.telvario.chat.biz.nim.api;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;

public class NimAuthApi {

    /**
     * 登录
     */
    public static AbortableFuture<LoginInfo> login2(LoginInfo loginInfo) {
        // The future is returned as is, so the caller attaches its own callback or aborts the
        // login attempt.
        return NIMClient.getService(AuthService.class).login(loginInfo);
    }

    /**
     * 注销
     */
    public static void logout2() {
        NIMClient.getService(AuthService.class).logout();
    }

    /**
     * 注册在线状态变化观察者
     */
    public static void observeOnlineStatus2(Observer<StatusCode> observer, boolean register) {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(observer, register);
    }

}
