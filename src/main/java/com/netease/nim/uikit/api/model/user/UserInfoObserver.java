package com.netease.nim.uikit.api.model.user;

import java.util.List;

/**
 * Told which accounts got new user info (name, avatar).
 */
public interface UserInfoObserver {
    void onUserInfoChanged(List<String> accounts);
}
