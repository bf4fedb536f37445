/* Stand-in for the NetEase NIM SDK (not served): entry point; init keeps the context and logs in the saved account, getService hands out the services of the in-process cloud (com.netease.nimlib.NimCloud). */
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.NimCloud;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.HashMap;
import java.util.Map;

public class NIMClient {
    private static final Map<Class<?>, Object> services = new HashMap<>();
    private static SDKOptions options;
    private static NimStrings strings;
    private static boolean notification = true;

    public static void init(Context context, LoginInfo info, SDKOptions sdkOptions) {
        NimCloud.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        options = sdkOptions;
        if (info != null && info.getAccount() != null && !info.getAccount().isEmpty()
                && info.getToken() != null && !info.getToken().isEmpty()) {
            NimCloud.login(info.getAccount());
        }
    }

    public static synchronized <T> T getService(Class<T> type) {
        Object service = services.get(type);
        if (service == null) {
            try {
                service = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("no NIM service " + type.getName(), e);
            }
            services.put(type, service);
        }
        return type.cast(service);
    }

    public static StatusCode getStatus() {
        return NimCloud.status;
    }

    public static void toggleNotification(boolean on) {
        notification = on;
    }

    public static void updateStrings(NimStrings nimStrings) {
        strings = nimStrings;
    }
}
