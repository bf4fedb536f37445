package com.telvario.chat.t.manager;

import com.telvario.chat.utils.EventBus;
import com.telvario.chat.utils.EventKeys;

/**
 * Unread counts as the home tabs ask for them: state 1 friends, 2 strangers, 3 other (system)
 * contacts, anything else all of them. The system-message count set by refresh is added to the
 * "other" group.
 */
public class UnreadManager {
    private static final UnreadManager INSTANCE = new UnreadManager();
    private volatile int systemUnread;

    public static UnreadManager getInstance() {
        return INSTANCE;
    }

    public int getUnreadCount(int state) {
        UnreadStats stats = UnreadStats.getInstance();
        switch (state) {
            case UnreadStats.FRIEND:
            case UnreadStats.STRANGER:
                return stats.getUnread(state);
            case UnreadStats.OTHER:
                return stats.getUnread(state) + systemUnread;
            default:
                return stats.getUnread(0) + systemUnread;
        }
    }

    /** Stores the new system-message unread count and tells the contact list header. */
    public void refresh(int count) {
        systemUnread = Math.max(count, 0);
        EventBus.post(EventKeys.SYS_NOTIFY_UPDATE, Boolean.TRUE);
    }
}
