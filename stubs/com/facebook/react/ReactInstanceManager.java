// Stand-in for React Native's ReactInstanceManager (the RN host). There is no JS engine here: it
// makes one bridge context, creates and initialises the packages' modules in it, tracks the host
// activity, and lets the JS side (a ReactContext.JSListener plus callNativeMethod) call the
// modules' @ReactMethods by name, as the bridge does.
package com.facebook.react;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {
    private final Context appContext;
    private final List<ReactPackage> packages;
    private ReactApplicationContext reactContext;

    public ReactInstanceManager(Context context, List<ReactPackage> packages) {
        this.appContext = context;
        this.packages = new ArrayList<>(packages);
    }

    /** The bridge context; made, with every package's modules initialised, on first use. */
    public synchronized ReactApplicationContext getCurrentReactContext() {
        if (reactContext == null) {
            ReactApplicationContext context = new ReactApplicationContext(appContext);
            for (ReactPackage p : packages) {
                for (NativeModule m : p.createNativeModules(context)) context.registerNativeModule(m);
            }
            reactContext = context;
            for (NativeModule m : context.getNativeModules().values()) m.initialize();
        }
        return reactContext;
    }

    public void onHostResume(Activity activity) {
        getCurrentReactContext().onHostResume(activity);
    }

    public void onHostDestroy(Activity activity) {
        getCurrentReactContext().onHostDestroy(activity);
    }

    /** Tears the bridge down: every module gets onCatalystInstanceDestroy. */
    public synchronized void destroy() {
        if (reactContext != null) {
            for (NativeModule m : reactContext.getNativeModules().values()) m.onCatalystInstanceDestroy();
            reactContext = null;
        }
    }

    /** Calls the @ReactMethod `method` of module `moduleName` with args, as a JS call would. */
    public Object callNativeMethod(String moduleName, String method, Object... args) throws Exception {
        NativeModule module = getCurrentReactContext().getNativeModule(moduleName);
        if (module == null) throw new IllegalArgumentException("No native module " + moduleName);
        for (Class<?> c = module.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(method) && m.isAnnotationPresent(ReactMethod.class)
                        && m.getParameterCount() == args.length) {
                    m.setAccessible(true);
                    try {
                        return m.invoke(module, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
                    }
                }
            }
        }
        throw new IllegalArgumentException("No @ReactMethod " + moduleName + "." + method + "/" + args.length);
    }
}
