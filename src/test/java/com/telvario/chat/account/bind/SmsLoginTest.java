package com.telvario.chat.account.bind;

import static org.junit.Assert.assertEquals;

import com.telvario.chat.AppTestEnv;
import com.telvario.chat.biz.account.AccountStore;
import com.telvario.chat.login.activity.TELVARIOPerfectInfoActivity;
import com.telvario.chat.session.SessionState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** Job 5 and 9: SMS-code login registers a new phone, signs in to IM and opens profile completion. */
@RunWith(RobolectricTestRunner.class)
public class SmsLoginTest {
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
    public void aNewPhoneIsRegisteredAndSentToProfileCompletion() throws Exception {
        AppTestEnv.Page page = AppTestEnv.signIn(backend, "13800000005");

        assertEquals(TELVARIOPerfectInfoActivity.class.getName(), page.started.get(0).getComponent().getClassName());
        int uid = backend.state.users.keySet().iterator().next();
        assertEquals(uid, SessionState.getInstance().getStatus());
        assertEquals(String.valueOf(uid), AccountStore.getUid());
    }
}
