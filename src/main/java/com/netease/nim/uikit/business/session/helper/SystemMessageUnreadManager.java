package com.netease.nim.uikit.business.session.helper;

/**
 * Count of unread system messages, kept for the process.
 */
public class SystemMessageUnreadManager {
    private static final SystemMessageUnreadManager instance = new SystemMessageUnreadManager();
    private int sysMsgUnreadCount;

    public static SystemMessageUnreadManager getInstance() {
        return instance;
    }

    public int getSysMsgUnreadCount() {
        return sysMsgUnreadCount;
    }

    /** A count below zero is kept as zero. */
    public synchronized void setSysMsgUnreadCount(int count) {
        sysMsgUnreadCount = Math.max(0, count);
    }
}
