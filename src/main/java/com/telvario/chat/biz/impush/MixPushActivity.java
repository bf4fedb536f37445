/*
 * Turns a push-notification click into a string map and hands it to NimMixPushHandler. The
 * activity shows no screen of its own, because onCreate handles the launching intent and then
 * finishes at once.
 */
package com.telvario.chat.biz.impush;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 混合推送点击参数处理中转activity
 */
public class MixPushActivity extends Activity {

    /**
     * Query parameters of the intent's data URI take priority over extras. If the intent has
     * neither, an empty map is passed on.
     */
    void handleClickedIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        Uri data = intent.getData();
        Bundle extra = intent.getExtras();
        Map<String, String> payload;
        // uri scheme跳转
        if (data != null) {
            Set<String> names = data.getQueryParameterNames();
            // A capacity of n*4/3+1 holds n entries under HashMap's 0.75 load factor without
            // resizing. For example, 6 names give 24/3+1 = 9 buckets, and 9*0.75 = 6.75.
            payload = new HashMap<>((names.size() << 2) / 3 + 1);
            for (String name : names) {
                String value = data.getQueryParameter(name);
                if (value == null) {
                    continue;
                }
                payload.put(name, value);
            }
        } else if (extra != null) {
            payload = new HashMap<>((extra.size() << 2) / 3 + 1);
            Set<String> keys = extra.keySet();
            for (String key : keys) {
                Object value = extra.get(key);
                payload.put(key, value == null ? null : value.toString());
            }
        } else {
            payload = new HashMap<>(0);
        }

        NimMixPushHandler handler = new NimMixPushHandler();
        handler.onNotificationClicked(getApplicationContext(), payload);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleClickedIntent();
        finish();
    }
}
