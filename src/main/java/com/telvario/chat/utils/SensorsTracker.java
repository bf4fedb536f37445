/*
 * Sends analytics events to the Sensors Data SDK from one lazily created instance. init must run
 * first: it picks the endpoint, turns on app start/end and crash tracking, can hold back
 * collection and network sending, and registers app name and version code as super properties.
 * enableAndIdentify later reopens collection, sets the distinct id and records the install. The
 * per-screen methods build a JSONObject and hand it to track, while map-shaped events, such as
 * those from createVideoVerifyTrack, pass through trackFromMap and trackEvent, which convert them
 * to JSON first.
 */
package com.telvario.chat.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.telvario.chat.account.bind.LoginManager;
import com.telvario.chat.common.utils.Logger;
import com.telvario.chat.common.utils.NetworkUtils;
import com.telvario.chat.session.SessionState;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;


/**
 * Singleton wrapper around the Sensors Data SDK. Every tracking method reports through track, so
 * the debug log line and the SDK call stay together.
 */
public class SensorsTracker {

    /**
     * Created on the first getInstance call and returned unchanged on every later call.
     */
    private static SensorsTracker instance;
    /**
     * Event name under which trackTaskEvent reports every task action.
     */
    private static String taskEventName = "task_video_dating";
    /**
     * Shared by all callers; trackUserMainPage reads it only when the referrer is "ranking", and
     * it stays empty until setRankingModule runs.
     */
    public static String  rankingModule = "";

    public static SensorsTracker getInstance() {
        if (instance == null) {
            instance = new SensorsTracker();
        }

        return instance;
    }

    private static boolean isDebug() {
        return false;
    }

    /**
     * Tests the FLAG_DEBUGGABLE bit of the application info, so it is true for debuggable builds;
     * any exception while reading it yields false.
     */
    public static boolean isDebuggable(Context context) {
        try {
            ApplicationInfo ai = context.getApplicationInfo();
            return 0 != (ai.flags & ApplicationInfo.FLAG_DEBUGGABLE);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    public String getAnonymousId(){
        return SensorsDataAPI.sharedInstance().getAnonymousId();
    }

    /**
     * When collectEnable is false the SDK still starts, but collection is disabled in the options
     * and network sending is switched off after start, so nothing is sent until enableAndIdentify
     * reverses both. Any exception during setup is printed and not rethrown.
     */
    public void init(Context context, boolean collectEnable) {
        try {
            // The endpoint depends on isDebug; SDK logging is on when either isDebug is true or
            // the app is debuggable.
            SAConfigOptions sAConfigOptions = new SAConfigOptions(isDebug() ?
                    "https://sensors-sink.example/sa?project=default&token=YOUR_SENSORS_TOKEN":
                    "https://sensors-sink.example/sa?project=production&token=YOUR_SENSORS_TOKEN");
            // 3 = app start and app end events
            sAConfigOptions.setAutoTrackEventType(3)
                    .enableAutoAddChannelCallbackEvent(true)
                    .enableLog(isDebug()||isDebuggable(context))
                    .enableTrackAppCrash();

            if(!collectEnable) {
                sAConfigOptions.disableDataCollect();
            }
            // Flushing is allowed on every network type, and this is set before
            // startWithConfigOptions.
            SensorsDataAPI.sharedInstance().setFlushNetworkPolicy(SensorsDataAPI.NetworkType.TYPE_ALL);
            SensorsDataAPI.startWithConfigOptions(context, sAConfigOptions);

            if(!collectEnable) {
                SensorsDataAPI.sharedInstance().enableNetworkRequest(false);
            }

            // The SDK attaches super properties to each later event, so every event carries
            // appName and versionCode.
            JSONObject superProperties = new JSONObject();
            superProperties.put("appName", getAppName(context));
            superProperties.put("versionCode", NetworkUtils.getVersionCode(context));
            SensorsDataAPI.sharedInstance().registerSuperProperties(superProperties);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static CharSequence getAppName(Context context) {
        return "telvario";
    }

    /**
     * Collection is enabled before identifyUser and trackInstall so both run with collection on,
     * and network requests are switched on only after them.
     */
    public void enableAndIdentify() {
        SensorsDataAPI.sharedInstance().enableDataCollect();
        // The login channel becomes the text that identifyUser takes its first two characters from
        // and that trackInstall reports as the channel.
        String uuid = String.valueOf(LoginManager.getInstance().getChannel());
        identifyUser(uuid);
        trackInstall(uuid);
        SensorsDataAPI.sharedInstance().enableNetworkRequest(true);
    }

    /**
     * Builds the nested shape trackFromMap expects: for scenario "home" the result is
     * {track={eventName=videoVerifyStart, properties={scenario=home}}}.
     */
    public static Map<String, Object> createVideoVerifyTrack(String scenario) {
        Map properties = new HashMap<>();
        properties.put("scenario",scenario);
        Map track = new HashMap<>();
        track.put("eventName", "videoVerifyStart");
        track.put("properties", properties);
        Map<String, Object> result = new HashMap<>();
        result.put("track",track);
        return result;
    }

    /**
     * A map with no Map under "track" is ignored without any event.
     */
    public void trackFromMap(Map<String, Object> map) {
        Object track = map.get("track");
        if (track instanceof Map) {
            trackEvent((Map) track);
        }
    }

    /**
     * uid must have at least two characters or substring throws. Those two characters are appended
     * to the SDK's anonymous id: for uid "1234" and anonymous id "abc", the identified id is
     * "abc12".
     */
    public void identifyUser(String uid) {
        String channel = uid.substring(0, 2);
        String anonymousId = SensorsDataAPI.sharedInstance().getAnonymousId();
        SensorsDataAPI.sharedInstance().identify(anonymousId + channel);
    }

    /**
     * Zero and negative ids are ignored; a positive id becomes the SDK login id as decimal text.
     */
    public void loginUser(int uid) {
        if (uid > 0) {
            SensorsDataAPI.sharedInstance().login(Integer.toString(uid));
        }
    }

    /**
     * Uses the same guard as loginUser: only positive ids are written to the user profile under
     * "uid".
     */
    public void setProfileUid(int uid) {
        if (uid > 0) {
            SensorsDataAPI.sharedInstance().profileSet("uid", Integer.valueOf(uid));
        }
    }

    /**
     * Calls trackInstallation instead of track, so no trackDetail debug line is written for this
     * event.
     */
    public void trackInstall(String channel) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("channel", channel);
            SensorsDataAPI.sharedInstance().trackInstallation("AppInstall",properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void trackPhoneLoginClick(String method) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("loginMethod",method);
            track("phoneLoginClick",properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void trackWechatLoginClick() {
        try {
            JSONObject properties = new JSONObject();
            track("wechatLoginClick",properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onOtherPhoneLogin() {
        trackOtherPhoneNumber();
    }

    public void trackOtherPhoneNumber() {
        try {
            JSONObject properties = new JSONObject();
            track("otherPhoneNumber",properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * reason is added only for a failed request and only when it is non-empty; isSuccess is always
     * sent.
     */
    public void trackGetCode(String phone,String scenario,boolean isSuccess,String reason) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("phone",phone);
            properties.put("scenario",scenario);
            properties.put("isSuccess",isSuccess);
            if (!isSuccess) {
                if(!TextUtils.isEmpty(reason)){
                    properties.put("reason",reason);
                }
            }
            track("getCode",properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns without tracking when the session state reports isNotMale. from must not be null:
     * from.equals would throw, and the catch drops the event after printing the trace.
     */
    public void trackUserMainPage(String from,String module,String uid) {
        if (SessionState.getInstance().isNotMale()) {
            return;
        }
        try {
            JSONObject properties = new JSONObject();
            properties.put("pageReferrer",from);

            // For referrer "ranking" the module comes from the shared rankingModule, and the
            // module argument is ignored.
            if(from.equals("ranking")){
                properties.put("pageModule", rankingModule);
            }else{
                properties.put("pageModule", module);
            }

            properties.put("toUid", uid);
            track("userMainPage",properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void trackRechargeAlert(String scenario, String alertScenario) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("scenario",scenario);
            properties.put("alertScenario",alertScenario);
            track("rechargeAlert",properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void trackFriendsAlert(String alertScenario) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("alertScenario",alertScenario);
            track("friendsAlert",properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Uses the same isNotMale guard as trackUserMainPage, so those sessions send no greet event.
     */
    public void trackGreetMessage(String toUid,String messageContent) {
        if (SessionState.getInstance().isNotMale()) {
            return;
        }
        try {
            JSONObject properties = new JSONObject();
            properties.put("toUid",toUid);
            properties.put("messageContent",messageContent);
            track("checkGreetMessage",properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * This instance method writes the static field, so every caller sees the new value.
     */
    public void setRankingModule(String rankingModule) {
        SensorsTracker.rankingModule = rankingModule;
    }
    public void trackTaskEvent(String scenario, String action, String param,String toUid) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("scenario", scenario);
            properties.put("action", action);
            properties.put("param", param);
            properties.put("toUid", toUid);
            track(taskEventName, properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every tracking method here except trackInstall ends in this method; the debug line reads
     * like "getCode==={...}" under the tag trackDetail.
     */
    public void track(String eventName, JSONObject properties) {
        Logger.getInstance().debugTagged("trackDetail",eventName +"===" + properties);
        SensorsDataAPI.sharedInstance().track(eventName, properties);
    }

    /**
     * The event is dropped when eventName is missing or not a String. A missing or non-Map
     * properties entry still sends the event, with empty properties. Only String keys with
     * non-null String, Integer, Long, Float, Double or Boolean values are copied; values of any
     * other type, such as nested maps, are left out. An exception prints its trace and drops the
     * event.
     */
    public void trackEvent(Map<String, Object> dic) {
        try {
            Object eventName = dic.get("eventName");
            if (eventName instanceof String) {
                Object properties = dic.get("properties");
                JSONObject property = new JSONObject();
                if (properties instanceof Map) {
                    for (Map.Entry entry : (Set<Map.Entry>) ((Map) properties).entrySet()) {
                        if (entry.getKey() instanceof String && entry.getValue() != null) {
                            if (entry.getValue() instanceof String) {
                                property.put((String) entry.getKey(), (String) entry.getValue());
                            } else if (entry.getValue() instanceof Integer) {
                                property.put((String) entry.getKey(), (Integer) entry.getValue());
                            } else if (entry.getValue() instanceof Long) {
                                property.put((String) entry.getKey(), (Long) entry.getValue());
                            } else if (entry.getValue() instanceof Float) {
                                property.put((String) entry.getKey(), (Float) entry.getValue());
                            } else if (entry.getValue() instanceof Double) {
                                property.put((String) entry.getKey(), (Double) entry.getValue());
                            } else if (entry.getValue() instanceof Boolean) {
                                property.put((String) entry.getKey(), (Boolean) entry.getValue());
                            } else {
                                String logMsg = "暂时不支持：" + entry.getKey() + "-" + entry.getValue();
                            }
                        }
                    }
                }
                track((String) eventName, property);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
