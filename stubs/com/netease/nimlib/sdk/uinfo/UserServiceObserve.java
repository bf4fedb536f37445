/* Stand-in for the NetEase NIM SDK (not served): profile change observers. */
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.NimCloud;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;

public class UserServiceObserve {
    public void observeUserInfoUpdate(Observer<List<NimUserInfo>> observer, boolean register) {
        NimCloud.observe("users", observer, register);
    }
}
