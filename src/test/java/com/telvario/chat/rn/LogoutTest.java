package com.telvario.chat.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.netease.nimlib.NimCloud;
import com.telvario.chat.AppTestEnv;
import com.telvario.chat.login.activity.TELVARIOLoginActivity;
import com.telvario.chat.session.SessionState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

/** Job 13: logging out from the RN settings page ends the session and the IM login and returns to the login page. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppTestEnv.backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private AppTestEnv.Page signIn(String phone) throws Exception {
        return AppTestEnv.signIn(backend, phone);
    }

    @Test
    public void logoutEndsTheSessionAndOpensLogin() throws Exception {
        signIn("13800001313");
        assertTrue(SessionState.getInstance().isEnabled());
        assertTrue(NimCloud.loggedIn());
        ActivityController<TELVARIOBrownFieldActivity> page = Robolectric.buildActivity(TELVARIOBrownFieldActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TELVARIOBrownFieldActivity.class).putExtra(RNActivity.EXTRA_ROUTE, "setting")).setup();

        RNActivity.getReactInstanceManager(page.get()).callNativeMethod("Api", "logout");
        AppTestEnv.run(300);

        Intent next = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(TELVARIOLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(page.get().isFinishing());
        assertFalse(SessionState.getInstance().isEnabled());
        assertEquals(0, SessionState.getInstance().getUid());
        assertFalse(NimCloud.loggedIn());
    }
}
