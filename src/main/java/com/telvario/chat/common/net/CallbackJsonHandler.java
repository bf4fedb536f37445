/*
 * Runs the same response pipeline as `BaseJsonHandler`, with three differences. Server time is
 * captured from the Date header, `ResponseInfo` is unwrapped, and then only the common error codes
 * are checked, through `handleResultWithErrorHandler`. Exceptions thrown by
 * `onSuccess(HttpBaseResponse)` go to `onError` instead of the failure path. The default
 * `onSuccess(HttpBaseResponse)` and `onFailure(Throwable)` both throw `NullPointerException`, so
 * subclasses must override both.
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

public class CallbackJsonHandler extends JsonHttpResponseHandler {

    /**
     * Shared by all instances and visible to subclasses.
     */
    protected static Gson gson = new Gson();

    /**
     * Gson target type. Null means the response is read as `HttpBaseResponse`.
     */
    private Class responseClass = null;
    /**
     * Handed to the interceptors, for example to carry the "inComingCall" flag.
     */
    private Map<String, Object> extendedData;

    public CallbackJsonHandler(Class cls) {
        this(cls, null);
    }

    /**
     * Reads only the first Date header and, when present, parses it with a formatter set to
     * GMT+8.
     */
    public void saveServerTime(Header[] headerArr) {
        int length = headerArr.length;
        int i = 0;
        while (true) {
            if (i < length) {
                Header header = headerArr[i];
                if (header.getName().equals("Date")) {
                    String value = header.getValue();
                    if (!TextUtils.isEmpty(value)) {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.ENGLISH);
                        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                        try {
                            WxAppIds.serverTime = simpleDateFormat.parse(value).getTime();
                            WxAppIds.serverTimeReceivedAt = SystemClock.elapsedRealtime();
                        } catch (Exception e) {
                            Logger.getInstance().debug(e.getMessage());
                        }
                    }
                    return;
                } else {
                    i++;
                }
            } else {
                return;
            }
        }
    }

    @Override
    public void onFailure(int i, Header[] headerArr, String str, Throwable th) {
        Logger.getInstance().debug("\nstatusCode:" + i + "\nresponseString:" + str);
        onFailurePre(th);
    }

    /**
     * Calls `onFailure` before the domain emission. If `onFailure` is not overridden it throws, so
     * the emission is skipped and the exception propagates to the caller.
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

    /**
     * Returns the "ResponseInfo" value when the top-level object has one, otherwise the input
     * unchanged.
     */
    public String removeTag(String str) throws JSONException {
        JSONObject jsonObject = new JSONObject(str);
        return jsonObject.has("ResponseInfo") ? jsonObject.getString("ResponseInfo") : str;
    }

    public CallbackJsonHandler(Class cls, Map<String, Object> map) {
        this.responseClass = cls;
        this.extendedData = map;
    }

    @Override
    public void onSuccess(int i, Header[] headerArr, JSONArray jsonArray) {
        Logger.getInstance().debug(jsonArray);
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
            if (responseText.startsWith("{") || responseText.startsWith("[")) {
                String payload = removeTag(responseText);
                // Codes -10015 and -6 are not intercepted here, so those responses are parsed and
                // delivered to `onSuccess` like any other.
                if (ApiResultHandler.handleResultWithErrorHandler(payload, this.extendedData)) {
                    try {
                        // Receives the original, still-wrapped `jsonObject`; `onSuccess` is
                        // skipped.
                        onIntercepted(jsonObject);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                } else {
                    Class cls = this.responseClass;
                    if (cls != null) {
                        parsed = gson.fromJson(payload, cls);
                    } else {
                        // Without responseClass the value is read as the base response (result
                        // and msg), the type onSuccess takes.
                        parsed = gson.fromJson(payload, HttpBaseResponse.class);
                    }
                }
            } else {
                parsed = null;
            }
            // A null `parsed` makes the cast below fail with `ClassCastException`, which is
            // reported through `onFailurePre`, because the cast sits outside the inner try.
            if (parsed == null) {
                result = jsonObject;
            } else {
                result = parsed;
            }
            HttpBaseResponse httpBaseResponse = (HttpBaseResponse) result;
            // The separate try routes errors from the subclass's success code to `onError`, so
            // they never trigger the failure callback or the domain emission.
            try {
                onSuccess(httpBaseResponse);
            } catch (Exception e2) {
                e2.printStackTrace();
                onError(e2);
            }
        } catch (Exception e3) {
            Logger.getInstance().debug("\n" + e3);
            try {
                // If `onFailure` is not overridden, the exception it throws is caught by the inner
                // catch and only logged.
                onFailurePre(new Throwable(e3));
            } catch (Exception e4) {
                Logger.getInstance().debugException(e4);
            }
        }
    }

    /**
     * Receives exceptions from `onSuccess(HttpBaseResponse)`; the default ignores them.
     */
    public void onError(Exception exc) {
    }

    protected void onIntercepted(JSONObject jsonObject) {
    }

    /**
     * Subclasses must override this: the default throws `NullPointerException`, which `onSuccess`
     * above catches and hands to `onError`.
     */
    public void onSuccess(HttpBaseResponse httpBaseResponse) {
        throw null;
    }

    /**
     * Subclasses must override this: the default throws `NullPointerException` from every path
     * that reaches `onFailurePre`.
     */
    public void onFailure(Throwable th) {
        throw null;
    }

    @Override
    public void onFailure(int i, Header[] headerArr, Throwable th, JSONObject jsonObject) {
        Logger.getInstance().debug("\nstatusCode:" + i + "\nerrorResponse:" + jsonObject);
        onFailurePre(th);
    }
}
