package com.telvario.chat.biz.message.cache;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.telvario.chat.biz.user.UserInfoCache;

/**
 * User info of the accounts the chat screens show: any account's known info, or a friend's.
 */
public class FriendCache {
    private static final FriendCache instance = new FriendCache();

    public static FriendCache getInstance() {
        return instance;
    }

    /** Known info of the account; an unknown one is fetched and null returned meanwhile. */
    public NimUserInfo getUserInfo(String account) {
        return UserInfoCache.getInstance().getUserInfo(account);
    }

    /** The account's info only when it is a friend. */
    public NimUserInfo getFriend(String account) {
        return NIMClient.getService(FriendService.class).isMyFriend(account) ? getUserInfo(account) : null;
    }
}
