package com.telvario.chat.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * SharedPreferences 的简单封装：按文件名取实例，值的类型由存入的值或读取时的默认值决定。
 */
public class SpHelper {
    private final SharedPreferences sp;

    private SpHelper(Context context, String fileName) {
        sp = context.getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static SpHelper of(Context context, String fileName) {
        return new SpHelper(context, fileName);
    }

    public static SpHelper getInstance(Context context, String fileName) {
        return of(context, fileName);
    }

    @SuppressWarnings("unchecked")
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Set) {
            editor.putStringSet(key, (Set<String>) value);
        } else if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value.toString());
        }
        editor.apply();
    }

    /**
     * 按默认值的类型读取；key 不存在时返回默认值。
     */
    @SuppressWarnings("unchecked")
    public <T> T getValue(String key, T defValue) {
        if (defValue instanceof Boolean) {
            return (T) (Boolean) sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Integer) {
            return (T) (Integer) sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            return (T) (Long) sp.getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            return (T) (Float) sp.getFloat(key, (Float) defValue);
        } else if (defValue instanceof String) {
            return (T) sp.getString(key, (String) defValue);
        }
        Object v = sp.getAll().get(key);
        return v != null ? (T) v : defValue;
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }

    /** 一个 String→String 的表存成一个 JSON 对象串。 */
    public void putMap(String key, Map<String, String> map) {
        put(key, new JSONObject(map).toString());
    }

    public Map<String, String> getMap(String key) {
        Map<String, String> map = new LinkedHashMap<>();
        try {
            JSONObject o = new JSONObject(sp.getString(key, "{}"));
            for (Iterator<String> it = o.keys(); it.hasNext(); ) {
                String k = it.next();
                map.put(k, o.getString(k));
            }
        } catch (JSONException ignored) {
        }
        return map;
    }

    public void clear() {
        sp.edit().clear().apply();
    }
}
