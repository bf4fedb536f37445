package com.telvario.chat.utils;

/**
 * Hands data to a screen about to be started: a sticky post on EventBus.
 */
public class DataBus {
    public static void post(int eventCode, Object data) {
        EventBus.postSticky(eventCode, data);
    }
}
