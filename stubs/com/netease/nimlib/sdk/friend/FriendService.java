/* Stand-in for the NetEase NIM SDK (not served): the logged-in account's IM friends and blacklist (kept in the in-process cloud; this app keeps its relations at its backend, so they stay empty unless filled). */
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.NimCloud;
import com.netease.nimlib.sdk.friend.model.Friend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FriendService {
    private static final Map<String, Map<String, Friend>> friends = new HashMap<>();
    private static final Map<String, Set<String>> blacklists = new HashMap<>();

    private static synchronized Map<String, Friend> mine() {
        Map<String, Friend> map = friends.get(NimCloud.account);
        if (map == null) {
            friends.put(NimCloud.account, map = new LinkedHashMap<>());
        }
        return map;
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
