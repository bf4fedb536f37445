package com.telvario.chat.biz.trtc.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telvario.chat.AppManager;
import com.telvario.chat.AppTestEnv;
import com.telvario.chat.Peer;
import com.telvario.chat.ViewText;
import com.telvario.chat.biz.trtc.AVRTCCallActivity;
import com.telvario.chat.biz.trtc.RtcCallEngine;
import com.telvario.chat.my.activity.TELVARIOSelectPhotoActivity;
import com.telvario.chat.rn.RNActivity;
import com.tencent.liteav.trtc.impl.TRTCCloudImpl;
import com.tencent.trtc.TRTCCloudDef;
import com.xmbtaoliao.chat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.State;

/**
 * Job 45: the server's invite (its 911 push after the caller's realtime_ask) opens the call screen;
 * answering it joins the caller's room, and the call connects when the server's billing-start push
 * comes; hanging up settles it with realtime_end.
 */
@RunWith(RobolectricTestRunner.class)
public class TrtcIncomingCallTest {
    private BackendServer backend;
    private State.User me, caller;
    private ActivityController<TELVARIOSelectPhotoActivity> controller;
    private ActivityController<AVRTCCallActivity> call;
    /** The caller's phone in the call's room. */
    private TRTCCloudImpl callerPhone;

    @Before
    public void setUp() throws Exception {
        backend = AppTestEnv.backend();
        AppTestEnv.signIn(backend, "13800045001");
        AppTestEnv.signIn(backend, "13800045002");
        caller = backend.state.userByPhone("13800045001");
        me = backend.state.userByPhone("13800045002");
        caller.sex = 2;
        me.sex = 1;
        me.coin = 100;
        // The ring plays through the device's media player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        controller = Robolectric.buildActivity(TELVARIOSelectPhotoActivity.class).setup();
        Activity page = controller.get();
        if (AppManager.getAppManager().getTopActivity() != page) AppManager.getAppManager().onActivityCreated(page, null);
        RNActivity.getReactInstanceManager(page).callNativeMethod("Api", "initAdolescentModel", true);
        callerPhone = new TRTCCloudImpl(page);
    }

    @After
    public void tearDown() {
        // The call screen goes away, which leaves the process-wide call engine idle.
        callerPhone.exitRoom();
        if (call != null) call.pause().stop().destroy();
        controller.pause().stop().destroy();
        AppTestEnv.run(300);
        backend.stop();
    }

    /** The caller asks for a call of this type (3 voice, 4 video); its invite opens my ringing screen, which shows this text. */
    private State.Call ringing(String type, String invite) throws Exception {
        Peer.post(backend, caller, "/v3-1/videochat/realtime_ask", "touid", String.valueOf(me.uid), "type", type);
        State.Call c = backend.state.calls.values().iterator().next();
        Intent next = null;
        for (int i = 0; i < 30 && next == null; i++) {
            AppTestEnv.run(100);
            next = shadowOf(controller.get()).getNextStartedActivity();
        }
        assertEquals(AVRTCCallActivity.class.getName(), next.getComponent().getClassName());
        call = Robolectric.buildActivity(AVRTCCallActivity.class, next).setup();
        assertNotNull(ViewText.find(call.get().getWindow().getDecorView(), invite));
        return c;
    }

    /** I answer this ringing call; the caller's phone joins the room and asks too, which starts the billing. */
    private State.Call answered(State.Call c) throws Exception {
        AppTestEnv.tap(call.get().findViewById(R.id.call_waiting_bottom_accept_icon));
        TRTCCloudDef.TRTCParams room = new TRTCCloudDef.TRTCParams();
        room.roomId = Integer.parseInt(c.id);
        room.userId = String.valueOf(caller.uid);
        callerPhone.enterRoom(room, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);
        for (int i = 0; i < 30 && !c.started.contains(me.uid); i++) AppTestEnv.run(100);
        AppTestEnv.run(500);
        // The caller's phone asks too; the server starts billing and tells me so.
        Peer.post(backend, caller, "/v3-1/videochat/realtime_start", "touid", String.valueOf(me.uid), "type", c.type, "roomId", c.id);
        AppTestEnv.run(1500);
        assertEquals("start", c.state);
        assertEquals(1, c.minutes);
        return c;
    }

    @Test
    public void anAnsweredInviteConnectsAndIsSettledAtTheEnd() throws Exception {
        State.Call c = answered(ringing("3", "邀请与你语音聊天"));

        AppTestEnv.tap(call.get().findViewById(R.id.av_rtc_chat_hangup));
        for (int i = 0; i < 30 && !"end".equals(c.state); i++) AppTestEnv.run(100);
        assertEquals("end", c.state);
    }

    /** The caller giving up while it rings (its realtime_deny) closes my ringing screen, telling me so. */
    @Test
    public void theCallersCancelClosesMyRingingScreen() throws Exception {
        State.Call c = ringing("3", "邀请与你语音聊天");

        Peer.post(backend, caller, "/v3-1/videochat/realtime_deny", "touid", String.valueOf(me.uid), "type", "3", "roomId", c.id, "peer_busy", "0");
        for (int i = 0; i < 30 && !call.get().isFinishing(); i++) AppTestEnv.run(100);
        assertTrue(call.get().isFinishing());
        assertEquals("对方取消了", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Jobs 44 to 46: while it rings, 露脸 turns to 不露脸 and back, my camera following; once connected,
     * the call shows its controls, its camera control turns my camera off (关闭) and back on (开启),
     * and my own 挂断 ends and settles it.
     */
    @Test
    public void anAnsweredVideoCallIsEndedByMyHangUp() throws Exception {
        State.Call c = ringing("4", "正在邀请你视频聊天…");
        RtcCallEngine engine = RtcCallEngine.Companion.getEngine(call.get());
        View face = call.get().findViewById(R.id.call_waiting_bottom_hide_face_icon);
        TextView faceWord = call.get().findViewById(R.id.call_waiting_bottom_hide_face_text);
        AppTestEnv.tap(face);
        assertFalse(engine.isCameraOn());
        assertEquals("不露脸", faceWord.getText().toString());
        AppTestEnv.tap(face);
        assertTrue(engine.isCameraOn());
        assertEquals("露脸", faceWord.getText().toString());

        answered(c);
        View camera = call.get().findViewById(R.id.av_chat_op_panel_camera);
        TextView cameraWord = call.get().findViewById(R.id.av_chat_op_panel_camera_text);
        AppTestEnv.tap(camera);
        assertFalse(engine.isCameraOn());
        assertEquals("关闭", cameraWord.getText().toString());
        Thread.sleep(1000); // the camera control takes one tap a second
        AppTestEnv.tap(camera);
        assertTrue(engine.isCameraOn());
        assertEquals("开启", cameraWord.getText().toString());

        View hangup = call.get().findViewById(R.id.av_rtc_chat_hangup);
        assertTrue(ViewText.find(hangup, "挂断").isShown());
        assertFalse(ViewText.find(call.get().getWindow().getDecorView(), "去充值").isShown());

        AppTestEnv.tap(hangup);
        for (int i = 0; i < 30 && !call.get().isFinishing(); i++) AppTestEnv.run(100);
        assertEquals("end", c.state);
        assertTrue(call.get().isFinishing());
    }
}
