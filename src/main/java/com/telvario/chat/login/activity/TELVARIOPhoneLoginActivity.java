package com.telvario.chat.login.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.telvario.chat.account.bind.LoginManager;
import com.telvario.chat.login.ui.PhoneLoginFragment;
import com.telvario.chat.login.ui.VerifyCodeLoginFragment;
import com.telvario.chat.base.ui.activity.BaseActivity;
import com.telvario.chat.base.ui.view.dialog.AccountBlockDialog;
import com.telvario.chat.biz.h5.TELVARIOBannerWebViewActivity;
import com.telvario.chat.biz.h5.TELVARIOKeFuActivity;
import com.telvario.chat.url.ApiUrls;
import com.telvario.chat.utils.EventBus;
import com.telvario.chat.utils.EventKeys;
import com.xmbtaoliao.chat.R;

import java.lang.ref.WeakReference;

/**
 * Phone login screen. Two fragments share one container, and an event switches between them by
 * showing one and hiding the other.
 */
public class TELVARIOPhoneLoginActivity extends BaseActivity implements View.OnClickListener, LoginManager.LoginView {
    /**
     * This is read from the intent but not checked anywhere in this class.
     */
    private boolean disableGoBack; // 是否禁止点击返回
    //region UI
    private TextView titleView;
    private RelativeLayout backView;
    //endregion

    //region 核心逻辑

    private FragmentManager fragmentManager;
    //手机登录
    private PhoneLoginFragment phoneLoginFragment;
    private VerifyCodeLoginFragment verifyCodeLoginFragment;

    //endregion

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phonelogin);
        init();
        initFragments();
    }

    public void init() {
        disableGoBack = getIntent().getBooleanExtra("disableGoBack", false);
        titleView = findViewById(R.id.top_title);
        backView = findViewById(R.id.top_back);
        backView.setOnClickListener(this);
        findViewById(R.id.customerServiceTv).setOnClickListener(this);
        View divider = findViewById(R.id.title_bar_divider);
        if (divider != null) {
            divider.setVisibility(View.INVISIBLE);
        }
        View regedit = findViewById(R.id.reg_top);
        if (regedit != null) {
            regedit.setBackgroundColor(Color.WHITE);
        }
        View regA = findViewById(R.id.agreement_menu_regist);
        if (regA != null) {
            regA.setOnClickListener(this);
        }
        View logA = findViewById(R.id.agreement_menu_login);
        if (logA != null) {
            logA.setOnClickListener(this);
        }
    }

    public void initFragments() {
        // This subscribes before the fragments are created. Events are delivered through the
        // scheduler used for UI work, so the fragment transaction runs on the main thread.
        addDisposable(EventBus.listen(EventKeys.SWITCH_LOGIN_MODE, Boolean.class)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(isPasswordMode -> this.switchLoginMode(isPasswordMode)));

        phoneLoginFragment = new PhoneLoginFragment();
        verifyCodeLoginFragment = new VerifyCodeLoginFragment();
        fragmentManager = getSupportFragmentManager();
        // Both fragments are added to flContainer in a single transaction, and one of them is
        // shown while the other is hidden. switchLoginMode then only toggles visibility, so each
        // fragment keeps its input.
        fragmentManager.beginTransaction().add(R.id.flContainer, phoneLoginFragment).add(R.id.flContainer, verifyCodeLoginFragment).hide(phoneLoginFragment).show(verifyCodeLoginFragment).commit();
        // The title starts empty. It is set only after the first mode-switch event arrives.
        titleView.setText("");
    }

    @Override public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.top_back:
                finish();
                break;
            case R.id.customerServiceTv:
                TELVARIOKeFuActivity.launch("phone_login", TELVARIOPhoneLoginActivity.this);
                break;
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
        }
    }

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

    @Override public void showError(String errorMsg) {
        new AccountBlockDialog(this, errorMsg, AccountBlockDialog.ContactType.PHONE).show();
    }

    /**
     * True means password mode: the transaction here is the mirror of the one in initFragments,
     * which sets the password-login title.
     */
    private void switchLoginMode(Boolean isPhonePasswordLoginType) throws Exception {
        if (isPhonePasswordLoginType) { // 密码
            fragmentManager.beginTransaction().show(phoneLoginFragment).hide(verifyCodeLoginFragment).commit();
            titleView.setText("\u5bc6\u7801\u767b\u5f55");
        } else {
            fragmentManager.beginTransaction().hide(phoneLoginFragment).show(verifyCodeLoginFragment).commit();
            titleView.setText("\u9a8c\u8bc1\u7801\u767b\u5f55");
        }
    }

    @Override public void onBackPressed() {
        finish();
    }

    @Override protected void onDestroy() {
        // The progress dialog is dismissed before super.onDestroy, so it is not left attached to a
        // destroyed window.
        dismissProgerssDialog();
        super.onDestroy();
    }

    @Override public WeakReference<Context> getPageContext() {
        return new WeakReference<>(this);
    }

    /**
     * When SMS login is disabled, the immersion bar is laid out against the reg_top header instead
     * of the default status bar.
     */
    @Override protected void initDefaultStatusBar() {
        if (!LoginManager.getInstance().isSmsLoginDisabled()) {
            super.initDefaultStatusBar();
        } else {
            initImmersionBar(R.id.reg_top);
        }
    }
}
