// Stand-in for the SenseTime SenseID interactive-liveness SDK (com.sensetime.senseid.sdk.liveness.interactive.common.network.HttpResult):
// an HTTP answer: status (-1 when no connection was made) and headers.
package com.sensetime.senseid.sdk.liveness.interactive.common.network;

import java.util.HashMap;
import java.util.Map;

public class HttpResult {
    private final int statusCode;
    private final Map<String, String> headers;

    public HttpResult(int statusCode, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.headers = headers == null ? new HashMap<>() : headers;
    }

    public int getHttpStatusCode() {
        return statusCode;
    }

    public String getHeaderField(String name) {
        return headers.get(name);
    }
}
