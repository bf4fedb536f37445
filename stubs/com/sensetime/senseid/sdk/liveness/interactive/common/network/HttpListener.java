// Stand-in for the SenseTime SenseID interactive-liveness SDK (com.sensetime.senseid.sdk.liveness.interactive.common.network.HttpListener).
package com.sensetime.senseid.sdk.liveness.interactive.common.network;

public interface HttpListener {
    void onFinished(HttpResult result);
}
