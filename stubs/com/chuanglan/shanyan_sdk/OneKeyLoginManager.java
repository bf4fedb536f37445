// Stand-in for the Shanyan one-key login SDK (com.chuanglan.shanyan_sdk, not served). The carrier
// check becomes the device's own SIM: the number and operator come from TelephonyManager. The auth
// page is a full-screen dialog built from the c_2 config; its login button reports 1000 with a token
// made from that number ({"token": base64 of the number}, for the backend to read back), back
// reports 1011. Without a SIM number the page does not open (1023) and pre-fetch answers 1023.
// Short names as the code calls them: a = close the page, k = loading visibility, d = pre-fetch,
// c = operator, e = the agreement checkbox, h = action listener.
package com.chuanglan.shanyan_sdk;

import android.app.Dialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.h.c_2;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;

import org.json.JSONObject;

public class OneKeyLoginManager {
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();
    private c_2 config;
    private com.chuanglan.shanyan_sdk.g.a_2 actionListener;
    private Dialog page;
    private CheckBox checkBox;
    private View loadingView;

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void setAuthThemeConfig(c_2 portrait, c_2 landscape) {
        config = portrait;
    }

    public void h(com.chuanglan.shanyan_sdk.g.a_2 listener) {
        actionListener = listener;
    }

    public void d(GetPhoneInfoListener listener) {
        String number = phoneNumber(appContext());
        listener.getPhoneInfoStatus(number != null ? 1022 : 1023,
                json("innerDesc", number != null ? "预取号成功" : "无法获取本机号码"));
    }

    public String c(Context context) {
        String op = "";
        try {
            op = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        } catch (Exception ignored) {
        }
        switch (op == null ? "" : op) {
            case "46001": case "46006": case "46009": return "CUCC";
            case "46003": case "46005": case "46011": return "CTCC";
            case "46000": case "46002": case "46004": case "46007": case "46008": return "CMCC";
            default: return "";
        }
    }

    public CheckBox e() {
        if (checkBox == null) {
            checkBox = new CheckBox(appContext());
        }
        return checkBox;
    }

    public void openLoginAuth(boolean landscape, OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        Context context = config != null && !config.customViews.isEmpty() ? config.customViews.get(0).getContext() : appContext();
        final String number = phoneNumber(context);
        if (config == null || number == null) {
            openListener.getOpenLoginAuthStatus(1023, json("innerDesc", config == null ? "未设置授权页" : "无法获取本机号码"));
            return;
        }
        try {
            finishAuthActivity();
            page = buildPage(context, number, loginListener);
            page.show();
        } catch (RuntimeException e) {
            page = null;
            openListener.getOpenLoginAuthStatus(1014, json("innerDesc", String.valueOf(e)));
            return;
        }
        openListener.getOpenLoginAuthStatus(1000, json("innerDesc", "拉起授权页成功"));
    }

    public void setLoadingVisibility(boolean visible) {
        if (loadingView != null) {
            loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void k(boolean visible) {
        setLoadingVisibility(visible);
    }

    public void finishAuthActivity() {
        Dialog d = page;
        page = null;
        checkBox = null;
        loadingView = null;
        if (d != null && d.isShowing()) {
            d.setOnCancelListener(null);
            d.dismiss();
        }
    }

    public void a() {
        finishAuthActivity();
    }

    private Dialog buildPage(Context context, String number, final OneKeyLoginListener loginListener) {
        final c_2 cfg = config;
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(context);
        if (cfg.background != null) {
            root.setBackground(cfg.background);
        }
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView title = new TextView(context);
        title.setText(cfg.title);
        column.addView(title);
        if (cfg.logo != null) {
            ImageView logo = new ImageView(context);
            logo.setImageDrawable(cfg.logo);
            column.addView(logo);
        }
        TextView numberView = new TextView(context);
        numberView.setText(number.length() >= 11 ? number.substring(0, 3) + "****" + number.substring(number.length() - 4) : number);
        column.addView(numberView);
        Button login = new Button(context);
        login.setText(cfg.loginText);
        if (cfg.loginButton != null) {
            login.setBackground(cfg.loginButton);
        }
        column.addView(login);
        final CheckBox box = new CheckBox(context);
        box.setChecked(cfg.checked);
        StringBuilder agreement = new StringBuilder(cfg.privacyPrefix).append("《").append(operatorTerms(c(context))).append("》");
        for (String[] link : cfg.privacyLinks) {
            agreement.append("《").append(link[0]).append("》");
        }
        box.setText(agreement);
        box.setOnCheckedChangeListener((b, checked) -> {
            if (actionListener != null) {
                actionListener.a(2, checked ? 1 : 0, "");
            }
        });
        column.addView(box);
        root.addView(column);
        for (View v : cfg.customViews) {
            if (v.getParent() instanceof ViewGroup) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
            root.addView(v);
        }
        if (cfg.loadingView != null) {
            if (cfg.loadingView.getParent() instanceof ViewGroup) {
                ((ViewGroup) cfg.loadingView.getParent()).removeView(cfg.loadingView);
            }
            cfg.loadingView.setVisibility(View.GONE);
            root.addView(cfg.loadingView);
        }
        checkBox = box;
        loadingView = cfg.loadingView;
        login.setOnClickListener(v -> {
            boolean checked = box.isChecked();
            if (actionListener != null) {
                actionListener.a(3, checked ? 1 : 0, "");
            }
            if (!checked) {
                if (cfg.uncheckedToast != null) {
                    cfg.uncheckedToast.show();
                }
                return;
            }
            setLoadingVisibility(true);
            String token = Base64.encodeToString(number.getBytes(), Base64.NO_WRAP | Base64.URL_SAFE);
            loginListener.getOneKeyLoginStatus(1000, json("token", token));
        });
        dialog.setContentView(root);
        dialog.setOnCancelListener(d -> {
            if (page == dialog) {
                page = null;
                checkBox = null;
                loadingView = null;
            }
            loginListener.getOneKeyLoginStatus(1011, json("innerDesc", "用户点击返回"));
        });
        return dialog;
    }

    private static String operatorTerms(String operator) {
        return "CTCC".equals(operator) ? "天翼服务及隐私协议" : "CUCC".equals(operator) ? "中国联通认证服务协议" : "中国移动认证服务条款";
    }

    private static String phoneNumber(Context context) {
        try {
            String number = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
            return TextUtils.isEmpty(number) ? null : number.replace("+86", "");
        } catch (Exception e) {
            return null;
        }
    }

    private static String json(String key, String value) {
        try {
            return new JSONObject().put(key, value).toString();
        } catch (Exception e) {
            return "{}";
        }
    }

    private Context appContext() {
        if (config != null && !config.customViews.isEmpty()) {
            return config.customViews.get(0).getContext().getApplicationContext();
        }
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application context", e);
        }
    }
}
