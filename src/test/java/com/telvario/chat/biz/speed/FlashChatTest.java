package com.telvario.chat.biz.speed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telvario.chat.AppTestEnv;
import com.telvario.chat.Peer;
import com.telvario.chat.biz.p2p.av.beauty.TAOLIAOAVChatBeautySettingsActivity;
import com.telvario.chat.jump.JumpHelper;
import com.telvario.chat.rn.RNActivity;
import com.xmbtaoliao.chat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;

import backend.BackendServer;
import backend.State;

/**
 * Job 59: the "kuailiao" jump opens flash chat, which pages through the women's video shows from
 * /v1-1/match/fast, plays the shown one and marks her online; her video button dials her.
 */
@RunWith(RobolectricTestRunner.class)
public class FlashChatTest {
    private BackendServer backend;
    private State.User her;

    @Before
    public void setUp() throws Exception {
        backend = AppTestEnv.backend();
        her = Peer.register(backend, "13800059001");
        her.sex = 2;
        her.nickname = "小雨";
        her.videoShow = backend.url() + "/file/show.mp4";
        AppTestEnv.signIn(backend, "13800059002");
        backend.state.users.values().stream().filter(u -> "13800059002".equals(u.phone)).findFirst().get().sex = 1;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void flashChatPlaysAnOnlineWomansVideoAndDialsHer() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        RNActivity.getReactInstanceManager(from).callNativeMethod("Api", "initAdolescentModel", true);
        JumpHelper.handleJumpUrl(new WeakReference<Context>(from), "kuailiao", null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(TELVARIONewSpeedChatActivity.class.getName(), next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(TELVARIONewSpeedChatActivity.class, next).setup().get();
        AppTestEnv.run(1500);

        assertEquals("小雨", ((TextView) screen.findViewById(R.id.new_speed_chat_item_nickname)).getText().toString());
        assertEquals("在线", ((TextView) screen.findViewById(R.id.new_speed_chat_item_online)).getText().toString());
        assertEquals("和她视频", ((TextView) screen.findViewById(R.id.new_speed_chat_item_status_title)).getText().toString());
        // Her video plays: its first frame takes the screenshot away.
        assertEquals(View.GONE, screen.findViewById(R.id.new_speed_chat_item_screenshot_layout).getVisibility());

        AppTestEnv.tap(screen.findViewById(R.id.new_speed_chat_item_status));
        AppTestEnv.run(500);
        next = shadowOf(screen).getNextStartedActivity();
        assertEquals(TAOLIAOAVChatBeautySettingsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(her.uid), next.getStringExtra("touid"));
    }
}
