/*
 * Keeps one process-wide status-bar notification config, which setStatusBarConfig replaces on each
 * call.
 */
package com.telvario.chat.biz.impush;

import com.netease.nimlib.sdk.StatusBarNotificationConfig;

/**
 * 通知栏样式配置
 */
public class NotificationConfigHolder {

    private static StatusBarNotificationConfig statusBarConfig;

    public static void setStatusBarConfig(StatusBarNotificationConfig config) {
        statusBarConfig = config;
    }
}
