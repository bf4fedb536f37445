/* Stand-in for the NetEase NIM SDK (not served): login status of the current account. */
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN, NET_BROKEN, CONNECTING, LOGINING, LOGINED, KICKOUT;

    /** Statuses after which no automatic re-login happens. */
    public boolean wontAutoLogin() {
        return this == KICKOUT;
    }
}
