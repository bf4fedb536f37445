package com.telvario.chat.my.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.telvario.chat.AppTestEnv;
import com.xmbtaoliao.chat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.State;

/** Job 21: the WeChat/QQ contact page (opened from the anchor application) saves the contact to the backend. */
@RunWith(RobolectricTestRunner.class)
public class WechatQqContactTest {
    private BackendServer backend;
    private State.User me;

    @Before
    public void setUp() throws Exception {
        backend = AppTestEnv.backend();
        AppTestEnv.signIn(backend, "13800000021");
        me = backend.state.users.values().iterator().next();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private Activity fill(String wechat, String qq) {
        Activity a = Robolectric.buildActivity(TELVARIOFillinWechatQqActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.wechatEditText)).setText(wechat);
        ((EditText) a.findViewById(R.id.qqEditText)).setText(qq);
        AppTestEnv.tap(a.findViewById(R.id.topright_btn));
        for (int i = 0; i < 200 && !a.isFinishing(); i++) AppTestEnv.run(100);
        return a;
    }

    @Test
    public void theContactIsSavedAndThePageCloses() {
        Activity a = fill("wx_21", "");

        assertEquals("wx_21", me.wechat);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void bothFieldsEmptyAsksForOneAndSendsNothing() {
        me.wechat = "kept";
        Activity a = fill("", "");

        assertEquals("必须输入一项", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertEquals("kept", me.wechat);
    }
}
