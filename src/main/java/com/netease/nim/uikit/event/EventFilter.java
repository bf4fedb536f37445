/*
 * A process-wide singleton keeps the newest publish time it has passed for each key of event type
 * and publisher account. filterOlderEvent checks incoming events against this map and updates it
 * as it goes, so the state carries over from one call to the next. The map gains one entry for
 * each new key and nothing removes entries.
 */
package com.netease.nim.uikit.event;

import com.netease.nimlib.sdk.event.model.Event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Drops events that are older than the latest one already seen
 * for the same event type and publisher account.
 */

public class EventFilter {

    private Map<KeyModel, Long> timeFilter;

    /**
     * The nested holder class creates the instance when Instance is first loaded, which happens on
     * the first getInstance call.
     */
    public static EventFilter getInstance() {
        return Instance.instance;
    }

    private static class Instance {
        private static EventFilter instance = new EventFilter();
    }

    private EventFilter() {
        timeFilter = new HashMap<>();
    }

    public List<Event> filterOlderEvent(List<Event> eventList) {
        if (eventList == null || eventList.isEmpty()) {
            // Null or empty input returns null rather than an empty list, so callers must
            // null-check.
            return null;
        } else {
            List<Event> result = new ArrayList<>();
            for (Event event : eventList) {
                KeyModel key = new KeyModel(event.getEventType(), event.getPublisherAccount());
                long time = event.getPublishTime();
                if (timeFilter.containsKey(key)) {
                    long existTime = timeFilter.get(key);
                    // Only strictly older events are dropped. For example, with 100 stored, an
                    // event at 90 is skipped, while one at 100 passes and stores 100 again.
                    if (time < existTime) {
                        continue;
                    }
                }
                // The map is written before the next event is read. So within one list, an event
                // at 50 that follows one at 80 for the same key is dropped.
                timeFilter.put(key, time);
                result.add(event);
            }
            return result;
        }
    }

    private static class KeyModel {
        private int eventType;
        private String id = "";

        public KeyModel(int eventType, String id) {
            this.eventType = eventType;
            this.id = id;
        }

        @Override
        public boolean equals(Object o) {
            if (o == null || !(o instanceof KeyModel)) {
                return false;
            }
            KeyModel other = (KeyModel) o;
            if (eventType != other.eventType) {
                return false;
            }
            // Two null ids count as equal, so events with no publisher account share one entry per
            // event type.
            if (id == null) {
                if (other.id == null) {
                    return true;
                } else {
                    return false;
                }
            }
            return id.equals(other.id);
        }

        @Override
        public int hashCode() {
            if (id == null) {
                return eventType;
            } else {
                // This agrees with equals, since equal keys always hash alike. For example, type 1
                // with id "a" (hash 97) gives 1 + 97 * 32 = 3105.
                return eventType + id.hashCode() * 32;
            }
        }
    }
}
