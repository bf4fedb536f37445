/* Stand-in for the NetEase NIM SDK (not served): login/logout of the in-process cloud; any non-empty account and token are accepted, the logged-in account is switched. */
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.NimCloud;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.Done;

public class AuthService {
    public AbortableFuture<LoginInfo> login(LoginInfo info) {
        if (info == null || info.getAccount() == null || info.getAccount().isEmpty()
                || info.getToken() == null || info.getToken().isEmpty()) {
            return Done.failed(302);
        }
        NimCloud.login(info.getAccount());
        return Done.of(info);
    }

    public void logout() {
        NimCloud.logout();
    }
}
