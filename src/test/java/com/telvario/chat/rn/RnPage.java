package com.telvario.chat.rn;

import android.app.Application;
import android.content.Intent;

import com.facebook.react.ReactInstanceManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** An RN page of the app (as HybridRouterModule opens one) with the RN host its JS calls go through. */
public final class RnPage {
    public final ActivityController<TELVARIOBrownFieldActivity> page;
    public final ReactInstanceManager rn;

    public RnPage(String route) {
        Application app = RuntimeEnvironment.getApplication();
        page = Robolectric.buildActivity(TELVARIOBrownFieldActivity.class,
                new Intent(app, TELVARIOBrownFieldActivity.class).putExtra(RNActivity.EXTRA_ROUTE, route)).setup();
        rn = RNActivity.getReactInstanceManager(page.get());
    }

    public void close() {
        page.destroy();
    }
}
