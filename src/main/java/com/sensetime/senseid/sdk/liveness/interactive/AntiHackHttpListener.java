/*
 * Stores an outer HttpListener and a business number for use by the native onFinished callback,
 * which handles the HTTP result.
 */
package com.sensetime.senseid.sdk.liveness.interactive;

import com.sensetime.senseid.sdk.liveness.interactive.common.network.HttpListener;
import com.sensetime.senseid.sdk.liveness.interactive.common.network.HttpResult;

final class AntiHackHttpListener implements HttpListener {
    final String antiBizNo;
    final HttpListener outerListener;

    AntiHackHttpListener(HttpListener outerListener, String bizNo) {
        this.outerListener = outerListener;
        this.antiBizNo = bizNo;
    }

    @Override
    public final native void onFinished(HttpResult internalResult);
}
