package com.telvario.chat.biz.recent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.react.uimanager.ThemedReactContext;
import com.netease.nimlib.NimCloud;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.telvario.chat.AppTestEnv;
import com.telvario.chat.Peer;
import com.telvario.chat.rn.RNActivity;
import com.telvario.chat.rn.TELVARIOHomeActivity;
import com.telvario.chat.rn.ui.contactlist.ContactList;
import com.telvario.chat.rn.ui.contactlist.ContactListManager;
import com.xmbtaoliao.chat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.BackendServer;
import backend.State;

/** Job 27: once IM reports the login, a message lists its sender among the strangers, or among the friends while they follow each other. */
@RunWith(RobolectricTestRunner.class)
public class RecentContactsTest {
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
    public void aStrangersMessageListsThemAmongTheStrangers() throws Exception {
        AppTestEnv.signIn(backend, "13800002701");
        AppTestEnv.run(1000);
        IMMessage m = MessageBuilder.createTextMessage(NimCloud.account, SessionTypeEnum.P2P, "你好");
        m.setFromAccount("27001");
        NimCloud.deliver(m, NimCloud.account);
        AppTestEnv.run(3000);

        boolean listed = false;
        for (RecentContact c : RecentContactDispatcher.getStrangerContacts()) listed |= "27001".equals(c.getContactId());
        assertTrue(listed);
    }

    /** Signs in as {@code phone} and makes it and {@code friend} follow each other. */
    private State.User signInAsFriendOf(State.User friend, String phone) throws Exception {
        AppTestEnv.signIn(backend, phone);
        State.User me = backend.state.userByPhone(phone);
        Peer.post(backend, friend, "/live/fans/follow", "follow_uid", String.valueOf(me.uid));
        Peer.post(backend, me, "/live/fans/follow", "follow_uid", String.valueOf(friend.uid));
        return me;
    }

    private static boolean listed(List<RecentContact> contacts, State.User u) {
        for (RecentContact c : contacts) if (String.valueOf(u.uid).equals(c.getContactId())) return true;
        return false;
    }

    @Test
    public void aMutualFollowerIsListedAmongTheFriendsUntilTheFollowEnds() throws Exception {
        State.User friend = Peer.register(backend, "13800002702");
        State.User me = signInAsFriendOf(friend, "13800002703");
        AppTestEnv.run(1000);
        IMMessage m = MessageBuilder.createTextMessage(NimCloud.account, SessionTypeEnum.P2P, "你好");
        m.setFromAccount(String.valueOf(friend.uid));
        NimCloud.deliver(m, NimCloud.account);
        AppTestEnv.run(3000);

        assertTrue(listed(RecentContactDispatcher.getRecentContacts(), friend));
        assertFalse(listed(RecentContactDispatcher.getStrangerContacts(), friend));

        Peer.post(backend, friend, "/live/fans/cancel_follow", "follow_uid", String.valueOf(me.uid));
        // the friend change reaches the lists after a 100 ms delay in real time
        for (int i = 0; i < 100 && !listed(RecentContactDispatcher.getStrangerContacts(), friend); i++) AppTestEnv.run(100);
        assertFalse(listed(RecentContactDispatcher.getRecentContacts(), friend));
        assertTrue(listed(RecentContactDispatcher.getStrangerContacts(), friend));
    }

    /** The intimacy level shown in the contact list on the home page, or "" while none is shown. */
    private static String shownLevel(TELVARIOHomeActivity home) {
        ThemedReactContext rn = new ThemedReactContext(RNActivity.getReactInstanceManager(home).getCurrentReactContext(), home);
        ContactList list = new ContactListManager().createView(27, rn);
        ((ViewGroup) home.findViewById(android.R.id.content)).addView(list);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        for (int t = 0; t < 50; t++) {
            AppTestEnv.run(100);
            for (int i = 0; i < rows.getChildCount(); i++) {
                TextView level = rows.getChildAt(i).findViewById(R.id.levelTv);
                if (level != null && level.isShown()) return level.getText().toString();
            }
        }
        return "";
    }

    /** A friend's intimacy level, its heat fully earned, shows the same when the list reads it back from its day's cache. */
    @Test
    public void aFriendsIntimacyLevelShowsTheSameFromTheCache() throws Exception {
        State.User friend = Peer.register(backend, "13800002704");
        State.User me = signInAsFriendOf(friend, "13800002705");
        friend.coin = 2000;
        Peer.post(backend, friend, "/social/gift/send", "touid", String.valueOf(me.uid), "giftid", "6");
        AppTestEnv.run(1000);
        IMMessage m = MessageBuilder.createTextMessage(NimCloud.account, SessionTypeEnum.P2P, "你好");
        m.setFromAccount(String.valueOf(friend.uid));
        NimCloud.deliver(m, NimCloud.account);
        AppTestEnv.run(3000);
        TELVARIOHomeActivity home = Robolectric.buildActivity(TELVARIOHomeActivity.class).setup().get();

        String first = shownLevel(home);
        assertTrue(first, first.matches("亲密\\d级"));
        assertEquals(first, shownLevel(home));
    }
}
