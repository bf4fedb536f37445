package com.telvario.chat.biz.p2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.telvario.chat.AppTestEnv;
import com.xmbtaoliao.chat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import backend.State;

/** Job 34: the chat's settings page, opened from the chat's "more" button, blocks the peer at the backend. */
@RunWith(RobolectricTestRunner.class)
public class MsgChatSettingTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppTestEnv.backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void blockingThePeerReachesTheBackend() throws Exception {
        P2PMessageActivity chat = P2PChatTest.openChat(backend, "13800003401", "13800003402").get();
        State.User me = P2PChatTest.user(backend, "13800003401"), peer = P2PChatTest.user(backend, "13800003402");
        chat.findViewById(R.id.p2p_top_more).performClick();
        Intent intent = shadowOf(chat).getNextStartedActivity();
        assertEquals(String.valueOf(peer.uid), intent.getStringExtra("account"));
        TELVARIOMsgChatSettingActivity settings = Robolectric.buildActivity(TELVARIOMsgChatSettingActivity.class, intent).setup().get();
        AppTestEnv.run(1000);

        // the row's switch is its right-hand icon
        ((ViewGroup) settings.findViewById(R.id.chat_settings_black)).getChildAt(2).performClick();
        AppTestEnv.run(1000);
        assertTrue(me.blacks.contains(peer.uid));
    }
}
