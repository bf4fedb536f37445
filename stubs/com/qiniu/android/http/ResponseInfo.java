// Stand-in for qiniu-android-sdk's ResponseInfo (Qiniu's storage can't be reached here; see
// storage/UploadManager): the outcome of one upload, the HTTP status the storage server answered
// (200 is success; negative for a failure before an answer, as in the SDK) and its error text.
package com.qiniu.android.http;

public final class ResponseInfo {
    public static final int InvalidFile = -3;
    public static final int Cancelled = -2;
    public static final int NetworkError = -1;

    public final int statusCode;
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    @Override
    public String toString() {
        return "{ResponseInfo: status:" + statusCode + ", error:" + error + "}";
    }
}
