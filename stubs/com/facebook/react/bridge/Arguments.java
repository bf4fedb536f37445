// Stand-in for React Native's Arguments: makes bridge maps/arrays and converts them from and to
// plain Java values and Bundles, in-process.
package com.facebook.react.bridge;

import android.os.Bundle;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public class Arguments {

    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    public static WritableArray createArray() {
        return new WritableNativeArray();
    }

    public static WritableNativeMap makeNativeMap(Map<String, Object> map) {
        WritableNativeMap out = new WritableNativeMap();
        if (map != null) {
            for (Map.Entry<String, Object> e : map.entrySet()) out.values.put(e.getKey(), toJs(e.getValue()));
        }
        return out;
    }

    public static WritableNativeArray makeNativeArray(Object list) {
        WritableNativeArray out = new WritableNativeArray();
        if (list instanceof Collection) {
            for (Object v : (Collection<?>) list) out.values.add(toJs(v));
        } else if (list != null && list.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(list); i++) out.values.add(toJs(Array.get(list, i)));
        }
        return out;
    }

    public static WritableMap fromBundle(Bundle bundle) {
        WritableNativeMap out = new WritableNativeMap();
        if (bundle != null) {
            for (String key : bundle.keySet()) out.values.put(key, toJs(bundle.get(key)));
        }
        return out;
    }

    public static Bundle toBundle(ReadableMap map) {
        if (map == null) return null;
        Bundle out = new Bundle();
        ReadableMapKeySetIterator it = map.keySetIterator();
        while (it.hasNextKey()) {
            String key = it.nextKey();
            switch (map.getType(key)) {
                case Null: out.putString(key, null); break;
                case Boolean: out.putBoolean(key, map.getBoolean(key)); break;
                case Number: out.putDouble(key, map.getDouble(key)); break;
                case String: out.putString(key, map.getString(key)); break;
                case Map: out.putBundle(key, toBundle(map.getMap(key))); break;
                case Array: out.putSerializable(key, map.getArray(key).toArrayList()); break;
            }
        }
        return out;
    }

    static ReadableType typeOf(Object v) {
        if (v == null) return ReadableType.Null;
        if (v instanceof Boolean) return ReadableType.Boolean;
        if (v instanceof Double) return ReadableType.Number;
        if (v instanceof String) return ReadableType.String;
        if (v instanceof ReadableMap) return ReadableType.Map;
        return ReadableType.Array;
    }

    /** A Java value in the form a bridge map or array holds it. */
    static Object toJs(Object v) {
        if (v == null || v instanceof Boolean || v instanceof String || v instanceof WritableNativeMap
                || v instanceof WritableNativeArray) return v;
        if (v instanceof Number) return ((Number) v).doubleValue();
        if (v instanceof Character || v instanceof Enum) return v.toString();
        if (v instanceof ReadableMap) return makeNativeMap(((ReadableMap) v).toHashMap());
        if (v instanceof ReadableArray) return makeNativeArray(((ReadableArray) v).toArrayList());
        if (v instanceof Bundle) return fromBundle((Bundle) v);
        if (v instanceof Map) {
            WritableNativeMap out = new WritableNativeMap();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) out.values.put(String.valueOf(e.getKey()), toJs(e.getValue()));
            return out;
        }
        if (v instanceof Collection || v.getClass().isArray()) return makeNativeArray(v);
        throw new IllegalArgumentException("Cannot pass " + v.getClass().getName() + " over the bridge");
    }

    /** A bridge value as plain Java: maps become HashMaps, arrays ArrayLists. */
    static Object toJava(Object v) {
        if (v instanceof ReadableMap) return ((ReadableMap) v).toHashMap();
        if (v instanceof ReadableArray) return ((ReadableArray) v).toArrayList();
        return v;
    }
}
