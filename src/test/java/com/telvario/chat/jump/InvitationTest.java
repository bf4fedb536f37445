package com.telvario.chat.jump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telvario.chat.AppTestEnv;
import com.telvario.chat.bean.http.MsgSystem;
import com.telvario.chat.my.view.InviteShareDialog;
import com.telvario.chat.rn.RNActivity;
import com.telvario.chat.rn.TELVARIOBrownFieldActivity;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.settings.activity.TELVARIOInvitationFridensAcitivity;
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

import java.lang.ref.WeakReference;

import backend.BackendServer;
import backend.State;

/** Job 14: entering an inviter's code from the system message, and the invite share sheet. */
@RunWith(RobolectricTestRunner.class)
public class InvitationTest {
    private BackendServer backend;
    private State.User inviter;
    private State.User me;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        backend = AppTestEnv.backend();
        signIn("13800001401");
        inviter = backend.state.users.get(SessionState.getInstance().getUid());
        signIn("13800001402");
        me = backend.state.users.get(SessionState.getInstance().getUid());
        host = Robolectric.buildActivity(TELVARIOBrownFieldActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TELVARIOBrownFieldActivity.class).putExtra(RNActivity.EXTRA_ROUTE, "setting")).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private AppTestEnv.Page signIn(String phone) throws Exception {
        return AppTestEnv.signIn(backend, phone);
    }

    /** Opens the invite-code page from an "add_invite" system message and submits the code. */
    private void enterCode(String code) {
        MsgSystem msg = new MsgSystem();
        msg.setCat(300);
        msg.setUrl("add_invite");
        JumpHelper.handleSystemMessage(new WeakReference<Context>(host), msg);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(TELVARIOInvitationFridensAcitivity.class.getName(), next.getComponent().getClassName());
        TELVARIOInvitationFridensAcitivity page = Robolectric.buildActivity(TELVARIOInvitationFridensAcitivity.class, next).setup().get();
        ((EditText) page.findViewById(R.id.input)).setText(code);
        ShadowToast.reset();
        AppTestEnv.tap(page.findViewById(R.id.incitation_btn));
        for (int i = 0; i < 1500 && ShadowToast.getTextOfLatestToast() == null; i++) AppTestEnv.run(100);
    }

    @Test
    public void theInvitersCodeRecordsWhoInvitedMe() {
        enterCode(String.valueOf(inviter.numid));

        assertEquals(String.valueOf(inviter.uid), me.invitedBy);
        assertEquals("邀请码填写成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inviteShareOpensTheShareSheet() {
        JumpHelper.handleJumpUrl(new WeakReference<Context>(host), "invite_share", null);
        Dialog shown = null;
        for (int i = 0; i < 1500 && !(shown instanceof InviteShareDialog); i++) {
            AppTestEnv.run(100);
            shown = ShadowDialog.getLatestDialog();
        }

        assertTrue(shown instanceof InviteShareDialog && shown.isShowing());
        ViewGroup sheet = (ViewGroup) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("微信好友", ((TextView) sheet.getChildAt(0)).getText().toString());
    }
}
