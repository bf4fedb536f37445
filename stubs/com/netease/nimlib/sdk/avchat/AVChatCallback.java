/* Stand-in for the NetEase NIM SDK (not served): result callback of an AV chat call. */
package com.netease.nimlib.sdk.avchat;

public interface AVChatCallback<T> {
    void onSuccess(T t);

    void onFailed(int code);

    void onException(Throwable exception);
}
