package com.telvario.chat.rn;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;
import com.telvario.chat.base.ui.activity.BaseActivity;

import java.util.Collections;

/**
 * Base of the pages that show an RN component. All of them share one RN host; the page's component
 * gets the "route" and "params" extras of its intent as props.
 */
public abstract class RNActivity extends BaseActivity {

    public static final String EXTRA_ROUTE = "route";
    public static final String EXTRA_PARAMS = "params";

    private static ReactInstanceManager reactInstanceManager;
    private static Context reactInstanceApp;

    protected ReactRootView reactRootView;

    /**
     * The app's RN host, made on first use with the app's package. A new application (as a test
     * run makes) gets a new host.
     */
    public static synchronized ReactInstanceManager getReactInstanceManager(Context context) {
        Context app = context.getApplicationContext();
        if (reactInstanceManager == null || reactInstanceApp != app) {
            reactInstanceApp = app;
            reactInstanceManager = new ReactInstanceManager(app, Collections.singletonList(new AppReactPackage()));
        }
        return reactInstanceManager;
    }

    /**
     * Name of the JS component this page renders.
     */
    protected abstract String getMainComponentName();

    protected Bundle getLaunchOptions() {
        Bundle props = new Bundle();
        String route = getIntent().getStringExtra(EXTRA_ROUTE);
        if (route != null) {
            props.putString(EXTRA_ROUTE, route);
        }
        Bundle params = getIntent().getBundleExtra(EXTRA_PARAMS);
        if (params != null) {
            props.putBundle(EXTRA_PARAMS, params);
        }
        return props;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getReactInstanceManager(this).onHostResume(this);
        reactRootView = new ReactRootView(this);
        reactRootView.startReactApplication(getReactInstanceManager(this), getMainComponentName(), getLaunchOptions());
        setContentView(reactRootView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getReactInstanceManager(this).onHostResume(this);
    }

    @Override
    protected void onDestroy() {
        reactRootView.unmountReactApplication();
        getReactInstanceManager(this).onHostDestroy(this);
        super.onDestroy();
    }

    /**
     * 189 is the video crop page ApiModule.startVideoCrop opened: its promise gets the cropped
     * video (path, duration, width, height), or is rejected when the page returned nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 189 && ApiModule.cropPromise != null) {
            Promise promise = ApiModule.cropPromise;
            ApiModule.cropPromise = null;
            if (resultCode == RESULT_OK && data != null) {
                WritableMap map = Arguments.createMap();
                map.putString("path", data.getStringExtra("path"));
                map.putDouble("duration", data.getLongExtra("duration", 0));
                map.putInt("width", data.getIntExtra("width", 0));
                map.putInt("height", data.getIntExtra("height", 0));
                promise.resolve(map);
            } else {
                promise.reject("cancel", "video crop cancelled");
            }
        }
    }
}
