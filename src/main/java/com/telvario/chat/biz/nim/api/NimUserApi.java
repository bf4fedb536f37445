/*
 * Fetches and reads NIM user profiles and watches profile updates; each method gets UserService or
 * UserServiceObserve from NIMClient on every call and forwards its arguments unchanged.
 */
package com.telvario.chat.biz.nim.api;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.UserServiceObserve;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;

public class NimUserApi {

    /** 用户资料/联系人相关 */
    /**
     * 获取用户资料
     */
    public static InvocationFuture<List<NimUserInfo>> fetchUserInfo2(List<String> accounts){
        // Unlike getUserInfo2 and getAllUserInfo2, which return values directly, this returns a
        // future, and it takes a list so several accounts are requested in one call.
        return NIMClient.getService(UserService.class).fetchUserInfo(accounts);
    }

    /*
     * 获取本地用户资料
     */
    public static NimUserInfo getUserInfo2(String account){
        return NIMClient.getService(UserService.class).getUserInfo(account);
    }

    /**
     * 获取所有本地的用户资料
     */
    public static List<NimUserInfo> getAllUserInfo2(){
        return NIMClient.getService(UserService.class).getAllUserInfo();
    }

    /**
     * 注册/注销用户信息变化观察者
     */
    public static void observeUserInfoUpdate2(Observer<List<NimUserInfo>> observer, boolean register){
        NIMClient.getService(UserServiceObserve.class).observeUserInfoUpdate(observer, register);
    }

}
