package com.telvario.chat.biz.trtc.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.netease.nimlib.NimCloud;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telvario.chat.AppManager;
import com.telvario.chat.AppTestEnv;
import com.telvario.chat.biz.trtc.AVRTCCallActivity;
import com.telvario.chat.biz.trtc.RtcCallEngine;
import com.telvario.chat.my.activity.TELVARIOSelectPhotoActivity;
import com.telvario.chat.rn.RNActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.BackendServer;
import backend.State;

/** Job 45: a TRTC call invite over IM is price-checked and opens the call screen; an invite while another rings is denied. */
@RunWith(RobolectricTestRunner.class)
public class TrtcIncomingCallTest {
    private BackendServer backend;
    private State.User me, caller;
    private ActivityController<TELVARIOSelectPhotoActivity> controller;
    private Activity page;

    @Before
    public void setUp() throws Exception {
        backend = AppTestEnv.backend();
        AppTestEnv.signIn(backend, "13800045001");
        AppTestEnv.signIn(backend, "13800045002");
        for (State.User u : backend.state.users.values()) {
            if ("13800045001".equals(u.phone)) caller = u;
            if ("13800045002".equals(u.phone)) me = u;
        }
        caller.sex = 1;
        caller.coin = 100;
        me.sex = 2;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        RtcCallEngine.Companion.getEngine(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(TELVARIOSelectPhotoActivity.class).setup();
        page = controller.get();
        if (AppManager.getAppManager().getTopActivity() != page) AppManager.getAppManager().onActivityCreated(page, null);
        // The JS side's start-up call: the young-user mode has been set up (off).
        RNActivity.getReactInstanceManager(page).callNativeMethod("Api", "initAdolescentModel", true);
    }

    @After
    public void tearDown() {
        // The ringing invite times out, so the process-wide call controller is idle again.
        AppTestEnv.run(6000);
        controller.pause().stop().destroy();
        backend.stop();
    }

    /** The caller asks the server for a voice call; the server invites me through its "911" account. */
    private State.Call invite() throws Exception {
        HttpURLConnection h = (HttpURLConnection) new URL(backend.url() + "/v3-1/videochat/realtime_ask").openConnection();
        h.setDoOutput(true);
        try (OutputStream out = h.getOutputStream()) {
            out.write(("uid=" + caller.uid + "&token=" + caller.token + "&touid=" + me.uid + "&type=3").getBytes(StandardCharsets.UTF_8));
        }
        h.getInputStream().close();
        State.Call c = null;
        for (State.Call x : backend.state.calls.values()) if ("ask".equals(x.state)) c = x;
        String json = "{\"type\":660,\"data\":{\"roomId\":" + c.id + ",\"type\":3,\"touid\":\"" + caller.uid + "\"}}";
        MsgAttachment raw = send -> json;
        IMMessage m = MessageBuilder.createCustomMessage(NimCloud.account, SessionTypeEnum.P2P, raw);
        m.setFromAccount("911");
        m.setTime(NimCloud.now());
        NimCloud.deliver(m, NimCloud.account);
        return c;
    }

    private Intent nextPage() {
        Intent next = null;
        for (int i = 0; i < 30 && next == null; i++) {
            AppTestEnv.run(100);
            next = shadowOf(page).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void anInviteOpensTheCallScreen() throws Exception {
        State.Call c = invite();
        Intent next = nextPage();

        assertNotNull(next);
        assertEquals(AVRTCCallActivity.class.getName(), next.getComponent().getClassName());
        assertNotNull(next.getSerializableExtra("initParam"));
        assertEquals("ask", c.state);
    }

    @Test
    public void anInviteWhileAnotherRingsIsDenied() throws Exception {
        State.Call first = invite();
        assertNotNull(nextPage());
        State.Call second = invite();
        AppTestEnv.run(1000);

        assertEquals("ask", first.state);
        assertEquals("deny", second.state);
    }
}
