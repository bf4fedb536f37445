/*
 * Reads and stores a user's SessionState, keyed by userId, through UserLoginDbHelper. getInstance
 * builds a new helper from the given context on every call, so the two query and save methods use
 * the helper from the most recent getInstance call.
 */
package com.telvario.chat.account.bind;

import android.content.Context;

import com.telvario.chat.session.SessionState;
import com.telvario.chat.logindb.UserLoginDbHelper;

/**
 * 一键登录用户信息的本地存取
 */
public class OnekeyLoginManager {

    private UserLoginDbHelper loginClient;

    private static OnekeyLoginManager instance;

    public static OnekeyLoginManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SessionState.class) {
                if (instance == null) {
                    instance = new OnekeyLoginManager();
                }
            }
        }
        // Replaced on each call, even when the instance already exists.
        instance.loginClient = new UserLoginDbHelper(context);
        return instance;
    }

    private OnekeyLoginManager() {
    }

    /**
     * 查询用户登录信息
     */
    public SessionState parseLoginInfo(String userId) {
        // Returns whatever the database helper returns for this userId.
        return loginClient.queryUserInfo(userId);
    }

    /**
     * 保存用户登录信息
     */
    public void bindPhone(SessionState sessionState, String userId) {
        // Writes the session for the given userId through the current helper.
        loginClient.saveUserInfo(sessionState, userId);
    }

}
