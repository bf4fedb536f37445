/*
 * Login screen that gates every login entry on an agreement checkbox and keeps the acceptance in
 * two preference files, "file_settings" and agreementFile. onCreate first resets both stored
 * acceptance flags to false, then checkFirstAgreement either shows the agreement dialog or, for a
 * user who has already passed it, restores the flags and resumes one-key login through
 * LoginManager. The login button, customer service and WeChat entries all check the checkbox
 * first; while it is unchecked, remindAgreementCheck scales the tip in on the first miss and
 * shakes it on later ones. LoginManager reports back through the LoginView callbacks, and a
 * blocked-account event opens customer service.
 */
package com.telvario.chat.login.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.TextView;

import com.telvario.chat.AppInitializer;
import com.telvario.chat.AppManager;
import com.telvario.chat.account.bind.LoginManager;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.base.ui.view.SmoothCheckBox;
import com.telvario.chat.base.ui.view.dialog.AccountBlockDialog;
import com.telvario.chat.base.ui.view.dialog.ActionCallback;
import com.telvario.chat.base.ui.view.dialog.LoginAgreementDialog;
import com.telvario.chat.biz.h5.TELVARIOBannerWebViewActivity;
import com.telvario.chat.biz.h5.TELVARIOKeFuActivity;
import com.telvario.chat.common.utils.SpHelper;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.onekeylogin.OneKeyLoginPrivacyAlertView;
import com.telvario.chat.utils.EventBus;
import com.telvario.chat.utils.EventKeys;
import com.telvario.chat.utils.SensorsTracker;
import com.belroVio.helper.ToastHelper;
import com.xmbtaoliao.chat.R;

import java.lang.ref.WeakReference;

public class TELVARIOLoginActivity extends BaseActivity
    implements View.OnClickListener, LoginManager.LoginView, OneKeyLoginPrivacyAlertView.OnClickAgreeListener {
    private View loginButton;
    private View wechatLoginView; // 微信
    private View agreementMenu;
    private TextView tipsGuideView;
    private SmoothCheckBox agreementCheckBox;
    private View userAgreementView;
    private View privacyAgreementView;
    private TextView phoneAgreementView;
    private LoginAgreementDialog agreementDialog;
    /**
     * Preference file shared by the "login_agreement_check" and "login_first_show_agreement"
     * flags; every read and write below uses this same name.
     */
    private String agreementFile = "AGREEMENT_FILE";
    private String phoneAgreementUrl = "";
    private String phoneAgreementTitle = "";
    /**
     * Set when a shake starts and cleared in its onAnimationEnd, so repeated taps during the 500
     * ms shake don't start overlapping animators.
     */
    private boolean isShaking = false;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Both acceptance flags are cleared on every creation, so they are true again only after
        // checkFirstAgreement's returning-user branch or a checked login-button tap.
        SpHelper.of(this, "file_settings").put("user_agreement", Boolean.FALSE);
        SpHelper.of(TELVARIOLoginActivity.this, agreementFile).put("login_agreement_check", Boolean.FALSE);
        phoneAgreementUrl = "http://wap.cmpassport.com/resources/html/contract.html";
        phoneAgreementTitle = "中国移动认证服务条款";
        // The phone agreement link is hidden, but it still gets its text, click listener and shake
        // offset below.
        findViewById(R.id.agreement_menu_phone).setVisibility(View.GONE);
        init();
        // Must run after init(), which binds phoneAgreementView; calling it earlier would
        // dereference a null field.
        phoneAgreementView.setText("《" + phoneAgreementTitle + "》");
        // Optional "msg_tips" extra; a null or empty value shows no toast.
        String tips = getIntent().getStringExtra("msg_tips");
        if (!TextUtils.isEmpty(tips)) {
            ToastHelper.showText(tips);
        }
        checkFirstAgreement();
    }

    private void checkFirstAgreement() {
        // "login_first_show_agreement" defaults to false, so a fresh install shows the dialog; it
        // becomes true after a checked login-button tap or after the dialog is cancelled.
        if (!SpHelper.of(this, agreementFile).getValue("login_first_show_agreement", Boolean.FALSE)) {
            showAgreementDialog();
        } else {
            // Returning user: both flags are restored to true, then launch and agreement
            // acceptance run before one-key login resumes. Only the stored flags change here; the
            // checkbox view is not touched.
            SpHelper.of(this, "file_settings").put("user_agreement", Boolean.TRUE);
            SpHelper.of(TELVARIOLoginActivity.this, agreementFile).put("login_agreement_check", Boolean.TRUE);
            AppInitializer.INSTANCE.onAppLaunch(this);
            AppInitializer.INSTANCE.acceptUserAgreement(this);
            LoginManager.getInstance().onOneKeyResume(TELVARIOLoginActivity.this);
        }
    }

    public void init() {
        agreementCheckBox = (SmoothCheckBox) findViewById(R.id.scb);
        loginButton = findViewById(R.id.login_btn);
        wechatLoginView = findViewById(R.id.login_wechat);
        tipsGuideView = findViewById(R.id.tips_guide);
        loginButton.setOnClickListener(this);
        agreementMenu = findViewById(R.id.agreement_menu);
        // The WeChat entry goes through clickDebounce1 into handleLoginClick rather than through
        // onClick.
        clickDebounce1(wechatLoginView, data -> handleLoginClick(data));
        userAgreementView = findViewById(R.id.agreement_menu_regist);
        privacyAgreementView = findViewById(R.id.agreement_menu_login);
        phoneAgreementView = findViewById(R.id.agreement_menu_phone);
        userAgreementView.setOnClickListener(this);
        privacyAgreementView.setOnClickListener(this);
        phoneAgreementView.setOnClickListener(this);
        View convention = findViewById(R.id.agreement_convention);
        if (convention != null) {
            convention.setOnClickListener(this);
        }
        findViewById(R.id.customerServiceTv).setOnClickListener(this);
        // Only WECHAT contact events pass the filter; each one is delivered on the main thread to
        // openAccountBlocked, and the subscription is handed to addDisposable.
        addDisposable(
            EventBus.observe(EventKeys.ACCOUNT_BLOCKED_CONTACT, AccountBlockDialog.ContactType.class).filter(contactType -> contactType == AccountBlockDialog.ContactType.WECHAT)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(contactType -> this.openAccountBlocked(contactType)));
        // Tapping anywhere in the checkbox's parent row flips the box, which in turn fires
        // onAgreementCheckChanged.
        findViewById(R.id.scbParent).setOnClickListener(v -> toggleAgreementCheck(v));
        // Outside channel 25, a stored checked flag triggers acceptUserAgreement right away.
        if (!LoginManager.getInstance().isChannel25()) {
            boolean isSelected = SpHelper.of(this, agreementFile).getValue("login_agreement_check", Boolean.FALSE);
            if (isSelected) {
                AppInitializer.INSTANCE.acceptUserAgreement(this);
            }
        }
        // The change listener is attached last, after the stored flag has already been read.
        agreementCheckBox.setOnCheckedChangeListener((checkBox, isChecked) -> onAgreementCheckChanged(checkBox, isChecked));
    }

    @Override public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            // Login button: while unchecked it only reminds the user; once checked it marks the
            // first-run dialog as done, sets both acceptance flags, runs launch and acceptance,
            // and then hands off to one-key login.
            case R.id.login_btn:
                if (!agreementCheckBox.isChecked()) {
                    remindAgreementCheck();
                } else {
                    SpHelper.of(this, agreementFile).put("login_first_show_agreement", Boolean.TRUE);
                    SpHelper.of(this, "file_settings").put("user_agreement", Boolean.TRUE);
                    SpHelper.of(TELVARIOLoginActivity.this, agreementFile).put("login_agreement_check", Boolean.TRUE);
                    AppInitializer.INSTANCE.onAppLaunch(this);
                    AppInitializer.INSTANCE.acceptUserAgreement(this);
                    LoginManager.getInstance().onOneKeyResume(TELVARIOLoginActivity.this);
                }
                break;
            // Customer service is gated by the same checkbox, and onAppLaunch runs before the page
            // opens.
            case R.id.customerServiceTv:
                if (!agreementCheckBox.isChecked()) {
                    remindAgreementCheck();
                } else {
                    AppInitializer.INSTANCE.onAppLaunch(this);
                    TELVARIOKeFuActivity.start("phone_login", TELVARIOLoginActivity.this);
                }
                break;
            // Each agreement link opens the web view activity, with the page address under
            // "hall_master_data" and the page title under "title".
            case R.id.agreement_menu_regist:
                intent = new Intent(this, TELVARIOBannerWebViewActivity.class);
                intent.putExtra("hall_master_data", ApiUrls.buildApiUrl("/h5/guide/license"));
                intent.putExtra("title", "用户协议");
                startActivity(intent);
                break;
            case R.id.agreement_menu_login:
                intent = new Intent(this, TELVARIOBannerWebViewActivity.class);
                intent.putExtra("hall_master_data", ApiUrls.buildApiUrl("/h5/guide/privacy_agreement"));
                intent.putExtra("title", "隐私政策");
                startActivity(intent);
                break;
            // The phone agreement uses the fixed address set in onCreate and also passes "get" as
            // true.
            case R.id.agreement_menu_phone:
                intent = new Intent(this, TELVARIOBannerWebViewActivity.class);
                intent.putExtra("hall_master_data", phoneAgreementUrl);
                intent.putExtra("title", phoneAgreementTitle);
                intent.putExtra("get", true);
                startActivity(intent);
                break;
            case R.id.agreement_convention:
                intent = new Intent(this, TELVARIOBannerWebViewActivity.class);
                intent.putExtra("hall_master_data", ApiUrls.buildApiUrl("/h5/guide/convention_agreement"));
                intent.putExtra("title", "社区公约");
                startActivity(intent);
                break;
        }
    }

    /**
     * Same gate as the login button; when checked, onAppLaunch runs before the WeChat login starts
     * and before the click is tracked.
     */
    private void handleLoginClick(Object data) throws Exception {
        if (!agreementCheckBox.isChecked()) {
            remindAgreementCheck();
        } else {
            AppInitializer.INSTANCE.onAppLaunch(this);
            LoginManager.getInstance().startWeChatLogin(TELVARIOLoginActivity.this);
            SensorsTracker.getInstance().trackWechatLoginClick();
        }
    }

    /**
     * LoginView callbacks: LoginManager drives the loading dialog, page navigation, finishing on
     * success and error display through these methods.
     */
    @Override public void showLoading() {
        loading();
    }

    @Override public void dismissLoading() {
        dismissProgerssDialog();
    }

    @Override public void startPage(Intent intent) {
        startActivity(intent);
    }

    @Override public void onRegisterSuccess() {
        finish();
    }

    /**
     * Errors are shown in a block dialog with the WECHAT contact type.
     */
    @Override public void showError(String errorMsg) {
        new AccountBlockDialog(this, errorMsg, AccountBlockDialog.ContactType.WECHAT).show();
    }

    private void openAccountBlocked(AccountBlockDialog.ContactType contactType) throws Exception {
        TELVARIOKeFuActivity.start("login_account_blocked", TELVARIOLoginActivity.this);
    }

    /**
     * Back exits the app entirely: it finishes every activity AppManager tracks, then this one,
     * then kills the process.
     */
    @Override public void onBackPressed() {
        AppManager.getAppManager().finishAll();
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override protected void onResume() {
        super.onResume();
        // Runs on every resume, including when the user returns from the agreement or
        // customer-service pages.
        AppInitializer.INSTANCE.onLoginResume();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }

    @Override public void onAgree() {
    }

    @Override public WeakReference<Context> getPageContext() {
        // A new weak reference is made on each call, so holding it does not by itself keep this
        // activity reachable.
        return new WeakReference<>(this);
    }

    @Override protected boolean useTransparentStatusBar() {
        return true;
    }

    // region 与协议复选框有关
    private void toggleAgreementCheck(View v) {
        // Calling setChecked fires onAgreementCheckChanged, so the row tap and a tap on the box
        // itself share one path.
        agreementCheckBox.setChecked(!agreementCheckBox.isChecked());
    }

    /**
     * Checking the box only hides the tip and writes nothing; unchecking clears both acceptance
     * flags, so a new login tap has to rewrite them.
     */
    private void onAgreementCheckChanged(SmoothCheckBox check, boolean isChecked) {
        if (isChecked) {
            tipsGuideView.setVisibility(View.GONE);
        } else {
            SpHelper.of(this, "file_settings").put("user_agreement", Boolean.FALSE);
            SpHelper.of(TELVARIOLoginActivity.this, agreementFile).put("login_agreement_check", Boolean.FALSE);
        }
    }

    /**
     * The dialog is built once and reused. Confirm reveals the login button and agreement menu;
     * cancel stores "login_first_show_agreement" as true, so the next launch takes
     * checkFirstAgreement's returning-user branch.
     */
    private void showAgreementDialog() {
        if (agreementDialog == null) {
            agreementDialog = new LoginAgreementDialog(this, new ActionCallback() {
                @Override public void onConfirm() {
                    loginButton.setVisibility(View.VISIBLE);
                    agreementMenu.setVisibility(View.VISIBLE);
                }

                @Override public void onCancel() {
                    SpHelper.of(TELVARIOLoginActivity.this, agreementFile).put("login_first_show_agreement", Boolean.TRUE);
                }
            });
        }
        agreementDialog.show();
    }

    private void remindAgreementCheck() {
        // First reminder: the tip becomes visible and scales from 0 to 1 over 300 ms. Once it is
        // already visible, later reminders shake it instead.
        if (tipsGuideView.getVisibility() != View.VISIBLE) {
            ValueAnimator showAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            showAnimator.addUpdateListener(animation -> applyTipsScale(animation));
            tipsGuideView.setVisibility(View.VISIBLE);
            showAnimator.setDuration(300);
            showAnimator.start();
        } else {
            // tips already shown: shake them, once at a time
            if (isShaking) {
                return;
            }
            isShaking = true;
            // Keyframes 0, -50, 50, -50 and 0 are pixel offsets for translationX; with the bounce
            // interpolator over 500 ms the row swings left, right, left and then settles back at
            // 0.
            ValueAnimator shakeAnimator = ValueAnimator.ofFloat(0.0f, -50.0f, 50.0f, -50.0f, 0.0f);
            shakeAnimator.addUpdateListener(animation -> applyTipsTranslation(animation));
            shakeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override public void onAnimationEnd(Animator animation) {
                    isShaking = false;
                }
            });
            shakeAnimator.setDuration(500);
            shakeAnimator.setInterpolator(new BounceInterpolator());
            shakeAnimator.start();
        }
    }

    private void applyTipsScale(ValueAnimator animation) {
        float val = (float) animation.getAnimatedValue();
        tipsGuideView.setScaleX(val);
        tipsGuideView.setScaleY(val);
    }

    /**
     * The same offset is applied to the tip, the agreement menu and the phone agreement link, so
     * all three move together.
     */
    private void applyTipsTranslation(ValueAnimator animation) {
        tipsGuideView.setTranslationX((float) animation.getAnimatedValue());
        agreementMenu.setTranslationX((float) animation.getAnimatedValue());
        phoneAgreementView.setTranslationX((float) animation.getAnimatedValue());
    }
    // endregion
}
