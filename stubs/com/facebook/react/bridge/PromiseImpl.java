// Stand-in for React Native's PromiseImpl: the JS side's promise, kept in-process. It settles once and
// keeps its outcome (value, or code/message/throwable) for whoever plays the JS side.
package com.facebook.react.bridge;

public class PromiseImpl implements Promise {
    private boolean settled, rejected;
    private Object value;
    private String code, message;
    private Throwable throwable;

    @Override
    public synchronized void resolve(Object value) {
        if (settled) return;
        settled = true;
        this.value = value;
        notifyAll();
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
        this.code = code;
        this.message = message;
        this.throwable = throwable;
        notifyAll();
    }

    /** Waits up to timeoutMs for the promise to settle; returns whether it did. */
    public synchronized boolean await(long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!settled && System.currentTimeMillis() < end) wait(Math.max(1, end - System.currentTimeMillis()));
        return settled;
    }

    public synchronized boolean isSettled() { return settled; }
    public synchronized boolean isRejected() { return rejected; }
    public synchronized Object getValue() { return value; }
    public synchronized String getCode() { return code; }
    public synchronized String getMessage() { return message; }
    public synchronized Throwable getThrowable() { return throwable; }
}
