package com.telvario.chat.biz.account;

import com.belroVio.ContextApplication;
import com.telvario.chat.common.utils.SpHelper;

/**
 * Keeps the IM account (uid) and IM token of the last IM login in "file_settings", which logout
 * clears.
 */
public class AccountStore {

    private static SpHelper store() {
        return SpHelper.of(ContextApplication.getAppContext(), "file_settings");
    }

    public static void saveUid(String uid) {
        store().put("im_uid", uid);
    }

    public static void saveImToken(String imToken) {
        store().put("im_token", imToken);
    }

    public static String getUid() {
        return store().getValue("im_uid", "");
    }

    public static String getImToken() {
        return store().getValue("im_token", "");
    }
}
