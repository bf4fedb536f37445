package com.netease.nim.uikit.business.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.belroVio.ContextApplication;

/**
 * User settings of the IM kit kept on the device.
 */
public class UserPreferences {
    private static final String KEY_EAR_PHONE_MODE = "KEY_EAR_PHONE_MODE";

    private static SharedPreferences sp() {
        return ContextApplication.getAppContext().getSharedPreferences("UIKit." + "user_preferences", Context.MODE_PRIVATE);
    }

    /** Voice messages play through the earpiece instead of the speaker. Off by default. */
    public static boolean isEarPhoneModeEnable() {
        return sp().getBoolean(KEY_EAR_PHONE_MODE, false);
    }

    public static void setEarPhoneModeEnable(boolean on) {
        sp().edit().putBoolean(KEY_EAR_PHONE_MODE, on).apply();
    }
}
