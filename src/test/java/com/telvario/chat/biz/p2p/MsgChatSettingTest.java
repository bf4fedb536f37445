package com.telvario.chat.biz.p2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telvario.chat.AppTestEnv;
import com.telvario.chat.Peer;
import com.telvario.chat.my.activity.TELVARIOSetRemarkNameActivity;
import com.xmbtaoliao.chat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import backend.State;

/** Job 34: the chat's settings page, opened from the chat's "more" button: blocking the peer, a remark for the peer. */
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

    /** Opens the settings page from the chat's "more" button in my chat with peer. */
    private TELVARIOMsgChatSettingActivity open(String myPhone, String peerPhone) throws Exception {
        P2PMessageActivity chat = P2PChatTest.openChat(backend, myPhone, peerPhone).get();
        AppTestEnv.tap(chat.findViewById(R.id.p2p_top_more));
        Intent intent = shadowOf(chat).getNextStartedActivity();
        assertEquals(String.valueOf(P2PChatTest.user(backend, peerPhone).uid), intent.getStringExtra("account"));
        TELVARIOMsgChatSettingActivity settings = Robolectric.buildActivity(TELVARIOMsgChatSettingActivity.class, intent).setup().get();
        AppTestEnv.run(1000);
        return settings;
    }

    /** Saves name on the remark page opened from the settings' row and hands its result back; returns the page's field. */
    private EditText remark(TELVARIOMsgChatSettingActivity settings, String name) {
        AppTestEnv.tap(settings.findViewById(R.id.chat_settings_remarkname));
        Intent intent = shadowOf(settings).getNextStartedActivity();
        TELVARIOSetRemarkNameActivity page = Robolectric.buildActivity(TELVARIOSetRemarkNameActivity.class, intent).setup().get();
        EditText input = page.findViewById(R.id.remarkname_text);
        input.setText(name);
        AppTestEnv.tap(page.findViewById(R.id.top_right_text));
        for (int i = 0; i < 1500 && !page.isFinishing(); i++) AppTestEnv.run(100);
        shadowOf(settings).receiveResult(intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        return input;
    }

    @Test
    public void aRemarkHintsThePeersNicknameAndClearingItShowsTheNicknameAgain() throws Exception {
        AppTestEnv.signIn(backend, "13800003404");
        Peer.post(backend, P2PChatTest.user(backend, "13800003404"), "/account/update_nickname", "nickname", "晴川");
        TELVARIOMsgChatSettingActivity settings = open("13800003403", "13800003404");
        TextView shown = settings.findViewById(R.id.chat_settings_userinfo_nickname);
        // We follow each other: IM friends, whose chat title shows the remark.
        State.User me = P2PChatTest.user(backend, "13800003403"), peer = P2PChatTest.user(backend, "13800003404");
        Peer.post(backend, me, "/live/fans/follow", "follow_uid", String.valueOf(peer.uid));
        Peer.post(backend, peer, "/live/fans/follow", "follow_uid", String.valueOf(me.uid));

        assertEquals("晴川", remark(settings, "阿川").getHint().toString());
        assertEquals("阿川", shown.getText().toString());
        assertEquals("阿川", chatTitle(peer));
        remark(settings, "");
        assertEquals("晴川", shown.getText().toString());
        assertEquals("晴川", chatTitle(peer));
    }

    /** The title of my chat with peer, opened again. */
    private String chatTitle(State.User peer) {
        Intent intent = new Intent().putExtra("account", String.valueOf(peer.uid));
        P2PMessageActivity chat = Robolectric.buildActivity(P2PMessageActivity.class, intent).setup().get();
        AppTestEnv.run(500);
        return ((TextView) chat.findViewById(R.id.p2p_top_title)).getText().toString();
    }

    @Test
    public void blockingThePeerReachesTheBackend() throws Exception {
        TELVARIOMsgChatSettingActivity settings = open("13800003401", "13800003402");
        State.User me = P2PChatTest.user(backend, "13800003401"), peer = P2PChatTest.user(backend, "13800003402");

        // the row's switch is its right-hand icon
        AppTestEnv.tap(((ViewGroup) settings.findViewById(R.id.chat_settings_black)).getChildAt(2));
        AppTestEnv.run(1000);
        assertTrue(me.blacks.contains(peer.uid));
    }
}
