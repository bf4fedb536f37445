// Stand-in for qiniu-android-sdk's UpCompletionHandler (see UploadManager): told the key, the
// outcome and the storage server's answer when an upload ends.
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {
    void complete(String key, ResponseInfo info, JSONObject response);
}
