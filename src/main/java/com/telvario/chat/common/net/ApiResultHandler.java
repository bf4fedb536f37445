/*
 * Turns raw server responses into JSON objects and routes their numeric result code through an
 * ordered list of interceptors, which can show dialogs or stop further handling. `handleResult`
 * runs both registered interceptors. `handleResultWithErrorHandler` runs only a fresh
 * `CommonErrorHandler`. Every dialog helper posts its work to a main-looper handler and builds the
 * dialog on the activity currently on top, doing nothing when there is none. The static fields are
 * shared across all calls: the handler, a throttle flag for remote notices, and the last
 * remote-notice dialog.
 */
package com.telvario.chat.common.net;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.telvario.chat.AppManager;
import com.telvario.chat.account.bind.OnekeyBindHelper;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.base.ui.view.dialog.BaseDialog;
import com.telvario.chat.base.ui.view.dialog.BindPhoneTipsDialog;
import com.telvario.chat.base.ui.view.dialog.CommonTipsDialog;
import com.telvario.chat.base.ui.view.dialog.ForbiddenDialog;
import com.telvario.chat.base.ui.view.dialog.GirlChargeDialog;
import com.telvario.chat.base.ui.view.dialog.GreetUseUpDialog;
import com.telvario.chat.base.ui.view.dialog.GuideDialog2;
import com.telvario.chat.base.ui.view.dialog.OnActionListener;
import com.telvario.chat.base.ui.view.dialog.RealNameAuthDialog;
import com.telvario.chat.base.ui.view.dialog.UniversalDialog;
import com.telvario.chat.base.ui.view.dialog.VideoCheckWaitingDialog;
import com.telvario.chat.base.ui.view.loading.LoadingDialogUtil;
import com.telvario.chat.bean.http.AccountBasecheckResponse;
import com.telvario.chat.rn.HybridRouterModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ApiResultHandler {

    /**
     * Dialog helpers post onto this handler, so dialogs are created on the main thread even when
     * `handle` is called from a network callback thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Throttle for code -10017. It is cleared when a notice is shown and set again 1500 ms later,
     * so further -10017 responses in that window show nothing.
     */
    private static boolean remoteNoticeEnabled = true;

    /**
     * Consulted in insertion order by `dispatchToHandlers`, which stops at the first interceptor
     * that returns true.
     */
    private static List<ResultInterceptor> handlers = new ArrayList();

    /**
     * Written and read only inside main-thread posts from `showRemoteNotice`. The previous notice
     * is dismissed before a new one replaces it, so at most one of these stays referenced.
     */
    private static BaseDialog currentDialog = null;

    /**
     * Returns true when the response is consumed, which ends dispatch and tells the caller not to
     * parse it further. Returning false lets the next interceptor and then the caller continue.
     */
    private interface ResultInterceptor {
        boolean handle(int code, JSONObject json, Map<String, Object> map);
    }

    static {
        // `CommonErrorHandler` returns true only for -10022 and 35, so the codes -10015 and -6
        // always fall through to the next interceptor.
        handlers.add(new CommonErrorHandler());
        handlers.add(new ForceLogoutHandler());
    }

    /**
     * Reads `rt_object`, `rt_title`, `rt_content` and `rt_desc` from `data`. A missing `data`
     * object makes the read throw, and the exception is caught and logged.
     */
    private static void showRemoteNotice(JSONObject json) {
        mainHandler.post(() -> {
            try {
                JSONObject data = json.getJSONObject("data");
                String rtObject = data.getString("rt_object");
                String title = data.getString("rt_title");
                String content = data.getString("rt_content");
                String desc = data.getString("rt_desc");
                // The old dialog is dismissed even when no top activity exists to show a new one.
                BaseDialog dialog = currentDialog;
                if (dialog != null) {
                    dialog.dismiss();
                    currentDialog = null;
                }
                AppCompatActivity topActivity = AppManager.getAppManager().getTopActivity();
                if (topActivity != null) {
                    // Only the value "own" gives a `ForbiddenDialog` with all three texts; any
                    // other value, including a missing one, gives a `CommonTipsDialog` built from
                    // the title.
                    if ("own".equals(rtObject)) {
                        currentDialog = new ForbiddenDialog(topActivity, title, content, desc);
                    } else {
                        currentDialog = new CommonTipsDialog(topActivity, null, title, "确定", false);
                    }
                    currentDialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Public entry that `ForceLogoutHandler` uses to show the response's code and message in a
     * `GirlChargeDialog` on the top activity.
     */
    public static void showCodeDialog(int code, String msg) {
        mainHandler.post(() -> {
            AppCompatActivity topActivity = AppManager.getAppManager().getTopActivity();
            if (topActivity != null) {
                new GirlChargeDialog(topActivity, code, msg).show();
            }
        });
    }

    /**
     * Shown for code 35. Every field comes from the `data` object of the response.
     */
    private static void showTipsDialog(JSONObject json) {
        mainHandler.post(() -> {
            try {
                JSONObject data = json.getJSONObject("data");
                AppCompatActivity topActivity = AppManager.getAppManager().getTopActivity();
                if (topActivity != null) {
                    // If `button_status` is missing, the boxed value is null and unboxing throws.
                    // The catch below logs it and no dialog appears.
                    new GreetUseUpDialog(topActivity, data.getString("bg_url"), data.getString("tips_schema"), data.getString("tips"),
                            data.getBoolean("button_status").booleanValue(), data.getString("button_text"), data.getString("touid")).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Like the other dialog helpers this is posted to the main handler and shows nothing without
     * a top activity.
     */
    private static void showGreetingSettingDialog(JSONObject json) {
        mainHandler.post(() -> {
            AppCompatActivity topActivity = AppManager.getAppManager().getTopActivity();
            // The default text survives only if reading `msg` throws; a normal read replaces it
            // with whatever `getString` returns.
            String str = "请先设置常用语！";
            try {
                str = json.getString("msg");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (topActivity != null) {
                // The confirm action opens the "greeting" route with the activity captured when
                // the dialog was built.
                new GuideDialog2(topActivity, str, "去设置", new OnActionListener() {
                    @Override
                    public void onAction() {
                        HybridRouterModule.startActivity(topActivity, "greeting", null, false);
                    }
                }).show();
            }
        });
    }

    /**
     * Used for codes -10024 (`isRichText` false) and -10025 (true). `data` is re-serialized and
     * parsed into an `AccountBasecheck` bean, so a missing or mismatched `data` is caught and
     * logged.
     */
    private static void showAccountCheckDialog(JSONObject json, boolean isRichText) {
        mainHandler.post(() -> {
            try {
                AccountBasecheckResponse.AccountBasecheck basecheck = JSON.parseObject(json.getJSONObject("data").toJSONString(),
                        AccountBasecheckResponse.AccountBasecheck.class);
                AppCompatActivity topActivity = AppManager.getAppManager().getTopActivity();
                if (topActivity != null) {
                    new UniversalDialog(topActivity, basecheck, isRichText).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private static void showUpdateDialog(JSONObject json) {
        mainHandler.post(() -> {
            try {
                JSONObject data = json.getJSONObject("data");
                int updateType = data.getIntValue("updateType");
                String updateMessage = data.getString("updateMessage");
                String jumpUrl = data.getString("jumpUrl");
                // Only `updateType` 4 or 5 shows a dialog. Any other value, including a missing
                // key (read as 0 by `getIntValue`), shows nothing.
                if (updateType == 4 || updateType == 5) {
                    AppCompatActivity topActivity = AppManager.getAppManager().getTopActivity();
                    if (topActivity != null) {
                        UniversalDialog dialog = new UniversalDialog(topActivity);
                        // Touching outside does not close the dialog, so the user must press one
                        // of the two buttons.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setContent(updateMessage);
                        // The top activity is read again at click time, because the activity the
                        // dialog was shown on may have finished. `FLAG_ACTIVITY_NEW_TASK` lets the
                        // `ACTION_VIEW` intent open outside the current task.
                        dialog.setConfirmButton("立即更新", view -> {
                            dialog.dismiss();
                            Uri uri = Uri.parse(jumpUrl);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Activity current = AppManager.getAppManager().getTopActivity();
                            if (current != null) {
                                current.startActivity(intent);
                            }
                        });
                        dialog.setCancelButton("取消", view -> dialog.dismiss());
                        dialog.show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Shown for code -10022. A `state` of "verify" opens the real-name dialog, and "wait" opens
     * the waiting dialog with `title`, `content` and `btn_txt`. Any other state shows nothing.
     */
    private static void showWaitingDialog(JSONObject json, Map<String, Object> map) {
        mainHandler.post(() -> {
            try {
                JSONObject data = json.getJSONObject("data");
                String state = data.getString("state");
                if ("verify".equals(state)) {
                    AppCompatActivity topActivity = AppManager.getAppManager().getTopActivity();
                    if (topActivity != null) {
                        new RealNameAuthDialog(topActivity).show();
                    }
                } else if ("wait".equals(state)) {
                    AppCompatActivity topActivity = AppManager.getAppManager().getTopActivity();
                    if (topActivity != null) {
                        new VideoCheckWaitingDialog(topActivity, data.getString("title"), data.getString("content"), data.getString("btn_txt")).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * First-match dispatch. An empty list, or one where every interceptor declines, returns false.
     */
    private static boolean dispatchToHandlers(List<ResultInterceptor> list, int code, JSONObject json, Map<String, Object> map) {
        for (ResultInterceptor interceptor : list) {
            if (interceptor.handle(code, json, map)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Package-visible entry for interceptors to close every loading indicator.
     */
    static void dismissLoadingDialogs() {
        dismissProgressDialogs();
    }

    private static boolean dispatchToDefaultHandlers(int code, JSONObject json, Map<String, Object> map) {
        return dispatchToHandlers(handlers, code, json, map);
    }

    /**
     * Copies `result` into `code`, or `code` into `result`, so that later reads of either key
     * agree. When both exist, `result` wins: {"result":5,"code":7} becomes code 5. When neither
     * exists, the object is returned unchanged.
     */
    public static JSONObject parseResponse(String str) {
        String str2 = "getResponseObject: " + str;
        JSONObject response = JSON.parseObject(str);
        if (response.containsKey("result")) {
            response.put("code", Integer.valueOf(response.getInteger("result").intValue()));
        } else if (response.containsKey("code")) {
            response.put("result", Integer.valueOf(response.getInteger("code").intValue()));
        }
        return response;
    }

    // Once the response has been parsed, a failure while dispatching still counts as handled.
    public static boolean handleResult(String str, Map<String, Object> map) throws JSONException {
        // If a response has neither `result` nor `code`, `getInteger` gives null and `intValue`
        // throws after `parsed` is true, so the method returns true. Unparseable text throws first
        // and returns false.
        boolean parsed = false;
        try {
            JSONObject response = parseResponse(str);
            parsed = true;
            return dispatchToDefaultHandlers(response.getInteger("result").intValue(), response, map);
        } catch (Exception e) {
            e.printStackTrace();
            return parsed;
        }
    }

    /**
     * Same flow as `handleResult`, but only the common error codes are checked. Codes -10015 and
     * -6 therefore return false here and reach the caller's normal parsing.
     */
    public static boolean handleResultWithErrorHandler(String str, Map<String, Object> map) throws JSONException {
        boolean parsed = false;
        try {
            JSONObject response = parseResponse(str);
            parsed = true;
            int result = response.getInteger("result").intValue();
            return dispatchToHandlers(Collections.singletonList(new CommonErrorHandler()), result, response, map);
        } catch (Exception e) {
            e.printStackTrace();
            return parsed;
        }
    }

    /**
     * True only when the map holds `Boolean.TRUE` under "inComingCall". A null map, a missing key
     * or a non-Boolean value all give false.
     */
    public static boolean isIncomingCall(Map<String, Object> map) {
        if (map == null) {
            return false;
        }
        Object obj = map.get("inComingCall");
        if (obj instanceof Boolean) {
            return ((Boolean) obj).booleanValue();
        }
        return false;
    }

    /**
     * Closes the shared loading dialog, then the progress dialog of every `BaseActivity` on the
     * stack. Other `AppCompatActivity` types in the stack are skipped.
     */
    private static void dismissProgressDialogs() {
        LoadingDialogUtil.dismiss(LoadingDialogUtil.dialog);
        for (AppCompatActivity baseActivity : AppManager.getAppManager().getActivityStack()) {
            if (baseActivity instanceof BaseActivity) {
                ((BaseActivity) baseActivity).dismissProgerssDialog();
            }
        }
    }

    /**
     * Shown for code 24. Nothing is posted while `BindPhoneTipsDialog.showing` is set, which keeps
     * repeated responses from stacking dialogs.
     */
    private static void showBindPhoneDialog(JSONObject json) {
        mainHandler.post(() -> {
            if (!BindPhoneTipsDialog.showing) {
                // Same fallback rule as the greeting dialog: this text is kept only when reading
                // `msg` throws.
                String str = "请先绑定手机！";
                try {
                    str = json.getString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AppCompatActivity topActivity = AppManager.getAppManager().getTopActivity();
                if (topActivity != null) {
                    new BindPhoneTipsDialog(topActivity, str, new BindPhoneTipsDialog.Listener() {
                        @Override
                        public void onConfirm() {
                            // -1 is passed through to startOneKeyBind unchanged.
                            OnekeyBindHelper.getInstance().startOneKeyBind(topActivity, -1);
                        }

                        @Override
                        public void cancel() {
                        }
                    }).show();
                }
            }
        });
    }

    /**
     * Maps error codes to dialogs: -10025/-10024 account check, -10022 verification or waiting,
     * -10019 greeting setup, -10017 remote notice, -1403 update, 24 phone binding, 35 tips. Only
     * -10022 and 35 return true; every other code returns false, even after queuing a dialog.
     */
    public static class CommonErrorHandler implements ResultInterceptor {

        @Override
        public boolean handle(int i, JSONObject json, Map<String, Object> map) {
            // Each inequality test falls through to the next code. The branch that matches calls
            // its helper, and control then reaches the final `return false` unless that branch
            // returned early.
            if (i != -10025) {
                if (i != -10024) {
                    if (i == -10022) {
                        // During an incoming call the waiting dialog is suppressed, but the
                        // response still counts as consumed.
                        if (ApiResultHandler.isIncomingCall(map)) {
                            return true;
                        }
                        ApiResultHandler.showWaitingDialog(json, map);
                        return true;
                    } else if (i != -10019) {
                        if (i != -10017) {
                            if (i != -1403) {
                                if (i != 24) {
                                    if (i == 35) {
                                        ApiResultHandler.showTipsDialog(json);
                                        return true;
                                    }
                                } else {
                                    ApiResultHandler.showBindPhoneDialog(json);
                                }
                            } else {
                                ApiResultHandler.showUpdateDialog(json);
                            }
                        } else if (ApiResultHandler.remoteNoticeEnabled) {
                            ApiResultHandler.remoteNoticeEnabled = false;
                            ApiResultHandler.showRemoteNotice(json);
                            // The reset is posted to the main handler, so it runs after any notice
                            // post queued just before it.
                            ApiResultHandler.mainHandler.postDelayed(() -> ApiResultHandler.remoteNoticeEnabled = true, 1500L);
                        }
                    } else {
                        ApiResultHandler.showGreetingSettingDialog(json);
                    }
                } else {
                    ApiResultHandler.showAccountCheckDialog(json, false);
                }
            } else {
                ApiResultHandler.showAccountCheckDialog(json, true);
            }
            // For dialog-only codes the caller still parses and delivers the response after the
            // dialog is queued.
            return false;
        }
    }

    /**
     * For codes -10015 and -6, shows the response's code and message in a dialog, closes loading
     * dialogs and returns true to end dispatch. Every other code returns false with no side
     * effect.
     */
    public static class ForceLogoutHandler implements ResultInterceptor {

        @Override
        public boolean handle(int i, JSONObject json, Map<String, Object> map) {
            boolean forceLogout = true;
            if (i != -10015 && i != -6) {
                forceLogout = false;
            }
            if (forceLogout) {
                try {
                    // The `code` key is present because `parseResponse` mirrored it from `result`.
                    // A failure here is logged, and the loading dialogs are still dismissed below.
                    ApiResultHandler.showCodeDialog(json.getInteger("code").intValue(), json.getString("msg"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (forceLogout) {
                ApiResultHandler.dismissLoadingDialogs();
            }
            return forceLogout;
        }
    }

}
