/*
 * Picks special account ids by environment and classifies account strings as official. The uid
 * getters switch on ApiUrls.isProduction(). isOfficialId compares against the fixed ids, against
 * the current user's uid from SessionState, and against a numeric range checked by isCustom.
 */
package com.netease.nim.uikit.bean;

import com.telvario.chat.session.SessionState;
import com.telvario.chat.url.ApiUrls;

public class SystemMessageConfig {
    /**
     * Both constants hold the same id, so getSystemMessageUid returns it whatever isProduction
     * says.
     */
    private static final String SYSTEM_MESSAGE_UID_ONLINE = "10000";  // 系统消息
    private static final String SYSTEM_MESSAGE_UID_OFFLINE = "10000"; // 系统消息

    private static final String CUSTOM_UID_ONLINE = "300000035"; // 客服消息
    private static final String CUSTOM_UID_OFFLINE = "10000207"; // 客服消息

    public static final String SWEET_CIRCLE_UID = "10011";
    public static final String SYSTEM_TIPS = "911";
    public static final int SYSTEM_TIPS_ID = 911;
    public static final String STRANGER_UID = "123460";

    public static String getSystemMessageUid() {
        if (ApiUrls.isProduction()) {
            return SYSTEM_MESSAGE_UID_ONLINE;
        } else {
            return SYSTEM_MESSAGE_UID_OFFLINE;
        }
    }

    public static String getCustomUid() {
        if (ApiUrls.isProduction()) {
            return CUSTOM_UID_ONLINE;

        } else {
            return CUSTOM_UID_OFFLINE;
        }
    }

    private static boolean isCustom(String account) {
        // The range is exclusive at both ends: 10050 gives true, while 10000 and 10100 give false.
        // An account that is not numeric makes parseInt throw NumberFormatException.
        int accountInt = Integer.parseInt(account);
        if (accountInt > 10000 && accountInt < 10100)
            return true;
        return false;
    }

    public static boolean isOfficialId(String account) {
        // Checks run left to right and stop at the first match, so isCustom's parseInt runs only
        // when no fixed id or the current uid matched. A null account throws at the first equals.
        return account.equals(getSystemMessageUid()) || account.equals(SYSTEM_TIPS)
                || account.equals(STRANGER_UID) ||
                account.equals(SWEET_CIRCLE_UID) || account.equals(SessionState.getInstance().getUid() + "") || isCustom(account);
    }

    public static boolean isSystemTipsOrSweetCircle(String account) {
        // True only for SYSTEM_TIPS or an id inside the isCustom range.
        return account.equals(SYSTEM_TIPS) || isCustom(account);
    }

}
