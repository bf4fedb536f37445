/* Stand-in for the NetEase NIM SDK (not served): status bar notification settings. */
package com.netease.nimlib.sdk;

public class StatusBarNotificationConfig {
}
