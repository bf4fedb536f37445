/* Stand-in for the NetEase NIM SDK (not served): the logged-in account's IM friends (kept in the in-process cloud, made by the app's server) and blacklist (empty unless filled). */
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.NimCloud;
import com.netease.nimlib.sdk.friend.model.Friend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FriendService {
    private static final Map<String, Set<String>> blacklists = new HashMap<>();

    private static Map<String, Friend> mine() {
        return NimCloud.friends.getOrDefault(String.valueOf(NimCloud.account), Map.of());
    }

    private static synchronized Set<String> black() {
        Set<String> set = blacklists.get(NimCloud.account);
        if (set == null) {
            blacklists.put(NimCloud.account, set = new LinkedHashSet<>());
        }
        return set;
    }

    public List<Friend> getFriends() {
        return new ArrayList<>(mine().values());
    }

    public List<String> getFriendAccounts() {
        return new ArrayList<>(mine().keySet());
    }

    public Friend getFriendByAccount(String account) {
        return mine().get(account);
    }

    public boolean isMyFriend(String account) {
        return mine().containsKey(account);
    }

    public boolean isInBlackList(String account) {
        return black().contains(account);
    }

    public List<String> getBlackList() {
        return new ArrayList<>(black());
    }
}
