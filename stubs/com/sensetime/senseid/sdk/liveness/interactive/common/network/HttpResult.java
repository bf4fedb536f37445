// Stand-in for the SenseTime SenseID interactive-liveness SDK (com.sensetime.senseid.sdk.liveness.interactive.common.network.HttpResult):
// an HTTP answer: status (-1 when no connection was made), headers and body.
package com.sensetime.senseid.sdk.liveness.interactive.common.network;

import java.util.HashMap;
import java.util.Map;

public class HttpResult {
    private final int statusCode;
    private final Map<String, String> headers;
    private final String body;

    public HttpResult(int statusCode, Map<String, String> headers, String body) {
        this.statusCode = statusCode;
        this.headers = headers == null ? new HashMap<>() : headers;
        this.body = body;
    }

    public int getHttpStatusCode() {
        return statusCode;
    }

    public String getHeaderField(String name) {
        return headers.get(name);
    }
}
