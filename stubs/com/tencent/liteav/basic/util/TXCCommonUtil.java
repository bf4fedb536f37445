// Stand-in for the Tencent LiteAV internal com.tencent.liteav.basic.util.TXCCommonUtil: holds the
// application context the SDK parts (TXCLog's log file) use.
package com.tencent.liteav.basic.util;

import android.content.Context;

public final class TXCCommonUtil {
    private static volatile Context appContext;

    private TXCCommonUtil() {
    }

    public static void setAppContext(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
