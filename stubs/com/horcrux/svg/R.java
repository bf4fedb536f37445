// Stand-in for the resource class of the react-native-svg library (com.horcrux.svg.R). As a library
// R does, its ids are the app's own: each is looked up by name in the running application's
// resources (0 when the app has no such id).
package com.horcrux.svg;

import android.app.ActivityThread;
import android.app.Application;

public final class R {
    public static final class id {
        public static int content = appId("content");
    }

    private static int appId(String name) {
        Application app = ActivityThread.currentApplication();
        return app == null ? 0 : app.getResources().getIdentifier(name, "id", app.getPackageName());
    }
}
