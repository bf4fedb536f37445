/* Stand-in for the NetEase NIM SDK (not served): event subscriptions of the in-process cloud: a published event reaches the accounts subscribed to its publisher. */
package com.netease.nimlib.sdk.event;

import com.netease.nimlib.NimCloud;
import com.netease.nimlib.sdk.Done;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.event.model.Event;
import com.netease.nimlib.sdk.event.model.EventSubscribeRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class EventSubscribeService {
    /** "subscriber/eventType" -> publishers */
    private static final Map<String, Set<String>> subscriptions = new ConcurrentHashMap<>();

    /** Answers the publishers that could not be (un)subscribed: none, once logged in. */
    public InvocationFuture<List<String>> subscribeEvent(EventSubscribeRequest request) {
        return change(request, true);
    }

    public InvocationFuture<List<String>> unSubscribeEvent(EventSubscribeRequest request) {
        return change(request, false);
    }

    private static InvocationFuture<List<String>> change(EventSubscribeRequest request, boolean add) {
        if (!NimCloud.loggedIn()) {
            return Done.failed(1000);
        }
        String key = NimCloud.account + "/" + request.getEventType();
        Set<String> publishers = subscriptions.get(key);
        if (publishers == null) {
            subscriptions.put(key, publishers = new HashSet<>());
        }
        if (request.getPublishers() != null) {
            if (add) {
                publishers.addAll(request.getPublishers());
            } else {
                publishers.removeAll(request.getPublishers());
            }
        }
        return Done.of(new ArrayList<>());
    }

    public InvocationFuture<Event> publishEvent(Event event) {
        if (!NimCloud.loggedIn()) {
            return Done.failed(1000);
        }
        event.setPublisherAccount(NimCloud.account);
        event.setPublishTime(NimCloud.now());
        for (Map.Entry<String, Set<String>> e : subscriptions.entrySet()) {
            String[] key = e.getKey().split("/", 2);
            if (key[1].equals(String.valueOf(event.getEventType())) && e.getValue().contains(NimCloud.account)) {
                NimCloud.emit("events", key[0], Collections.singletonList(event));
            }
        }
        return Done.of(event);
    }
}
