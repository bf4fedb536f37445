/*
 * Shows the login agreement dialog. Its fixed message makes the user agreement and privacy policy
 * titles tappable links and shows two sentences about data collection and permissions in bold
 * black. Each link opens the in-app web view activity with a URL built by ApiUrls and a page
 * title. The two buttons dismiss the dialog and then call one method each on the caller's
 * ActionCallback. Back presses and outside taps are turned off once the dialog is shown, so only
 * those buttons close it.
 */
package com.telvario.chat.base.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.telvario.chat.base.ui.view.NoUnderlineClickableSpan;
import com.telvario.chat.biz.h5.TELVARIOBannerWebViewActivity;
import com.telvario.chat.url.ApiUrls;
import com.xmbtaoliao.chat.R;

/**
 * 登录协议
 */
public class LoginAgreementDialog extends Dialog {

    private Context context;
    /**
     * Must not be null, because both button handlers call it without a check.
     */
    private ActionCallback callback;

    public LoginAgreementDialog(@NonNull Context context, ActionCallback callback) {
        super(context, R.style.msDialogTheme);
        this.context = context;
        this.callback = callback;
        initView();
    }

    private void initView() {
        Window window = getWindow();
        if (window != null) {
            window.setContentView(R.layout.dialog_login_agreement);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);

            TextView contentTv = findViewById(com.horcrux.svg.R.id.content);
            // Clickable spans receive taps only with a link movement method. The transparent
            // highlight keeps a tapped link from being shaded.
            contentTv.setMovementMethod(LinkMovementMethod.getInstance());
            contentTv.setHighlightColor(ContextCompat.getColor(context, android.R.color.transparent));

            String content = "请您充分阅读并理解"
                    + "《用户协议》"
                    + "及"
                    + "《隐私政策》"
                    + "\n\n"
                    + "1、\t我们将遵循隐私政策收集、使用信息，保护您的个人信息及隐私安全；"
                    + "\n\n"
                    + "2、\t在您浏览时，"
                    + "我们会收集您的设备、操作日志等信息，以保证账号登陆安全及信息安全；"
                    + "\n\n"
                    + "3、\t在您发布信息进行互动时，"
                    + "地理位置、通讯录、摄像头、麦克风等权限均需经您明示授权方可使用；"
                    + "\n\n"
                    + "4、\t您可对您的个人信息进行查询、访问、修改、删除、撤回同意授权等操作。";


            // Spans are attached to a builder over content, and the builder, not the plain string,
            // is set on the view at the end.
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
            String userProtocol = "《用户协议》";
            String privatePolicy = "《隐私政策》";
            String common = "我们会收集您的设备、操作日志等信息，以保证账号登陆安全及信息安全；";
            String geolocation = "地理位置、通讯录、摄像头、麦克风等权限均需经您明示授权方可使用；";
            // Span positions come from indexOf on the same string, and each phrase occurs once in
            // content, so the first match is the right one. If a phrase in content is reworded
            // without changing its search string, indexOf returns -1 and setSpan throws.
            int protocolStart = content.indexOf(userProtocol);
            int privateStart = content.indexOf(privatePolicy);
            NoUnderlineClickableSpan clickableSpan1 = new NoUnderlineClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {

                    Intent intent = new Intent(context, TELVARIOBannerWebViewActivity.class);
                    // Each tap builds a fresh Intent, so repeated taps start the page again.
                    intent.putExtra("hall_master_data", ApiUrls.buildApiUrl("/h5/guide/license"));
                    intent.putExtra("title", "用户协议");
                    context.startActivity(intent);

                }
            };
            spannableStringBuilder.setSpan(clickableSpan1, protocolStart, protocolStart + userProtocol.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(
                    new ForegroundColorSpan(ContextCompat.getColor(context, R.color.agreement_content_color)),
                    protocolStart, protocolStart + userProtocol.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );

            NoUnderlineClickableSpan clickableSpan2 = new NoUnderlineClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Intent intent = new Intent(context, TELVARIOBannerWebViewActivity.class);
                    intent.putExtra("hall_master_data", ApiUrls.buildApiUrl("/h5/guide/privacy_agreement"));
                    intent.putExtra("title", "隐私政策");
                    context.startActivity(intent);
                }
            };
            spannableStringBuilder.setSpan(clickableSpan2, privateStart, privateStart + privatePolicy.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(
                    new ForegroundColorSpan(ContextCompat.getColor(context, R.color.agreement_content_color)),
                    privateStart, privateStart + privatePolicy.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );

            int commonStart = content.indexOf(common);
            int geolocationStart = content.indexOf(geolocation);
            // The collection and permissions sentences each get a black colour span and a bold
            // style span over the same range.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.black)), commonStart,
                    commonStart + common.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), commonStart,
                    commonStart + common.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );

            spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.black)), geolocationStart,
                    geolocationStart + geolocation.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), geolocationStart,
                    geolocationStart + geolocation.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            contentTv.setText(spannableStringBuilder);


            // Both handlers dismiss first and then call back, so the callback runs with the dialog
            // already dismissing.
            findViewById(R.id.disAgreeTv).setOnClickListener((view) -> onDisagreeClick(view));
            findViewById(R.id.agreeTv).setOnClickListener((view) -> onAgreeClick(view));

        }
    }

    private void onDisagreeClick(View view) {
        dismiss();
        callback.onConfirm();

    }

    private void onAgreeClick(View view) {
        dismiss();
        callback.onCancel();

    }

    @Override
    public void show() {
        // The flags are set after super.show, so back presses and outside taps are ignored from
        // then on. Before show they keep the Dialog defaults.
        super.show();
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
