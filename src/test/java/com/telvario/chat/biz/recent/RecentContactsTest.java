package com.telvario.chat.biz.recent;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.netease.nimlib.NimCloud;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.telvario.chat.AppTestEnv;
import com.telvario.chat.Peer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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

    private static boolean listed(List<RecentContact> contacts, State.User u) {
        for (RecentContact c : contacts) if (String.valueOf(u.uid).equals(c.getContactId())) return true;
        return false;
    }

    @Test
    public void aMutualFollowerIsListedAmongTheFriendsUntilTheFollowEnds() throws Exception {
        State.User friend = Peer.register(backend, "13800002702");
        AppTestEnv.signIn(backend, "13800002703");
        State.User me = backend.state.userByPhone("13800002703");
        Peer.post(backend, friend, "/live/fans/follow", "follow_uid", String.valueOf(me.uid));
        Peer.post(backend, me, "/live/fans/follow", "follow_uid", String.valueOf(friend.uid));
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
}
