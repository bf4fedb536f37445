package com.telvario.chat.core.account;

import com.telvario.chat.session.SessionState;

/**
 * The logged-in user's session as the call screens name it; it is the one SessionState that the
 * login fills.
 */
public class UserSession {

    public static SessionState getInstance() {
        return SessionState.getInstance();
    }
}
