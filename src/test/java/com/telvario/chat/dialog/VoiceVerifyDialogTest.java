package com.telvario.chat.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
import backend.State;

/** Job 12: the chat's voice verification sends a code to the account's phone and checks it. */
@RunWith(RobolectricTestRunner.class)
public class VoiceVerifyDialogTest {
    private BackendServer backend;
    private State.User me;

    @Before
    public void setUp() throws Exception {
        backend = AppTestEnv.backend();
        signIn("13800001212");
        me = backend.state.users.get(SessionState.getInstance().getUid());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private AppTestEnv.Page signIn(String phone) throws Exception {
        return AppTestEnv.signIn(backend, phone);
    }

    /** Shows the dialog as the chat does, asks for the voice code and submits what the code function gives. */
    private VoiceVerifyDialog verify(boolean right) {
        VoiceVerifyDialog dialog = new VoiceVerifyDialog(Robolectric.buildActivity(Activity.class).setup().get());
        dialog.setTitleText("请先完成语音验证");
        dialog.show();
        AppTestEnv.tap(dialog.findViewById(R.id.dialog_verify_code_tips));
        for (int i = 0; i < 1500 && !backend.state.phoneCodes.containsKey(me.phone); i++) AppTestEnv.run(100);
        String code = backend.state.phoneCodes.get(me.phone);
        ((EditText) dialog.findViewById(R.id.dialog_verify_code)).setText(right ? code : code.equals("0000") ? "1111" : "0000");
        ShadowToast.reset();
        AppTestEnv.tap(dialog.findViewById(R.id.dialog_verify_btn));
        for (int i = 0; i < 1500 && dialog.isShowing() && !"验证码错误".equals(ShadowToast.getTextOfLatestToast()); i++) AppTestEnv.run(100);
        return dialog;
    }

    @Test
    public void theRightCodeVerifiesTheAccount() {
        VoiceVerifyDialog dialog = verify(true);

        assertFalse(dialog.isShowing());
        assertEquals("1", me.settings.get("voice_verified"));
    }

    @Test
    public void aWrongCodeKeepsTheDialogOpen() {
        VoiceVerifyDialog dialog = verify(false);

        assertTrue(dialog.isShowing());
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(me.settings.get("voice_verified"));
    }
}
