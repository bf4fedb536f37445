// Stand-in for the QQ SDK entry point (com.tencent.tauth.Tencent, not served). Shares go to the QQ
// app through its share activity when QQ is installed; without it the listener gets an error.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener, "shareToQQ");
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, params, listener, "shareToQzone");
    }

    private void share(Activity activity, Bundle params, IUiListener listener, String action) {
        if (params == null || !params.containsKey("req_type")) {
            listener.onError(new UiError(-5, "missing req_type", action));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(QQ_PACKAGE).setType("text/plain")
                .putExtras(params).putExtra("appId", appId).putExtra("action", action);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            listener.onError(new UiError(-6, "QQ is not installed", action));
            return;
        }
        activity.startActivity(intent);
        JSONObject ok = new JSONObject();
        try {
            ok.put("ret", 0);
        } catch (Exception ignored) {
        }
        listener.onComplete(ok);
    }
}
