/*
 * Builds the configuration objects for two phone-number screens: one for binding a number, started
 * from an Activity with a request code, and one for logging in, started from any Context. Each
 * method creates a fresh Toast with a blank view, an inflated onekey_loading view, and a
 * RelativeLayout. That layout holds a "use another number" link and a hidden agreement hint
 * registered with OneKeyLoginPrivacyAlertManager. These views, along with literal colors, sizes,
 * texts and drawables, go through the c_2.b_2 chain, and the result of P1() is returned. The
 * link's click handler opens the bind or phone-login activity; the login variant first checks
 * a_2.b().e().isChecked() and otherwise reveals the hint.
 */
package com.telvario.chat.onekeylogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.chuanglan.shanyan_sdk.a_2;
import com.chuanglan.shanyan_sdk.h.c_2;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.telvario.chat.account.bind.LoginManager;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.login.activity.TELVARIOBindPhoneActivity;
import com.telvario.chat.login.activity.TELVARIOPhoneLoginActivity;
import com.telvario.chat.utils.SensorsTracker;
import com.xmbtaoliao.chat.R;

import me.jessyan.autosize.utils.AutoSizeUtils;
import me.jessyan.autosize.utils.ScreenUtils;

public class OneKeyLoginConfigs {

    /**
     * requestCode -1 means the alternate-number screen is opened without expecting a result; any
     * other value is forwarded to startActivityForResult.
     */
    public static c_2 buildBindPhoneAuthConfig(Activity activity, int requestCode) {
        // These locals are fixed at false and only feed the chain below. isHiddenNavigationBar is
        // passed in two places, to E2 and to y2.
        boolean isChecked = false;
        float sloganOffsetY_B = 0;
        boolean isHiddenNavigationBar = false;
        boolean isCheckToastHint = false;
        boolean isHidden_protocol = false;
        boolean isHiddenNavigationBar_All = false;

        // setView replaces the toast's text layout with an empty View, so the message string is
        // not drawn. The 1000,1000 offsets are pixels right of and below center.
        Toast toast = Toast.makeText(activity, "请同意隐私条款后继续", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 1000, 1000);
        View viewNull = new View(activity);
        toast.setView(viewNull);

        // Inflated without a parent, so the MATCH_PARENT params set next are the only layout
        // params it carries when it is passed to b2.
        View view = LayoutInflater.from(activity).inflate(R.layout.onekey_loading, null);
        view.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // Container for the custom views; it is handed to C2 only after both text views have been
        // added.
        RelativeLayout relativeLayouts = new RelativeLayout(activity);
        relativeLayouts.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        TextView oneKeyTv = new TextView(activity);
        oneKeyTv.setText("使用其他号码");
        oneKeyTv.setTextColor(Color.parseColor("#80000000"));
        oneKeyTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
        int tvPad = AutoSizeUtils.dp2px(activity, 4);
        oneKeyTv.setPadding(tvPad, tvPad, tvPad, tvPad);
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so this 30 top margin is not scaled by density, unlike the
        // dp-based padding above.
        rp.setMargins(0, 30, 0, 0);
        rp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        oneKeyTv.setLayoutParams(rp);
        relativeLayouts.addView(oneKeyTv);

        //未勾选协议时的提示
        TextView textView = new TextView(activity);
        textView.setText("请先勾选同意后在进行登录");
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
        int tvPa = AutoSizeUtils.dp2px(activity, 4);
        textView.setPadding(tvPa, tvPa, tvPa, tvPa);
        textView.setBackgroundResource(R.drawable.bg_yindao);

        RelativeLayout.LayoutParams rp3 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Anchored to the bottom-left of the container; its horizontal position comes only from
        // the left margin computed below.
        rp3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rp3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        textView.setLayoutParams(rp3);


        // The left margin centres the measured agreement string (at 11sp) on the screen and then
        // shifts 12dp left. With a 1080px screen, a 400px text width and density 3: (1080 − 400) /
        // 2 − 36 = 304px. The cast to int happens after the subtraction, which truncates any
        // fraction.
        Paint mPaint = new Paint();
        mPaint.setTextSize(ScreenUtil.sp2px(11));
        float eTextWidth_attach0 = mPaint.measureText("勾选即代表同意《中国移动认证条款》");
        int tipLeftMargin = (int) ((ScreenUtils.getScreenSize(activity)[0] - eTextWidth_attach0) / 2
                - ScreenUtil.dip2px(12));

        // rp3 is the same object already set on textView, so these margins still take effect; the
        // bottom margin of 10 is in pixels.
        rp3.setMargins(tipLeftMargin, 0, 0, 10);
        // Hidden until OneKeyLoginPrivacyAlertManager shows it.
        textView.setVisibility(View.GONE);
        relativeLayouts.addView(textView);

        // getLayoutParams returns rp3, so these lines overwrite its WRAP_CONTENT size with a fixed
        // 155 × 28 dp box before the first layout pass.
        textView.getLayoutParams().width = ScreenUtil.dip2px(155);
        textView.getLayoutParams().height = ScreenUtil.dip2px(28);
        // Registered so that the manager can toggle this hint later; for example, the login
        // config's click handler calls setAllVisibility(View.VISIBLE).
        OneKeyLoginPrivacyAlertManager.INSTANCE.register(textView);


        oneKeyTv.setOnClickListener(v -> {
            // a_2.b().a() runs before the bind screen starts. Unlike the login variant, this
            // handler does not check a_2.b().e().isChecked().
            a_2.b().a();
            Intent intent = new Intent(activity, TELVARIOBindPhoneActivity.class);
            if (requestCode == -1) {
                activity.startActivity(intent);
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
        });

        //分割线
        View line = new View(activity);
        // A divider 1 pixel high, passed to O1 together with two false flags and a null argument.
        line.setBackgroundColor(ContextCompat.getColor(activity, R.color.main_title_line_color));
        line.setLayoutParams(
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        // Most arguments are literal sizes, colors, strings and drawables. The value passed to i2
        // is the screen width in dp minus 80: a 1080px screen at density 3 gives 360 − 80 = 280.
        // Screen size is read once, here, so a later rotation does not recompute it.
        c_2 build = new c_2.b_2()
                .a2(isChecked)
                .V1(isCheckToastHint)
                .K2(true)
                .I2(ContextCompat.getColor(activity, R.color.white))
                .o2(ContextCompat.getColor(activity, R.color.white))
                .q2("手机号绑定")
                .r2(ContextCompat.getColor(activity, R.color.black))
                .s2(15)
                .O1(line, false, false, null)
                .k2(false)
                .l2(ContextCompat
                        .getDrawable(activity, R.mipmap.ic_launcher))
                .n2(62)
                .j2(62)
                .m2(50)
                .u2(ContextCompat.getColor(activity, R.color.main_color))
                .t2(157)
                .v2(20)
                .Z1(sloganOffsetY_B)
                .E2(isHiddenNavigationBar)
                .F2(190)
                .H2(11)
                .G2(Color.parseColor("#80000000"))
                .f2("一键绑定")
                .g2(ContextCompat.getColor(activity, R.color.white))
                .h2(16)
                .c2(47)
                .e2(305)
                .i2(ScreenUtil.px2dip(ScreenUtils.getScreenSize(activity)[0]) - 80)
                .d2(
                        ContextCompat.getDrawable(activity, R.drawable.main_btn_color_click_selector))
                .C2(relativeLayouts, isHidden_protocol, 0, 0, 0, 0, null)
                .Q1(ContextCompat.getColor(activity, R.color.black),
                        ContextCompat.getColor(activity, R.color.agreement_content_color))
                .A2("勾选即代表同意", "", "", "", "")
                .x2(20)
                .z2(isHiddenNavigationBar_All)
                .B2(11)
                .y2(isHiddenNavigationBar)
                .D2(ContextCompat.getColor(activity, R.color.white))
                .b2(view)
                .Y1(ContextCompat
                        .getDrawable(activity, R.drawable.cb_select))
                .J2(ContextCompat
                        .getDrawable(activity, R.drawable.cb_unselect))
                .X1(8, 15, 8, 15)
                .L2(20, 6)
                .w2(toast)
                .P1();
        // Every call builds new views and a new Toast, so two configs never share view instances.
        return build;
    }

    /**
     * Accepts any Context and starts activities from it, which is why the click handler below may
     * need FLAG_ACTIVITY_NEW_TASK.
     */
    public static c_2 buildLoginAuthConfig(Context applicationContext) {
        boolean isChecked = false;
        boolean isBackHidden = false;

        Toast toast = Toast.makeText(applicationContext, "请同意隐私条款后继续", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 1000, 1000);
        View viewNull = new View(applicationContext);
        toast.setView(viewNull);

        View view = LayoutInflater.from(applicationContext).inflate(R.layout.onekey_loading, null);
        view.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        RelativeLayout relativeLayouts = new RelativeLayout(applicationContext);
        relativeLayouts.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        TextView oneKeyTv = new TextView(applicationContext);
        oneKeyTv.setText("使用其他号码");
        oneKeyTv.setTextColor(Color.parseColor("#80000000"));
        oneKeyTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
        int tvPad = AutoSizeUtils.dp2px(applicationContext, 4);
        oneKeyTv.setPadding(tvPad, tvPad, tvPad, tvPad);
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rp.setMargins(0, 30, 0, 0);
        rp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        oneKeyTv.setLayoutParams(rp);
        relativeLayouts.addView(oneKeyTv);

        //未勾选协议时的提示
        TextView textView = new TextView(applicationContext);
        textView.setText("请先勾选同意后在进行登录");
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
        int tvPa = AutoSizeUtils.dp2px(applicationContext, 4);
        textView.setPadding(tvPa, tvPa, tvPa, tvPa);
        textView.setBackgroundResource(R.drawable.bg_yindao);

        RelativeLayout.LayoutParams rp3 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rp3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rp3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        textView.setLayoutParams(rp3);


        Paint mPaint = new Paint();
        mPaint.setTextSize(ScreenUtil.sp2px(11));
        float eTextWidth_attach0 = mPaint.measureText("勾选即代表同意《中国移动认证条款》");
        // Same centring as the bind config but shifted 36dp left instead of 12dp. With the same
        // example numbers (1080px screen, 400px text, density 3) this gives 340 − 108 = 232px.
        int tipLeftMargin = (int) ((ScreenUtils.getScreenSize(applicationContext)[0] - eTextWidth_attach0) / 2
                - ScreenUtil.dip2px(36));

        rp3.setMargins(tipLeftMargin, 0, 0, 10);
        textView.setVisibility(View.GONE);
        relativeLayouts.addView(textView);

        textView.getLayoutParams().width = ScreenUtil.dip2px(155);
        textView.getLayoutParams().height = ScreenUtil.dip2px(28);
        // Registered so the else branch of the click handler below can reveal it.
        OneKeyLoginPrivacyAlertManager.INSTANCE.register(textView);


        oneKeyTv.setOnClickListener(v -> {
            // The alternate-number screen opens only when a_2.b().e().isChecked() is true.
            // Otherwise setAllVisibility(View.VISIBLE) is called instead, and no activity starts.
            if (a_2.b().e().isChecked()) {
                Intent intent = new Intent(applicationContext, TELVARIOPhoneLoginActivity.class);
                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                // non-Activity context and throws otherwise; an Activity context starts it in its
                // own task.
                if (!(applicationContext instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                applicationContext.startActivity(intent);
                // The tracking event is sent only on the path that actually starts the phone-login
                // screen.
                SensorsTracker.getInstance().onOtherPhoneLogin();
            } else {
                OneKeyLoginPrivacyAlertManager.INSTANCE.setAllVisibility(View.VISIBLE);
            }

        });

        //分割线
        View line = new View(applicationContext);
        // This divider is white, whereas the bind config uses main_title_line_color.
        line.setBackgroundColor(ContextCompat.getColor(applicationContext, R.color.white));
        line.setLayoutParams(
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        // Compared with the bind chain, this one also passes start_login_bg to T1, the two
        // agreement entries to R1 and S1, and an empty string to q2, and it has no O1 call. i2
        // gets the same value, screen width in dp minus 80.
        c_2 build = new c_2.b_2()
                .a2(isChecked)
                .U1(true)
                .T1(applicationContext.getDrawable(R.drawable.start_login_bg))
                .K2(true)
                .p2(true)
                .W1(false)
                .I2(ContextCompat.getColor(applicationContext, R.color.white))
                .o2(ContextCompat.getColor(applicationContext, R.color.white))
                .q2("")
                .r2(ContextCompat.getColor(applicationContext, R.color.black))
                .s2(15)
                .k2(false)
                .l2(ContextCompat
                        .getDrawable(applicationContext, R.mipmap.ic_launcher))
                .n2(90)
                .j2(90)
                .m2(150)
                .u2(ContextCompat
                        .getColor(applicationContext, R.color.main_text_login_color))
                .t2(290)
                .v2(29)
                .Z1(0f)
                .E2(false)
                .F2(330)
                .H2(11)
                .G2(Color.parseColor("#80000000"))
                .f2("一键登录")
                .g2(ContextCompat.getColor(applicationContext, R.color.white))
                .h2(16)
                .c2(48)
                .e2(460)
                .i2(ScreenUtil.px2dip(ScreenUtils.getScreenSize(applicationContext)[0]) - 80)
                .d2(ContextCompat
                        .getDrawable(applicationContext, R.drawable.main_btn_color_click_selector))
                .C2(relativeLayouts, isBackHidden, 0, 0, 0, 0, null)
                .Q1(ContextCompat.getColor(applicationContext, R.color.black),
                        ContextCompat.getColor(applicationContext, R.color.agreement_content_color))
                .x2(20)
                .z2(false)
                .B2(11)
                .y2(false)
                //用户协议与隐私协议的显示文字和链接
                .R1("用户协议",
                        ApiUrls.buildApiUrl("/h5/guide/license") + "?" + LoginManager.getInstance()
                                .getCommonParams())
                .S1("隐私协议",
                        ApiUrls.buildApiUrl("/h5/guide/privacy_agreement") + "?" + LoginManager
                                .getInstance().getCommonParams())
                .A2("勾选即代表同意", "", "", "", "")
                .D2(ContextCompat.getColor(applicationContext, R.color.white))
                .b2(view)
                .Y1(ContextCompat
                        .getDrawable(applicationContext, R.drawable.cb_select))
                .J2(ContextCompat
                        .getDrawable(applicationContext, R.drawable.cb_unselect))
                .X1(0, 0, 0, 0)
                .L2(20, 9)
                .w2(toast)
                .P1();
        // The agreement URLs are concatenated when this method runs, so they carry the common
        // parameters that LoginManager returns at build time, appended after a literal "?".
        return build;
    }
}
