/*
 * Receives either a result value or an integer error code with a message.
 */
package com.telvario.chat.biz.dating.callback;

public  interface ResultCallback<T> {
    void onSuccess(T data);
    void onError(int code,String msg);
}
