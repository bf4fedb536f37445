// Stand-in for the SenseTime SenseID interactive-liveness SDK (InteractiveLivenessHttpUtils): builds
// the upload content and asks the SenseTime cloud to check it. That cloud is not reachable from
// here, so the check answers with status -1 (no connection made).
// It uses the SDK class recovered into src (SignedObject).
package com.sensetime.senseid.sdk.liveness.interactive;

import android.util.Base64;

import com.sensetime.senseid.sdk.liveness.interactive.common.network.HttpListener;
import com.sensetime.senseid.sdk.liveness.interactive.common.network.HttpResult;

import org.json.JSONException;
import org.json.JSONObject;

final class InteractiveLivenessHttpUtils {
    JSONObject generateContentJson(SignedObject protobuf, long totalTimestamp, int retCode, String versionName, String bizNo) {
        JSONObject json = new JSONObject();
        try {
            byte[] content = protobuf == null ? null : protobuf.getContent();
            json.put("data", content == null ? "" : Base64.encodeToString(content, Base64.NO_WRAP));
            json.put("signature", protobuf == null ? "" : protobuf.getSignature());
            json.put("total_time", totalTimestamp);
            json.put("ret_code", retCode);
            json.put("sdk_version", versionName);
            json.put("biz_no", bizNo);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    void checkLivenessIdSync(HttpListener listener, String content, String certificateSha1, String product, String sdkVersion) {
        listener.onFinished(new HttpResult(-1, null));
    }
}
