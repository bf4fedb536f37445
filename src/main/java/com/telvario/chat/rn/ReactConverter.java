package com.telvario.chat.rn;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns bridge values from JS into plain Java values.
 */
class ReactConverter {

    /**
     * The value under key: Boolean, String, HashMap, ArrayList or null. JS numbers arrive as
     * doubles; a whole one comes back as a Long, so it prints as "1" and not "1.0" in request
     * parameters.
     */
    static Object getValue(ReadableMap map, String key) {
        switch (map.getType(key)) {
            case Boolean:
                return map.getBoolean(key);
            case Number:
                double d = map.getDouble(key);
                return d == Math.rint(d) && !Double.isInfinite(d) ? (Object) (long) d : (Object) d;
            case String:
                return map.getString(key);
            case Map:
                return map.getMap(key).toHashMap();
            case Array:
                return map.getArray(key).toArrayList();
            default:
                return null;
        }
    }

    /**
     * The array's items as plain Java values; a null array gives an empty list.
     */
    static List<Object> toList(ReadableArray array) {
        return array == null ? new ArrayList<>() : array.toArrayList();
    }
}
