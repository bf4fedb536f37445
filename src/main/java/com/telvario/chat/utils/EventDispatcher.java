package com.telvario.chat.utils;

/**
 * Posts onto EventBus. post is sticky, so a screen started right after the post still gets the
 * data; dispatch and postForResult (the receiver resolves the posted promise) are plain posts.
 */
public class EventDispatcher {
    public static void post(int eventCode, Object data) {
        EventBus.postSticky(eventCode, data);
    }

    public static void dispatch(int eventCode, Object data) {
        EventBus.post(eventCode, data);
    }

    public static void postForResult(int eventCode, Object promise) {
        EventBus.post(eventCode, promise);
    }
}
