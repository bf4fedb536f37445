/*
 * A deferred IM login retry posted by IMLoginCallback.onException; it increments the shared
 * imRetryCount, then reruns loginNetEase with the stored arguments.
 */
package com.telvario.chat.account.bind;

class LoginRetryTask  implements Runnable {
    final IMLoginCallback callback;

    LoginRetryTask(IMLoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ++callback.loginManager.imRetryCount;
        callback.loginManager.loginNetEase(callback.loginMode, callback.info, callback.data, callback.headImage);
    }
}
