/* Stand-in for the NetEase NIM SDK (not served): a finished call's outcome; setCallback answers at once on the calling thread. */
package com.netease.nimlib.sdk;

public final class Done<T> implements AbortableFuture<T> {
    private final T result;
    private final int code;

    private Done(T result, int code) {
        this.result = result;
        this.code = code;
    }

    public static <T> Done<T> of(T result) {
        return new Done<>(result, 200);
    }

    public static <T> Done<T> failed(int code) {
        return new Done<>(null, code);
    }

    @Override
    public void setCallback(RequestCallback<T> callback) {
        if (callback == null) {
            return;
        }
        if (code == 200) {
            callback.onSuccess(result);
        } else {
            callback.onFailed(code);
        }
    }

    @Override
    public boolean abort() {
        return false;
    }
}
