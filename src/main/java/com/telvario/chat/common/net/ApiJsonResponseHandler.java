/*
 * Turns async JSON HTTP replies into typed results for subclass hooks. For an object reply,
 * onSuccess records the server clock from the Date header and strips a ResponseInfo wrapper. It
 * then lets ApiResultHandler intercept the text, or deserializes it with Gson into cls
 * (HttpBaseResponse when cls is null) and hands it to the onSuccess(HttpBaseResponse) hook. Every
 * library failure callback, and any parse or cast error, ends in onFailurePre. Array and
 * plain-string replies are only logged.
 */
package com.telvario.chat.common.net;

import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.telvario.chat.account.bind.WxAppIds;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.common.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiJsonResponseHandler extends JsonHttpResponseHandler {
    /**
     * One Gson instance is shared by every handler; Gson is thread-safe, so concurrent replies can
     * use it.
     */
    protected static Gson gson = new Gson();
    /**
     * Target type for deserialization; null makes onSuccess fall back to HttpBaseResponse.
     */
    private Class cls = null;
    /**
     * Handed unchanged to ApiResultHandler.handleResult for each object reply; may be null.
     */
    private Map<String, Object> extendedData;

    public ApiJsonResponseHandler() {

    }

    /**
     * Uses only the first header whose name is exactly "Date" (case-sensitive) and stops there,
     * even if parsing fails. A parse failure is logged and leaves the previously stored server
     * time as it was.
     */
    public void saveServerTime(Header[] headers){
        for(int i=0;i<headers.length;i++) {
            Header header = headers[i];
            String name = header.getName();
            if (name.equals("Date")) {
                String date = header.getValue();
                if (!TextUtils.isEmpty(date)) {
                    SimpleDateFormat format = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.ENGLISH);
                    // This sets only this parser's time zone, not the process-wide default;
                    // parsing still uses the zone named in the header text.
                    format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                    try {
                        Date gmtfmt = format.parse(date);
                        // Keeps the server's clock together with the elapsed-realtime stamp taken
                        // at the same moment, so server time can later be estimated as
                        // serverTime plus elapsed time since serverTimeReceivedAt.
                        WxAppIds.serverTime = gmtfmt.getTime(); // 获取系统时间
                        WxAppIds.serverTimeReceivedAt = SystemClock.elapsedRealtime();
                    }catch(Exception ex){
                        Logger.getInstance().debug(ex.getMessage());
                    }
                }
                return;
            }
        }
    }

    /**
     * Creates new instance of {@link ApiJsonResponseHandler} with given type for
     * deserialization from response
     *
     * @param cls String response will be serialized into
     */
    public ApiJsonResponseHandler(Class cls) {
        this(cls, null);
    }

    public ApiJsonResponseHandler(Class cls, Map<String, Object> params) {
        this.cls = cls;
        extendedData = params;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
        Logger.getInstance().debug("\nstatusCode:" + statusCode + "\nerrorResponse:" + errorResponse);
        onFailurePre(throwable);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        Logger.getInstance().debug("\nstatusCode:" + statusCode + "\nerrorResponse:" + errorResponse);
        onFailurePre(throwable);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        Logger.getInstance().debug("\nstatusCode:" + statusCode + "\nresponseString:" + responseString);
        onFailurePre(throwable);
    }

    /**
     * Runs the subclass failure hook first, then, while the session state is enabled, emits a
     * do-nothing callback on the domain subject once per failure.
     */
    public void onFailurePre(Throwable throwable){
        onFailure(throwable);
        if(SessionState.getInstance().isEnabled()) {
            DomainManager.INSTANCE.getDomainSubject().onNext(callback -> {
            });
        }
    }

    /**
     * Default failure hook does nothing. HttpRestClient.checkNetwork calls it directly when
     * offline, so that path skips onFailurePre and its domain emission.
     */
    public void onFailure(Throwable throwable){

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
        Logger.getInstance().debug(response);
    }
    @Override
    public void onSuccess(int statusCode, Header[] headers, String response) {
        Logger.getInstance().debug(response);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        String responseString = response.toString().trim();

        //根据响应头的Date记录服务器时间，不用设备时间。
        saveServerTime(headers);

        Logger.getInstance().logBox("statusCode:" + statusCode+",responseBody:",responseString);
        try {
            Object object = null;
            // The text comes from JSONObject.toString, so it normally starts with "{" and this
            // branch runs.
            if (responseString.startsWith("{") || responseString.startsWith("[")) {
                // Example: {"ResponseInfo":{"result":1}} becomes {"result":1}; text without that
                // key passes through unchanged.
                responseString = removeTag(responseString);
                // A true return means the result was already handled: the success hook is skipped
                // and onIntercepted runs instead.
                boolean isIntercepted = ApiResultHandler.handleResult(responseString, extendedData);
                if (!isIntercepted) {
                    if (null != cls) {
                        object = gson.fromJson(responseString, cls);
                    } else {
                        // With no target class the text is read as the base response (result and
                        // msg), the type the success hook takes.
                        object = gson.fromJson(responseString, HttpBaseResponse.class);
                    }
                } else {
                    // 返回true表明已经被拦截了，不用再执行后续操作。
                    try {
                        // Receives the original JSONObject, not the stripped text; an exception
                        // thrown here is printed and swallowed.
                        onIntercepted(response);
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    return;
                }
            }

            if (null == object) {
                object = response;
            }

            // The cast throws ClassCastException unless cls extends HttpBaseResponse, and the outer
            // catch routes it to onFailurePre.
            HttpBaseResponse httpResponse = (HttpBaseResponse) object;
            // An exception from the success hook goes to onError, not onFailurePre, so a failing
            // hook is not reported as a request failure.
            try {
                onSuccess(httpResponse);
            }catch (Exception ex){
                ex.printStackTrace();
                onError(ex);
            }
        } catch (Exception e) {
            // Reached by JSON or Gson syntax errors, exceptions from handleResult, or the cast
            // above; the cause is wrapped in a new Throwable.
            Logger.getInstance().debug("\n" + e);
            try {
                Throwable throwable = new Throwable(e);
                onFailurePre(throwable);
            }catch (Exception ex){
                Logger.getInstance().debugException(ex);
            }
        }
    }

    /**
     * 解析返回的数据, 有ResponseInfo时截取出其中的json, 否则返回原始数据
     *
     * @param resultJson 返回数据的总数据
     * @return 返回数据中的json数据
     * @throws JSONException
     */
    public String removeTag(String resultJson) throws JSONException {
        // The JSONObject constructor rejects text that begins with "[", so an array body throws
        // here and ends in onFailurePre.
        JSONObject jsonObject = new JSONObject(resultJson);
        if (jsonObject.has("ResponseInfo")) {
            return jsonObject.getString("ResponseInfo");
        } else {
            return resultJson;
        }
    }

    /**
     * Default intercept hook does nothing; subclasses override it to react to intercepted replies.
     */
    protected void onIntercepted(JSONObject json) {

    }

    public void onError(Exception e){

    }

    /**
     * Default success hook. The argument is an instance of cls when cls was given, otherwise a
     * plain HttpBaseResponse.
     */
    public void onSuccess(HttpBaseResponse response){

    }
}
