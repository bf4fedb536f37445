package com.telvario.chat.rn;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * Sends native events to JS listeners of DeviceEventEmitter. Native code calls the static
 * emitEvent from anywhere; the events go to the bridge context of the last module created.
 */
public class EventEmitterModule extends ReactContextBaseJavaModule {

    private static ReactApplicationContext reactContext;

    public EventEmitterModule(ReactApplicationContext context) {
        super(context);
        reactContext = context;
    }

    @Override
    public String getName() {
        return "EventEmitter";
    }

    public static void emitEvent(String eventName) {
        emitEvent(eventName, null);
    }

    /**
     * The home tab events (SelectHome, SelectLive, SelectMsg, SelectMe) are also kept by the home
     * page, so a home page that is only being opened starts on that tab. Before RN has started,
     * events reach no JS listener and are dropped.
     */
    public static void emitEvent(String eventName, WritableMap params) {
        if (eventName.startsWith("Select")) {
            TELVARIOHomeActivity.selectTab(eventName);
        }
        ReactApplicationContext context = reactContext;
        if (context != null) {
            context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
        }
    }
}
