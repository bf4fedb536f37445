package com.telvario.chat.biz.nim.api;

import android.content.Context;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimStrings;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.telvario.chat.biz.trtc.RtcCallEngine;

/**
 * Thin static pass-throughs to NIMClient's process-wide static methods; nothing here validates or
 * buffers arguments.
 */
public class NimClientApi {

    /**
     * 获取网络链接状态
     */
    public static StatusCode getStatus() {
        return NIMClient.getStatus();
    }

    /**
     * 初始化
     */
    public static void init(Context context, LoginInfo loginInfo, SDKOptions options) {
        // Arguments go to the SDK unchanged; every other wrapper in this package calls
        // NIMClient.getService, which depends on this init having run.
        NIMClient.init(context, loginInfo, options);
        // The 1v1 call engine registers its NIM observers (call invites, cancels, billing starts)
        // when it is built, so it is built here, right after the SDK.
        RtcCallEngine.Companion.getEngine(context);
    }

    /**
     * 注册/注销通知栏消息提醒接口
     */
    public static void toggleNotification(boolean toggle) {
        NIMClient.toggleNotification(toggle);
    }

    /**
     * 更新Strings
     */
    public static void updateStrings(NimStrings strings) {
        NIMClient.updateStrings(strings);
    }

}
