package com.telvario.chat.biz.userinfo;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.telvario.chat.biz.account.AccountManager;

/**
 * The signed-in user's own NIM user info, or null while NIM does not know it yet.
 */
public class UserInfoHolder {

    public static NimUserInfo getCurrent() {
        return NIMClient.getService(UserService.class).getUserInfo(AccountManager.getAccount());
    }
}
