// Stand-in for React Native's WritableNativeArray: a bridge array held in-process, values in JS form
// like WritableNativeMap's.
package com.facebook.react.bridge;

import java.util.ArrayList;

public class WritableNativeArray implements WritableArray {
    final ArrayList<Object> values = new ArrayList<>();

    private Object require(int index) {
        Object v = values.get(index);
        if (v == null) throw new IllegalArgumentException("Null value at index " + index);
        return v;
    }

    @Override public int size() { return values.size(); }
    @Override public boolean isNull(int index) { return values.get(index) == null; }
    @Override public ReadableType getType(int index) { return Arguments.typeOf(values.get(index)); }
    @Override public boolean getBoolean(int index) { return (Boolean) require(index); }
    @Override public double getDouble(int index) { return (Double) require(index); }
    @Override public int getInt(int index) { return ((Double) require(index)).intValue(); }
    @Override public String getString(int index) { return (String) values.get(index); }
    @Override public ReadableMap getMap(int index) { return (ReadableMap) values.get(index); }
    @Override public ReadableArray getArray(int index) { return (ReadableArray) values.get(index); }

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> out = new ArrayList<>();
        for (Object v : values) out.add(Arguments.toJava(v));
        return out;
    }

    @Override public void pushNull() { values.add(null); }
    @Override public void pushBoolean(boolean value) { values.add(value); }
    @Override public void pushDouble(double value) { values.add(value); }
    @Override public void pushInt(int value) { values.add((double) value); }
    @Override public void pushString(String value) { values.add(value); }
    @Override public void pushMap(ReadableMap value) { values.add(Arguments.toJs(value)); }
    @Override public void pushArray(ReadableArray value) { values.add(Arguments.toJs(value)); }

    @Override
    public boolean equals(Object o) {
        return o instanceof WritableNativeArray && values.equals(((WritableNativeArray) o).values);
    }

    @Override public int hashCode() { return values.hashCode(); }

    @Override public String toString() { return values.toString(); }
}
