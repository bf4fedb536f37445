package com.telvario.chat.biz.trtc.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerImpl;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvario.chat.AppTestEnv;
import com.telvario.chat.Peer;
import com.telvario.chat.ViewText;
import com.telvario.chat.biz.p2p.av.call.AVChatHelper;
import com.telvario.chat.biz.trtc.AVRTCCallActivity;
import com.telvario.chat.biz.trtc.RtcCallEngine;
import com.telvario.chat.base.ui.view.TELVARIORechargeDialogActivity;
import com.telvario.chat.rn.RNActivity;
import com.tencent.liteav.trtc.impl.TRTCCloudImpl;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.xmbtaoliao.chat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

import backend.BackendServer;
import backend.State;

/**
 * Jobs 44 and 46: a TRTC voice call from a profile asks the server and opens the call screen, which
 * waits for the callee for the server's interval; too small a balance opens recharge. Once the
 * callee answers, the call is billed by the minute, and a topic can be sent to the callee (job 51).
 */
@RunWith(RobolectricTestRunner.class)
public class TrtcCallTest {
    private BackendServer backend;
    private State.User me, peer;
    private Activity page;
    private ActivityController<AVRTCCallActivity> call;
    /** The callee's phone. */
    private TRTCCloudImpl peerPhone;

    @Before
    public void setUp() throws Exception {
        backend = AppTestEnv.backend();
        AppTestEnv.signIn(backend, "13800044001");
        AppTestEnv.signIn(backend, "13800044002");
        peer = backend.state.userByPhone("13800044001");
        me = backend.state.userByPhone("13800044002");
        me.sex = 1;
        peer.sex = 2;
        // The ring plays through the device's media player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        page = Robolectric.buildActivity(Activity.class).setup().get();
        // The JS side's start-up call: the young-user mode has been set up (off).
        RNActivity.getReactInstanceManager(page).callNativeMethod("Api", "initAdolescentModel", true);
        peerPhone = new TRTCCloudImpl(page);
    }

    @After
    public void tearDown() {
        // The call screen goes away, which leaves the process-wide call engine idle.
        peerPhone.exitRoom();
        if (call != null) call.pause().stop().destroy();
        AppTestEnv.run(300);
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
    public void aVoiceCallIsAskedAndTheCallScreenWaitsForTheCallee() {
        me.coin = 100;
        Intent next = call();

        assertEquals(AVRTCCallActivity.class.getName(), next.getComponent().getClassName());
        State.Call c = backend.state.calls.values().iterator().next();
        assertEquals(me.uid, c.from);
        assertEquals(peer.uid, c.to);
        assertEquals("3", c.type);
        call = Robolectric.buildActivity(AVRTCCallActivity.class, next).setup();
        View screen = call.get().getWindow().getDecorView();
        assertNotNull(ViewText.find(screen, "等待对方接听…"));
        assertTrue(ViewText.find(screen, "挂断").isShown());
        assertFalse(ViewText.find(screen, "接听").isShown());
    }

    @Test
    public void tooSmallABalanceOpensRecharge() {
        Intent next = call();

        assertEquals(TELVARIORechargeDialogActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, backend.state.calls.size());
    }

    @Test
    public void anUnansweredCallIsGivenUpAfterTheServersInterval() {
        me.coin = 100;
        call = Robolectric.buildActivity(AVRTCCallActivity.class, call()).setup();
        State.Call c = backend.state.calls.values().iterator().next();
        AppTestEnv.run(500);

        // The server's checkInterval is 60000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        AppTestEnv.run(1000);

        assertEquals("deny", c.state);
    }

    /** The callee's refusal (her realtime_deny) closes my waiting screen at once. */
    @Test
    public void theCalleesRefusalClosesMyScreen() throws Exception {
        me.coin = 100;
        call = Robolectric.buildActivity(AVRTCCallActivity.class, call()).setup();
        State.Call c = backend.state.calls.values().iterator().next();
        AppTestEnv.run(1000);

        Peer.post(backend, peer, "/v3-1/videochat/realtime_deny", "touid", String.valueOf(me.uid), "type", "3", "roomId", c.id, "peer_busy", "1");
        AppTestEnv.run(500);
        assertTrue(call.get().isFinishing());
    }

    /** Calls the peer, whose phone answers: it asks the server to start billing and joins the room. */
    private State.Call answeredCall() throws Exception {
        me.coin = 100;
        call = Robolectric.buildActivity(AVRTCCallActivity.class, call()).setup();
        State.Call c = backend.state.calls.values().iterator().next();
        Peer.post(backend, peer, "/v3-1/videochat/realtime_start", "touid", String.valueOf(me.uid), "type", "3", "roomId", c.id);
        TRTCCloudDef.TRTCParams room = new TRTCCloudDef.TRTCParams();
        room.roomId = Integer.parseInt(c.id);
        room.userId = String.valueOf(peer.uid);
        peerPhone.enterRoom(room, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);
        AppTestEnv.run(5000);
        return c;
    }

    @Test
    public void anAnsweredCallIsBilledByTheMinute() throws Exception {
        State.Call c = answeredCall();

        assertEquals("start", c.state);
        assertEquals(1, c.minutes);
        assertEquals(100 - backend.state.callPrice, me.coin);

        // Job 46: 小窗 puts the call in a float window, whose time goes on with the call's.
        ShadowSettings.setCanDrawOverlays(true);
        AppTestEnv.tap(ViewText.find(call.get().getWindow().getDecorView(), "小窗"));
        AppTestEnv.run(1000);
        TextView time = null;
        for (View v : ((ShadowWindowManagerImpl) shadowOf((WindowManagerImpl) page.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (v.findViewById(R.id.audio_fw_time) != null) time = v.findViewById(R.id.audio_fw_time);
        }
        String shown = time.getText().toString();
        for (int i = 0; i < 100 && time.getText().toString().equals(shown); i++) AppTestEnv.run(100);
        assertNotEquals(shown, time.getText().toString());
        // A tap on the window brings the call screen back, which takes the window away.
        AppTestEnv.tap(time.getRootView());
        AppTestEnv.run(1000);
        call.pause().stop().destroy();
        call = Robolectric.buildActivity(AVRTCCallActivity.class, shadowOf(page.getApplication()).getNextStartedActivity()).setup();
        AppTestEnv.run(500);
        assertFalse(time.isAttachedToWindow());
    }

    /** Job 46: the call's 充值 opens its pay panel, whose 更多金额 opens the recharge page (the app's "recharge" route). */
    @Test
    public void theCallsRechargePanelOpensMoreAmounts() throws Exception {
        answeredCall();
        AppTestEnv.tap(call.get().findViewById(R.id.icon_jinbi));
        AppTestEnv.run(500);
        shadowOf(call.get()).clearNextStartedActivities();
        AppTestEnv.tap(ViewText.find(call.get().getWindow().getDecorView(), "更多金额"));

        assertEquals("recharge", shadowOf(call.get()).getNextStartedActivity().getStringExtra(RNActivity.EXTRA_ROUTE));
    }

    /** The callee's 挂断 (its realtime_end) ends the call: the server dismisses its room, and my screen settles and closes. */
    @Test
    public void thePeersHangUpEndsMyCall() throws Exception {
        State.Call c = answeredCall();

        Peer.post(backend, peer, "/v3-1/videochat/realtime_end", "touid", String.valueOf(me.uid), "type", "3", "roomId", c.id);
        for (int i = 0; i < 30 && !call.get().isFinishing(); i++) AppTestEnv.run(100);
        assertTrue(call.get().isFinishing());
        assertFalse(RtcCallEngine.Companion.getEngine(page).isConnected());
    }

    /** 麦克风 mutes my mic, which the peer hears go, and its picture shows it muted; a second tap unmutes. */
    @Test
    public void theMicrophoneMutesAndUnmutesMyMic() throws Exception {
        boolean[] heard = {true};
        peerPhone.setListener(new TRTCCloudListener() {
            @Override
            public void onUserAudioAvailable(String userId, boolean available) {
                heard[0] = available;
            }
        });
        answeredCall();
        ImageView icon = call.get().findViewById(R.id.av_chat_op_panel_mic_icon);
        View mic = call.get().findViewById(R.id.av_chat_op_panel_mic);

        AppTestEnv.tap(mic);
        AppTestEnv.run(500);
        assertFalse(heard[0]);
        assertEquals(R.drawable.trtc_chatmain_mic_mute, shadowOf(icon.getDrawable()).getCreatedFromResId());

        Thread.sleep(1000); // 麦克风 takes one tap a second
        AppTestEnv.tap(mic);
        AppTestEnv.run(500);
        assertTrue(heard[0]);
        assertEquals(R.drawable.trtc_chatmain_mic, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /** 扬声器 turns the speaker off (earpiece), its picture showing it off; a second tap turns it on. */
    @Test
    public void theSpeakerButtonTurnsTheSpeakerOffAndOn() throws Exception {
        answeredCall();
        RtcCallEngine engine = RtcCallEngine.Companion.getEngine(page);
        ImageView icon = call.get().findViewById(R.id.av_rtc_chat_speaker_icon);
        View speaker = call.get().findViewById(R.id.av_rtc_chat_speaker);

        AppTestEnv.tap(speaker);
        AppTestEnv.run(500);
        assertFalse(engine.isSpeakerOn());
        assertEquals(R.drawable.trtc_chatmain_speaker_mute, shadowOf(icon.getDrawable()).getCreatedFromResId());

        Thread.sleep(1000); // 扬声器 takes one tap a second
        AppTestEnv.tap(speaker);
        AppTestEnv.run(500);
        assertTrue(engine.isSpeakerOn());
        assertEquals(R.drawable.trtc_chatmain_speaker, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /** Job 51: the call's topic button lists the server's topics; the one picked goes to the peer. */
    @Test
    public void aTopicPickedInTheCallGoesToThePeer() throws Exception {
        answeredCall();
        AppTestEnv.tap(call.get().findViewById(R.id.av_chat_op_panel_huati));
        AppTestEnv.run(1000);
        Dialog topics = ShadowDialog.getLatestDialog();
        RecyclerView list = topics.findViewById(R.id.dialog_avchat_topic_recyclerview);
        TextView first = list.getChildAt(0).findViewById(R.id.avchat_topic_item_text);
        String topic = first.getText().toString();

        AppTestEnv.tap(first);
        AppTestEnv.run(1000);

        String[] sent = backend.state.messages.get(backend.state.messages.size() - 1);
        assertEquals(String.valueOf(me.uid), sent[0]);
        assertEquals(String.valueOf(peer.uid), sent[1]);
        assertEquals(topic, sent[2]);
        assertFalse(topics.isShowing());
    }
}
