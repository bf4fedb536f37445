package com.telvario.chat.my.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telvario.chat.AppTestEnv;
import com.telvario.chat.base.ui.view.TELVARIORechargeDialogActivity;
import com.telvario.chat.biz.media.TELVARIOVideoAuthPlayActivity;
import com.xmbtaoliao.chat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import backend.BackendServer;
import backend.State;

/** Jobs 15 and 16: another user's profile page shows what the backend holds; follow and chat-up reach it. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {
    private BackendServer backend;
    private State.User me, peer;

    @Before
    public void setUp() throws Exception {
        backend = AppTestEnv.backend();
        AppTestEnv.signIn(backend, "13800000151");
        AppTestEnv.signIn(backend, "13800000150");
        for (State.User u : backend.state.users.values()) {
            if ("13800000150".equals(u.phone)) me = u; else peer = u;
        }
        peer.nickname = "小红15";
        peer.sex = 2;
        peer.age = 22;
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Opens the profile as RN intoUserPage does. */
    private Activity openProfile() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TELVARIOUserInfoActivity.class);
        intent.putExtra("touid", peer.uid);
        intent.putExtra("sa_page_module", "home");
        Activity a = Robolectric.buildActivity(TELVARIOUserInfoActivity.class, intent).setup().get();
        for (int i = 0; i < 200 && !"小红15".contentEquals(text(a, R.id.userinfo_nickname)); i++) AppTestEnv.run(100);
        return a;
    }

    private static CharSequence text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText();
    }

    private static boolean sentChatUp(State s, State.User from, State.User to) {
        for (String[] m : s.messages) {
            if (Arrays.equals(m, new String[]{String.valueOf(from.uid), String.valueOf(to.uid), "chat_up"})) return true;
        }
        return false;
    }

    @Test
    public void theProfileShowsThePeerAndFollowAndChatUpReachTheBackend() {
        me.coin = 10;
        Activity a = openProfile();

        assertEquals("小红15", text(a, R.id.userinfo_nickname).toString());
        assertEquals("22岁", text(a, R.id.userinfo_age).toString());
        assertEquals(String.valueOf(peer.numid), text(a, R.id.userinfo_edit_account).toString());

        AppTestEnv.tap(a.findViewById(R.id.userinfo_to_im_follow));
        for (int i = 0; i < 200 && !me.follows.contains(peer.uid); i++) AppTestEnv.run(100);
        assertTrue(me.follows.contains(peer.uid));

        View chatUp = a.findViewById(R.id.chatUpParent);
        assertEquals(View.VISIBLE, chatUp.getVisibility());
        AppTestEnv.tap(chatUp);
        for (int i = 0; i < 200 && chatUp.getVisibility() == View.VISIBLE; i++) AppTestEnv.run(100);

        assertTrue(sentChatUp(backend.state, me, peer));
        assertEquals(9, me.coin);
        assertEquals(View.GONE, chatUp.getVisibility());
        assertEquals("已搭讪", text(a, R.id.chatUpTv).toString());
    }

    @Test
    public void aChatUpWithoutDiamondsOpensRecharge() {
        me.coin = 0;
        Activity a = openProfile();

        AppTestEnv.tap(a.findViewById(R.id.chatUpParent));
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            AppTestEnv.run(100);
            next = shadowOf(a).getNextStartedActivity();
        }

        assertEquals(TELVARIORechargeDialogActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(!sentChatUp(backend.state, me, peer));
    }

    @Test
    public void onlyAPeerWithAVerificationVideoOffersItAndItPlaysThatVideo() {
        assertEquals(View.GONE, openProfile().findViewById(R.id.userinfo_auth_play_img).getVisibility());

        peer.videoShow = backend.url() + "/file/show15.mp4";
        Activity a = openProfile();
        AppTestEnv.tap(a.findViewById(R.id.userinfo_auth_play_img));
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(TELVARIOVideoAuthPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(peer.videoShow, play.getStringExtra("path"));
    }
}
