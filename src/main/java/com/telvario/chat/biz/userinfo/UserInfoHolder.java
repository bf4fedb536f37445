package com.telvario.chat.biz.userinfo;

import android.text.TextUtils;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.telvario.chat.biz.account.AccountManager;
import com.telvario.chat.biz.user.UserInfoCache;

/**
 * The logged-in user's IM profile: null while logged out or before the profile is cached.
 */
public class UserInfoHolder {
    public static NimUserInfo getCurrent() {
        String account = AccountManager.getSelfAccount();
        return TextUtils.isEmpty(account) ? null : UserInfoCache.getInstance().getUserInfo(account);
    }
}
