/* Stand-in for the NetEase NIM SDK (not served): typed call parameters. */
package com.netease.nimlib.sdk.avchat.model;

import java.util.HashMap;
import java.util.Map;

public class AVChatParameters {
    public static final class Key<T> {
        private final String name;

        Key(String name) {
            this.name = name;
        }

        public String name() {
            return name;
        }
    }

    public static final Key<Boolean> KEY_VIDEO_FRAME_FILTER_NEW = new Key<>("video_frame_filter_new");
    public static final Key<Boolean> KEY_VIDEO_TRANSPORT_MIRROR = new Key<>("video_transport_mirror");
    public static final Key<Boolean> KEY_VIDEO_ROTATE_IN_RENDING = new Key<>("video_rotate_in_rending");

    private final Map<Key<?>, Object> values = new HashMap<>();

    public <T> void set(Key<T> key, T value) {
        values.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Key<T> key) {
        return (T) values.get(key);
    }

    public void putAll(AVChatParameters other) {
        values.putAll(other.values);
    }
}
