package com.telvario.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.telvario.chat.bean.Domain;
import com.telvario.chat.common.utils.SpHelper;
import com.telvario.chat.login.activity.TELVARIOLoginActivity;
import com.telvario.chat.rn.TELVARIOHomeActivity;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.url.ApiUrls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** Job 1: the launcher loads the config (switching hosts first when the domain check says so) and opens home or login. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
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

    /** Launches the splash as the launcher does and returns the activity it opens. */
    private Intent launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), TELVARIOStartActivity.class);
        Robolectric.buildActivity(TELVARIOStartActivity.class, launcher).setup();
        Intent next = null;
        for (int i = 0; i < 1500 && next == null; i++) {
            AppTestEnv.run(100);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void signedInUserSwitchesToTheMovedHostsAndReachesHomeWithTheConfig() throws Exception {
        signIn("13800000101");
        String old = "http://old-hosts.invalid";
        ApiUrls.applyDomain(new Domain(backend.url(), old, old, old, old, old + "/?"));
        SpHelper.of(RuntimeEnvironment.getApplication(), "domainCheck").put("domainCheck", 1);
        backend.state.domainMoved = true;

        Intent next = launch();

        assertEquals(TELVARIOHomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(backend.url(), ApiUrls.getImageHost());
        assertEquals(backend.url() + "/h5/invite",
                SpHelper.of(RuntimeEnvironment.getApplication(), "file_settings").getValue("invite_url", ""));
    }

    @Test
    public void withoutASessionTheLoginPageOpens() {
        // A fresh process has no session; the singleton outlives the tests run before in this JVM.
        SessionState.getInstance().reset();
        Intent next = launch();

        assertEquals(TELVARIOLoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
