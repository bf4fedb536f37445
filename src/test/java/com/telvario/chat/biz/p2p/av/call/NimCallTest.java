package com.telvario.chat.biz.p2p.av.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.netease.nimlib.NimCloud;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.telvario.chat.AppManager;
import com.telvario.chat.AppTestEnv;
import com.telvario.chat.ViewText;
import com.telvario.chat.biz.p2p.av.AVChatActivity;
import com.telvario.chat.biz.p2p.av.RingtonePlayer;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;
import backend.State;

/**
 * Job 47: a NIM voice call is checked by the server and opens the call screen, which rings the peer;
 * a peer who blocked the caller is not called.
 */
@RunWith(RobolectricTestRunner.class)
public class NimCallTest {
    private BackendServer backend;
    private State.User me, peer;
    private ActivityController<TELVARIOSelectPhotoActivity> controller;
    private Activity page;
    private ActivityController<AVChatActivity> call;

    @Before
    public void setUp() throws Exception {
        backend = AppTestEnv.backend();
        AppTestEnv.signIn(backend, "13800047001");
        AppTestEnv.signIn(backend, "13800047002");
        peer = backend.state.userByPhone("13800047001");
        me = backend.state.userByPhone("13800047002");
        me.coin = 100;
        // The ring plays through the device's media player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        controller = Robolectric.buildActivity(TELVARIOSelectPhotoActivity.class).setup();
        page = controller.get();
        // The page stack is registered on the first Application of the process only (AppInitializer.onAppLaunch).
        if (AppManager.getAppManager().getTopActivity() != page) AppManager.getAppManager().onActivityCreated(page, null);
        RNActivity.getReactInstanceManager(page).callNativeMethod("Api", "initAdolescentModel", true);
    }

    @After
    public void tearDown() {
        if (call != null) {
            // The peer's phone declines, which ends the ringing call on both sides.
            long ringing = AVChatManager.getInstance().getCurrentChatId();
            String mine = NimCloud.account;
            NimCloud.account = String.valueOf(peer.uid);
            AVChatManager.getInstance().hangUp2(ringing, new AVChatCallback<Void>() {
                @Override public void onSuccess(Void v) {
                }

                @Override public void onFailed(int code) {
                }

                @Override public void onException(Throwable exception) {
                }
            });
            NimCloud.account = mine;
            AppTestEnv.run(300);
            call.pause().stop().destroy();
        }
        controller.pause().stop().destroy();
        backend.stop();
    }

    private Intent call() {
        AVChatHelper.dispatchCall(page, String.valueOf(peer.uid), false, 1, 8);
        Intent next = null;
        for (int i = 0; i < 30 && next == null; i++) {
            AppTestEnv.run(100);
            next = shadowOf(page).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void aVoiceCallOpensTheCallScreen() {
        Intent next = call();

        assertEquals(AVChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(peer.uid), next.getStringExtra("KEY_ACCOUNT"));
        call = Robolectric.buildActivity(AVChatActivity.class, next).setup();
        AppTestEnv.run(500);
        assertNotNull(ViewText.find(call.get().getWindow().getDecorView(), "等待对方接听"));
        assertNotEquals(0, AVChatManager.getInstance().getCurrentChatId());
        // The caller's ringing screen offers no accept and not yet the talking panel (麦克风 扬声器 挂断).
        assertFalse(call.get().findViewById(R.id.chat_audio_bottom_recept_view_icon).isShown());
        assertFalse(call.get().findViewById(R.id.chatting_audio_hangup2).isShown());

        // My 挂断 gives the call up, which closes the screen.
        View hangUp = call.get().findViewById(R.id.chat_audio_bottom_hangup_view_icon);
        ViewText.assertWordOn(hangUp, "挂断");
        AppTestEnv.tap(hangUp);
        AppTestEnv.run(1000);
        assertTrue(call.get().isFinishing());
    }

    /** A call the chat link refuses (it is down) tells 呼叫失败 and closes the screen, with no ring left playing. */
    @Test
    public void aRefusedCallClosesWithoutRingingOn() {
        Intent next = call();
        StatusCode linked = NimCloud.status;
        NimCloud.status = StatusCode.UNLOGIN;
        call = Robolectric.buildActivity(AVChatActivity.class, next).setup();
        NimCloud.status = linked;
        AppTestEnv.run(6000);

        assertTrue(call.get().isFinishing());
        assertEquals("呼叫失败", ShadowToast.getTextOfLatestToast());
        // No sound is left loading, which would play (the ring, on and on) as soon as it is in.
        assertEquals(0, (int) ReflectionHelpers.getField(RingtonePlayer.getInstance(), "soundId"));
    }

    @Test
    public void aPeerWhoBlockedTheCallerIsNotCalled() {
        peer.blacks.add(me.uid);

        assertNull(call());
        assertEquals("对方已将你拉黑", ShadowToast.getTextOfLatestToast());
    }
}
