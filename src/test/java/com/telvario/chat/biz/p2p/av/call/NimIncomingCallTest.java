package com.telvario.chat.biz.p2p.av.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.netease.nim.uikit.avchatkit.AVChatKit;
import com.netease.nimlib.NimCloud;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.telvario.chat.AppManager;
import com.telvario.chat.AppTestEnv;
import com.telvario.chat.Peer;
import com.telvario.chat.ViewText;
import com.telvario.chat.biz.p2p.av.AVChatActivity;
import com.telvario.chat.biz.p2p.av.receiver.AVChatStateAdapter;
import com.telvario.chat.biz.p2p.av.service.TAOLIAOAVChatService;
import com.telvario.chat.my.activity.TELVARIOSelectPhotoActivity;
import com.telvario.chat.rn.RNActivity;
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

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.State;

/**
 * Jobs 48 and 49: a NIM call from the peer opens the call screen; answering it tells the server
 * (accept_realtime) and connects the call, which is then billed by the minute and, when the server
 * asks, checked by snapshots; a video call ends on my own hang-up, which tells the peer and stops the
 * billing.
 */
@RunWith(RobolectricTestRunner.class)
public class NimIncomingCallTest {
    private BackendServer backend;
    private State.User me, peer;
    private ActivityController<TELVARIOSelectPhotoActivity> controller;
    private ActivityController<AVChatActivity> call;

    @Before
    public void setUp() throws Exception {
        backend = AppTestEnv.backend();
        AppTestEnv.signIn(backend, "13800048001");
        AppTestEnv.signIn(backend, "13800048002");
        peer = backend.state.userByPhone("13800048001");
        me = backend.state.userByPhone("13800048002");
        peer.sex = 2;
        me.sex = 1;
        me.coin = 100;
        Application app = RuntimeEnvironment.getApplication();
        // The ring plays through the device's media player; the call's billing service binds as
        // Android would start it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TAOLIAOAVChatService.class),
                Robolectric.setupService(TAOLIAOAVChatService.class).onBind(null));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(TELVARIOSelectPhotoActivity.class).setup();
        Activity page = controller.get();
        if (AppManager.getAppManager().getTopActivity() != page) AppManager.getAppManager().onActivityCreated(page, null);
        RNActivity.getReactInstanceManager(page).callNativeMethod("Api", "initAdolescentModel", true);
        // The call kit the app set up listens on my account: the in-process cloud ties an observer
        // to the account logged in when it registers, and the peer's phone calls from its own.
        if (AVChatKit.getAvChatOptions() != null) AVChatKit.init(AVChatKit.getAvChatOptions());
    }

    @After
    public void tearDown() {
        if (call != null) {
            // The peer's phone hangs up, which ends the call on both sides.
            long id = AVChatManager.getInstance().getCurrentChatId();
            asPeer(() -> AVChatManager.getInstance().hangUp2(id, new Ignored<>()));
            AppTestEnv.run(500);
            call.pause().stop().destroy();
        }
        controller.pause().stop().destroy();
        backend.stop();
    }

    /** The in-process cloud acts for the account logged in: the peer's phone is the peer's for a moment. */
    private void asPeer(Runnable phone) {
        String mine = NimCloud.account;
        NimCloud.account = String.valueOf(peer.uid);
        phone.run();
        NimCloud.account = mine;
    }

    private static final class Ignored<T> implements AVChatCallback<T> {
        @Override public void onSuccess(T t) {
        }

        @Override public void onFailed(int code) {
        }

        @Override public void onException(Throwable exception) {
        }
    }

    private State.Call peerCalls() throws Exception {
        return peerCalls(AVChatType.AUDIO);
    }

    /** The peer asks the server for a call and its phone calls me over NIM. */
    private State.Call peerCalls(AVChatType type) throws Exception {
        String rtId = Peer.post(backend, peer, "/social/im/askforrealtime", "touid", String.valueOf(me.uid),
                "type", type == AVChatType.VIDEO ? "4" : "3").getJSONObject("data").getString("rt_id");
        AVChatNotifyOption option = new AVChatNotifyOption();
        option.extendMessage = "{\"type\":0,\"rt_id\":\"" + rtId + "\"}";
        String mine = NimCloud.account;
        asPeer(() -> AVChatManager.getInstance().call2(mine, type, option, new Ignored<>()));
        Intent next = null;
        for (int i = 0; i < 30 && next == null; i++) {
            AppTestEnv.run(100);
            next = shadowOf(controller.get()).getNextStartedActivity();
        }
        assertEquals(AVChatActivity.class.getName(), next.getComponent().getClassName());
        call = Robolectric.buildActivity(AVChatActivity.class, next).setup();
        return backend.state.calls.get(rtId);
    }

    @Test
    public void anAnsweredCallIsAcceptedAtTheServer() throws Exception {
        State.Call c = peerCalls();
        View screen = call.get().getWindow().getDecorView();
        assertNotNull(ViewText.find(screen, "邀请与你语音聊天"));

        ViewText.assertWordOn(call.get().findViewById(R.id.chat_audio_bottom_hangup_view_icon), "挂断");
        ViewText.assertWordOn(call.get().findViewById(R.id.chat_audio_bottom_recept_view_icon), "接听");
        AppTestEnv.tap(call.get().findViewById(R.id.chat_audio_bottom_recept_view_icon));
        AppTestEnv.run(1000);

        assertEquals("talk", c.state);
        assertNotNull(ViewText.find(screen, "与" + peer.uid + "语音通话中"));
    }

    @Test
    public void aConnectedCallIsBilledByTheMinute() throws Exception {
        State.Call c = peerCalls();
        AppTestEnv.tap(call.get().findViewById(R.id.chat_audio_bottom_recept_view_icon));
        AppTestEnv.run(5000);

        assertEquals(1, c.minutes);
        assertEquals(100 - backend.state.callPrice, me.coin);
    }

    @Test
    public void aVideoCallEndsOnMyHangUp() throws Exception {
        State.Call c = peerCalls(AVChatType.VIDEO);
        List<AVChatCommonEvent> peerHeard = new ArrayList<>();
        asPeer(() -> AVChatManager.getInstance().observeHangUpNotification(peerHeard::add, true));
        AppTestEnv.tap(call.get().findViewById(R.id.chat_video_bottom_recept_view_icon));
        AppTestEnv.run(5000);
        assertEquals("talk", c.state);
        assertEquals(View.GONE, call.get().findViewById(R.id.avchat_video_layout_start).getVisibility());
        assertFalse(ViewText.find(call.get().getWindow().getDecorView(), "邀请你视频通话").isShown());
        // The small preview shows my camera: a snapshot of my video is the small preview's picture.
        List<String> mine = new ArrayList<>();
        AVChatManager.getInstance().observeAVChatState(new AVChatStateAdapter() {
            @Override public void onTakeSnapshotResult(String account, boolean success, String file) {
                mine.add(file);
            }
        }, true);
        AVChatManager.getInstance().takeSnapshot(String.valueOf(me.uid));
        View small = call.get().findViewById(R.id.small_size_preview);
        assertNotNull("no snapshot of my video", mine.get(0));
        Bitmap shot = BitmapFactory.decodeFile(mine.get(0));
        assertEquals(small.getWidth() + "x" + small.getHeight(), shot.getWidth() + "x" + shot.getHeight());
        // A tap on the small preview swaps the previews; the call goes on.
        AppTestEnv.tap(call.get().findViewById(R.id.small_size_preview_layout));
        assertFalse(call.get().isFinishing());

        // My 挂断; a minute later nothing more has been billed.
        AppTestEnv.tap(call.get().findViewById(R.id.chating_video_bottom_hangup_view));
        AppTestEnv.run(65000);

        assertTrue(call.get().isFinishing());
        assertEquals(1, peerHeard.size());
        assertEquals("end", c.state);
        assertEquals(TAOLIAOAVChatService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertEquals(1, c.minutes);
        assertEquals(100 - backend.state.callPrice, me.coin);
    }

    /** My 挂断 on the ringing video call refuses it: the peer's phone hears the refusal and my screen closes. */
    @Test
    public void aVideoCallIsRefusedWithHangUp() throws Exception {
        peerCalls(AVChatType.VIDEO);
        List<AVChatCalleeAckEvent> peerHeard = new ArrayList<>();
        asPeer(() -> AVChatManager.getInstance().observeCalleeAckNotification(peerHeard::add, true));
        ViewText.assertWordOn(call.get().findViewById(R.id.chat_video_bottom_recept_view_icon), "接听");
        View hangUp = call.get().findViewById(R.id.chat_video_bottom_hangup_view_icon);
        ViewText.assertWordOn(hangUp, "挂断");

        AppTestEnv.tap(hangUp);
        AppTestEnv.run(1000);

        assertEquals(AVChatEventType.CALLEE_ACK_REJECT, peerHeard.get(0).getEvent());
        assertTrue(call.get().isFinishing());
    }

    @Test
    public void aCheckedVideoCallReportsItsSnapshot() throws Exception {
        backend.state.checkCalls = true;
        State.Call c = peerCalls(AVChatType.VIDEO);
        AppTestEnv.tap(call.get().findViewById(R.id.chat_video_bottom_recept_view_icon));
        AppTestEnv.run(10000);

        assertEquals(1, c.checked.size());
        assertEquals("talk", c.state);
    }
}
