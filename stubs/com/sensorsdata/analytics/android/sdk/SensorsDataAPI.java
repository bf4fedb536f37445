// Stand-in for the Sensors Analytics SDK (not served). It records events, profile properties and
// ids in memory (readable through getTrackedEvents/getProfile) and sends nothing anywhere.
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SensorsDataAPI {
    public static final class NetworkType {
        public static final int TYPE_NONE = 0, TYPE_2G = 1, TYPE_3G = 1 << 1, TYPE_4G = 1 << 2,
                TYPE_WIFI = 1 << 3, TYPE_5G = 1 << 4, TYPE_ALL = 0xFF;
    }

    private static final SensorsDataAPI INSTANCE = new SensorsDataAPI();
    private final List<JSONObject> events = new ArrayList<>();
    private final Map<String, Object> profile = new HashMap<>();
    private JSONObject superProperties = new JSONObject();
    private SAConfigOptions options;
    private SharedPreferences prefs;
    private String anonymousId, loginId;
    private boolean dataCollect = true, networkRequest = true;
    private int flushNetworkPolicy = NetworkType.TYPE_ALL;

    public static SensorsDataAPI sharedInstance() {
        return INSTANCE;
    }

    public static void startWithConfigOptions(Context context, SAConfigOptions options) {
        synchronized (INSTANCE) {
            INSTANCE.options = options;
            INSTANCE.dataCollect = options.dataCollect;
            INSTANCE.prefs = context.getApplicationContext().getSharedPreferences("sensorsdata", Context.MODE_PRIVATE);
            INSTANCE.anonymousId = INSTANCE.prefs.getString("anonymous_id", INSTANCE.anonymousId);
            INSTANCE.getAnonymousId();
        }
    }

    public synchronized void setFlushNetworkPolicy(int policy) {
        flushNetworkPolicy = policy;
    }

    /** Upload stays off in this stand-in either way; the flag is only kept. */
    public synchronized void enableNetworkRequest(boolean enable) {
        networkRequest = enable;
    }

    public synchronized void enableDataCollect() {
        dataCollect = true;
    }

    public synchronized void registerSuperProperties(JSONObject properties) {
        try {
            JSONObject merged = new JSONObject(superProperties.toString());
            for (Iterator<String> it = properties.keys(); it.hasNext(); ) {
                String key = it.next();
                merged.put(key, properties.get(key));
            }
            superProperties = merged;
        } catch (Exception ignored) {
        }
    }

    public synchronized String getAnonymousId() {
        if (anonymousId == null) {
            anonymousId = UUID.randomUUID().toString();
        }
        if (prefs != null) {
            prefs.edit().putString("anonymous_id", anonymousId).apply();
        }
        return anonymousId;
    }

    public synchronized void identify(String distinctId) {
        anonymousId = distinctId;
        getAnonymousId();
    }

    public synchronized void login(String loginId) {
        this.loginId = loginId;
        record("$SignUp", null);
    }

    public synchronized void profileSet(String property, Object value) {
        if (dataCollect) {
            profile.put(property, value);
        }
    }

    public synchronized void trackInstallation(String eventName, JSONObject properties) {
        record(eventName, properties);
    }

    public synchronized void track(String eventName, JSONObject properties) {
        record(eventName, properties);
    }

    public synchronized List<JSONObject> getTrackedEvents() {
        return new ArrayList<>(events);
    }

    public synchronized Map<String, Object> getProfile() {
        return new HashMap<>(profile);
    }

    private void record(String eventName, JSONObject properties) {
        if (!dataCollect) {
            return;
        }
        try {
            JSONObject props = new JSONObject(superProperties.toString());
            if (properties != null) {
                for (Iterator<String> it = properties.keys(); it.hasNext(); ) {
                    String key = it.next();
                    props.put(key, properties.get(key));
                }
            }
            JSONObject event = new JSONObject();
            event.put("event", eventName);
            event.put("distinct_id", loginId != null ? loginId : getAnonymousId());
            event.put("anonymous_id", getAnonymousId());
            event.put("time", System.currentTimeMillis());
            event.put("properties", props);
            events.add(event);
        } catch (Exception ignored) {
        }
    }
}
