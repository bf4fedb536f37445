/* Stand-in for the NetEase NIM SDK (not served): the outcome of a call; in-process calls finish at once, so setCallback answers synchronously. */
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
