package com.telvario.chat.core.session;

import com.telvario.chat.session.SessionState;

/**
 * Login state as the recharge screen reads it: the current sid is the logged-in user's uid kept
 * in SessionState.
 */
public class LoginStatus {
    private static final LoginStatus INSTANCE = new LoginStatus();

    public static LoginStatus getInstance() {
        return INSTANCE;
    }

    public int getCurrentSid() {
        return SessionState.getInstance().getUid();
    }
}
