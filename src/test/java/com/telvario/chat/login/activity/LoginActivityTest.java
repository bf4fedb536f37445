package com.telvario.chat.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telvario.chat.AppTestEnv;
import com.telvario.chat.base.ui.view.dialog.LoginAgreementDialog;
import com.telvario.chat.common.utils.SpHelper;
import com.xmbtaoliao.chat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import backend.State;

/** Jobs 2, 3 and 4: agreement consent on the login page, one-key login through the carrier page, WeChat login. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private BackendServer backend;
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        backend = AppTestEnv.backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private Intent nextStarted() {
        Intent next = null;
        for (int i = 0; i < 1500 && next == null; i++) {
            AppTestEnv.run(100);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void firstLaunchAsksForConsentAndLoginWaitsForTheTickedBox() {
        TELVARIOLoginActivity page = Robolectric.buildActivity(TELVARIOLoginActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoginAgreementDialog && dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(com.horcrux.svg.R.id.content)).getText().toString().startsWith("请您充分阅读并理解《用户协议》及《隐私政策》"));
        AppTestEnv.tap(dialog.findViewById(R.id.agreeTv));
        assertFalse(dialog.isShowing());
        assertEquals(true, SpHelper.of(app, "AGREEMENT_FILE").getValue("login_first_show_agreement", false));

        AppTestEnv.tap(page.findViewById(R.id.login_btn));
        AppTestEnv.run(500);
        assertEquals(View.VISIBLE, page.findViewById(R.id.tips_guide).getVisibility());
        assertEquals(false, SpHelper.of(app, "file_settings").getValue("user_agreement", false));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        AppTestEnv.tap(page.findViewById(R.id.scbParent));
        AppTestEnv.tap(page.findViewById(R.id.login_btn));
        assertEquals(true, SpHelper.of(app, "file_settings").getValue("user_agreement", false));
        // No SIM number here: the one-key page can't open, so the phone login page takes over.
        Intent next = nextStarted();
        assertEquals(TELVARIOPhoneLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("disableGoBack", false));
    }

    @Test
    public void oneKeyLoginRegistersTheSimNumberAndOpensProfileCompletion() {
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("13800000303");
        SpHelper.of(app, "AGREEMENT_FILE").put("login_first_show_agreement", true);
        Robolectric.buildActivity(TELVARIOLoginActivity.class).setup();
        AppTestEnv.run(300);
        View carrierPage = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(carrierPage, CheckBox.class).setChecked(true);
        AppTestEnv.tap(find(carrierPage, Button.class));

        Intent next = nextStarted();
        assertEquals(TELVARIOPerfectInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, backend.state.users.size());
        State.User u = backend.state.users.values().iterator().next();
        assertTrue(u.token != null && u.phone.startsWith("onekey:"));
    }

    @Test
    public void weChatLoginWithoutWeChatOffersItsDownload() {
        TELVARIOLoginActivity page = Robolectric.buildActivity(TELVARIOLoginActivity.class).setup().get();
        AppTestEnv.tap(ShadowDialog.getLatestDialog().findViewById(R.id.agreeTv));
        AppTestEnv.tap(page.findViewById(R.id.scbParent));
        AppTestEnv.tap(page.findViewById(R.id.login_wechat));
        AppTestEnv.run(300);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing() && texts(ask.getWindow().getDecorView()).contains("未安装微信,是否马上下载"));
        AppTestEnv.tap(ask.findViewById(R.id.dialog_positive_button));

        Intent next = nextStarted();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("http://weixin.qq.com", next.getDataString());
        assertTrue(backend.state.users.isEmpty());
    }

    private static String texts(View v) {
        StringBuilder out = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() : "");
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out.toString();
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
