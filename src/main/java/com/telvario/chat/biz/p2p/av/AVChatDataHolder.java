/*
 * Holds the current call's AVChatData and account id in static fields, so every caller in the
 * process shares one value of each; AVChatDataCache.reset clears both.
 */
package com.telvario.chat.biz.p2p.av;

import com.netease.nimlib.sdk.avchat.model.AVChatData;

public class AVChatDataHolder {
    private static AVChatData avChatData;
    private static String currentAccountId;

    public static void clearAccountId() {
        currentAccountId = null;
    }

    public static void clearAvChatData() {
        AVChatDataHolder.avChatData = null;
    }

    public static AVChatData getAvChatData() {
        return avChatData;
    }

    public static String getAccountId() {
        return currentAccountId;
    }

    public static void setAvChatData(AVChatData avChatData) {
        AVChatDataHolder.avChatData = avChatData;
    }

    public static void setAccountId(String accountId) {
        AVChatDataHolder.currentAccountId = accountId;
    }
}
