package com.telvario.chat.utils;

import io.reactivex.Flowable;

/**
 * Subscription on EventBus.
 */
public class RxBus {
    public static <T> Flowable<T> observe(int eventCode, Class<T> eventType) {
        return EventBus.observe(eventCode, eventType);
    }
}
