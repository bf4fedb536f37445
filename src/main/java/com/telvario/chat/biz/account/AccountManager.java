package com.telvario.chat.biz.account;

import android.text.TextUtils;

import com.telvario.chat.biz.nim.api.NimFriendApi;
import com.telvario.chat.session.SessionState;

/**
 * The IM account of the logged-in user (its uid as text), set when the IM login succeeds and
 * cleared at logout.
 */
public class AccountManager {
    private static volatile String account;

    public static void updateUser(String uid) {
        account = uid;
    }

    public static void clear() {
        account = null;
    }

    public static String getAccount() {
        return account;
    }

    public static String getSelfAccount() {
        return account;
    }

    public static boolean isSelf(String other) {
        return !TextUtils.isEmpty(other) && other.equals(account);
    }

    /**
     * A stored record is valid only when it belongs to the account logged in now.
     */
    public static boolean isValidAccount(String owner) {
        return isSelf(owner);
    }

    public static boolean isBlocked(String other) {
        return NimFriendApi.isInBlackList2(other);
    }

    /**
     * LoginManager.buildAccount keeps the user's appface in SessionState's appface field.
     */
    public static String getAvatarUrl() {
        return SessionState.getInstance().getAppface();
    }
}
