package com.telvario.chat.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telvario.chat.AppTestEnv;
import com.telvario.chat.base.ui.view.dialog.AccountBlockDialog;
import com.telvario.chat.biz.h5.TELVARIOKeFuActivity;
import com.telvario.chat.login.activity.TELVARIOPhoneLoginActivity;
import com.telvario.chat.rn.TELVARIOHomeActivity;
import com.telvario.chat.utils.EventBus;
import com.telvario.chat.utils.EventKeys;
import com.xmbtaoliao.chat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Job 6: phone and password login on the password tab of the phone login page (and job 13's block dialog). */
@RunWith(RobolectricTestRunner.class)
public class PasswordLoginTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppTestEnv.backend();
        signIn("13800000606");
        backend.state.users.values().iterator().next().password = "pass6606";
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private AppTestEnv.Page signIn(String phone) throws Exception {
        return AppTestEnv.signIn(backend, phone);
    }

    /** Opens the phone login page, switches to the password tab and submits phone and password. */
    private void login(String password) {
        TELVARIOPhoneLoginActivity page = Robolectric.buildActivity(TELVARIOPhoneLoginActivity.class).setup().get();
        View form = null;
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof PhoneLoginFragment) form = f.getView();
        }
        // The code page hides 密码登录 (VerifyCodeLoginFragment.initViews): switch as its click does.
        EventBus.post(EventKeys.SWITCH_LOGIN_MODE, Boolean.TRUE);
        AppTestEnv.run(200);
        ((EditText) form.findViewById(R.id.login_username_input)).setText("13800000606");
        ((EditText) form.findViewById(R.id.login_password_input)).setText(password);
        AppTestEnv.tap(form.findViewById(R.id.login_btn_text));
    }

    @Test
    public void theRightPasswordSignsInAndOpensHome() {
        login("pass6606");
        Intent next = null;
        for (int i = 0; i < 1500 && next == null; i++) {
            AppTestEnv.run(100);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(TELVARIOHomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        login("wrong6606");
        for (int i = 0; i < 1500 && ShadowToast.getTextOfLatestToast() == null; i++) AppTestEnv.run(100);
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof AccountBlockDialog);
    }

    @Test
    public void aBlockedAccountIsShownTheWayToCustomerService() {
        backend.state.users.values().iterator().next().blocked = true;
        login("pass6606");
        Dialog shown = null;
        for (int i = 0; i < 1500 && !(shown instanceof AccountBlockDialog); i++) {
            AppTestEnv.run(100);
            shown = ShadowDialog.getLatestDialog();
        }
        assertTrue(shown instanceof AccountBlockDialog);
        assertEquals("该账号已被封禁，请联系客服", ((TextView) shown.findViewById(R.id.contentTv)).getText().toString());

        // Job 13: from the block dialog the user reaches customer service.
        AppTestEnv.tap(shown.findViewById(R.id.customerServiceTv));
        Intent next = null;
        for (int i = 0; i < 1500 && next == null; i++) {
            AppTestEnv.run(100);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(TELVARIOKeFuActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("hall_master_data").endsWith("/h5/kefu?from=login_account_blocked"));
    }
}
