package com.netease.nim.uikit.common.util.log;

import android.util.Log;

public class LogUtil {
    private static final String UI_TAG = "ui";

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void ui(String msg) {
        Log.i(UI_TAG, String.valueOf(msg));
    }
}
