/*
 * Picks the WeChat app id for the running app variant, as reported by LoginManager. The checks run
 * in order, and an empty string is returned when no variant matches.
 */
package com.telvario.chat.account.bind;

public class WxAppIds {

    public static long serverTimeReceivedAt = 0;
    public static long serverTime = 0;

    /**
     * 获取第三方APP微信AppId
     */
    public static String getAppId() {
        // The first matching variant wins.
        if (LoginManager.getInstance().isBravevoApp()) {
            return "YOUR_WX_APP_ID_1";
        } else if (LoginManager.getInstance().isXmbTelvarioApp()) {
            return "YOUR_WX_APP_ID_2";
        } else if (LoginManager.getInstance().isXmbzhixApp()) {
            return "YOUR_WX_APP_ID_3";
        }
        return "";
    }

}
