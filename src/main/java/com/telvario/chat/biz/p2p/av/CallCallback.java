/*
 * A do-nothing AVChatCallback that callers can pass or subclass to handle only the results they
 * need.
 */
package com.telvario.chat.biz.p2p.av;

import com.netease.nimlib.sdk.avchat.AVChatCallback;

public class CallCallback<T> implements AVChatCallback<T> {
    @Override
    public void onSuccess(T t) {
    }

    @Override
    public void onFailed(int i) {
    }

    @Override
    public void onException(Throwable throwable) {
    }
}
