/*
 * Bridges the React Native layer to native app features under the JS module name "Api": HTTP posts
 * that carry the shared public parameters, file and image uploads, dialogs, navigation, analytics
 * and the start of video dating. Most bridge methods either settle their Promise at once or start
 * a request or dialog whose callback settles it later. Static state is shared across instances: a
 * cached init config with a list of waiting promises and a request counter, and a pending push
 * route that is handed to JS only after JS reports its routes are registered. Video dating calls
 * go through two RxJava streams, throttled to one event per 1000 ms, into consumer classes that
 * request permissions and then check for a match.
 */
package com.telvario.chat.rn;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.belroVio.ContextApplication;
import com.belroVio.helper.ToastHelper;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.netease.nim.uikit.common.util.media.ImageUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.telvario.chat.AppManager;
import com.telvario.chat.UpdateDialog;
import com.telvario.chat.account.bind.LoginManager;
import com.telvario.chat.account.bind.OnekeyBindHelper;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.base.ui.view.TELVARIORechargeDialogActivity;
import com.telvario.chat.base.ui.view.dialog.ConfirmDialog;
import com.telvario.chat.base.ui.view.dialog.GirlChargeDialog;
import com.telvario.chat.base.ui.view.dialog.GreetUseUpDialog;
import com.telvario.chat.base.ui.view.dialog.RealNameAuthDialog;
import com.telvario.chat.base.ui.view.dialog.VideoAuthDialog;
import com.telvario.chat.bean.Banner;
import com.telvario.chat.bean.Friends;
import com.telvario.chat.bean.HallMasterData;
import com.telvario.chat.bean.Update;
import com.telvario.chat.bean.http.CheckUpdateResponse;
import com.telvario.chat.bean.http.GetAuthInfoResponse;
import com.telvario.chat.bean.http.MsgSystem;
import com.telvario.chat.bean.http.UserCenterResponse;
import com.telvario.chat.bean.http.chatroom.ChatRoomUserInfoResponse;
import com.telvario.chat.biz.anim.big.InitCfgResponse;
import com.telvario.chat.biz.auth.TELVARIOVideoShowActivity;
import com.telvario.chat.biz.h5.TELVARIOBannerWebViewActivity;
import com.telvario.chat.biz.h5.TELVARIOKeFuActivity;
import com.telvario.chat.biz.input.emoticons.c.GsonUtils;
import com.telvario.chat.biz.live.LiveStartHelper;
import com.telvario.chat.biz.media.TELVARIOVideoAuthPlayActivity;
import com.telvario.chat.biz.media.TELVARIOVideoCropTrimActivity;
import com.telvario.chat.biz.p2p.P2PMessageHelper;
import com.telvario.chat.biz.p2p.av.AVChatDataCache;
import com.telvario.chat.biz.permission.PermissionChecker;
import com.telvario.chat.biz.permission.PermissionSuccessCallback;
import com.telvario.chat.biz.permission.PermissionUtils;
import com.telvario.chat.biz.recent.RecentContactExt;
import com.telvario.chat.biz.trtc.log.TrtcLogger;
import com.telvario.chat.anticode.AntiCodeHelper;
import com.telvario.chat.common.net.ApiJsonResponseHandler;
import com.telvario.chat.common.net.ApiResultHandler;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.common.utils.Logger;
import com.telvario.chat.common.utils.SpHelper;
import com.telvario.chat.dialog.WithdrawConfirmDialog;
import com.telvario.chat.t.manager.UnreadManager;
import com.telvario.chat.login.activity.TELVARIOLoginActivity;
import com.telvario.chat.jump.JumpHelper;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.my.activity.TELVARIOUserInfoActivity;
import com.telvario.chat.state.AppStateManager;
import com.telvario.chat.utils.CacheHelper;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.EventDispatcher;
import com.telvario.chat.utils.EventKeys;
import com.telvario.chat.utils.FilePathUtils;
import com.telvario.chat.utils.ImageUploader;
import com.telvario.chat.utils.PageScene;
import com.telvario.chat.utils.PageStatusReporter;
import com.telvario.chat.utils.PayUntils;
import com.telvario.chat.utils.SensorsTracker;
import com.telvario.chat.utils.ThreadUtils;
import com.telvario.chat.utils.VideoFrameUtils;
import com.xmbtaoliao.chat.R;
import com.yalantis.ucrop.util.FileUtils;

import com.alibaba.fastjson.JSON;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiModule extends ReactContextBaseJavaModule {

    private static final String TAG = "ApiModule";
    /**
     * Bridge methods arrive on the React Native native-modules thread, so dialog, activity and
     * cache work is posted to this main-looper handler.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Guards videoShow against repeated taps; it is set before the auth request and reset in both
     * its onSuccess and onFailure.
     */
    private boolean isVideoShowClick = false;

    /**
     * Static debounce flag for beginToLive: it is set on the first call and cleared by a task
     * posted 2000 ms later, so calls in that window do nothing.
     */
    private static boolean toLiveWating;

    /**
     * Promises that are waiting for the first init config load. promiseInitCfg(data, list)
     * resolves every entry with the same JSON and then clears the list; resetInitCfg clears it
     * without settling them.
     */
    public static List<Promise> initCfgPromiseList = new ArrayList<>();
    /**
     * Cached init config. It is assigned only when promiseInitCfg runs with an empty promise list,
     * and resetInitCfg sets it back to null. askInitCfg serves it directly only when isReal() is
     * true.
     */
    public static InitCfgResponse.InitCfgData initCfg;
    /**
     * isLoadInitCfg and lastLoadInitCfgTime together stop retryFetchInitCfg from starting a second
     * request while one is in flight and was started less than 1000 ms ago.
     */
    private static boolean isLoadInitCfg = false;
    private static long lastLoadInitCfgTime = 0;
    /**
     * Generation counter for init config requests. Each request keeps its own incremented value,
     * and a response whose value no longer matches (a later request started, or resetInitCfg ran)
     * is dropped.
     */
    private static int loadInitCfgCount = 0;

    /**
     * Static holder for the promise of startVideoCrop. It is set before the crop activity starts
     * (request code 189) and reset to null if preparing that launch throws.
     */
    public static Promise cropPromise = null;

    /**
     * rnRouteRegistOver becomes true once JS calls rnRouteRegistOver; pushRouteContent holds a
     * route waiting to be sent. passRoute2RN needs both before it emits.
     */
    private static boolean rnRouteRegistOver = false;
    public static WritableMap pushRouteContent = null;
    /**
     * Payload of the videoDatingStart stream, read by VideoDatingConsumer, which copies both ids
     * into MatchPermissionCallback.
     */
    static class VideoDatingEvent {
        String targetId;
        String channelId;

        public VideoDatingEvent(String targetId, String channelId) {
            this.targetId = targetId;
            this.channelId = channelId;
        }
    }

    /**
     * Payload of the man/girl dating stream. type is 1 from manVideoDatingStart and 2 from
     * girlVideoDatingStart; DatingStartCallback.onPassed picks the activity to launch from it.
     */
    static class DatingRequest {
        ReadableMap map;
        Promise promise;
        short type;

        public DatingRequest(ReadableMap map, Promise promise,short type) {
            this.map = map;
            this.promise = promise;
            this.type = type;
        }
    }

    /**
     * Emitters captured by init(); a bridge call that finds one of them still null rebuilds the
     * streams instead of emitting.
     */
    private ObservableEmitter emitter, manemitter;

    /**
     * Builds two streams whose emitters are captured on subscription. Each event goes to its
     * consumer after the 1000 ms throttleFirst, so rapid repeated taps are collapsed before reaching
     * the consumers.
     */
    private void init() {
        // subscribe runs here without a scheduler, so the create lambda runs at once and emitter
        // is already assigned when init returns.
        Observable.<VideoDatingEvent>create(e -> emitter = e)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(new VideoDatingConsumer(this));

        Observable.<DatingRequest>create(e -> manemitter = e)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(new DatingStartConsumer(this));
    }

    /**
     * init() runs in the constructor so both streams exist before the first dating call from JS.
     */
    public ApiModule(ReactApplicationContext reactContext) {
        super(reactContext);
        init();
    }
    /**
     * Set only by the initAdolescentModel bridge method; isInAdolescentModel returns its negation,
     * so it reports true until JS passes true.
     */
    public static boolean initAdolescentModel = false;

    public static boolean isInAdolescentModel(){

        return !initAdolescentModel;
    }

    /**
     * Delivers a pending push route to JS at most once: it emits only after JS has registered its
     * routes and a route is waiting, then clears the route. It is called from rnRouteRegistOver
     * and is public so a route can also be flushed when it arrives.
     */
    public static void passRoute2RN() {

        if (rnRouteRegistOver && null != pushRouteContent) {
            EventEmitterModule.emitEvent("pushRouteContent", pushRouteContent);
            pushRouteContent = null;
        }
    }

    /**
     * JS reaches this module through this name, e.g. NativeModules.Api.post(...).
     */
    @Override
    public String getName() {
        return "Api";
    }

    /**
     * Constants are read by JS when the module is set up, so later changes to hosts, channel or
     * colour are not seen through them.
     */
    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> data = new HashMap<>();
        // The & 0x00ffffff drops the alpha byte so JS gets an RGB hex string, e.g. 0xFFFF5A3C
        // becomes 0xFF5A3C and then "#ff5a3c".
        data.put("mainColor", "#" + Integer.toHexString(ContextCompat.getColor(ContextApplication.getAppContext(), R.color.main_color) & 0x00ffffff));
        data.put("privacyPolicyUrl", ApiUrls.buildApiUrl("/h5/guide/privacy_agreement"));
        data.put("channel", LoginManager.getInstance().getChannel());
        data.put("app", "telvario");
        data.put("host", ApiUrls.getHttpsHost());
        data.put("hostnews", ApiUrls.getNewsHost());
        data.put("imageDomain", ApiUrls.getImageHost());
        data.put("isProduction", true);
        data.put("versionRN", "0.63.5");
        data.put("yituAppId", "YOUR_YITU_APP_ID");
        data.put("yituAppKey", "YOUR_YITU_APP_KEY");
        data.put("appName", ContextApplication.getAppContext().getString(R.string.app_short_name));
        data.put("versionCode", 283);
        data.put("versionName", "V1.0.1");
        // Decodes the launcher icon resource to a bitmap and exports it as a base64 string, so JS
        // can show the icon without loading the resource itself.
        data.put("ic_launcher_base64", ImageUtil.bitmapToBase64(BitmapFactory.decodeResource(ContextApplication.getAppContext().getResources(), R.mipmap.ic_launcher)));
        data.put("styleType", "1");
        return data;
    }

    /**
     * Every non-null entry of token is copied twice: as a string into the request parameters,
     * overwriting a public parameter of the same name, and as its raw value into tmp, which
     * ApiResultHandler receives. An "anticode" key, whatever its value, first shows a captcha.
     */
    @ReactMethod
    void post(String url, ReadableMap token, Promise promise) {

        Map<String, String> parms = CommonUtils.getPublicParams();
        Map<String, Object> tmp = new HashMap<>();
        boolean anticode = false;
        if (token != null) {

            ReadableMapKeySetIterator iterator = token.keySetIterator();

            while (iterator.hasNextKey()) {
                String key = iterator.nextKey();
                Object value = ReactConverter.getValue(token, key);
                if (TextUtils.equals("anticode", key)) {
                    anticode = true;
                }
                if (value != null) {
                    parms.put(key, value.toString());
                    tmp.put(key, value);
                }
            }
        }
        // realPost runs after the captcha in every outcome; a non-empty ticket replaces the
        // anticode parameter, otherwise the value JS sent stays.
        if (anticode) {
            AntiCodeHelper.CaptchaDialog.showCaptcha(((status, message, captchaTicket) -> {
                if (!TextUtils.isEmpty(captchaTicket)) {
                    parms.put("anticode", captchaTicket);
                }
                realPost(url, promise, parms, tmp);
            }));
        } else {
            realPost(url, promise, parms, tmp);
        }


    }

    /**
     * Sends the form post and settles the promise from the response. A transport failure rejects
     * with the status code as the error code, and a non-2xx status in onSuccess rejects with a new
     * IOException.
     */
    private void realPost(String url, Promise promise, Map<String, String> parms, Map<String, Object> tmp) {

        final WritableMap result = Arguments.createMap();

        HttpRestClient.postSilently(ApiUrls.buildApiUrl(url), new RequestParams(parms), new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                promise.reject(String.valueOf(statusCode), responseString, throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (statusCode >= 200 && statusCode < 300) {
                    // When ApiResultHandler reports that it handled the response itself, the
                    // promise is resolved only if the parameters carried needResult equal to
                    // "true" in any case, e.g. "TRUE". Otherwise nothing settles it here.
                    if (ApiResultHandler.handleResult(responseString, tmp)) {
                        String json = parms.get("needResult");
                        if ("true".equalsIgnoreCase(json)) {
                            resolveResponse(statusCode, headers, responseString);
                        }
                        return;
                    }
                    resolveResponse(statusCode, headers, responseString);
                } else {
                    promise.reject(String.valueOf(statusCode), responseString, new IOException());
                }

            }

            // Resolves with a map of statusCode, response body and headers. Headers go into a map
            // keyed by name, so a repeated header keeps only its last value.
            private void resolveResponse(int statusCode, Header[] headers, String responseString) {
                result.putInt("statusCode", statusCode);
                result.putString("response", responseString);
                WritableMap tempHeaders = new WritableNativeMap();
                if (headers != null && headers.length > 0) {
                    for (Header header : headers) {
                        tempHeaders.putString(header.getName(), header.getValue());
                    }
                }
                result.putMap("headers", tempHeaders);
                promise.resolve(result);
            }
        });
    }

    /**
     * Copies the public parameter map into a JS map; getPublicKeys returns the same map with three
     * more keys.
     */
    @ReactMethod
    void readPublicParams(Promise promise) {
        WritableMap wm = Arguments.createMap();
        HashMap<String, String> hashMap = CommonUtils.getPublicParams();
        for (Map.Entry<String, String> entry : hashMap.entrySet()) {
            wm.putString(entry.getKey(), entry.getValue());
        }
        promise.resolve(wm);
    }

    @ReactMethod
    void debugLog(String log) {

        TrtcLogger.Companion.log(log);
    }

    @ReactMethod
    void toast(String message, boolean isLong) {

        try {
            if (message != null) {
                ToastHelper.showText(message);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    void jumpHome(Promise promise) {

        AppManager.finishAllExceptHome();
    }

    /**
     * moveTaskToBack(true) sends the whole task to the background without finishing any activity.
     */
    @ReactMethod
    void enterHome() {
        Activity a = getCurrentActivity();
        if (a != null) {
            a.moveTaskToBack(true);
        }
    }

    /**
     * The promise is resolved right away with true, before the posted spinner change has run, and
     * only a BaseActivity on top shows or hides the spinner. Native callers such as the dating
     * callbacks pass a null promise.
     */
    @ReactMethod
    void loading(final boolean show, Promise promise) {
        if (getCurrentActivity() instanceof BaseActivity) {
            final BaseActivity a = (BaseActivity) getCurrentActivity();
            handler.post(() -> {
                if (show) {
                    a.loading();
                } else {
                    a.dismissProgerssDialog();
                }
            });

        }
        if (promise != null) {
            promise.resolve(true);
        }
    }

    /**
     * Resolves the content URI to a file path and uploads it under a key built from the user id
     * followed by the current time in ms, e.g. uid 42 at time 1000 gives "421000". On status 200
     * the promise resolves with that generated key, not with uploadedKey.
     */
    @ReactMethod
    void upLoadQiniu(String data, String uploadToken, String mimeType, final Promise promise) {
        String path = FilePathUtils.getPath(ContextApplication.getAppContext(), Uri.parse(data));

        Configuration config = new Configuration.Builder().build();
        UploadManager uploadManager = new UploadManager(config);
        String key = String.valueOf(SessionState.getInstance().getUid()) + System.currentTimeMillis();
        Map<String, String> params = new HashMap<String, String>();
        // The progress handler does nothing and the cancellation signal returns false, so an
        // upload started here runs to completion.
        UploadOptions options = new UploadOptions(params, mimeType, true, new UpProgressHandler() {
            @Override
            public void progress(String key1, double percent) {

            }
        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return false;
            }
        });

        uploadManager.put(path, key, uploadToken, new UpCompletionHandler() {
            @Override
            public void complete(String uploadedKey, ResponseInfo info, JSONObject res) {
                // A null ResponseInfo returns before the promise is touched.
                if (info == null) {
                    return;
                }
                Logger.getInstance().debugTagged("uploadQiniu", info);

                try {
                    if (info.statusCode == 200) {
                        promise.resolve(key);
                    } else {
                        promise.reject("1", "提交失败，请重新提交");
                    }

                } catch (Exception e) {
                    promise.reject("0", "");
                }

            }
        }, options);
    }

    /**
     * Asks the server for the newest version. updateType above 1 shows a non-cancelable
     * UpdateDialog on the top activity; exactly 1 shows a toast saying the app is current; other
     * values and results other than 1 do nothing.
     */
    @ReactMethod
    void detectUpdate() {
        HashMap<String, String> hashMap = CommonUtils.getPublicParams();
        hashMap.put("channel", LoginManager.getInstance().getChannel() + "");

        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/check/update_version"), new RequestParams(hashMap), new BaseJsonHandler(CheckUpdateResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {

                if (response.getResult() == 1) {
                    CheckUpdateResponse update = (CheckUpdateResponse) response;
                    if (update.getData() != null) {
                        if (update.getData().getUpdateType() > 1) {

                            AppCompatActivity activity = AppManager.getAppManager().getTopActivity();
                            if (activity == null) {
                                return;
                            }
                            Dialog dialog = new UpdateDialog(activity, "V" + update.getData().getNewestVersion(),
                                    update.getData().getUpdateMessage(), update.getData().getUpdateType(),
                                    update.getData().getUpdateUrl(), update.getData().getJumpUrl());
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setCancelable(false);
                            dialog.show();
                        } else if (update.getData().getUpdateType() == 1) {
                            ToastHelper.showText("当前已是最新版本");
                        }
                    }
                }
            }
        });
    }

    /**
     * Parses the update JSON from JS. When updateType is above 1 and an activity is on top, the
     * promise resolves with "true" only once the non-cancelable dialog is dismissed; otherwise it
     * resolves at once.
     */
    @ReactMethod
    void dialogUpdate(String data, Promise promise) {
        AppCompatActivity activity = AppManager.getAppManager().getTopActivity();
        Update update = JSON.parseObject(data, Update.class);
        if (update.getUpdateType() > 1 && activity != null) {
            Dialog dialog = new UpdateDialog(activity, "V" + update.getNewestVersion(),
                    update.getUpdateMessage(), update.getUpdateType(),
                    update.getUpdateUrl(), update.getJumpUrl());
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    promise.resolve("true");
                }
            });
            dialog.show();

        } else {
            promise.resolve("true");
        }
    }

    /**
     * "recharge" starts the recharge activity from the top activity with a bottom slide animation;
     * the two auth tags show dialogs on the current activity. An unknown tag shows nothing, and
     * the promise, which may be null as from uploadRecord, resolves with true in every case.
     */
    @ReactMethod
    void openDialog(String tag, String msg, Promise promise) {
        switch (tag) {

            case "recharge":

                Activity a = AppManager.getAppManager().getTopActivity();
                if (a != null) {
                    a.startActivity(TELVARIORechargeDialogActivity.createIntent(a, null));
                    a.overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
                }
                break;
            case "realnameAuth":
                new RealNameAuthDialog(getCurrentActivity(), "去实名认证", msg, null).show();
                break;
            case "videoAuth":
                new VideoAuthDialog(getCurrentActivity(), "去视频认证", msg).show();
                break;
        }
        if (promise != null) {
            promise.resolve(true);
        }

    }

    @ReactMethod
    void spPut(String name, String key, Object value) {

        SpHelper.of(getReactApplicationContext(), name).put(key, value);

    }

    /**
     * PayUntils gets the promise and settles it; this method only forwards the arguments.
     */
    @ReactMethod
    void StartRecharge(int type, int targetType, int weixinpay, String money, String price, Promise promise) {
        PayUntils.INSTANCE.pay(type, targetType, weixinpay, money, price, promise);
    }

    /**
     * Starts from the public parameters, then sets channel, _app and _buvid, which replace any
     * public parameter of the same name.
     */
    @ReactMethod
    void getPublicKeys(Promise promise) {

        WritableMap result = Arguments.createMap();

        HashMap<String, String> publicKeys = CommonUtils.getPublicParams();

        for (Map.Entry<String, String> entry : publicKeys.entrySet()) {
            result.putString(entry.getKey(), entry.getValue());
        }
        result.putString("channel", LoginManager.getInstance().getChannel() + "");
        result.putString("_app", LoginManager.getInstance().getAppName());
        result.putString("_buvid", HttpRestClient.getSavedBuvid());

        promise.resolve(result);
    }

    @ReactMethod
    void jumpPage(String type, String value) {
        AppCompatActivity activity = AppManager.getAppManager().getTopActivity();
        if (activity != null) {
            JumpHelper.handleJumpUrl(new WeakReference<>(activity), type, value);
        }
    }

    @ReactMethod
    void startP2PSession(String sessionId, String textInfo) {
        P2PMessageHelper.startP2PWithMessage(getCurrentActivity(), sessionId, null, textInfo);
    }

    /**
     * Each bridge element is written back to JSON with fastjson and read as a Friends bean with
     * GsonUtils, which turns the bridge's map form into the bean the session helper expects.
     */
    @ReactMethod
    void startGroupSession(ReadableArray array) {
        List<Friends> friends = new ArrayList<>();
        ArrayList<Object> arrayList = array.toArrayList();
        for (int i = 0; i < arrayList.size(); i++) {
            friends.add(GsonUtils.parseObject(JSON.toJSONString(arrayList.get(i)), Friends.class));
        }
        P2PMessageHelper.sendToFriends(getCurrentActivity(), friends);
    }

    /**
     * Measures the cache size against the top activity; an exception while measuring rejects the
     * promise.
     */
    @ReactMethod
    void getAppCacheSize(Promise promise) {
        try {
            AppCompatActivity a = AppManager.getAppManager().getTopActivity();
            if (a != null) {
                promise.resolve(CacheHelper.getCacheSize(a));
            }
        } catch (Exception e) {
            promise.reject(e);
        }

    }

    /**
     * Shows a confirm dialog. OK clears the caches on the main thread and resolves with the new
     * size; Cancel dismisses and rejects with an exception whose message is "dismiss".
     */
    @ReactMethod
    void clearCacheDialog(Promise promise) {
        final Activity a = AppManager.getAppManager().getTopActivity();
        if (a != null) {
            ConfirmDialog confirmDialog = new ConfirmDialog(a);
            confirmDialog.setCanceledOnTouchOutside(true);
            confirmDialog.addText("是否确认清除？");
            confirmDialog.setPositiveButtonWithText(a.getResources().getString(R.string.btn_ok), view1 -> {

                handler.post(() -> {
                    try {

                        // The app cache is cleared only after AppStateManager is initialized and
                        // allows it; the Fresco and image loader caches are cleared in either
                        // case.
                        if (AppStateManager.getInstance().isInitialized()) {
                            if (AppStateManager.getInstance().isCacheClearAllowed()) {
                                CacheHelper.clearCache(a);
                            }
                        }
                        Fresco.getImagePipeline().clearCaches();
                        com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearDiskCache();
                        com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearMemoryCache();
                        promise.resolve(CacheHelper.getCacheSize(a));

                    } catch (Exception e) {
                        // A failure while clearing still resolves with the current size; only a
                        // second failure while measuring rejects.
                        try {

                            promise.resolve(CacheHelper.getCacheSize(a));
                        } catch (Exception e1) {
                            promise.reject(e1);
                        }

                    }
                    confirmDialog.dismiss();
                });

            });
            confirmDialog.setNegativeButtonWithText(a.getResources().getString(R.string.btn_cancel), view -> {
                confirmDialog.dismiss();
                promise.reject(new Exception("dismiss"));
            });
            confirmDialog.show();
        }


    }

    /**
     * Returns at once when uid is missing. uid is read before posting, and the check is repeated
     * inside the task that runs on the main thread later. sa_page_module defaults to an empty
     * string.
     */
    @ReactMethod
    void intoUserPage(ReadableMap userMap) {
        if (!userMap.hasKey("uid")) {
            return;
        }
        final int uid = userMap.getInt("uid");
        handler.post(() -> {
            if (!userMap.hasKey("uid")) {
                return;
            }
            String sa_page_module = "";
            if (userMap.hasKey("sa_page_module")) {
                sa_page_module = userMap.getString("sa_page_module");
            }
            Intent intent = new Intent(getCurrentActivity(), TELVARIOUserInfoActivity.class);
            SensorsTracker.getInstance().trackUserMainPage("home", "abort_me", uid + "");
            intent.putExtra("touid", uid);
            intent.putExtra("sa_page_module", sa_page_module);
            intent.putExtra("webappface", userMap.getString("screenshot"));
            getCurrentActivity().startActivity(intent);
        });
    }

    /**
     * Parses the banner JSON and dispatches on the banner's own type.
     */
    @ReactMethod
    void bannerJump(String banner) {
        Banner b = JSON.parseObject(banner, Banner.class);
        JumpHelper.handleBannerClick(new WeakReference<>(getCurrentActivity()), b, b.getType());
    }

    /**
     * Static so it can be called without a module instance; uploadGreetingImage uses it for result
     * -10015. Nothing is shown when no activity is on top.
     */
    public static void showGirlChargeDialog(int type, String msg) {
        AppCompatActivity a = AppManager.getAppManager().getTopActivity();
        if (a != null) {
            Dialog dialog = new GirlChargeDialog(a, type, msg);
            dialog.show();
        }

    }

    @ReactMethod
    void getUnreadCount(int state, Promise promise) {
        promise.resolve(UnreadManager.getInstance().getUnreadCount(state));
    }

    @ReactMethod
    void showGreetUseUpDialog(final String url, String title, String detail, final boolean isDigital, String id) {
        handler.post(() -> {
            AppCompatActivity a = AppManager.getAppManager().getTopActivity();
            if (a != null) {
                Dialog dialog = new GreetUseUpDialog(a, url, title, detail, isDigital, id);
                dialog.show();
            }
        });

    }

    /**
     * Resolves with "in" when AVChatDataCache allows the floating call window, otherwise "out".
     */
    @ReactMethod
    void isChating(Promise promise) {
        String destroyedStr = "out";
        if (AVChatDataCache.getInstance().canShowFloatWindow()) {
            destroyedStr = "in";
        }
        promise.resolve(destroyedStr);
    }

    @ReactMethod
    void gotoCustomerService(String uid) {
        TELVARIOKeFuActivity.start(uid, getCurrentActivity());
    }

    /**
     * Loads the room owner's data, copies it into a HallMasterData and enters the live room from
     * the current activity. Results other than 1, empty data and failures leave the screen
     * unchanged.
     */
    @ReactMethod
    void getUserChatRoomInfo(String rid) {
        HashMap<String, String> hashMap = CommonUtils.getPublicParams();
        hashMap.put("roomid", rid);
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/live/room/user_chatroom_info"), new RequestParams(hashMap), new BaseJsonHandler(ChatRoomUserInfoResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse response) {
                if (response.getResult() == 1) {
                    ChatRoomUserInfoResponse r = (ChatRoomUserInfoResponse) response;
                    if (r.getData() != null) {
                        ChatRoomUserInfoResponse.ChatRoomUserInfo u = r.getData();
                        HallMasterData masterData = new HallMasterData();
                        masterData.setRoomid(u.getRoomid());
                        masterData.setNumid(u.getNumid());
                        masterData.setAppface(u.getMasterIcon());
                        masterData.setNickname(u.getMasterName());
                        masterData.setRoomname(u.getRoomname());
                        masterData.setChatRoomid(u.getChatRoomid());
                        masterData.setPull_stream(u.getPushStream());
                        masterData.setRoombg(u.getRoombg());
                        JumpHelper.enterLiveRoom(new WeakReference<>(getCurrentActivity()), masterData, false);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
            }

        });
    }

    /**
     * Signs the fixed app id string followed by data with the fixed app key, and resolves with the
     * signature.
     */
    @ReactMethod
    void getYituSignature(String data, Promise promise) {
        String content = "YOUR_YITU_APP_ID" + data;
        try {
            promise.resolve(SignatureUtils.sign(content, "YOUR_YITU_APP_KEY"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    void msgTabMoreFunc() {

        // The current time in ms is the payload, so each post carries a different value.
        EventDispatcher.post(EventKeys.MSG_TAB_MORE_FUNC, System.currentTimeMillis() + "");
    }

    @ReactMethod
    void onkeyBindPhone() {
        AppCompatActivity a = AppManager.getAppManager().getTopActivity();
        if (a != null) {
            OnekeyBindHelper.getInstance().startOneKeyBind(a, 100);
        }
    }

    /**
     * Only the first call in a 2000 ms window checks whether the user can go live; the check runs
     * on the main thread from the top activity.
     */
    @ReactMethod
    void beginToLive() {

        if (!toLiveWating) {
            toLiveWating = true;
            handler.post(() -> {
                AppCompatActivity a = AppManager.getAppManager().getTopActivity();

                if (a != null) {

                    LiveStartHelper.checkLiveAnchor(new WeakReference<>(a));
                }
            });

            handler.postDelayed(() -> toLiveWating = false, 2000);
        }
    }

    @ReactMethod
    void nativeRefreshTracePoint() {
        EventDispatcher.post(EventKeys.REFRESH_TRACE_POINT, "");
    }

    /**
     * The promise goes through EventDispatcher so a GET_POINT listener can settle it; this happens
     * only while the home activity is on top, and exceptions are ignored.
     */
    @ReactMethod
    void notifyGetPoint(Promise promise) {
        try {
            if (AppManager.getAppManager().getTopActivity() instanceof TELVARIOHomeActivity) {
                EventDispatcher.postForResult(EventKeys.GET_POINT, promise);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Resolves with false when querying the notification state throws.
     */
    @ReactMethod
    void isNotifyPermissionOpen(Promise promise) {
        boolean result = false;
        try {
            result = NotificationManagerCompat.from(ContextApplication.getAppContext()).areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        promise.resolve(result);
    }

    /**
     * Opens the app notification settings page, with the standard package extra plus app_package
     * and app_uid extras. If starting it throws, the app details settings page opens instead.
     */
    @ReactMethod
    void toSetNotifyPermission(Promise promise) {
        Context context = ContextApplication.getAppContext();

        try {

            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            intent.putExtra("android.intent.extra.CHANNEL_ID", context.getApplicationInfo().uid);

            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
            Activity a = AppManager.getAppManager().getTopActivity();
            if (a != null) {
                a.startActivity(intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Intent intent = new Intent();

            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            Activity a = AppManager.getAppManager().getTopActivity();
            if (a != null) {
                a.startActivity(intent);
            }

        }
    }

    /**
     * The URL goes in the extra named hall_master_data, the same key goWithDraw uses for this
     * activity.
     */
    @ReactMethod
    void toWeb(String url, String title) {
        Intent intent = new Intent(getCurrentActivity(), TELVARIOBannerWebViewActivity.class);
        intent.putExtra("hall_master_data", url);
        intent.putExtra("title", title);
        Activity a = getCurrentActivity();
        if (a != null) {
            a.startActivity(intent);
        }
    }

    @ReactMethod
    void checkLocalVideoShow(String uri, Promise promise) {

        try {
            String moviePath;
            Uri data = Uri.parse(uri);
            moviePath = FilePathUtils.getPath(getReactApplicationContext(), data);
            if (!TextUtils.isEmpty(moviePath)) {
                String movieFileName = moviePath.substring(moviePath.lastIndexOf("/") + 1);

                Logger.getInstance().error("movieFileName:" + movieFileName);
                MediaMetadataRetriever media = new MediaMetadataRetriever();

                media.setDataSource(moviePath);
                String duration = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                media.release();
                int dt = 0;
                if (!TextUtils.isEmpty(duration)) {
                    // A missing or empty duration leaves dt at 0, which is below the range and
                    // rejects.
                    dt = Integer.valueOf(duration);
                }
                if (dt >= 4500 && dt <= 18000) {

                    Bitmap bitmap = VideoFrameUtils.getVideoFirstFrame(uri);
                    promise.resolve("file://" + VideoFrameUtils.saveFrameImage((new Random().nextInt(1000) + ".png"), bitmap));
                } else {
                    promise.reject(new Throwable("请选择一段5~15秒的视频"));
                }


            }

        } catch (Exception e) {

            promise.reject(new Throwable(e.getMessage()));
        }

    }

    /**
     * After storage permissions are granted, stores the promise in cropPromise and starts the crop
     * activity with the file path and the video's width and height. Missing width or height
     * metadata makes Integer.parseInt throw NumberFormatException, a subclass of
     * IllegalArgumentException, which resets cropPromise and rejects.
     */
    @ReactMethod
    void startVideoCrop(ReadableMap map, Promise promise) {

        PermissionChecker.requestPermissions(new PermissionSuccessCallback() {
            @Override
            public void onSuccess() {

                try {
                    cropPromise = promise;
                    ComponentActivity a = AppManager.getAppManager().getTopActivity();
                    if (a != null) {

                        Intent intent = new Intent(a, TELVARIOVideoCropTrimActivity.class);
                        Uri data = Uri.parse(map.getString("uri"));

                        String moviePath = FilePathUtils.getPath(ContextApplication.getAppContext(), data);


                        intent.putExtra("path", moviePath);
                        Logger.getInstance().debug(moviePath);
                        MediaMetadataRetriever media = new MediaMetadataRetriever();

                        media.setDataSource(moviePath);
                        String videoWidth = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                        String videoHeight = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                        intent.putExtra("width", Integer.parseInt(videoWidth));
                        intent.putExtra("height", Integer.parseInt(videoHeight));

                        media.release();


                        a.startActivityForResult(intent, 189);
                    }
                } catch (IllegalArgumentException | IOException e) {
                    e.printStackTrace();
                    cropPromise = null;
                    promise.reject(e);
                }
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Loads the user's video auth state and opens the video show screen with the demo URL. Show
     * state 1 or 0 also passes videoUrl, and state 0 also passes tips. The activity is held
     * weakly, so an activity gone by the time the response arrives starts nothing.
     */
    @ReactMethod
    void videoShow(Promise promise) {

        if (isVideoShowClick) {
            return;
        }
        isVideoShowClick = true;
        AppCompatActivity activityContext = AppManager.getAppManager()
                .getTopActivity();
        if (activityContext != null) {
            final WeakReference<Activity> activityRef = new WeakReference<>(activityContext);

            HashMap<String, String> hashMap = CommonUtils.getPublicParams();
            HttpRestClient.postSilently(ApiUrls.buildApiUrl("/live/approve/get"), new RequestParams(hashMap), new ApiJsonResponseHandler(GetAuthInfoResponse.class) {
                @Override
                public void onFailure(Throwable error) {
                    isVideoShowClick = false;
                    super.onFailure(error);
                }

                @Override
                public void onSuccess(HttpBaseResponse response) {

                    isVideoShowClick = false;
                    GetAuthInfoResponse authResponse = (GetAuthInfoResponse) response;

                    if (response != null && response.getResult() == 1
                            && authResponse.getData() != null) {
                        final GetAuthInfoResponse.GetAuthInfo data = authResponse.getData();

                        // The callback is built and its onSuccess called directly, so no
                        // permission request happens on this path.
                        new PermissionSuccessCallback() {

                            @Override
                            public void onSuccess() {
                                final Activity activity = activityRef.get();
                                if (null == activity) {
                                    return;
                                }
                                Intent intent = new Intent(activity, TELVARIOVideoShowActivity.class);
                                intent.putExtra("demoVideoUrl", data.getDemo_video_url());
                                if (authResponse
                                        .getData().getShow_state() == 1
                                        || authResponse
                                        .getData().getShow_state() == 0) {
                                    intent.putExtra("videoUrl", data.getVideo_url());
                                }
                                if (authResponse
                                        .getData().getShow_state() == 0) {
                                    intent.putExtra("tips", data.getShow_tips());
                                }

                                activity.startActivity(intent);
                            }
                        }.onSuccess();
                    } else {
                        if (response != null) {
                            ToastHelper.showText(response.getMsg());
                        }
                    }

                }
            });

        }
    }

    /**
     * Properties must be a JSON object string; text that does not parse drops the event.
     */
    @ReactMethod
    void track(String eventName, String properties) {
        try {
            JSONObject jsonObject = new JSONObject(properties);
            SensorsTracker.getInstance().track(eventName, jsonObject);
        } catch (JSONException e) {
            e.toString();
        }
    }

    @ReactMethod
    void profileSet(String property, String value) {
        SensorsDataAPI.sharedInstance().profileSet(property, value);
    }

    @ReactMethod
    void forceToAskInitCfg(Promise promise) {
        askInitCfg(true, promise);
    }

    @ReactMethod
    void askInitCfg(Promise promise) {
        askInitCfg(false, promise);
    }

    /**
     * Starts one initCfg request unless one started less than 1000 ms ago is still loading; in
     * that case it returns at once. A null promise means the callers are waiting in
     * initCfgPromiseList, which the request in flight will drain.
     */
    private void retryFetchInitCfg(Promise promise) {
        if (isLoadInitCfg && System.currentTimeMillis() - lastLoadInitCfgTime < 1000) {
            return;
        }
        lastLoadInitCfgTime = System.currentTimeMillis();
        isLoadInitCfg = true;
        // Example: a request takes 3; if resetInitCfg or a newer request raises the counter to 4
        // first, the response sees 3 != 4 and is dropped after clearing isLoadInitCfg.
        final int loadInitCfgCountSnapshot = ++loadInitCfgCount;

        HashMap<String, String> publicKeys = CommonUtils.getPublicParams();

        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/v3-2/cfg/initCfg"), new RequestParams(publicKeys), new BaseJsonHandler(InitCfgResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                isLoadInitCfg = false;
                if (loadInitCfgCountSnapshot != loadInitCfgCount) {
                    // a newer request has been started; drop this result
                    return;
                }
                // InitCfgData(false) is not real, so if it ends up cached, askInitCfg fetches
                // again instead of serving it.
                retryFetchInitCfgResult(promise, new InitCfgResponse.InitCfgData(false));
            }

            @Override
            public void onSuccess(HttpBaseResponse response) {
                isLoadInitCfg = false;
                if (loadInitCfgCountSnapshot != loadInitCfgCount) {
                    return;
                }
                if (response.getResult() == 1) {
                    InitCfgResponse data = (InitCfgResponse) response;
                    if (null == data.getData()) {
                        retryFetchInitCfgResult(promise, new InitCfgResponse.InitCfgData(false));
                        return;
                    }

                    SpHelper settings = SpHelper.of(ContextApplication.getAppContext(), "file_settings");
                    InitCfgResponse.InitCfgData nData = data.getData();
                    // Marked real before delivery so askInitCfg can serve a cached copy without
                    // another request.
                    nData.setReal(true);
                    retryFetchInitCfgResult(promise, nData);
                    RecentContactExt.saveSystemFriends(nData);
                    // The settings below go into the "file_settings" store, which other code here
                    // reads: make_url by goWithDraw and match_channel_type, with default 2, by
                    // both dating flows. Empty or null invite and make values are stored as "".
                    settings.put("hide_audio_and_video_calls",
                            data.getData().isHiddencall());
                    P2PMessageHelper.refreshMenus(data.getData().isHiddencall());
                    settings.put("invite_url",
                            TextUtils.isEmpty((data.getData().getInvite_url())) ? ""
                                    : (data.getData().getInvite_url()));
                    settings.put("invite_tips",
                            TextUtils.isEmpty((data.getData().getInvite_tips())) ? ""
                                    : (data.getData().getInvite_tips()));
                    settings.put("make_url",
                            !TextUtils.isEmpty((data.getData().getMake_url())) ?
                                    (data.getData().getMake_url()) : "");
                    settings.put("match_channel_type",
                            data.getData().getMatch_channel_type());
                    settings.put("video_call_mode",
                            data.getData().getVideo_call_mode());
                    // recharge_type is 1 when default_pay is exactly "wechatpay" and 0 for any
                    // other value.
                    SpHelper.of(ContextApplication.getAppContext(), "file_settings")
                            .put("recharge_type",
                                    ("wechatpay".equals(data.getData().getDefault_pay()) ? 1 : 0));
                    SessionState.getInstance().setDeadline(data.getData().getGift_quota());
                    SessionState.getInstance().setGuideStatus(data.getData().getNew_user_guide_status());
                } else {
                    retryFetchInitCfgResult(promise, new InitCfgResponse.InitCfgData(false));
                }

            }
        });
    }

    /**
     * A null promise sends the data to the shared waiting list. A given promise is wrapped in its
     * own one-item list, so only that caller is resolved and the cache is not assigned.
     */
    private void retryFetchInitCfgResult(Promise promise, InitCfgResponse.InitCfgData data) {
        if (promise == null) {
            promiseInitCfg(data);
        } else {
            List<Promise> promiseList = new ArrayList<>();
            promiseList.add(promise);
            promiseInitCfg(data, promiseList);
        }
    }

    public static void promiseInitCfg(InitCfgResponse.InitCfgData data) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                promiseInitCfg(data, initCfgPromiseList);
            }
        });
    }

    /**
     * An empty list caches the data in initCfg instead of resolving anything. Otherwise the data
     * is serialized once and every promise gets the same JSON before the list is cleared.
     * askInitCfg, resetInitCfg and delivery all touch the list and cache from tasks given to
     * ThreadUtils.execute.
     */
    public static void promiseInitCfg(InitCfgResponse.InitCfgData data, List<Promise> promiseList) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (promiseList.isEmpty()) {
                    initCfg = data;
                    return;
                }
                String initData = JSON.toJSONString(data);
                for (Promise p : promiseList) {
                    p.resolve(initData);
                }
                promiseList.clear();
            }
        });
    }

    /**
     * Raising the counter makes any request in flight drop its result; waiting promises are
     * discarded without being settled, and the cache is emptied.
     */
    public static void resetInitCfg() {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                loadInitCfgCount++;
                initCfgPromiseList.clear();
                initCfg = null;
            }
        });
    }

    /**
     * Three cases: a real cached config with no force resolves straight from the cache; a cached
     * config that is forced or not real fetches for this promise alone; no cache queues the
     * promise and fetches with null, so every queued caller gets the one result.
     */
    private void askInitCfg(boolean forceInit, Promise promise) {
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (initCfg != null) {
                    if (initCfg.isReal() && !forceInit) {
                        promise.resolve(JSON.toJSONString(initCfg));
                    } else {
                        retryFetchInitCfg(promise);
                    }
                } else {
                    initCfgPromiseList.add(promise);
                    retryFetchInitCfg(null);
                }
            }
        });
    }

    /**
     * Builds a system message from url and cat; a missing key throws, which is caught so the jump
     * is skipped.
     */
    @ReactMethod
    void officialJump(final ReadableMap map) {

        try {

            MsgSystem m = new MsgSystem();
            m.setUrl(map.getString("url"));
            m.setCat(map.getInt("cat"));
            JumpHelper.handleSystemMessage(new WeakReference<>(getCurrentActivity()), m);

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * On the main thread: logs out, opens the login screen and finishes the top activity; nothing
     * happens when no activity is on top.
     */
    @ReactMethod
    void logout() {

        handler.post(() -> {
            Activity a = AppManager.getAppManager().getTopActivity();
            if (a != null) {
                LoginManager.getInstance().logout();
                Intent intent = new Intent(a, TELVARIOLoginActivity.class);
                a.startActivity(intent);
                a.finish();
            }
        });
    }

    /**
     * When the emitter is not set yet, the streams are rebuilt and this event is dropped. An event
     * arriving within 1000 ms of the last accepted one is discarded by throttleFirst before
     * VideoDatingConsumer sees it.
     */
    @ReactMethod
    void videoDatingStart(String targetId, String channelId) {
        try {
            if (null == emitter) {
                init();
                return;
            }
            emitter.onNext(new VideoDatingEvent(targetId, channelId));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same path as girlVideoDatingStart with type 1. A request dropped while the emitter is null,
     * or by the 1000 ms throttle, does not reach DatingStartConsumer.
     */
    @ReactMethod
    void manVideoDatingStart(ReadableMap map, Promise promise) {
        try {
            if (null == manemitter) {
                init();
                return;
            }
            manemitter.onNext(new DatingRequest(map, promise, (short) 1));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ReactMethod
    void girlVideoDatingStart(ReadableMap map, Promise promise) {
        try {
            if (null == manemitter) {
                init();
                return;
            }
            manemitter.onNext(new DatingRequest(map, promise, (short) 2));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entries of the array that are not strings are skipped before the permission dialog is shown.
     */
    @ReactMethod
    void showPermissionSettingDialog(final ReadableArray type){
        List<Object>list = ReactConverter.toList(type);
        ArrayList<String>permission = new ArrayList<>();
        for (int i = 0;i<list.size();i++){
           Object object = list.get(i);
           if(object instanceof String){
               permission.add((String)object);
           }
        }

        PermissionUtils.showPermissionDialog(getCurrentActivity(),permission);
    }

    /**
     * Uses the make_url saved by the initCfg load, or the built /event/make URL when none is
     * stored, and appends "&step=2" to it, e.g. "…?from=app" becomes "…?from=app&step=2".
     */
    private void goWithDraw() {
        Intent intent = new Intent(getCurrentActivity(), TELVARIOBannerWebViewActivity.class);
        String makeUrl = SpHelper.of(getCurrentActivity(), "file_settings")
                .getValue("make_url", "");
        String url = TextUtils.isEmpty(makeUrl) ? ApiUrls.buildApiUrl("/event/make") : makeUrl;
        intent.putExtra("hall_master_data", url + "&step=2");
        intent.putExtra("title", getCurrentActivity().getString(R.string.my_income));
        getCurrentActivity().startActivity(intent);
    }

    /**
     * With no stored datingReceiveId the income page opens directly; otherwise a dialog lets the
     * user withdraw or open a chat with that id.
     */
    @ReactMethod
    void videoDatingStep2Action() {
        String datingReceiveId = SpHelper.of(getCurrentActivity(), "file_settings")
                .getValue("datingReceiveId", "");
        if (TextUtils.isEmpty(datingReceiveId)) {
            goWithDraw();
        } else {
            new WithdrawConfirmDialog(getCurrentActivity(), new WithdrawConfirmDialog.WithdrawListener() {
                @Override
                public void onWithdraw() {
                    goWithDraw();
                }

                @Override
                public void onChat() {
                    P2PMessageHelper.startP2P(getCurrentActivity(), datingReceiveId);
                }
            }).show();
        }

    }

    /**
     * The callback's onSuccess is called directly on the main thread, so the player opens from the
     * top activity with no permission request.
     */
    @ReactMethod
    void videoPlay(String path) {
        handler.post(() -> {

            new PermissionSuccessCallback() {
                @Override
                public void onSuccess() {
                    Activity a = AppManager.getAppManager().getTopActivity();
                    if (a == null) return;
                    Intent intent = new Intent(a, TELVARIOVideoAuthPlayActivity.class);
                    intent.putExtra("path", path);
                    a.startActivity(intent);
                }
            }.onSuccess();


        });

    }

    /**
     * Uploads the image bytes under a name of current time in ms followed by the uid. A reply
     * parsing as result 1 resolves true; another result rejects with the server message; a null or
     * malformed reply rejects with a fixed message.
     */
    @ReactMethod
    void uploadIDCardImage(String imgUrl, String position, final Promise promise) throws IOException {
        final HashMap<String, String> params = CommonUtils.getPublicParams();
        params.put("deviceSystemName", "android");
        params.put("version_code", LoginManager.getInstance().getVersionCode() + "");
        params.put("postion", position);
        ImageUploader.getInstance().setUploadListener(new ImageUploader.UploadListener() {
            @Override
            public void onUploadProgress(int code) {


            }

            @Override
            public void onUploadComplete(int code, String result) {
                Logger.getInstance().debug(result);
                try {
                    UserCenterResponse response = new Gson().fromJson(result, UserCenterResponse.class);
                    if (response == null) {
                        promise.reject(new Exception("上传身份证失败"));
                    } else {
                        if (response.getResult() == 1) {

                            promise.resolve(true);

                        } else {
                            promise.reject(new Exception(response.getMsg()));
                        }
                    }
                } catch (JsonSyntaxException e) {
                    promise.reject(new Exception("上传身份证失败"));
                }
            }

            @Override
            public void onUploadFailed(int code) {

            }
        });
        ImageUploader.getInstance().uploadBytes(FileUtils.getBytesFromUri(ContextApplication.getAppContext(), imgUrl), System.currentTimeMillis() + String.valueOf(SessionState.getInstance().getUid()), "photo", ApiUrls.buildApiUrl("/account/uploadIDcard"), params);

    }

    /**
     * The reply is handled on the main thread and the promise always resolves rather than rejects:
     * true for result 1, false otherwise. Result -10015 also shows the charge dialog, 24 shows
     * nothing, other results toast the server message, and a malformed reply toasts a retry
     * message.
     */
    @ReactMethod
    void uploadGreetingImage(String imgUrl, final Promise promise) throws IOException {
        final Handler handler1 = handler;
        final HashMap<String, String> params = CommonUtils.getPublicParams();
        params.put("deviceSystemName", "android");
        params.put("version_code", LoginManager.getInstance().getVersionCode() + "");
        params.put("type", "3");
        ImageUploader.getInstance().setUploadListener(new ImageUploader.UploadListener() {
            @Override
            public void onUploadProgress(int code) {


            }

            @Override
            public void onUploadComplete(int code, String result) {
                Logger.getInstance().debug(result);
                handler1.post(() -> {
                    try {
                        UserCenterResponse response = new Gson().fromJson(result, UserCenterResponse.class);
                        if (response == null) {
                            promise.reject(new Exception("上传照片失败"));
                        } else {
                            if (response.getResult() == 1) {

                                promise.resolve(true);

                            } else if (response.getResult() == -10015) {
                                showGirlChargeDialog(response.getResult(), response.getMsg());
                                promise.resolve(false);
                            } else if (response.getResult() == 24) {
                                promise.resolve(false);
                            } else {
                                ToastHelper.showText(response.getMsg());
                                promise.resolve(false);
                            }
                        }
                    } catch (JsonSyntaxException e) {
                        ToastHelper.showText("上传照片失败，请重试");
                        promise.resolve(false);
                    }
                });
            }

            @Override
            public void onUploadFailed(int code) {

            }
        });
        ImageUploader.getInstance().uploadBytes(FileUtils.getBytesFromUri(ContextApplication.getAppContext(), imgUrl), System.currentTimeMillis() + String.valueOf(SessionState.getInstance().getUid()), "msg", ApiUrls.buildApiUrl("/social/autoreply/add"), params);

    }


    /**
     * Casts the current activity to BaseActivity and shows its spinner before uploading. The size
     * parameter is file.length(), which is 0 for a missing file, and the file is named current
     * time in ms, then uid, then ".wav".
     */
    @ReactMethod
    void uploadRecord(String duration, String filePath, final Promise promise) {
        File file = new File(filePath);
        final Handler handler1 = handler;
        final HashMap<String, String> params = CommonUtils.getPublicParams();
        params.put("deviceSystemName", "android");
        params.put("version_code", LoginManager.getInstance().getVersionCode() + "");
        params.put("duration", duration);
        params.put("size", file.length() + "");
        params.put("type", "2");
        ImageUploader uploader = ImageUploader.getInstance();
        BaseActivity a = (BaseActivity) getCurrentActivity();
        a.loading();
        uploader.setUploadListener(new ImageUploader.UploadListener() {
            @Override
            public void onUploadProgress(int code) {


            }

            // Hides the spinner first. When ApiResultHandler handles the reply itself, nothing
            // more is done here. Otherwise result 1 resolves true after a toast; -10015 opens the
            // videoAuth dialog and resolves false; other codes resolve false.
            private void handleUploadResult(BaseActivity baseActivity, String result, Promise promise) {
                baseActivity.dismissProgerssDialog();
                try {
                    if (ApiResultHandler.handleResult(result, null)) {
                        return;
                    }

                    HttpBaseResponse response = new Gson().fromJson(
                            result, HttpBaseResponse.class);
                    if (response == null) {

                        ToastHelper.showText(
                                baseActivity.getResources().getString(
                                        R.string.fail_to_net));
                    } else {

                        if (response.getResult() == 1) {
                            ToastHelper.showText("保存成功");
                            promise.resolve(true);
                        } else if (response.getResult() == -10015) {
                            openDialog("videoAuth", response.getMsg(), null);
                            promise.resolve(false);
                        } else if (response.getResult() == 24) {

                            promise.resolve(false);
                        } else {
                            ToastHelper.showText(response.getMsg());
                            promise.resolve(false);
                        }
                    }

                } catch (JsonSyntaxException e) {
                    ToastHelper.showText("保存失败，请重试");
                    promise.resolve(false);
                }

            }

            @Override
            public void onUploadComplete(int code, String result) {
                handler1.post(() -> {
                    handleUploadResult(a, result, promise);
                });
            }

            @Override
            public void onUploadFailed(int code) {

            }
        });
        uploader.uploadFile(file, System.currentTimeMillis() + SessionState.getInstance().getUid() + ".wav", "msg", ApiUrls.buildApiUrl("/social/autoreply/add"), params, "audio/wav");

    }

    /**
     * Marks JS routes as ready and flushes any push route that arrived before it.
     */
    @ReactMethod
    void rnRouteRegistOver(Promise promise) {
        rnRouteRegistOver = true;
        passRoute2RN();
    }

    @ReactMethod
    void report(String eventId){
        PageStatusReporter.reportSceneName(eventId);
    }

    /**
     * true sets the page scene to normal and false to busy, besides storing the flag
     * isInAdolescentModel reads.
     */
    @ReactMethod
    void initAdolescentModel(boolean enable){
        initAdolescentModel = enable;
        if(enable){
            PageStatusReporter.setPageScene(PageScene.normal);
        }else {
            PageStatusReporter.setPageScene(PageScene.busy);
        }
    }

    /**
     * Finishes the top activity only when it is a React Native activity other than the home
     * activity, so this call cannot close home.
     */
    @ReactMethod
    void finishTop(Promise promise) {
        Activity a = AppManager.getAppManager().getTopActivity();

        if (a instanceof RNActivity && !(a instanceof TELVARIOHomeActivity)) {
            a.finish();
        }
    }

    /**
     * Resolves false when no activity is on top, since instanceof is false for null.
     */
    @ReactMethod
    void currentIsHomeActivity(Promise promise) {
        Activity a = AppManager.getAppManager().getTopActivity();
        promise.resolve(a instanceof TELVARIOHomeActivity);
    }
}
