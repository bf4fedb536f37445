package com.telvario.chat.state;

import com.belroVio.ContextApplication;
import com.telvario.chat.session.SessionState;

/**
 * App-wide state asked before app cache files are deleted.
 */
public class AppStateManager {
    private static final AppStateManager INSTANCE = new AppStateManager();

    public static AppStateManager getInstance() {
        return INSTANCE;
    }

    /** The application context is set once the Application has started. */
    public boolean isInitialized() {
        return ContextApplication.getAppContext() != null;
    }

    /** The cache belongs to the logged-in user, so it is cleared only while one is logged in. */
    public boolean isCacheClearAllowed() {
        return SessionState.getInstance().isEnabled();
    }
}
