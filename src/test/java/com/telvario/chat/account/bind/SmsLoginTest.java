package com.telvario.chat.account.bind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telvario.chat.AppTestEnv;
import com.telvario.chat.ViewText;
import com.telvario.chat.base.ui.view.dialog.AccountBlockDialog;
import com.telvario.chat.biz.account.AccountStore;
import com.telvario.chat.login.activity.TELVARIOAreaCodeActivity;
import com.telvario.chat.login.activity.TELVARIOPerfectInfoActivity;
import com.telvario.chat.login.activity.TELVARIOPhoneLoginActivity;
import com.telvario.chat.login.ui.VerifyCodeLoginFragment;
import com.xmbtaoliao.chat.R;
import com.telvario.chat.session.SessionState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Job 5 and 9: SMS-code login registers a new phone, signs in to IM and opens profile completion. */
@RunWith(RobolectricTestRunner.class)
public class SmsLoginTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppTestEnv.backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void aNewPhoneIsRegisteredAndSentToProfileCompletion() throws Exception {
        AppTestEnv.Page page = AppTestEnv.signIn(backend, "13800000005");

        assertEquals(TELVARIOPerfectInfoActivity.class.getName(), page.started.get(0).getComponent().getClassName());
        int uid = backend.state.users.keySet().iterator().next();
        assertEquals(uid, SessionState.getInstance().getUid());
        assertEquals(String.valueOf(uid), AccountStore.getUid());
    }

    @Test
    public void aWrongCodeIsShownOnThePhoneLoginPageAndSignsNoOneIn() {
        TELVARIOPhoneLoginActivity page = Robolectric.buildActivity(TELVARIOPhoneLoginActivity.class).setup().get();
        View form = null;
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof VerifyCodeLoginFragment) form = f.getView();
        }
        ((EditText) form.findViewById(R.id.phone)).setText("13800000055");
        AppTestEnv.tap(form.findViewById(R.id.scbParent));
        AppTestEnv.tap(form.findViewById(R.id.verification_code_tips));
        // The page's answer, not only the server's record: it shows 发送到 and moves the form.
        View sent = form.findViewById(R.id.send_to_phone);
        for (int i = 0; i < 1500 && sent.getVisibility() != View.VISIBLE; i++) AppTestEnv.run(100);
        String wrong = backend.state.phoneCodes.get("13800000055").equals("0000") ? "1111" : "0000";
        ((EditText) form.findViewById(R.id.verification_code)).setText(wrong);
        AppTestEnv.tap(form.findViewById(R.id.loginTv));
        for (int i = 0; i < 1500 && !"验证码错误".equals(ShadowToast.getTextOfLatestToast())
                && !(ShadowDialog.getLatestDialog() instanceof AccountBlockDialog); i++) AppTestEnv.run(100);

        // A wrong code is a plain failure: its message, not the blocked-account dialog.
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof AccountBlockDialog);
        assertTrue(backend.state.users.isEmpty());
    }

    @Test
    public void theAreaCodeIsPickedOnThePhoneLoginPage() {
        TELVARIOPhoneLoginActivity page = Robolectric.buildActivity(TELVARIOPhoneLoginActivity.class).setup().get();
        View form = null;
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof VerifyCodeLoginFragment) form = f.getView();
        }
        AppTestEnv.tap(form.findViewById(R.id.area_code_view));
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(TELVARIOAreaCodeActivity.class.getName(), open.getComponent().getClassName());

        TELVARIOAreaCodeActivity picker = Robolectric.buildActivity(TELVARIOAreaCodeActivity.class, open).setup().get();
        AppTestEnv.tap((View) ViewText.find(picker.getWindow().getDecorView(), "+852").getParent());
        shadowOf(page).receiveResult(open, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("+852", ((TextView) form.findViewById(R.id.area_code_text)).getText().toString());
    }

    @Test
    public void leavingThePhoneLoginPageAtOnceDoesNotCrash() {
        ActivityController<TELVARIOPhoneLoginActivity> c = Robolectric.buildActivity(TELVARIOPhoneLoginActivity.class).setup();
        AppTestEnv.tap(c.get().findViewById(R.id.top_back));
        c.pause().stop().destroy();
        AppTestEnv.run(600);
    }
}
