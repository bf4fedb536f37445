/*
 * Process-wide cache of whether the wheel tips flag is set. The flag is read once from the
 * settings preferences and, when marked, updated in both memory and storage.
 */
package com.telvario.chat.biz.live.room.view.gift;

import android.content.Context;

import com.telvario.chat.common.utils.SpHelper;

public class WheelTipsHelper {

    private static boolean loaded = false;
    private static boolean tipShown = false;

    private static Lock lock = new Lock();

    public static class Lock {
    }

    /**
     * Forces the next isTipShown call to read the stored flag again.
     */
    public static void reset() {
        loaded = false;
        tipShown = false;
    }

    public static boolean isTipShown(Context context) {
        if (!loaded) {
            tipShown = (Boolean) SpHelper.of(context, "file_settings").getValue("wheel_surf_tips", false);
            loaded = true;
        }
        return tipShown;
    }

    public static void markTipShown(Context context) {
        SpHelper.of(context, "file_settings").put("wheel_surf_tips", true);
        tipShown = true;
    }

}
