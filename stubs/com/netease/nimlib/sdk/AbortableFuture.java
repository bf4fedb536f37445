/* Stand-in for the NetEase NIM SDK (not served): a future that can be aborted (in-process calls have already finished, so abort returns false). */
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> extends InvocationFuture<T> {
    boolean abort();
}
