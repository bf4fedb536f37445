/*
 * Handles async-http JSON responses for API calls. A successful JSON object is passed through
 * server-time capture, `ResponseInfo` unwrapping and `ApiResultHandler.handleResult`. Consumed
 * responses go to `onIntercepted`; the rest are parsed with Gson into the configured class, or
 * `HttpBaseResponse`, and delivered to `onSuccess`. Every failure overload and any exception
 * during success handling goes through `onFailurePre`. That calls `onFailure(Throwable)` and then,
 * if the session is enabled, emits an empty callback on the `DomainManager` domain subject.
 */
package com.telvario.chat.common.net;

import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.telvario.chat.account.bind.WxAppIds;
import com.telvario.chat.common.utils.Logger;
import com.telvario.chat.session.SessionState;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseJsonHandler extends JsonHttpResponseHandler {

    /**
     * One Gson instance is shared by all handler instances.
     */
    private static Gson gson = new Gson();

    /**
     * Target type for Gson. Null means the response is read as `HttpBaseResponse`.
     */
    private Class cls = null;
    /**
     * Passed unchanged to the interceptors, which read keys such as "inComingCall" from it.
     */
    private Map<String, Object> extendedData;

    public BaseJsonHandler() {
    }

    /**
     * Stops at the first header named exactly "Date". The parsed epoch milliseconds are stored
     * together with the `elapsedRealtime` reading taken at the same moment. An empty value or a
     * parse failure leaves the previously stored pair untouched.
     */
    private void saveServerTime(Header[] headerArr) {
        int length = headerArr.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                break;
            }
            Header header = headerArr[i];
            if (header.getName().equals("Date")) {
                String value = header.getValue();
                if (!TextUtils.isEmpty(value)) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.ENGLISH);
                    // Uses GMT+8 as the time zone of this formatter only.
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                    try {
                        WxAppIds.serverTime = simpleDateFormat.parse(value).getTime();
                        WxAppIds.serverTimeReceivedAt = SystemClock.elapsedRealtime();
                    } catch (Exception e) {
                        Logger.getInstance().debug(e.getMessage());
                    }
                }
                break;
            } else {
                i++;
            }
        }
    }

    /**
     * Unwraps a top-level "ResponseInfo" envelope. For example, {"ResponseInfo":{"result":0}}
     * yields the text of {"result":0}. Input without that key is returned unchanged.
     */
    private String removeTag(String str) throws JSONException {
        JSONObject jsonObject = new JSONObject(str);
        return jsonObject.has("ResponseInfo") ? jsonObject.getString("ResponseInfo") : str;
    }

    @Override
    public void onFailure(int i, Header[] headerArr, String str, Throwable th) {
        Logger.getInstance().debug("\nstatusCode:" + i + "\nresponseString:" + str);
        onFailurePre(th);
    }

    /**
     * The subclass callback runs first; the domain-subject emission happens only after it returns
     * normally.
     */
    public void onFailurePre(Throwable th) {
        onFailure(th);
        if (SessionState.getInstance().isEnabled()) {
            DomainManager.INSTANCE.getDomainSubject().onNext((DomainCallback) z -> {});
        }
    }

    @Override
    public void onSuccess(int i, Header[] headerArr, String str) {
        Logger.getInstance().debug(str);
    }

    @Override
    public void onSuccess(int i, Header[] headerArr, JSONArray jsonArray) {
        Logger.getInstance().debug(jsonArray);
    }

    public BaseJsonHandler(Class cls) {
        this(cls, null);
    }

    @Override
    public void onFailure(int i, Header[] headerArr, Throwable th, JSONArray jsonArray) {
        Logger.getInstance().debug("\nstatusCode:" + i + "\nerrorResponse:" + jsonArray);
        onFailurePre(th);
    }

    @Override
    public void onSuccess(int i, Header[] headerArr, JSONObject jsonObject) {
        Object parsed;
        Object result;
        String responseText = jsonObject.toString().trim();
        saveServerTime(headerArr);
        Logger.getInstance().logBox("statusCode:" + i + ",responseBody:", responseText);
        try {
            // Text produced from a `JSONObject` starts with "{", so this branch is the normal
            // path.
            if (responseText.startsWith("{") || responseText.startsWith("[")) {
                String payload = removeTag(responseText);
                // A consumed response is reported with the original, still-wrapped `jsonObject`,
                // and `onSuccess` is not called.
                if (ApiResultHandler.handleResult(payload, this.extendedData)) {
                    try {
                        onIntercepted(jsonObject);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                } else {
                    Class responseClass = this.cls;
                    if (responseClass != null) {
                        parsed = gson.fromJson(payload, responseClass);
                    } else {
                        // Without a target class the value is read as the base response (result
                        // and msg), the type onSuccess takes.
                        parsed = gson.fromJson(payload, HttpBaseResponse.class);
                    }
                }
            } else {
                parsed = null;
            }
            // A null `parsed` falls back to the raw `JSONObject`. Casting that to
            // `HttpBaseResponse` throws, which lands in the catch below and is reported as a
            // failure.
            if (parsed == null) {
                result = jsonObject;
            } else {
                result = parsed;
            }
            // Exceptions thrown by the subclass's own `onSuccess` are also caught below and turned
            // into an `onFailurePre` call.
            onSuccess((HttpBaseResponse) result);
        } catch (Exception e2) {
            Logger.getInstance().debug("\n" + e2);
            try {
                onFailurePre(new Throwable(e2));
            } catch (Exception e3) {
                Logger.getInstance().debugException(e3);
            }
        }
    }

    public BaseJsonHandler(Class cls, Map<String, Object> map) {
        this.cls = cls;
        this.extendedData = map;
    }

    @Override
    public void onFailure(int i, Header[] headerArr, Throwable th, JSONObject jsonObject) {
        Logger.getInstance().debug("\nstatusCode:" + i + "\nerrorResponse:" + jsonObject);
        onFailurePre(th);
    }

    public void onFailure(Throwable th) {
    }

    /**
     * Override to react to responses an interceptor consumed; the default does nothing.
     */
    protected void onIntercepted(JSONObject jsonObject) {
    }

    /**
     * Override to receive the parsed response; the runtime object is of type `cls` when one was
     * given.
     */
    public void onSuccess(HttpBaseResponse httpBaseResponse) {
    }
}
