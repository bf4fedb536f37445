/* Stand-in for the NetEase NIM SDK (not served): IM profiles of the accounts the in-process cloud has seen log in. */
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.NimCloud;
import com.netease.nimlib.sdk.Done;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

public class UserService {
    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        List<NimUserInfo> list = new ArrayList<>();
        for (String a : accounts) {
            NimUserInfo info = getUserInfo(a);
            if (info != null) {
                list.add(info);
            }
        }
        return Done.of(list);
    }

    public NimUserInfo getUserInfo(String account) {
        return NimCloud.users.get(account);
    }

    public List<NimUserInfo> getAllUserInfo() {
        return new ArrayList<>(NimCloud.users.values());
    }
}
