package com.telvario.chat.biz.mission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.widget.TextView;

import com.google.gson.Gson;
import com.netease.nimlib.NimCloud;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.telvario.chat.AppManager;
import com.telvario.chat.AppTestEnv;
import com.telvario.chat.Peer;
import com.telvario.chat.ViewText;
import com.telvario.chat.bean.AVChatFrom;
import com.telvario.chat.biz.p2p.av.AVChatActivity;
import com.telvario.chat.biz.p2p.av.CallCallback;
import com.telvario.chat.biz.p2p.av.avchat.AVChatWrapper;
import com.telvario.chat.biz.p2p.av.beauty.TAOLIAOAVChatBeautySettingsActivity;
import com.telvario.chat.my.activity.TELVARIOSelectPhotoActivity;
import com.telvario.chat.rn.RNActivity;
import com.tencent.ijk.media.player.IjkMediaPlayer;
import com.xmbtaoliao.chat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.State;

/**
 * Job 58: a man's quick-match mission reaches a signed-in woman as the server's system tip 218 over
 * NIM; the open page fetches the offer and shows its card, and accepting it takes the mission and
 * dials the host as a mission call; the host's leaving (tip 219) takes the card away.
 */
@RunWith(RobolectricTestRunner.class)
public class MissionOfferTest {
    private BackendServer backend;
    private State.User host, me;
    private Activity page;
    private ActivityController<TELVARIOSelectPhotoActivity> controller;
    private ActivityController<AVChatActivity> call;

    @Before
    public void setUp() throws Exception {
        backend = AppTestEnv.backend();
        host = Peer.register(backend, "13800058001");
        AppTestEnv.signIn(backend, "13800058002");
        me = backend.state.users.values().stream().filter(u -> "13800058002".equals(u.phone)).findFirst().get();
        host.sex = 1;
        host.coin = 100;
        me.sex = 2;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        controller = Robolectric.buildActivity(TELVARIOSelectPhotoActivity.class).setup();
        page = controller.get();
        // The page stack is registered on the first Application of the process only (AppInitializer.onAppLaunch).
        if (AppManager.getAppManager().getTopActivity() != page) AppManager.getAppManager().onActivityCreated(page, null);
        RNActivity.getReactInstanceManager(page).callNativeMethod("Api", "initAdolescentModel", true);
        // The host offers a video mission, as the mission screen asks.
        Peer.post(backend, host, "/social/mission/ask", "type", "4");
        AppTestEnv.run(1000);
    }

    @After
    public void tearDown() {
        if (call != null) {
            AVChatWrapper.hangUpCall(AVChatManager.getInstance().getCurrentChatId(), new CallCallback<>());
            AppTestEnv.run(300);
            call.pause().stop().destroy();
        }
        controller.pause().stop().destroy();
        backend.stop();
    }

    private static Intent next(Activity from) {
        Intent next = null;
        for (int i = 0; i < 30 && next == null; i++) {
            AppTestEnv.run(100);
            next = shadowOf(from).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void acceptingTheOfferDialsTheHost() {
        assertEquals(host.nickname + "邀请你视频速配", ((TextView) page.findViewById(R.id.mission_incoming_content)).getText().toString());
        assertEquals(backend.state.callPrice + "钻石/分钟", ((TextView) page.findViewById(R.id.mission_incoming_price)).getText().toString());

        // A finger on the word 接受 lands on the control: the word's centre lies on it.
        Rect on = new Rect(), word = new Rect();
        page.findViewById(R.id.mission_incoming_accept).getGlobalVisibleRect(on);
        ViewText.find(page.findViewById(R.id.mission_incoming_content).getRootView(), "接受").getGlobalVisibleRect(word);
        assertTrue(on.contains(word.centerX(), word.centerY()));
        AppTestEnv.tap(page.findViewById(R.id.mission_incoming_accept));
        Intent next = next(page);
        assertEquals(TAOLIAOAVChatBeautySettingsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(host.uid), next.getStringExtra("touid"));
        State.Call call = backend.state.calls.values().iterator().next();
        assertEquals("mission", call.type);
        assertEquals(me.uid, call.to);
        assertNull(page.findViewById(R.id.mission_incoming_layout));
    }

    @Test
    public void aManShortOfDiamondsIsRefusedAndTheOfferStands() {
        // Offered by a woman, the man pays for the call, and he has too few diamonds for it.
        host.sex = 2;
        me.sex = 1;
        me.coin = 6;
        AppTestEnv.tap(page.findViewById(R.id.mission_incoming_accept));
        assertNull(next(page));
        assertEquals("钻石不足，请充值", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.state.missions.contains(host.uid));
    }

    @Test
    public void theVideoOfferIsCalledAsAMissionCall() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // An ordinary call would ring through the device's media player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        AppTestEnv.tap(page.findViewById(R.id.mission_incoming_accept));
        Activity beauty = Robolectric.buildActivity(TAOLIAOAVChatBeautySettingsActivity.class, next(page)).setup().get();
        if (AppManager.getAppManager().getTopActivity() != beauty) AppManager.getAppManager().onActivityCreated(beauty, null);
        List<AVChatData> heard = new ArrayList<>();
        String mine = NimCloud.account;
        NimCloud.account = String.valueOf(host.uid);
        AVChatManager.getInstance().observeIncomingCall(heard::add, true);
        NimCloud.account = mine;

        AppTestEnv.tap(beauty.findViewById(R.id.to_avchat));
        AppTestEnv.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_she_huang_btn));
        call = Robolectric.buildActivity(AVChatActivity.class, next(beauty)).setup();
        AppTestEnv.run(500);

        // The host's mission screen answers a call of type 3 (a mission) by itself.
        assertEquals(1, heard.size());
        assertEquals(3, new Gson().fromJson(heard.get(0).getExtra(), AVChatFrom.class).getType());
    }

    @Test
    public void aWomansOfferPlaysHerVideoOnTheCard() throws Exception {
        Peer.post(backend, host, "/social/mission/leave");
        host.sex = 2;
        host.videoShow = backend.url() + "/file/show58.mp4";
        me.sex = 1;
        Peer.post(backend, host, "/social/mission/ask", "type", "4");
        AppTestEnv.run(1000);
        IjkMediaPlayer player = ReflectionHelpers.getField(page.findViewById(R.id.mission_incoming_texture_view), "player");
        for (int i = 0; i < 30 && !player.isPlaying(); i++) AppTestEnv.run(100);
        assertTrue(player.isPlaying());
    }

    @Test
    public void theHostLeavingTakesTheOfferAway() throws Exception {
        assertNotNull(page.findViewById(R.id.mission_incoming_layout));

        Peer.post(backend, host, "/social/mission/leave");
        AppTestEnv.run(500);
        assertNull(page.findViewById(R.id.mission_incoming_layout));
    }
}
