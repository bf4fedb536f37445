package com.telvario.chat.biz.recent;

/**
 * Which group a recent contact belongs to: a system session, a stranger or a friend.
 */
public class SessionState {
    private final boolean system;
    private final boolean stranger;
    private final boolean friend;

    public SessionState(boolean system, boolean stranger, boolean friend) {
        this.system = system;
        this.stranger = stranger;
        this.friend = friend;
    }

    public boolean isSystem() {
        return system;
    }

    public boolean isStranger() {
        return stranger;
    }

    public boolean isFriend() {
        return friend;
    }
}
