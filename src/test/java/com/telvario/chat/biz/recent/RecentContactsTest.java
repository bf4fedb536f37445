package com.telvario.chat.biz.recent;

import static org.junit.Assert.assertTrue;

import com.netease.nimlib.NimCloud;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.telvario.chat.AppTestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** Job 27: once IM reports the login, a message from someone who is not a friend lists them among the strangers. */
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
}
