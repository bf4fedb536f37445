// Stand-in for React Native's WritableNativeMap: a bridge map held in-process. Values are kept in
// JS form: null, Boolean, Double (every number), String, WritableNativeMap, WritableNativeArray.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class WritableNativeMap implements WritableMap {
    final LinkedHashMap<String, Object> values = new LinkedHashMap<>();

    private Object require(String name) {
        if (!values.containsKey(name) || values.get(name) == null) {
            throw new IllegalArgumentException("No non-null value for key " + name);
        }
        return values.get(name);
    }

    @Override public boolean hasKey(String name) { return values.containsKey(name); }
    @Override public boolean isNull(String name) { return values.get(name) == null; }
    @Override public ReadableType getType(String name) { return Arguments.typeOf(values.get(name)); }
    @Override public boolean getBoolean(String name) { return (Boolean) require(name); }
    @Override public double getDouble(String name) { return (Double) require(name); }
    @Override public int getInt(String name) { return ((Double) require(name)).intValue(); }
    @Override public String getString(String name) { return (String) values.get(name); }
    @Override public ReadableMap getMap(String name) { return (ReadableMap) values.get(name); }
    @Override public ReadableArray getArray(String name) { return (ReadableArray) values.get(name); }

    @Override
    public ReadableMapKeySetIterator keySetIterator() {
        final Iterator<String> it = values.keySet().iterator();
        return new ReadableMapKeySetIterator() {
            @Override public boolean hasNextKey() { return it.hasNext(); }
            @Override public String nextKey() { return it.next(); }
        };
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> out = new HashMap<>();
        for (Map.Entry<String, Object> e : values.entrySet()) out.put(e.getKey(), Arguments.toJava(e.getValue()));
        return out;
    }

    @Override public void putNull(String key) { values.put(key, null); }
    @Override public void putBoolean(String key, boolean value) { values.put(key, value); }
    @Override public void putDouble(String key, double value) { values.put(key, value); }
    @Override public void putInt(String key, int value) { values.put(key, (double) value); }
    @Override public void putString(String key, String value) { values.put(key, value); }
    @Override public void putMap(String key, ReadableMap value) { values.put(key, Arguments.toJs(value)); }
    @Override public void putArray(String key, ReadableArray value) { values.put(key, Arguments.toJs(value)); }

    @Override
    public boolean equals(Object o) {
        return o instanceof WritableNativeMap && values.equals(((WritableNativeMap) o).values);
    }

    @Override public int hashCode() { return values.hashCode(); }

    @Override public String toString() { return values.toString(); }
}
