package com.telvario.chat.common.utils;

import android.util.Log;

/**
 * 日志输出：全部经由 android.util.Log，未指定tag时用 "TELVARIO"。
 */
public class Logger {
    private static final String TAG = "TELVARIO";
    public static final Logger instance = new Logger();

    public static Logger getInstance() {
        return instance;
    }

    public void debug(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public void info(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public void error(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public void debugTagged(String tag, Object msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public void infoTagged(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public void errorTagged(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public void i(String tag, Object msg) {
        infoTagged(tag, msg);
    }

    public void e(String tag, Object msg) {
        errorTagged(tag, msg);
    }

    /** 外部模块（连麦等）的调试信息 */
    public void debugExternal(Object msg) {
        Log.d(TAG + "-ext", String.valueOf(msg));
    }

    public void debugException(Throwable e) {
        Log.d(TAG, "exception", e);
    }

    public void logException(Throwable e) {
        Log.w(TAG, "exception", e);
    }

    public void errorThrowable(Throwable e) {
        Log.e(TAG, "error", e);
    }

    public void ex(Throwable e) {
        errorThrowable(e);
    }

    public void errorTaggedException(String tag, Throwable e) {
        Log.e(tag, "exception", e);
    }

    /** 标题和内容框起来输出，便于在日志里找到一次响应 */
    public void logBox(String title, Object content) {
        Log.d(TAG, "┌────────────────────────\n│ " + title + "\n│ " + content + "\n└────────────────────────");
    }
}
