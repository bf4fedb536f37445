package com.telvario.chat.rn;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.util.Map;

/**
 * Routes between native pages and RN pages. A route names an RN page (videoVerify, verifyTab,
 * myVerify, greeting, harassment, msgSetting, recharge, ...); it opens in a new
 * TELVARIOBrownFieldActivity that renders that page with the given params.
 */
public class HybridRouterModule extends ReactContextBaseJavaModule {

    public HybridRouterModule(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {
        return "HybridRouter";
    }

    /**
     * Opens the RN page for route on top of activity. The params reach the page as its "params"
     * prop; with finishCurrent the calling page closes. A null activity or empty route does
     * nothing.
     */
    @SuppressWarnings("unchecked")
    public static void startActivity(Activity activity, String route, Map<String, ?> params, boolean finishCurrent) {
        if (activity == null || TextUtils.isEmpty(route)) {
            return;
        }
        Intent intent = new Intent(activity, TELVARIOBrownFieldActivity.class);
        intent.putExtra(RNActivity.EXTRA_ROUTE, route);
        if (params != null) {
            intent.putExtra(RNActivity.EXTRA_PARAMS, Arguments.toBundle(Arguments.makeNativeMap((Map<String, Object>) params)));
        }
        activity.startActivity(intent);
        if (finishCurrent) {
            activity.finish();
        }
    }

    /**
     * JS opens another RN page in a new native page, over the current one.
     */
    @ReactMethod
    void openPage(String route, ReadableMap params) {
        startActivity(getCurrentActivity(), route, params == null ? null : params.toHashMap(), false);
    }
}
