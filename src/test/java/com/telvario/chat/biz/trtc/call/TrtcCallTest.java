package com.telvario.chat.biz.trtc.call;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.telvario.chat.AppTestEnv;
import com.telvario.chat.biz.p2p.av.call.AVChatHelper;
import com.telvario.chat.biz.trtc.AVRTCCallActivity;
import com.telvario.chat.base.ui.view.TELVARIORechargeDialogActivity;
import com.telvario.chat.rn.RNActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import backend.State;

/** Job 44: a TRTC voice call from a profile asks the server and opens the call screen; too small a balance opens recharge. */
@RunWith(RobolectricTestRunner.class)
public class TrtcCallTest {
    private BackendServer backend;
    private State.User me, peer;
    private Activity page;

    @Before
    public void setUp() throws Exception {
        backend = AppTestEnv.backend();
        AppTestEnv.signIn(backend, "13800044001");
        AppTestEnv.signIn(backend, "13800044002");
        for (State.User u : backend.state.users.values()) {
            if ("13800044001".equals(u.phone)) peer = u;
            if ("13800044002".equals(u.phone)) me = u;
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        page = Robolectric.buildActivity(Activity.class).setup().get();
        // The JS side's start-up call: the young-user mode has been set up (off).
        RNActivity.getReactInstanceManager(page).callNativeMethod("Api", "initAdolescentModel", true);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private Intent call() {
        AVChatHelper.dispatchCall(page, String.valueOf(peer.uid), false, 2, 8);
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            AppTestEnv.run(100);
            next = shadowOf(page).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void aVoiceCallIsAskedAndTheCallScreenOpens() {
        me.coin = 100;
        Intent next = call();

        assertEquals(AVRTCCallActivity.class.getName(), next.getComponent().getClassName());
        State.Call c = backend.state.calls.values().iterator().next();
        assertEquals(me.uid, c.from);
        assertEquals(peer.uid, c.to);
        assertEquals("3", c.type);
    }

    @Test
    public void tooSmallABalanceOpensRecharge() {
        Intent next = call();

        assertEquals(TELVARIORechargeDialogActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, backend.state.calls.size());
    }
}
