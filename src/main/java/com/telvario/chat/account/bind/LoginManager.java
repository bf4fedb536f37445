/*
 * A singleton that drives the app's login routes: phone password or registration, SMS captcha,
 * one-key carrier login, WeChat authorization, an openid/accessToken route and guest, plus the
 * logout that undoes them. setupChannel must run first, because it sets the context and channel
 * code and restores the saved SessionState; checkInit throws until both are set. A login binds a
 * LoginView, posts to the matching passport endpoint and, on success, fetches initCfg; when that
 * finishes it logs in to NetEase IM through IMLoginCallback, which retries through the shared
 * imRetryCount. Static fields carry tokens and flags between these steps, and logout clears them.
 */
package com.telvario.chat.account.bind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.belroVio.ContextApplication;
import com.belroVio.helper.ToastHelper;
import com.leon.channel.helper.ChannelReaderUtil;
import com.loopj.android.http.RequestParams;
import com.netease.nim.uikit.common.util.sys.ClipUtil;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.db.KitDBHelper;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.mixpush.MixPushConfig;
import com.telvario.chat.AppManager;
import com.telvario.chat.MainApplication;
import com.telvario.chat.base.ui.view.dialog.ConfirmDialog;
import com.telvario.chat.bean.http.login.LoginResponse;
import com.telvario.chat.bean.http.login.OnekeyLoginResult;
import com.telvario.chat.biz.account.AccountManager;
import com.telvario.chat.biz.anim.big.GiftHelper;
import com.telvario.chat.biz.anim.big.InitCfgResponse;
import com.telvario.chat.biz.ksyfloat.KsyFloatManager;
import com.telvario.chat.biz.live.state.RoomState;
import com.telvario.chat.biz.live.room.view.gift.WheelTipsHelper;
import com.telvario.chat.biz.nim.api.NimAuthApi;
import com.telvario.chat.biz.p2p.P2PMessageHelper;
import com.telvario.chat.biz.recent.RecentContactDispatcher;
import com.telvario.chat.biz.recent.RecentContactExt;
import com.telvario.chat.biz.trtc.RtcCallEngine;
import com.telvario.chat.common.net.BaseJsonHandler;
import com.telvario.chat.common.net.DomainCallback;
import com.telvario.chat.common.net.DomainManager;
import com.telvario.chat.common.net.HttpBaseResponse;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.common.net.LoginState;
import com.telvario.chat.common.utils.Logger;
import com.telvario.chat.common.utils.NetworkUtils;
import com.telvario.chat.common.utils.SpHelper;
import com.telvario.chat.login.activity.TELVARIOLoginActivity;
import com.telvario.chat.login.activity.TELVARIOPhoneLoginActivity;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.onekeylogin.OneKeyLoginConfigs;
import com.telvario.chat.rn.ApiModule;
import com.telvario.chat.rn.EventEmitterModule;
import com.telvario.chat.t.manager.UnreadStats;
import com.telvario.chat.utils.CommonUtils;
import com.telvario.chat.utils.PageStatusReporter;
import com.telvario.chat.utils.SensorsTracker;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xmbtaoliao.chat.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import common.util.json.GsonHelper;

public class LoginManager {
    public static final String TAG = LoginManager.class.getSimpleName();
    public static String pendingPhone;
    public static String wxCode;         // 微信授权 code（LoginMode 3）
    public static String onekeyToken;    // 一键登录 token（LoginMode 5）
    public static String thirdPartyToken; // 验证码（LoginMode 6）
    public static String otherToken;
    public static String clipText;       // 剪贴板内容
    /**
     * Set for each request in loginRequest and read by its failure handler to decide which route
     * to replay. A successful login response resets it to TOKEN; modes 4 and guest leave it
     * unchanged.
     */
    public static LoginState loginType = LoginState.TOKEN;     // 登录类型
    /**
     * Written only by preCheckOneKey's callback and reset to false by logout.
     */
    public static boolean preCheckPassed = false;               // 预取号是否通过
    /**
     * Once startWeChatLogin sets this, later calls to it return immediately for as long as it
     * stays true.
     */
    public static boolean wxAuthInProgress = false;             // 微信授权是否已发起
    /**
     * Set to 1 after the auth page opens, 2 when opening fails and the SMS page is shown, and 0 by
     * logout and goToLoginPage.
     */
    public static int onekeyState = 0;                          // 一键登录页面状态

    private static LoginManager instance;
    private IWXAPI wxApi;
    /**
     * Counts one-key failures inside onekeyFallback; the second failure sends the user to the SMS
     * page and resets it to 0.
     */
    private int onekeyRetryCount = 0;
    Context context;
    /**
     * Created lazily by initCfg and reportNetEaseFailIfDue, because either may run first.
     */
    private SpHelper settingsPrefs;  // file_settings
    /**
     * Created by checkInit. It holds "openid" and "is_phone_login", and logout clears it.
     */
    SpHelper loginPrefs;                 // login_params
    /**
     * Set once by setupChannel; checkInit treats 0 as not initialized.
     */
    private int channelCode;
    /**
     * Created lazily by checkInit and used through parseLoginInfo to restore SessionState and
     * through bindPhone to persist it.
     */
    private OnekeyLoginManager accountStore;       // SessionState 持久化

    private String oaid, androidId, deviceId;
    private String buildFlavor;
    private int versionCode;
    /**
     * The page driving the current login. Most callbacks null-check it, because one-key results
     * can set it to null mid-flow.
     */
    LoginView listener;
    /**
     * Selects the endpoint in loginRequest: 1 phone, 3 WeChat, 4 openid/accessToken, 5 one-key, 6
     * captcha, and any other value (including the initial 0) guest.
     */
    int loginMode = 0;  //登录方式
    /**
     * Read by IMLoginCallback together with imRetryCount and retryDelayMs to limit and space IM
     * login retries.
     */
    int maxRetry = 3;
    int retryDelayMs = 1000;


    private LoginManager() {
    }


    /**
     * Reads the integer TD_CHANNEL_ID from the application meta-data. It returns 0 when the
     * package lookup fails or the key is absent, since Bundle.getInt defaults to 0.
     */
    private static int getTdChannelId(Context context) {
        int channelId = 0;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            channelId = info.metaData.getInt("TD_CHANNEL_ID");
        } catch (PackageManager.NameNotFoundException e) {
            Logger.getInstance().errorTaggedException(TAG, e);
        }
        return channelId;
    }

    /**
     * Channel names from the channel reader mapped to numeric ids, used only when the channel
     * string does not parse as a positive number.
     */
    private static final Map<String, Integer> CHANNEL_IDS;

    static {
        CHANNEL_IDS = new HashMap<String, Integer>() {
            {
                this.put("baidu", 1);
                this.put("qh360", 4);
                this.put("anzhi", 6);
                this.put("tencent", 14);
                this.put("tencent2", 15);
                this.put("xiaomi", 17);
                this.put("meizu", 23);
                this.put("samsung", 24);
                this.put("huawei", 25);
                this.put("oppo", 26);
                this.put("sogou", 27);
                this.put("chuizi", 28);
                this.put("lenovo", 31);
                this.put("vivo", 51);
                this.put("alicloud", 60);
                this.put("gionee", 61);
                this.put("mumayi", 62);
                this.put("duote", 63);
                this.put("duote2", 64);
                this.put("xiaoshuo1", 65);
                this.put("2456", 66);
                this.put("gdt", 81);
                this.put("ks", 82);
                this.put("tt", 83);
            }
        };
    }

    /**
     * A numeric channel wins; otherwise a name in CHANNEL_IDS is used. An empty, null or unknown
     * channel gives 0, which setupChannel treats as absent. Example: "xiaomi" fails parseInt, the
     * empty catch leaves value at 0, and the map yields 17.
     */
    private static int resolveChannelId(Context context) {
        String channel = ChannelReaderUtil.getChannel(context);
        int value = 0;
        if (channel != null && channel.length() > 0) {
            try {
                value = Integer.parseInt(channel);
            } catch (NumberFormatException e) {
            }
            if (value <= 0 && CHANNEL_IDS.get(channel) != null) {
                value = CHANNEL_IDS.get(channel);
            }
        }
        return value;
    }

    /**
     * 初始化登录状态
     */
    private void initLoginState(Context context, int channel) {
        // Both fields are set before checkInit, which throws on a null context or a 0 channel.
        this.context = context;
        this.channelCode = channel;

        checkInit();

        // "openid" holds the uid saved by IMLoginCallback through saveOpenId. A stored state with
        // a nonzero uid is enabled; otherwise the SessionState singleton is marked disabled,
        // meaning not logged in.
        String openId = this.loginPrefs.getValue("openid", "");
        SessionState sessionState = this.accountStore.parseLoginInfo(openId);
        if (sessionState != null && sessionState.getUid() != 0) {
            sessionState.setEnabled(true);
        } else {
            sessionState = SessionState.getInstance();
            sessionState.setEnabled(false);
        }

        // Uses the is_phone_login flag written on the last IM login success; it is false when the
        // key is absent, as after logout.
        sessionState.setPending(this.loginPrefs.getValue("is_phone_login", false));
    }

    /**
     * 绑定 LoginView
     */
    private void bindListener(LoginView listener) {
        // checkInit runs first, so binding a page before setupChannel throws a RuntimeException.
        checkInit();
        this.listener = listener;
        String initMessage = "mListener init :" + this.listener;
        if (this.listener != null) {
            String contextMessage = "mListener init get():" + this.listener.getPageContext().get();
        }
    }

    /**
     * 登录网易云信
     */
    private void loginIm(final LoginResponse.LoginData data, int loginMode, String headImage) {
        // The IM credentials are the backend uid as text and the netease_token from the same login
        // response.
        LoginInfo loginInfo = new LoginInfo(data.getUid() + "", data.getNetease_token());
        loginNetEase(loginMode, loginInfo, data, headImage);
    }

    /**
     * 唤起授权回调
     */
    private void onOneKeyAuthPage(Context context, final int _code, final String _result) {
        // Per the branch, 1000 finishes the calling Activity because the SDK's auth page has taken
        // over. Any other code opens the SMS login page with disableGoBack set to true, but only
        // while a listener is bound.
        if (1000 == _code) {  //请求成功，拉起授权页
            onekeyState = 1;
            String message = "拉起授权页成功： _code==" + _code + "   _result==" + _result;
            SensorsTracker.getInstance().trackPhoneLoginClick("onekey");
            if (context != null) { //关闭当前页面
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        } else {
            onekeyState = 2;
            if (listener != null) {
                Context pageContext = listener.getPageContext().get();
                Intent intent = new Intent(pageContext, TELVARIOPhoneLoginActivity.class);
                intent.putExtra("disableGoBack", true);
                pageContext.startActivity(intent);
                SensorsTracker.getInstance().trackPhoneLoginClick("sms_code");
            }
            String message = "拉起授权页失败： _code==" + _code + "   _result==" + _result;
        }
    }

    /**
     * 一键登录回调结果
     */
    private void onOneKeyLoginResult(final int _code, final String _result) {
        // Backing out of the auth page hides loading, calls k(false) and drops the listener, so
        // later callbacks in this class see null.
        if (1011 == _code) {//用户点击授权页返回时，执行。
            String message = "用户点击授权页返回： _code==" + _code + "   _result==" + _result;
            if (listener != null) {
                listener.dismissLoading();
            }
            OneKeyLoginManager.getInstance().k(false);
            listener = null;
        } else if (1000 == _code) {   //登录成功，返回loginToken
            String message = "用户点击登录获取token成功： _code==" + _code + "   _result==" + _result;
            // The JSON is parsed for the token before the network check. startOneKeyLogin then
            // sends that token as "code" to the one-key endpoint.
            OnekeyLoginResult loginResult = GsonHelper.fromJson(_result, OnekeyLoginResult.class);
            if (!NetworkUtil.isNetAvailable(MainApplication.getInstance())) {
                ToastHelper.showText("没有网络连接,请检查你的网络环境");
                OneKeyLoginManager.getInstance().k(false);
            } else {
                LoginManager.getInstance().startOneKeyLogin(listener, loginResult.getToken());
            }
        } else { //登录失败，返回关键参数
            // Any other code closes the one-key page and clears the listener; the network check
            // here only adds a toast.
            String message = "用户点击登录获取token失败： _code==" + _code + "   _result==" + _result;
            if (!NetworkUtil.isNetAvailable(MainApplication.getInstance())) {
                ToastHelper.showText("没有网络连接,请检查你的网络环境");
                OneKeyLoginManager.getInstance().k(false);
            }
            closeOneKeyPage();
            listener = null;
        }
    }

    /**
     * The IM login starts only from initCfg's callback. initCfg calls it on a result of 1, on any
     * other result and on network failure, so the IM step always follows the config request.
     */
    private void initConfigThenLogin(int mode, LoginResponse.LoginData data, String headImage) {
        initCfg(data.getUid(),data.getToken(),()->loginIm(data, mode, headImage));
    }

    /**
     * Logs out, then opens the login activity with the slide/alpha transition and finishes the
     * current one. activity.get() is dereferenced each time, so the caller must hold a live
     * activity.
     */
    private static void goToLoginPage(WeakReference<Activity> activity) {
        onekeyState = 0;
        LoginManager.getInstance().logout();
        Intent nowIntent = new Intent(activity.get(), TELVARIOLoginActivity.class);
        activity.get().startActivity(nowIntent);
        activity.get().overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.alpha_out);
        activity.get().finish();
    }

    /**
     * 一键登录
     */
    private void startOneKeyLogin(LoginView loginView, String token) {
        // Mode 5 with the SDK token. loginWithParams passes the token as id, and loginRequest
        // sends id as "code".
        bindListener(loginView);
        loginMode = 5;
        onekeyToken = token;
        // 发起一键登录
        loginWithParams(token, null);
    }

    /**
     * 登录请求
     */
    private void loginRequest(String id, String token, String smsCode) {
        // The clipboard text is sent as "fromuid". imRetryCount restarts at 1 here, so each
        // backend login gives IMLoginCallback a fresh retry budget.
        clipText = ClipUtil.INSTANCE.getClipText();
        imRetryCount = 1;
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("channel", channelCode + "");
        paramsMap.put("fromuid", clipText);
        String apiUrl;
        if (loginMode == 6) {  //如果是验证码登录参数id必填 传手机号码 token传验证码
            LoginManager.loginType = LoginState.CAPTCHA;
            paramsMap.put("phone", id);
            paramsMap.put("msg_code", token);
            apiUrl = "/passport/login_captcha";
        } else if (loginMode == 5) { //如果是一键登录参数id必填 传code
            LoginManager.loginType = LoginState.ONEKEY;
            paramsMap.put("code", id);
            paramsMap.put("appId", "ONEKEY_APP_ID_PLACEHOLDER");
            apiUrl = "/passport/login_onekey";
        } else if (loginMode == 4) {  //如果是第三方登录参数id必填 传openid token传accessToken
            paramsMap.put("openid", id);
            paramsMap.put("accessToken", token);
            apiUrl = "/passport/login_huawei";
        } else if (loginMode == 3) {   //如果是微信登录参数id必填 传code
            LoginManager.loginType = LoginState.WECHAT;
            paramsMap.put("code", id);
            apiUrl = "/passport/login_wechat";
        } else if (loginMode == 1) { //如果是手机号码登录参数id必填 传手机号 token必填 传密码
            LoginManager.loginType = LoginState.LOGIN;
            if (!TextUtils.isEmpty(smsCode)) {
                paramsMap.put("phone", id);
                paramsMap.put("password", token);
                paramsMap.put("msg_code", smsCode);
                apiUrl = "/passport/new_phone_reg";
            } else {
                paramsMap.put("phone", id);
                paramsMap.put("password", token);
                apiUrl = "/passport/phone_login";
            }
        } else { //游客登录
            apiUrl = "/passport/guest_login";
        }
        // The tracker's anonymous id is added for every mode, guest included.
        paramsMap.put("sa_anon_id", SensorsTracker.getInstance().getAnonymousId());
        HttpRestClient.postSilently(ApiUrls.buildApiUrl(apiUrl), new RequestParams(paramsMap), new BaseJsonHandler(LoginResponse.class) {
            @Override
            public void onFailure(Throwable error) {
                // Recovery happens only while the page is still reachable: loading is hidden,
                // k(false) is called and the failure counts toward onekeyFallback. A request that
                // carried an smsCode stops with a network toast. Others push a DomainCallback into
                // DomainManager's subject, and the request replays when that callback is invoked.
                if (listener != null && listener.getPageContext().get() != null) {
                    Logger.getInstance().infoTagged("DOMAIN_FLOW", "报错");
                    Logger.getInstance().errorThrowable(error);
                    listener.dismissLoading();
                    OneKeyLoginManager.getInstance().k(false);
                    onekeyFallback();
                    if (!TextUtils.isEmpty(smsCode)) {
                        ToastHelper.showText(context.getString(R.string.fail_to_net));
                        return;
                    }
                    Logger.getInstance().infoTagged("DOMAIN_FLOW", "报错发送事件onNext");
                    // The replay branches on loginType. WeChat restarts authorization. One-key
                    // calls a() on the SDK, shows loading and reopens the auth page 1 s later.
                    // Captcha and every other type resend loginRequest with the same id, token and
                    // smsCode.
                    DomainManager.INSTANCE.getDomainSubject().onNext((DomainCallback) isRealDomain -> {
                        //重新请求
                        if (loginType == LoginState.WECHAT) {//微信登录
                            if (listener != null) {
                                Logger.getInstance().infoTagged("DOMAIN_FLOW", "重新请求微信登录");
                                LoginManager.getInstance().startWeChatLogin(listener);
                            }
                        } else if (loginType == LoginState.ONEKEY) {
                            Logger.getInstance().infoTagged("DOMAIN_FLOW", "一键登录code重新请求");
                            OneKeyLoginManager.getInstance().a();
                            if (listener != null) {
                                listener.showLoading();
                            }
                            // new Handler() binds to the current thread's Looper, so this
                            // DomainCallback must run on a Looper thread.
                            new Handler().postDelayed(() -> {
                                if (listener != null) {
                                    listener.dismissLoading();
                                    onOneKeyResume(listener);
                                }
                            }, 1000);

                        } else if (loginType == LoginState.CAPTCHA) {
                            Logger.getInstance().infoTagged("DOMAIN_FLOW", "重新请求验证码登录");
                            loginRequest(id, token, smsCode);
                        } else {
                            Logger.getInstance().infoTagged("DOMAIN_FLOW", "重新请求手机登录");
                            loginRequest(id, token, smsCode);
                        }
                    });
                } else {
                    // Page gone: loading is hidden if a listener still exists, k(false) is called,
                    // and nothing retries.
                    String message = "onFailure mListener:" + listener;
                    if (listener != null) {
                        listener.dismissLoading();
                        String contextMessage = "onFailure mListener.getPageContext().get():" + listener.getPageContext().get();
                    }
                    OneKeyLoginManager.getInstance().k(false);
                }
            }

            @Override
            public void onSuccess(final HttpBaseResponse baseResponse) {
                // A result of 1 with a type goes to initConfigThenLogin as mode 1 for "reg" or 0
                // for "login", with the uid string as headImage. The tracker gets the uid for any
                // type, even one that starts no IM login.
                if (listener != null && listener.getPageContext().get() != null) {
                    Logger.getInstance().infoTagged("DOMAIN_FLOW", "登录接口调用成功");
                    LoginResponse resp = (LoginResponse) baseResponse;
                    if (baseResponse.getResult() == 1 && resp.getData() != null && resp.getData().getType() != null) {
                        loginType = LoginState.TOKEN;
                        if ("reg".equals(resp.getData().getType())) {
                            initConfigThenLogin(1, resp.getData(), resp.getData().getUid() + "");
                        } else if ("login".equals(resp.getData().getType())) {
                            initConfigThenLogin(0, resp.getData(), resp.getData().getUid() + "");
                        }
                        int uid = resp.getData().getUid();
                        SensorsTracker.getInstance().loginUser(uid);
                        SensorsTracker.getInstance().setProfileUid(uid);
                    } else {
                        OneKeyLoginManager.getInstance().k(false);
                        if (listener != null) {
                            listener.dismissLoading();
                        }
                        // Code -100 is shown inline through showError only on the two login
                        // activities; every other message goes to a toast.
                        if (baseResponse.getResult() == -100 && (listener instanceof TELVARIOPhoneLoginActivity
                                || listener instanceof TELVARIOLoginActivity)) {
                            listener.showError(baseResponse.getMsg());
                        } else {
                            ToastHelper.showText(baseResponse.getMsg());
                        }
                        // A one-key -500 sends the user straight to the SMS page. Other one-key
                        // errors count toward onekeyFallback's two-failure switch. The listener
                        // was checked non-null at the top of this branch.
                        if (loginType == LoginState.ONEKEY && baseResponse.getResult() == -500) {// 进入验证码登录页面
                            closeOneKeyPage();
                            Context pageContext = listener.getPageContext().get();
                            pageContext.startActivity(new Intent(pageContext, TELVARIOPhoneLoginActivity.class));
                            SensorsTracker.getInstance().trackPhoneLoginClick("sms_code");
                        } else {
                            if (loginType == LoginState.ONEKEY) { //一键登录使用失败继续
                                onekeyFallback();
                            }
                        }
                    }
                } else {
                    String message = "onSuccess mListener:" + listener;
                    if (listener != null) {
                        listener.dismissLoading();
                        String contextMessage = "onSuccess mListener.getPageContext().get():" + listener.getPageContext().get();
                    }
                    OneKeyLoginManager.getInstance().k(false);
                }
            }
        });
    }

    /**
     * Shared with IMLoginCallback and LoginRetryTask. loginRequest sets it to 1, and each IM retry
     * increments it until it reaches maxRetry.
     */
    int imRetryCount = 0;

    /**
     * Posts a trace with the failure reason and ignores the response. _imtoken is added only when
     * non-empty.
     */
    final void reportNetEaseLoginFail(String uid, String token, String imToken, String err) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", uid + "");
        params.put("token", token);
        params.put("msg", err);
        if (!TextUtils.isEmpty(imToken)) {
            params.put("_imtoken", imToken);
        }
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/trace/log/netease_login_fail"),
                new RequestParams(params),
                new BaseJsonHandler(HttpBaseResponse.class) {
                    @Override
                    public void onSuccess(HttpBaseResponse baseResponse) {
                    }
                });
    }

    /**
     * 登录网易云信
     */
    final void loginNetEase(final int loginMode, final LoginInfo loginInfo, final LoginResponse.LoginData loginData, final String headImage) {
        // Each attempt gets a new callback carrying these arguments, so a retry can call back into
        // this method unchanged.
        RequestCallback<LoginInfo> callback = new IMLoginCallback(this, loginData, headImage, loginMode, loginInfo);
        NimAuthApi.login2(loginInfo).setCallback(callback);
    }

    /**
     * 发起登录
     */
    private void loginWithParams(String id, String password) {
        loginIfNetworkOk(id, password, null);
    }

    /**
     * When the network is unavailable nothing happens: no loading, no request and no message.
     */
    private void loginIfNetworkOk(String id, String password, String code) {
        if (NetworkUtil.isNetAvailable(MainApplication.getInstance())) {
            if (listener != null) {
                listener.showLoading();
            }
            loginRequest(id, password, code);
        }
    }

    /**
     * This key is read back by initLoginState to restore the account at startup.
     */
    final void saveOpenId(String openid) {
        this.loginPrefs.put("openid", openid);
    }

    /**
     * 解析登录信息
     */
    private SessionState buildAccount(LoginResponse.LoginData loginData) {
        // Fills the shared SessionState singleton rather than a new object. The token goes into
        // the channel slot, which getCommonParams reads back as token, and loginMode goes into the
        // unreadCount slot.
        SessionState sessionState = SessionState.getInstance();
        sessionState.setEnabled(false);
        sessionState.setStatus(loginData.getUid());
        sessionState.setLevel(loginData.getNumid());
        sessionState.setGender(loginData.getSex());
        sessionState.setChannel(loginData.getToken());
        sessionState.setAppface(loginData.getAppface());
        sessionState.setNickname(loginData.getNickname());
        sessionState.setUnreadCount(this.loginMode);
        return sessionState;
    }

    /**
     * 保存登录账号
     */
    final void saveLoginAccount(LoginResponse.LoginData loginData, String headImage) {
        // buildAccount leaves the state disabled; it is enabled here and then persisted with
        // headImage through accountStore.bindPhone, the same call updateSex uses.
        SessionState sessionState = this.buildAccount(loginData);
        sessionState.setEnabled(true);
        sessionState.setAvatarUrl(headImage);
        sessionState.setUnreadCount(this.loginMode);

        this.accountStore.bindPhone(sessionState, headImage);
    }

    /**
     * 校验初始化
     */
    private void checkInit() {
        // Throws a RuntimeException until setupChannel has supplied a context and a nonzero
        // channel; after that, the two stores are created on first use.
        if (context == null) {
            throw new RuntimeException("context not init");
        } else if (channelCode == 0) {
            throw new RuntimeException("mChannel not init");
        } else {
            if (this.loginPrefs == null) {
                this.loginPrefs = SpHelper.of(context, "login_params");
            }

            if (this.accountStore == null) {
                this.accountStore = OnekeyLoginManager.getInstance(this.context);
            }
        }
    }

    private void onekeyFallback() {
        // Because of the short circuit, only ONEKEY failures increment the counter. The second one
        // (1 → 2) closes the one-key page, resets the counter and opens the SMS page on the
        // listener's context, or on the top activity if the page is gone.
        if (loginType == LoginState.ONEKEY && ++onekeyRetryCount == 2) {// 两次失败后进入验证码登录页面
            closeOneKeyPage();
            onekeyRetryCount = 0;
            Context ctx = null;
            if (listener != null) {
                ctx = listener.getPageContext().get();
            }
            if (ctx == null) {
                ctx = AppManager.getAppManager().getTopActivity();
            }
            if (ctx != null) {
                ctx.startActivity(new Intent(ctx, TELVARIOPhoneLoginActivity.class));
            }
            SensorsTracker.getInstance().trackPhoneLoginClick("sms_code");
        }
    }

    /**
     * Hides loading, then calls k(false) and a() on the one-key SDK, in that order.
     */
    private void closeOneKeyPage() {
        if (listener != null) {
            listener.dismissLoading();
        }
        OneKeyLoginManager.getInstance().k(false);
        OneKeyLoginManager.getInstance().a();
    }

    /**
     * With content, a dialog that cannot be cancelled leads to goToLoginPage on OK, and it is
     * shown only if the activity is not finishing. Empty content goes straight to goToLoginPage.
     * logout runs immediately in both cases, again inside goToLoginPage, and also when anything
     * throws.
     */
    public static void showAlertAndGoLogin(String content, WeakReference<Activity> activity) {
        try {
            if (!TextUtils.isEmpty(content)) {
                ConfirmDialog dialog = new ConfirmDialog(activity.get());
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.addText(content);
                dialog.setPositiveButtonWithText(activity.get().getResources().getString(R.string.btn_ok), view -> {
                    dialog.dismiss();
                    goToLoginPage(activity);
                });
                if (!activity.get().isFinishing()) {
                    dialog.show();
                }
            } else {
                goToLoginPage(activity);
            }
            LoginManager.getInstance().logout();
        } catch (Exception e) {
            LoginManager.getInstance().logout();
            e.getMessage();
        }

    }

    /**
     * initCfg invokes it exactly once per request, whatever the outcome.
     */
    public interface InitCfgCallback {
        void onFinished();
    }


    /**
     * 初始化配置
     */
    private void initCfg(int id, String token, InitCfgCallback callback) {
        // The uid and token from the fresh login response are set explicitly on top of
        // CommonUtils' auth params.
        Map<String, String> paramsMap = CommonUtils.getAuthParams();
        paramsMap.put("uid", id + "");
        paramsMap.put("token", token);
        HttpRestClient.postSilently(ApiUrls.buildApiUrl("/v3-2/cfg/initCfg"), new RequestParams(paramsMap), new BaseJsonHandler(InitCfgResponse.class) {
            @Override
            public void onSuccess(HttpBaseResponse baseResponse) {
                // With result 1 and data present, the steps are: system friends are saved, the RN
                // promise resolves with real=true, and the hidden-call flag is stored and applied
                // to menus. Then the callback fires, so the IM login starts before the invite,
                // match, video, pay, big-gift and SessionState values below are written.
                if (baseResponse.getResult() == 1) {
                    InitCfgResponse baseDataResponse = (InitCfgResponse) baseResponse;
                    if (baseDataResponse.getData() != null) {
                        InitCfgResponse.InitCfgData data = baseDataResponse.getData();
                        RecentContactExt.saveSystemFriends(data);
                        data.setReal(true);
                        ApiModule.promiseInitCfg(data);
                        if (settingsPrefs == null) {
                            settingsPrefs = SpHelper.of(context, "file_settings");
                        }
                        settingsPrefs.put("hide_audio_and_video_calls", baseDataResponse.getData().isHiddencall());
                        P2PMessageHelper.refreshMenus(baseDataResponse.getData().isHiddencall());
                        callback.onFinished();
                        SpHelper sp = SpHelper.of(context, "file_settings");
                        sp.put("invite_url", TextUtils.isEmpty(baseDataResponse.getData().getInvite_url()) ? "" : baseDataResponse.getData().getInvite_url());
                        sp.put("invite_tips", TextUtils.isEmpty(baseDataResponse.getData().getInvite_tips()) ? "" : baseDataResponse.getData().getInvite_tips());
                        sp.put("make_url", TextUtils.isEmpty(baseDataResponse.getData().getMake_url()) ? "" : baseDataResponse.getData().getMake_url());
                        sp.put("match_channel_type", baseDataResponse.getData().getMatch_channel_type());
                        sp.put("video_call_mode", baseDataResponse.getData().getVideo_call_mode());
                        sp.put("boy_make_url", !TextUtils.isEmpty(baseDataResponse.getData().boy_make_url) ? baseDataResponse.getData().boy_make_url : "");
                        // 默认支付方式：微信为1，否则为0
                        SpHelper.of(ContextApplication.getAppContext(), "file_settings")
                                .put("recharge_type",
                                        "wechatpay".equals(baseDataResponse.getData().getDefault_pay()) ? 1 : 0);
                        GiftHelper.startDownloads(context, baseDataResponse.getData().getBiggift());
                        SessionState.getInstance().setDeadline(baseDataResponse.getData().getGift_quota());
                        SessionState.getInstance().setGuideStatus(baseDataResponse.getData().getNew_user_guide_status());
                    } else {
                        callback.onFinished();
                    }
                } else {
                    // Any result other than 1 resolves the RN promise with data built with false
                    // and still continues to the IM login.
                    ApiModule.promiseInitCfg(new InitCfgResponse.InitCfgData(false));
                    callback.onFinished();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                // A network failure also continues to the IM login first, then shows a toast and
                // resolves the promise with the false config.
                callback.onFinished();
                ToastHelper.showText(context.getString(R.string.fail_to_net));
                ApiModule.promiseInitCfg(new InitCfgResponse.InitCfgData(false));
            }
        });
    }






    /**
     * Double-checked creation on the first call. The constructor does nothing, so setupChannel
     * must still run before any login call.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }




    /**
     * 唤起当前一键登录
     */
    private void startOneKeyAuth(Context context) {
        int onekeyState = LoginManager.onekeyState;
        // The theme comes from OneKeyLoginConfigs. Page-open results go to onOneKeyAuthPage and
        // login results go to onOneKeyLoginResult, both on this singleton.
        OneKeyLoginManager.getInstance().setAuthThemeConfig(OneKeyLoginConfigs.buildLoginAuthConfig(context), null);
        OneKeyLoginManager.getInstance().openLoginAuth(false, (code, result) -> onOneKeyAuthPage(context, code, result), (code, result) -> onOneKeyLoginResult(code, result));
    }

    /**
     * Built from SessionState. The token comes from the channel slot that buildAccount filled.
     * Example: uid 42, token t and channel 520025 give
     * "uid=42&token=t&_app=<name>&channel=520025&_buvid=<saved>".
     */
    public String getCommonParams() {
        return "uid=" + SessionState.getInstance().getUid() + "&token="
                + SessionState.getInstance().getChannel() + "&_app=" + getAppName() + "&channel=" + getChannel() + "&_buvid=" + HttpRestClient.getSavedBuvid();
    }


    /**
     * 手机号码+验证码登录
     */
    public void loginByCaptcha(LoginView loginView, String id, String verifyCode) {
        // Mode 6 sends id as the phone and verifyCode as msg_code to the captcha endpoint.
        bindListener(loginView);
        loginMode = 6;
        thirdPartyToken = verifyCode;
        loginWithParams(id, verifyCode);
    }

    /**
     * 获取app名
     */
    public String getAppName() {
        // Returns one of two fixed names, chosen by isBravevoApp's package check.
        String appName = "telvario";
        if (LoginManager.getInstance().isBravevoApp()) {
            appName = "jiegenghua";
        }
        return appName;
    }

    public void startWeChatLogin(LoginView loginView) {
        // While an authorization is in flight, a second tap does nothing. The API object is
        // created and registered with WxAppIds.getAppId() only once.
        if (wxAuthInProgress) {
            return;
        }
        bindListener(loginView);
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(context, null);
            wxApi.registerApp(WxAppIds.getAppId());
        }

        // Requires WeChat to be installed and its supported API level to be at least the constant;
        // otherwise a dialog offers a download page.
        boolean isWxInstalled = wxApi.isWXAppInstalled() && wxApi.getWXAppSupportAPI() >= 570425345;
        if (isWxInstalled) {
            // Mode 3 is set only when the auth request is really sent; onWeChatAuthResp later
            // supplies the code.
            loginMode = 3;
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "sym";
            wxAuthInProgress = true;
            wxApi.sendReq(req);
            return;
        }

        ConfirmDialog dialog = new ConfirmDialog(loginView.getPageContext().get());
        dialog.setCanceledOnTouchOutside(true);
        dialog.addText("未安装微信,是否马上下载");
        dialog.setPositiveButtonWithText(context.getString(R.string.btn_ok), (v) -> {
            dialog.dismiss();
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse("http://weixin.qq.com");
            intent.setData(content_url);
            // If startPage throws, the user gets a toast saying no browser is installed instead of
            // a crash.
            try {
                loginView.startPage(intent);
            } catch (Exception e) {
                ToastHelper.showText("您未安装任何浏览器！");
            }

        });
        dialog.setNegativeButtonWithText(context.getResources().getString(R.string.btn_cancel), v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * 拿到授权code
     */
    public void onWeChatAuthResp(BaseResp baseResp) {
        // A null response only shows a toast. Otherwise the response must be a SendAuth.Resp, and
        // its code is sent as id under the mode 3 that startWeChatLogin set.
        if (baseResp == null) {
            ToastHelper.showText("授权失败");
        } else {
            SendAuth.Resp authResp = (SendAuth.Resp) baseResp;
            wxCode = authResp.code;
            loginWithParams(wxCode, null);
        }
    }

    public String getDeviceId() {
        // The value is cached after the first non-empty result; an empty result is fetched again
        // on the next call. getAndroidId and getOaid work the same way.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = NetworkUtils.getDeviceId();
        }
        return deviceId;
    }

    public String getAndroidId() {
        if (TextUtils.isEmpty(androidId)) {
            androidId = NetworkUtils.getAndroidId();
        }
        return androidId;
    }

    public String getOaid() {
        if (TextUtils.isEmpty(oaid)) {
            oaid = NetworkUtils.getOaid();
        }
        return oaid;
    }

    public int getVersionCode() {
        // A value of 0 means not fetched yet, so a version code of 0 would be looked up every
        // time.
        if (versionCode == 0) {
            versionCode = NetworkUtils.getVersionCode(context);
        }
        return versionCode;
    }

    public String getBuildFlavor() {
        // A null value means not fetched yet; unlike the string ids, an empty flavor is cached.
        if (buildFlavor == null) {
            buildFlavor = NetworkUtils.getBuildFlavor(context);
        }
        return buildFlavor;
    }

    /**
     * 获取渠道id
     */
    public void setupChannel(Context context) {
        // A channel from resolveChannelId is folded into 520000–529999 by keeping its last four
        // digits: "huawei" → 25 → 520025, and "1234567" → 4567 → 524567. Without one,
        // TD_CHANNEL_ID is used as it is, or 520002 if that is also 0 or below.
        int id = resolveChannelId(context);
        if (id <= 0) {
            id = getTdChannelId(context);
            if (id <= 0) {
                id = 520002;
            }
        } else {
            id = id % 10000 + 520000;
        }
        initLoginState(context, id);

    }

    /**
     * 是否为渠道0025
     */
    public boolean isChannel25() {
        // A text suffix test on the channel code: 520025 and 520125 both match.
        return (channelCode + "").endsWith("25");
    }

    /**
     * 是否为接耿话品牌app
     */
    public boolean isBravevoApp() {
        // The result comes from an exact lowercase package-name match. The channel-range test
        // after the try runs only if reading the package name throws.
        boolean result = false;
        try {
            Context mContext = ContextApplication.getAppContext();// 上下文

            String packageName = mContext.getPackageName();
            if (packageName.toLowerCase().equals("com.bravevo.chat")) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Logger.getInstance().debugException(e);
        }

        if (LoginManager.getInstance().channelCode >= 200000
                && LoginManager.getInstance().channelCode < 300000) {
            result = true;
        }
        return result;
    }


    public boolean isXmbTelvarioApp() {
        boolean result = false;
        try {
            Context mContext = ContextApplication.getAppContext();// 上下文

            String packageName = mContext.getPackageName();
            // Same pattern as isBravevoApp with another package name. The fallback range
            // 500000–509999 is the same one isXmbzhixApp uses.
            if (packageName.toLowerCase().equals("com.xmbtaoliao.chat")) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Logger.getInstance().debugException(e);
        }

        if (LoginManager.getInstance().channelCode >= 500000
                && LoginManager.getInstance().channelCode < 510000) {
            result = true;
        }
        return result;
    }

    /**
     * 资料编辑用新版页面（TELVARIOEditUserAlbumActivity2）：与用户主页用 UserInfoFragment3 的品牌一致
     */
    public boolean useAlbumEditorV2() {
        return isXmbTelvarioApp();
    }

    public boolean isXmbzhixApp() {
        boolean result = false;
        try {
            Context mContext = ContextApplication.getAppContext();// 上下文

            String packageName = mContext.getPackageName();
            if (packageName.toLowerCase().equals("com.xmbzhix.app")) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Logger.getInstance().debugException(e);
        }

        if (LoginManager.getInstance().channelCode >= 500000
                && LoginManager.getInstance().channelCode < 510000) {
            result = true;
        }
        return result;
    }
    /**
     * 注销
     */
    public void logout() {
        // Flags, the one-key SDK, DomainManager's once flag and callback, domainCheck, the RN
        // initCfg and the cached tokens are reset before checkInit. They are cleared even when
        // checkInit then throws because setupChannel never ran.
        onekeyState = 0;
        PageStatusReporter.clearScene();
        Logger.getInstance().infoTagged("DOMAIN_FLOW", "退出登录");
        // 通知RN
        EventEmitterModule.emitEvent("logout");
        LoginManager.preCheckPassed = false;
        OneKeyLoginManager.getInstance().a();
        DomainManager.INSTANCE.setOnceFlag(true);
        DomainManager.INSTANCE.setDomainCallback(null);
        SpHelper.of(ContextApplication.getAppContext(),"domainCheck").put("domainCheck",0);
        ApiModule.resetInitCfg();
        LoginManager.pendingPhone = null;
        LoginManager.wxCode = null;
        LoginManager.onekeyToken = null;
        LoginManager.thirdPartyToken = null;
        LoginManager.otherToken = null;
        checkInit();

        // Floating windows are hidden and any floating room is exited before preferences and the
        // database are wiped.
        KsyFloatManager.getInstance().hideFloatWindow();  //隐藏悬浮窗
        if (RoomState.getInstance().isFloatingShown()) {
            RoomState.getInstance().exitRoom(context);
        }
        //清除登录参数
        loginPrefs.clear();
        // Deletes all rows in the KitDBHelper database and clears file_settings, so the invitation
        // code, pay type and initCfg values all need a new login.
        new KitDBHelper(context).deleteAll();
        SpHelper.of(context, "file_settings").clear();
        SpHelper.of(context, "MARKER_POP_SHOW").clear();
        SpHelper.of(context, "input_tips").clear();

        WheelTipsHelper.reset();
        AccountManager.clear();
        SessionState.getInstance().reset();

        RtcCallEngine.factory.getInstance(this.context).hideFloatWindow();
        // The IM logout comes after local state is wiped.
        NimAuthApi.logout2();

        UnreadStats.getInstance().clear();
        // reset() followed by start() leaves the dispatcher running and empty for the next
        // account.
        RecentContactDispatcher.reset();
        // Ready for the next login's lists.
        RecentContactDispatcher.start();
    }

    public void onOneKeyResume(LoginView loginView) {
        bindOneKeyListener(loginView);
    }

    public void bindOneKeyListener(LoginView loginView) {
        // Unlike bindListener, this skips checkInit. With a listener bound it opens the one-key
        // auth page on the listener's context.
        listener = loginView;
        String bindMessage = "mListener okl :" + listener;
        if (listener != null) {
            String contextMessage = "mListener okl get():" + listener.getPageContext().get();
            LoginManager.getInstance().startOneKeyAuth(listener.getPageContext().get());
        }
    }

    /**
     * 手机号+密码登录
     */
    public void loginByPhone(LoginView loginView, String id, String verifyCode) {
        // Mode 1 without an smsCode, so loginRequest uses phone_login and sends verifyCode as the
        // password.
        bindListener(loginView);
        loginMode = 1;
        loginWithParams(id, verifyCode);
    }

    /**
     * The page is reached only through a weak reference, and callbacks that may outlive the page
     * check it for null.
     */
    public interface LoginView {
        void dismissLoading();

        void startPage(Intent intent);

        void showError(String error);

        WeakReference<Context> getPageContext();

        void showLoading();

        void onRegisterSuccess();
    }

    public void fillHuaweiPush(MixPushConfig mixPushConfig) {
        // The certificate name is always set. hwAppId is set only for the two matched package
        // checks and is otherwise left as the config had it.
        mixPushConfig.hwCertificateName = instance.getHuaweiPushCertName();
        if (LoginManager.getInstance().isBravevoApp()) {
            mixPushConfig.hwAppId = "HUAWEI_APP_ID_PLACEHOLDER_1";
        }else if (LoginManager.getInstance().isXmbzhixApp()) {
            mixPushConfig.hwAppId = "HUAWEI_APP_ID_PLACEHOLDER_2";
        }
    }

    public void fillXiaomiPush(MixPushConfig mixPushConfig) {
        // isBravevoApp is checked first, so it wins if several checks match. The certificate name
        // is set in every case.
        if (LoginManager.getInstance().isBravevoApp()) {
            mixPushConfig.xmAppId = "XIAOMI_APP_ID_PLACEHOLDER_1";
            mixPushConfig.xmAppKey = "XIAOMI_APP_KEY_PLACEHOLDER_1";
        } else if (LoginManager.getInstance().isXmbzhixApp()) {
            mixPushConfig.xmAppId = "XIAOMI_APP_ID_PLACEHOLDER_2";
            mixPushConfig.xmAppKey = "XIAOMI_APP_KEY_PLACEHOLDER_2";
        } else if (LoginManager.getInstance().isXmbTelvarioApp()) {
            mixPushConfig.xmAppId = "XIAOMI_APP_ID_PLACEHOLDER_3";
            mixPushConfig.xmAppKey = "XIAOMI_APP_KEY_PLACEHOLDER_3";
        }
        mixPushConfig.xmCertificateName = "taoliaomi";
    }

    public void fillOppoPush(MixPushConfig mixPushConfig) {
        // Same order of package checks as fillXiaomiPush. The three fields are filled together,
        // and the certificate name is always set.
        if (LoginManager.getInstance().isBravevoApp()) {
            mixPushConfig.oppoAppId = "OPPO_APP_ID_PLACEHOLDER_1";
            mixPushConfig.oppoAppKey = "OPPO_APP_KEY_PLACEHOLDER_1";
            mixPushConfig.oppoAppSercet = "OPPO_APP_SECRET_PLACEHOLDER_1";
        } else if (LoginManager.getInstance().isXmbzhixApp()) {
            mixPushConfig.oppoAppId = "OPPO_APP_ID_PLACEHOLDER_2";
            mixPushConfig.oppoAppKey = "OPPO_APP_KEY_PLACEHOLDER_2";
            mixPushConfig.oppoAppSercet = "OPPO_APP_SECRET_PLACEHOLDER_2";
        } else if (LoginManager.getInstance().isXmbTelvarioApp()) {
            mixPushConfig.oppoAppId = "OPPO_APP_ID_PLACEHOLDER_3";
            mixPushConfig.oppoAppKey = "OPPO_APP_KEY_PLACEHOLDER_3";
            mixPushConfig.oppoAppSercet = "OPPO_APP_SECRET_PLACEHOLDER_3";
        }
        mixPushConfig.oppoCertificateName = "taoliaooppo";
    }

    public boolean isDebugBuild() {
        try {
            // True only when the flavor contains "debug" and the device id contains one of two
            // markers; any exception gives false.
            if (getBuildFlavor() != null && getBuildFlavor().contains("debug")) {
                return getDeviceId().toLowerCase().contains("huawei") || getDeviceId().toLowerCase().contains("netease");
            }
        } catch (Exception e) {
            Logger.getInstance().debugException(e);

        }
        return false;
    }
    public String getHuaweiPushCertName() {
        String name;
        if (isBravevoApp()) {
            name = "xmbhuaweipush";
        } else {
            name = "taoliaohuaweipush";
        }
        return name;
    }

    public void reportNetEaseFailIfDue() {
        // Skipped before setupChannel. The timestamp is stored before posting, so even a failed
        // post waits a day. With prev at 0 the first call posts; a call exactly 86400000 ms later
        // does not, and one a millisecond after that does.
        if (context == null) return;
        if (settingsPrefs == null) {
            settingsPrefs = SpHelper.of(context, "file_settings");
        }
        long prev = settingsPrefs.getValue("trace_index_netease_fail_time", 0L);
        long now = System.currentTimeMillis();
        // 每天最多上报一次
        if (now - prev > 86400000L) {
            settingsPrefs.put("trace_index_netease_fail_time", now);
            Map<String, String> params = CommonUtils.getAuthParams();
            HttpRestClient.postSilently(ApiUrls.buildApiUrl("/trace/index/netease_fail"),
                    new RequestParams(params),
                    new BaseJsonHandler(HttpBaseResponse.class) {
                        @Override
                        public void onSuccess(HttpBaseResponse baseResponse) {
                        }

                        @Override
                        public void onFailure(Throwable error) {
                        }
                    });
        }
    }

    public int getChannel() {
        return channelCode;
    }
    /**
     * 更新本地性别
     */
    public void updateSex(int gender) {
        // The change is persisted through accountStore, which exists only after checkInit, so
        // setupChannel must have run.
        SessionState.getInstance().setGender(gender);
        accountStore.bindPhone(SessionState.getInstance(), SessionState.getInstance().getAvatarUrl());
    }


    /**
     * 预取号
     */
    public void preCheckOneKey() {
        OneKeyLoginManager.getInstance().d((code, result) -> {
            String message = "code==" + code + "   result==" + result;
            // Each callback overwrites the flag: it is true only for code 1022 and false for every
            // other code.
            preCheckPassed = code == 1022;
        });
    }

    public void updateSexAndNickname(int gender, String nickName) {
        SessionState.getInstance().setGender(gender);
        SessionState.getInstance().setNickname(nickName);
        accountStore.bindPhone(SessionState.getInstance(), SessionState.getInstance().getAvatarUrl());
    }

    public String getVivoPushName() {
        return "taoliaovivo";
    }

    public boolean isLoginDisabled() {
        return false;
    }

    public boolean isSmsLoginDisabled() {
        return false;
    }
}
