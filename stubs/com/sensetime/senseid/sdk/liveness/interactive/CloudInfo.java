// Stand-in for the SenseTime SenseID interactive-liveness SDK (com.sensetime.senseid.sdk.liveness.interactive.CloudInfo):
// what the cloud check answered: request id, HTTP status, internal code and confidence.
package com.sensetime.senseid.sdk.liveness.interactive;

public final class CloudInfo {
    public final String requestId;
    public final int httpStatusCode;
    public final int internalCode;
    public final double confidence;

    CloudInfo(String requestId, int httpStatusCode, int internalCode) {
        this(requestId, httpStatusCode, internalCode, 0);
    }

    CloudInfo(String requestId, int httpStatusCode, int internalCode, double confidence) {
        this.requestId = requestId;
        this.httpStatusCode = httpStatusCode;
        this.internalCode = internalCode;
        this.confidence = confidence;
    }
}
