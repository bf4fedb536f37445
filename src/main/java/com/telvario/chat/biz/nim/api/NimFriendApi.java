/*
 * Static entry points for the signed-in user's friend and blacklist data in NIM: reading friends,
 * friend accounts and the blacklist, checking one account, and watching friend and blacklist
 * changes. Reads return their results directly rather than as futures, while the two observe
 * methods add or remove an observer according to the boolean flag. Every call fetches
 * FriendService or FriendServiceObserve from NIMClient anew.
 */
package com.telvario.chat.biz.nim.api;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.FriendServiceObserve;
import com.netease.nimlib.sdk.friend.model.BlackListChangedNotify;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;

import java.util.List;

public class NimFriendApi {

    /**
     * 获取我的好友列表
     */
    public static List<Friend> getFriends2(){
        return NIMClient.getService(FriendService.class).getFriends();
    }

    /**
     * 获取我的好友账号列表
     */
    public static List<String> getFriendAccounts2(){
        return NIMClient.getService(FriendService.class).getFriendAccounts();
    }

    /**
     * 获取指定帐号的好友对象
     */
    public static Friend getFriendByAccount2(String account){
        // The account is passed to the SDK without checking, so a null or unknown account gets
        // whatever the SDK returns for it.
        return NIMClient.getService(FriendService.class).getFriendByAccount(account);
    }

    /**
     * 是否是我的好友
     */
    public static boolean isMyFriend2(String account){
        return NIMClient.getService(FriendService.class).isMyFriend(account);
    }

    /**
     * 是否在黑名单中
     */
    public static boolean isInBlackList2(String account){
        return NIMClient.getService(FriendService.class).isInBlackList(account);
    }

    /**
     * 获取黑名单列表
     */
    public static List<String> getBlackList2(){
        return NIMClient.getService(FriendService.class).getBlackList();
    }

    /**
     * 注册好友关系变化（添加/删除好友）观察者
     */
    public static void observeFriendChanged(Observer<FriendChangedNotify> observer, boolean register){
        // The register flag goes straight to the SDK, so this one method serves both adding and
        // removing the observer.
        NIMClient.getService(FriendServiceObserve.class).observeFriendChangedNotify(observer, register);
    }

    /**
     * 注册黑名单变化的观察者
     */
    public static void observeBlackListChanged(Observer<BlackListChangedNotify> observer, boolean register){
        NIMClient.getService(FriendServiceObserve.class).observeBlackListChangedNotify(observer, register);
    }
}
