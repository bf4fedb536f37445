// Test support, under React Native's name for it: the promise the JS side hands a @ReactMethod. It
// settles once and keeps whether it was resolved or rejected, and the value or message, for the test.
package com.facebook.react.bridge;

public class PromiseImpl implements Promise {
    private boolean settled, rejected;
    private Object value;
    private String message;

    @Override
    public synchronized void resolve(Object value) {
        if (settled) return;
        settled = true;
        this.value = value;
    }

    @Override
    public void reject(String code, String message) {
        reject(code, message, null);
    }

    @Override
    public void reject(Throwable throwable) {
        reject(null, throwable.getMessage(), throwable);
    }

    @Override
    public synchronized void reject(String code, String message, Throwable throwable) {
        if (settled) return;
        settled = rejected = true;
        this.message = message;
    }

    public synchronized boolean isSettled() { return settled; }
    public synchronized boolean isRejected() { return rejected; }
    public synchronized Object getValue() { return value; }
    public synchronized String getMessage() { return message; }
}
