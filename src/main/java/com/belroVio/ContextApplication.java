/*
 * Stores the application Context in a static field during onCreate so any code can fetch it
 * through three equal getters, which return null until onCreate runs.
 */
package com.belroVio;

import android.app.Application;
import android.content.Context;

public class ContextApplication extends Application {
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * get and getContext are getAppContext.
     */
    public static Context get() {
        return appContext;
    }

    public static Context getContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }
}
