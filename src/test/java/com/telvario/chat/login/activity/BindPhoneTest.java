package com.telvario.chat.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.telvario.chat.AppTestEnv;
import com.telvario.chat.session.SessionState;
import com.xmbtaoliao.chat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Job 11: a signed-in account binds a new phone with the code sent to it. */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppTestEnv.backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private AppTestEnv.Page signIn(String phone) throws Exception {
        return AppTestEnv.signIn(backend, phone);
    }

    /** Asks for a code for the phone on the bind page, then submits it. */
    private TELVARIOBindPhoneActivity bind(String phone) {
        TELVARIOBindPhoneActivity page = Robolectric.buildActivity(TELVARIOBindPhoneActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.bind_phone)).setText(phone);
        AppTestEnv.tap(page.findViewById(R.id.bind_verification_code_tips));
        for (int i = 0; i < 1500 && !backend.state.phoneCodes.containsKey(phone); i++) AppTestEnv.run(100);
        ((EditText) page.findViewById(R.id.bind_verification_code)).setText(backend.state.phoneCodes.get(phone));
        AppTestEnv.tap(page.findViewById(R.id.bind_btn));
        for (int i = 0; i < 1500 && !page.isFinishing() && ShadowToast.getTextOfLatestToast() == null; i++) AppTestEnv.run(100);
        return page;
    }

    @Test
    public void theNewPhoneIsBoundToTheAccount() throws Exception {
        signIn("13800001101");
        TELVARIOBindPhoneActivity page = bind("13800001111");

        assertTrue(page.isFinishing());
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("13800001111", backend.state.users.get(SessionState.getInstance().getUid()).phone);
    }

    @Test
    public void aPhoneOfAnotherAccountIsRefused() throws Exception {
        signIn("13800001102");
        signIn("13800001103");
        TELVARIOBindPhoneActivity page = bind("13800001102");

        assertFalse(page.isFinishing());
        assertEquals("该手机号已绑定其他账号", ShadowToast.getTextOfLatestToast());
        assertEquals("13800001103", backend.state.users.get(SessionState.getInstance().getUid()).phone);
    }
}
