// Stand-in for React Native's ReactRootView: the view an RN screen renders into. With no JS engine
// here, starting an application tells the JS side (AppRegistry.runApplication with the component
// name and props) and shows the component name and props as plain text.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.react.bridge.Arguments;

public class ReactRootView extends FrameLayout {
    private final TextView label;
    private ReactInstanceManager reactInstanceManager;
    private String jsModuleName;
    private Bundle appProperties;

    public ReactRootView(Context context) {
        super(context);
        label = new TextView(context);
        addView(label);
    }

    public void startReactApplication(ReactInstanceManager manager, String moduleName, Bundle initialProperties) {
        reactInstanceManager = manager;
        jsModuleName = moduleName;
        appProperties = initialProperties;
        runApplication();
    }

    /** New props re-run the application with them, as RN re-renders the root. */
    public void setAppProperties(Bundle properties) {
        appProperties = properties;
        if (reactInstanceManager != null) runApplication();
    }

    private void runApplication() {
        label.setText(appProperties == null || appProperties.isEmpty()
                ? jsModuleName : jsModuleName + " " + Arguments.fromBundle(appProperties));
        reactInstanceManager.getCurrentReactContext().callJS("AppRegistry", "runApplication",
                jsModuleName, Arguments.fromBundle(appProperties));
    }

    public void unmountReactApplication() {
        if (reactInstanceManager != null) {
            reactInstanceManager.getCurrentReactContext().callJS("AppRegistry", "unmountApplication", jsModuleName);
            reactInstanceManager = null;
        }
    }

    public String getJSModuleName() {
        return jsModuleName;
    }

    public Bundle getAppProperties() {
        return appProperties;
    }
}
