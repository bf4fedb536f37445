/* Stand-in for the NetEase NIM SDK (not served): observer of the in-process NIM cloud's events. */
package com.netease.nimlib.sdk;

public interface Observer<T> {
    void onEvent(T t);
}
