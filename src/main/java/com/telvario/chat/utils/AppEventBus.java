package com.telvario.chat.utils;

/**
 * Plain post onto EventBus.
 */
public class AppEventBus {
    public static void post(int eventCode, Object data) {
        EventBus.post(eventCode, data);
    }
}
