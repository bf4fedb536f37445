/*
 * Static entry points for the NIM event subscription service: subscribing to and unsubscribing
 * from events, publishing an event, and watching event changes. Each method fetches
 * EventSubscribeService or its observer service from NIMClient per call and forwards the arguments
 * unchanged.
 */
package com.telvario.chat.biz.nim.api;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.event.EventSubscribeService;
import com.netease.nimlib.sdk.event.EventSubscribeServiceObserver;
import com.netease.nimlib.sdk.event.model.Event;
import com.netease.nimlib.sdk.event.model.EventSubscribeRequest;

import java.util.List;

public class NimEventApi {


    /**
     * 主动订阅事件
     */
    public static InvocationFuture<List<String>> subscribeEvent2(EventSubscribeRequest request){
        // The request is passed on without checks, so a null or empty request reaches the SDK as
        // is; the future yields the SDK's list of strings.
        return NIMClient.getService(EventSubscribeService.class).subscribeEvent(request);
    }

    /**
     * 取消订阅事件
     */
    public static InvocationFuture<List<String>> unsubscribeEvent(EventSubscribeRequest request) {
        return NIMClient.getService(EventSubscribeService.class).unSubscribeEvent(request);
    }

    /**
     * 发布事件
     */
    public static InvocationFuture<Event> publishEvent2(Event event) {
        return NIMClient.getService(EventSubscribeService.class).publishEvent(event);
    }

    /**
     * 注册/注销事件变化的观察者
     */
    public static void observeEventChanged2(Observer<List<Event>> observer, boolean register) {
        NIMClient.getService(EventSubscribeServiceObserver.class).observeEventChanged(observer, register);
    }

}
