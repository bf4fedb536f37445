/*
 * Static gateway that signs and sends GET and POST requests through one shared AsyncHttpClient.
 * Each request first passes checkNetwork, which reports the offline case to the handler and stops.
 * prepareParams then adds the device and app fields; while no buvid is known in memory or
 * preferences, it queues the request and starts fetchBuvid. When that call ends,
 * flushPendingRequests resends the queue through postRequest, so queued GETs go out as POSTs.
 * setContext must run before requests, since the network check and the buvid cache read
 * appContext.
 */
package com.telvario.chat.common.net;

import android.content.Context;
import android.text.TextUtils;

import com.belroVio.ContextApplication;
import com.belroVio.helper.ToastHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.telvario.chat.account.bind.LoginManager;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.base.ui.view.loading.LoadingDialog;
import com.telvario.chat.common.net.bean.GetBuvidResponse;
import com.telvario.chat.common.net.bean.NetRequestCache;
import com.telvario.chat.common.utils.Logger;
import com.telvario.chat.common.utils.NetworkUtils;
import com.telvario.chat.common.utils.SpHelper;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.OaidHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpVersion;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpRestClient {
    public static AsyncHttpClient client = new AsyncHttpClient(createSchemeRegistry());
    private static Context appContext;
    /**
     * Null until a request is first queued; flushPendingRequests resets it to null after
     * resending.
     */
    private static List<NetRequestCache> pendingRequests;
    /**
     * In-memory buvid; empty means not yet known, and hasBuvid then tries the preference file.
     */
    private static String buvid = "";
    /**
     * Set and tested inside the synchronized fetchBuvid so at most one buvid POST is in flight;
     * the reply callbacks reset it.
     */
    private static boolean buvidRequesting = false;

    static {
        // Threads are named with a per-factory counter, e.g. HttpRestClient-thread0,
        // HttpRestClient-thread1.
        client.setThreadPool(new ThreadPoolExecutor(4, 100, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), new ThreadFactory() {
            int threadIndex = 0;

            public Thread newThread(Runnable r) {
                return new Thread(r, "HttpRestClient-thread" + (threadIndex++));
            }
        }));
    }

    /**
     * Mutates and returns the same params object. The sign covers every parameter present at this
     * point, including _timestamp but not sign itself.
     */
    private static RequestParams signParams(RequestParams params) {
        params.put("_timestamp", System.currentTimeMillis());
        String paramsString = params.toString();
        Map<String, String> paramsMap = new HashMap<>();
        if (!TextUtils.isEmpty(paramsString)) {
            // A value containing "&" is split too, so a piece with no "=" is glued back onto the
            // previous key. Example: "b=x&y" yields pieces "b=x" and "y", and b maps back to
            // "x&y".
            String[] commonStr = paramsString.split("&");
            if (commonStr.length > 0) {
                String kstr = null;
                for (String s : commonStr) {
                    String[] kv = s.split("=", 2);
                    if (kv.length > 1) {
                        kstr = kv[0];
                        paramsMap.put(kv[0], kv[1]);
                    } else if (kv.length >= 0) {
                        String oldStr = paramsMap.get(kstr);
                        if (kstr != null && oldStr != null) {
                            paramsMap.put(kstr, oldStr + "&" + kv[0]);
                        }
                    }
                }
            }
        }
        String key = "sign";
        // Sorted query string, then the fixed suffix, URL-encoded, then MD5-hashed.
        String value = CommonUtils.md5(CommonUtils.urlEncode(
                buildSignString(paramsMap) +
                        "SIGN_SALT_PLACEHOLDER"));
        params.put(key, value);
        return params;
    }

    //是否已有buvid，没有时从缓存读取
    private static boolean hasBuvid() {
        // The assignment inside the condition stores the preference value into buvid. Reading an
        // empty preference also starts fetchBuvid, so a caller that fetches on false may call it
        // twice; the buvidRequesting flag drops the second call.
        if (TextUtils.isEmpty(buvid) && TextUtils.isEmpty(buvid = loadCachedBuvid())) {
            return false;
        }
        return true;
    }

    /**
     * NetworkUtils reports -1 for no connection. JSON handler types get the one-argument failure
     * hook directly; any other handler gets the library failure callback with status -1 and null
     * headers and body. Returning false tells the caller to abort.
     */
    private static boolean checkNetwork(LoadingDialog dialog, AsyncHttpResponseHandler handler) {
        int networkType = NetworkUtils.getNetworkType(appContext);
        if (networkType == -1) {
            ToastHelper.showText("没有网络连接,请检查你的网络环境");
            if (handler != null) {
                Throwable throwable = new Throwable("没有网络连接,请检查你的网络环境");
                if (handler instanceof BaseJsonHandler) {
                    ((BaseJsonHandler) handler).onFailure(throwable);
                } else if (handler instanceof ApiJsonResponseHandler) {
                    ((ApiJsonResponseHandler) handler).onFailure(throwable);
                } else {
                    handler.onFailure(-1, null, null, throwable);
                }
            }
            if (dialog != null) {
                dialog.dismiss();
            }
            return false;
        }
        return true;
    }

    /**
     * Reads the list through a local reference, resends each entry, then clears and drops the
     * list. With isSuccess false, checkBuvid is false, so entries go out without waiting, carrying
     * whatever buvid is currently held.
     */
    private static void flushPendingRequests(boolean isSuccess) {
        List<NetRequestCache> pendings = pendingRequests;
        if (pendings != null) {
            for (NetRequestCache cache : pendings) {
                postRequest(cache.getUrl(), cache.getParams(), cache.getResponseHandler(), isSuccess);
            }
            pendingRequests.clear();
        }
        pendingRequests = null;
    }

    public static void getRequest(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        if (!checkNetwork(null, handler)) {
            return;
        }
        // Domain-check requests skip the buvid wait, so they can go out before any buvid exists.
        params = prepareParams(url, params, handler, !url.contains("/passport/domain_check"));
        if (null == params) {
            return;
        }
        client.get(url, signParams(params), handler);
    }

    /**
     * Returns the stored value, or "" when none is stored. In that case it also starts an
     * asynchronous fetch whose result arrives only later.
     */
    public static String loadCachedBuvid() {
        String uid = SpHelper.of(appContext, "buvid_file").getValue("buvid_content", "");
        if (TextUtils.isEmpty(uid)) {
            fetchBuvid();
        }
        return uid;
    }

    /**
     * Reads the same preference through the application context and never starts a fetch.
     */
    public static String getSavedBuvid() {
        return SpHelper.of(ContextApplication.getAppContext(), "buvid_file").getValue("buvid_content", "");
    }


    /**
     * 创建支持http和https的SchemeRegistry
     *
     * @return 实例, 出错时为null
     */
    private static SchemeRegistry createSchemeRegistry() {
        SchemeRegistry schemeRegistry = null;
        try {
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            BasicHttpParams params = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(params, 10000);
            HttpConnectionParams.setSoTimeout(params, 10000);
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");
            schemeRegistry = new SchemeRegistry();
            // Ports 80 and 443 apply when a URL names no port.
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", sf, 443));
        } catch (Exception e) {
        }
        return schemeRegistry;
    }

    public static void ensureBuvid() {
        if (!hasBuvid()) {
            fetchBuvid();
        }
    }

    private static String buildSignString(Map<String, String> requestMap) {
        // String.compareTo orders by UTF-16 code unit and is case-sensitive, so uppercase keys
        // sort before "_timestamp", which sorts before lowercase keys.
        Map<String, String> sortedParams = new TreeMap<>(String::compareTo);
        sortedParams.putAll(requestMap);
        return CommonUtils.buildQueryString(sortedParams);
    }

    /**
     * 显示loading的post请求
     */
    public static void postWithLoading(LoadingDialog dialog, String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        postInternal(dialog, url, params, responseHandler, true);
    }

    /**
     * Order matters: the network check precedes showing the dialog, and signing happens only after
     * prepareParams, so a queued request is signed fresh when it is resent.
     */
    public static void postInternal(LoadingDialog dialog, String url, RequestParams params, AsyncHttpResponseHandler responseHandler, boolean checkBuvid) {
        if (!checkNetwork(dialog, responseHandler)) {
            return;
        }
        if (null != dialog) {
            dialog.showLoading();
        }
        params = prepareParams(url, params, responseHandler, checkBuvid);
        if (null == params) {
            return;
        }
        client.post(url, signParams(params), responseHandler);
    }

    /**
     * 不会显示loading
     */
    public static void postSilently(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        postInternal(null, url, params, responseHandler, true);
    }

    /**
     * request and post are postSilently: no loading, sent once a buvid exists.
     */
    public static void request(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        postSilently(url, params, responseHandler);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        postSilently(url, params, responseHandler);
    }

    /**
     * 不显示loading的post请求, 获取了buvid之后也用它重发缓存的请求
     */
    public static void postRequest(String url, RequestParams params, AsyncHttpResponseHandler responseHandler, boolean checkBuvid) {
        postInternal(null, url, params, responseHandler, checkBuvid );
    }

    /**
     * Sent straight through the client, bypassing checkNetwork and prepareParams, so this request
     * carries no _buvid or device fields, only channel, optional oaid, _timestamp and sign.
     */
    private static synchronized void fetchBuvid() {
        if (buvidRequesting) {
            return;
        }
        buvidRequesting = true;
        HashMap<String, String> requestMap = new HashMap<>();
        requestMap.put("channel", String.valueOf(LoginManager.getInstance().getChannel()));
        if (OaidHelper.getOaid().length() > 0) {
            requestMap.put("oaid", OaidHelper.getOaid());
        }
        String cmasoinfo = "";
        if (!TextUtils.isEmpty(cmasoinfo)) {
            String[] split = cmasoinfo.split("\\r?\\n");
            for (String s : split) {
                String trimStr = s.trim();
                if (trimStr.startsWith("cmasoinfo=")) {
                    requestMap.put("cmasoinfo", trimStr);
                    break;
                }
            }
        }
        String url;
        // Switches between the two URL builders, depending on whether the domain check is enabled.
        if (DomainManager.INSTANCE.isDomainCheckEnabled()) {
            url = ApiUrls.buildBaseUrl("/trace/getbuvid");
        } else {
            url = ApiUrls.buildApiUrl("/trace/getbuvid");
        }
        client.post(url, signParams(new RequestParams(requestMap)),
                new BaseJsonHandler(GetBuvidResponse.class) {
                    @Override
                    public void onFailure(Throwable e) {
                        buvidRequesting = false;
                        flushPendingRequests(false);
                    }

                    @Override
                    public void onSuccess(HttpBaseResponse response) {
                        buvidRequesting = false;
                        GetBuvidResponse buvidResponse = (GetBuvidResponse) response;
                        // Success requires result 1 and a data object. Anything else, like a
                        // network failure, flushes the queue without a buvid.
                        if (response.getResult() == 1 && buvidResponse.getData() != null) {
                            Logger.getInstance().info("data: " + buvidResponse.getData());
                            Logger.getInstance().info("buvid: " + buvidResponse.getData().getBuvid());
                            // Stored in preferences and then in memory before flushing, so resent
                            // requests pass hasBuvid and carry the new value.
                            SpHelper.of(appContext, "buvid_file").put("buvid_content", buvidResponse.getData().getBuvid());
                            buvid = buvidResponse.getData().getBuvid();
                            System.out.println("####Set   buvid==" + buvid);
                            flushPendingRequests(true);
                        } else {
                            flushPendingRequests(false);
                        }
                    }
                });
    }

    public static void setContext(Context context) {
        appContext = context;
    }

    /**
     * Returns null when the request was queued, and callers must then stop. Otherwise it adds
     * fields to params in place and returns it. Example: checkBuvid true with empty memory and
     * preferences makes it fetch, queue and return null.
     */
    private static RequestParams prepareParams(String url, RequestParams params, AsyncHttpResponseHandler responseHandler, boolean checkBuvid) {
        //获取buvid的接口不添加_buvid参数
        if (!url.equals(ApiUrls.buildApiUrl("/trace/getbuvid"))) {
            if (checkBuvid && !hasBuvid()) {
                fetchBuvid();
                NetRequestCache cache = new NetRequestCache();
                cache.setUrl(url);
                cache.setParams(params);
                cache.setResponseHandler(responseHandler);
                if (pendingRequests == null) {
                    pendingRequests = new ArrayList<>();
                }
                pendingRequests.add(cache);
                return null;
            }
            params.put("_buvid", buvid);
        }
        params.put("deviceSystemName", "android");
        if (LoginManager.getInstance().isBravevoApp()) {
            params.put("_app", "jiegenghua");
        } else {
            params.put("_app", "telvario");
        }
        params.put("version_code", "" + LoginManager.getInstance().getVersionCode());
        // Device id, Android id and OAID joined by single spaces into one field.
        params.put("mm", LoginManager.getInstance().getDeviceId() + " " + LoginManager.getInstance().getAndroidId() + " " + LoginManager.getInstance().getOaid());
        params.put("ver", NetworkUtils.getVersionName(ContextApplication.getAppContext()));
        params.put("ouId", OaidHelper.getOaid());
        // Sets the timeout on the shared static client, so it applies to every later request, not
        // just this one.
        client.setTimeout(10 * 1000);
        Logger.getInstance().info("\nrequest url:" + url + "\nrequest params:" + params);
        return params;
    }

}
