package com.belroVio;

import android.app.Application;
import android.content.Context;

public class ContextApplication extends Application {
    /**
     * Set once in onCreate; getAppContext returns null for any caller that runs before the
     * Application is created.
     */
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }
}
