package com.telvario.chat.rn;

import android.app.Application;
import android.content.Intent;

import com.facebook.react.ReactInstanceManager;
import com.telvario.chat.AppManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** An RN page of the app (as HybridRouterModule opens one) with the RN host its JS calls go through. */
final class RnPage {
    final ActivityController<TELVARIOBrownFieldActivity> page;
    final ReactInstanceManager rn;

    RnPage(String route) {
        Application app = RuntimeEnvironment.getApplication();
        // AppInitializer registers the page stack once per process, but each test has a new Application.
        app.registerActivityLifecycleCallbacks(AppManager.getAppManager());
        page = Robolectric.buildActivity(TELVARIOBrownFieldActivity.class,
                new Intent(app, TELVARIOBrownFieldActivity.class).putExtra(RNActivity.EXTRA_ROUTE, route)).setup();
        rn = RNActivity.getReactInstanceManager(page.get());
    }

    Object call(String module, String method, Object... args) throws Exception {
        return rn.callNativeMethod(module, method, args);
    }

    void close() {
        page.destroy();
    }
}
