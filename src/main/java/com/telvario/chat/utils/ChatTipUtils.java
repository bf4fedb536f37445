/*
 * Turns chat status codes into the user-facing tip strings and works out a night do-not-disturb
 * flag from the hour and a stored setting. Codes with no entry give null.
 */
package com.telvario.chat.utils;

import android.content.Context;

import com.telvario.chat.common.utils.SpHelper;

import java.util.Calendar;

public class ChatTipUtils {

    /**
     * From 08:00 to 23:59 this returns true without reading settings. From 00:00 to 07:59 it
     * returns the inverse of the stored boolean, so a missing key gives true.
     */
    public static boolean isNightDndActive(Context context) {
        Calendar calendar = Calendar.getInstance();
        if (calendar.get(Calendar.HOUR_OF_DAY) >= 8 && calendar.get(Calendar.HOUR_OF_DAY) <= 23) {
            return true;
        }

        SpHelper sp = SpHelper.of(context, "file_settings");
        return !sp.getValue("setting_imdnd_night", false);
    }

    /**
     * Codes 1 and 2 ask for intimacy level 1 or 2, code 3 reports too few diamonds, and code 4
     * reports a network failure while loading the chat config.
     */
    public static String getSecretLevelTip(int alertEvent) {
        if (alertEvent == 1) {
            return "只有亲密度达到1级才可以聊天,先去发私信聊天吧。";
        } else if (alertEvent == 2) {
            return "只有亲密度达到2级才可以聊天,先去发私信聊天吧。";
        } else if (alertEvent == 3) {
            return "钻石不足,请充值";
        } else if (alertEvent == 4) {
            return "网络异常,未获取到聊天配置,请重新进入";
        }
        return null;
    }

    /**
     * The private-message level code reads like the secret-level alert code.
     */
    public static String getPrivateMsgTip(int privateMsg) {
        return getSecretLevelTip(privateMsg);
    }

    /**
     * Status 1 and any unlisted value mean there is no message. Codes -1 to -4 cover blocking the
     * peer, being blocked, the peer's ban and the peer's anti-harassment setting.
     */
    public static String getBlockErrorMessage(int blockStatus) {
        if (blockStatus == 1) {
            return null;
        } else if (blockStatus == -1) {
            return "对方已被你拉黑，发送失败";
        } else if (blockStatus == -2) {
            return "你已被对方拉黑，发送失败";
        } else if (blockStatus == -3) {
            return "对方因违规，已被封号";
        } else if (blockStatus == -4) {
            return "对方开启了防骚扰设置";
        }
        return null;
    }
}
