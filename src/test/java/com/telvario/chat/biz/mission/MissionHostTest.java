package com.telvario.chat.biz.mission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telvario.chat.AppTestEnv;
import com.telvario.chat.Peer;
import com.telvario.chat.ViewText;
import com.telvario.chat.base.ui.view.dialog.ConfirmDialog;
import com.telvario.chat.jump.JumpHelper;
import com.xmbtaoliao.chat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.ref.WeakReference;

import backend.BackendServer;
import backend.State;

/**
 * Job 57: the "yueliao" jump asks the server for a quick-match mission and opens the host screen
 * with its tips, where calling offers the mission to the server and shows how many it went to; a
 * host who would pay (a man) with too few diamonds gets the server's refusal in a dialog, a woman
 * needs none.
 */
@RunWith(RobolectricTestRunner.class)
public class MissionHostTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // What the RN home reports through Api.initAdolescentModel when teenager mode is off.
        com.telvario.chat.rn.ApiModule.initAdolescentModel = true;
        // As in a fresh process, the host screen asks about mobile data again (its answer is a static flag).
        com.telvario.chat.biz.live.state.LiveFlags.debugMode = false;
        backend = AppTestEnv.backend();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private State.User user(String phone) throws Exception {
        AppTestEnv.signIn(backend, phone);
        return backend.state.userByPhone(phone);
    }

    private Activity jumpToMission() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        JumpHelper.handleJumpUrl(new WeakReference<Context>(from), "yueliao", null);
        AppTestEnv.run(1500);
        return from;
    }

    /** The man who takes her offer pays for the call, so a woman hosts without diamonds. */
    @Test
    public void theMissionJumpOpensTheHostScreenWhichOffersTheMission() throws Exception {
        String phone = "1370057" + (int) (1000 + Math.random() * 8999);
        Peer.register(backend, phone).sex = 2;
        State.User me = user(phone);
        me.coin = 0;
        // Two signed-in men get her offer.
        Peer.register(backend, "13800057001").sex = 1;
        Peer.register(backend, "13800057002").sex = 1;
        Intent next = shadowOf(jumpToMission()).getNextStartedActivity();
        assertEquals(TELVARIOMissionActivity.class.getName(), next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(TELVARIOMissionActivity.class, next).setup().get();
        assertNotNull(ViewText.find(screen.findViewById(R.id.mission_tips_content), "请保持在线"));
        assertEquals("速配中", ((TextView) screen.findViewById(R.id.mission_apply_tips)).getText().toString());

        AppTestEnv.tap(screen.findViewById(R.id.mission_apply_btn));
        // Robolectric's network is mobile data: the screen asks first, then warns about video content.
        AppTestEnv.tap(ViewText.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        AppTestEnv.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_she_huang_btn));
        AppTestEnv.run(1000);
        assertTrue(backend.state.missions.contains(me.uid));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.mission_connecting).getVisibility());
        assertEquals("2", ((TextView) screen.findViewById(R.id.mission_connecting_num)).getText().toString());
        assertEquals("位男生已收到你的速配邀请", ((TextView) screen.findViewById(R.id.mission_connecting_num_tips)).getText().toString());
    }

    @Test
    public void tooFewDiamondsShowTheRefusalAndOpenNothing() throws Exception {
        State.User me = user("1371057" + (int) (1000 + Math.random() * 8999));
        me.sex = 1;
        me.coin = backend.state.callPrice - 1;
        Activity from = jumpToMission();
        assertNull(shadowOf(from).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ViewText.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "钻石不足" + backend.state.callPrice + "，无法发起速配"));
    }
}
