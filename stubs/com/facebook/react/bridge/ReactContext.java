// Stand-in for React Native's ReactContext. It holds the host activity, the native modules, and the
// JS side: getJSModule hands out a proxy whose calls go to the registered JSListeners (who play JS).
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {

    /** Receives every call native code makes into JS: module interface name, method name, args. */
    public interface JSListener {
        void onJSCall(String module, String method, Object[] args);
    }

    private final List<JSListener> jsListeners;
    private final Map<String, NativeModule> nativeModules;
    private WeakReference<Activity> currentActivity;

    public ReactContext(Context base) {
        super(base);
        jsListeners = new CopyOnWriteArrayList<>();
        nativeModules = new ConcurrentHashMap<>();
    }

    /** For contexts that share another one's JS side and modules (ThemedReactContext). */
    protected ReactContext(Context base, ReactContext shared) {
        super(base);
        jsListeners = shared.jsListeners;
        nativeModules = shared.nativeModules;
    }

    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    public void onHostResume(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    public void onHostDestroy(Activity activity) {
        if (getCurrentActivity() == activity) currentActivity = null;
    }

    public void addJSListener(JSListener listener) {
        jsListeners.add(listener);
    }

    public void removeJSListener(JSListener listener) {
        jsListeners.remove(listener);
    }

    public void callJS(String module, String method, Object... args) {
        for (JSListener l : jsListeners) l.onJSCall(module, method, args);
    }

    @SuppressWarnings("unchecked")
    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        return (T) Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface}, (proxy, m, args) -> {
            if (m.getDeclaringClass() == Object.class) {
                switch (m.getName()) {
                    case "equals": return proxy == args[0];
                    case "hashCode": return System.identityHashCode(proxy);
                    default: return jsInterface.getSimpleName();
                }
            }
            callJS(jsInterface.getSimpleName(), m.getName(), args == null ? new Object[0] : args);
            return null;
        });
    }

    public void registerNativeModule(NativeModule module) {
        nativeModules.put(module.getName(), module);
    }

    public NativeModule getNativeModule(String name) {
        return nativeModules.get(name);
    }

    public <T extends NativeModule> T getNativeModule(Class<T> type) {
        for (NativeModule m : nativeModules.values()) if (type.isInstance(m)) return type.cast(m);
        return null;
    }

    public Map<String, NativeModule> getNativeModules() {
        return nativeModules;
    }
}
