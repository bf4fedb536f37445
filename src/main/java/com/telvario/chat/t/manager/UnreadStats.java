package com.telvario.chat.t.manager;

import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.telvario.chat.biz.recent.SessionState;

import java.util.HashMap;
import java.util.Map;

/**
 * Unread counts of the recent contacts, kept per contact with the group it falls in (friend,
 * stranger or other), rebuilt from the recent-contact list and lowered when a contact is read.
 */
public class UnreadStats {
    public static final int FRIEND = 1;
    public static final int STRANGER = 2;
    public static final int OTHER = 3;

    private static final UnreadStats INSTANCE = new UnreadStats();
    private final Map<String, int[]> counts = new HashMap<>();

    public static UnreadStats getInstance() {
        return INSTANCE;
    }

    public synchronized void onContactChanged(RecentContact recent, SessionState type) {
        int group = type.isFriend() ? FRIEND : type.isStranger() ? STRANGER : OTHER;
        counts.put(recent.getContactId(), new int[]{group, recent.getUnreadCount()});
    }

    public synchronized void onContactRead(RecentContact recent) {
        counts.remove(recent.getContactId());
    }

    public synchronized void clear() {
        counts.clear();
    }

    /** Sum of the unread counts in a group; 0 sums all groups. */
    public synchronized int getUnread(int group) {
        int sum = 0;
        for (int[] c : counts.values()) {
            if (group == 0 || c[0] == group) {
                sum += c[1];
            }
        }
        return sum;
    }
}
