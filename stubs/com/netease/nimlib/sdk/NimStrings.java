/* Stand-in for the NetEase NIM SDK (not served): texts the SDK shows in notifications. */
package com.netease.nimlib.sdk;

public class NimStrings {
}
