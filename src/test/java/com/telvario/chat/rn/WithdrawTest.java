package com.telvario.chat.rn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.telvario.chat.AppTestEnv;
import com.telvario.chat.biz.h5.TELVARIOBannerWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import backend.State;

/** Job 81: withdrawing from the income page (Api.videoDatingStep2Action) opens initCfg's make_url at its step 2. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {
    private BackendServer backend;
    private State.User me;

    @Before
    public void setUp() throws Exception {
        backend = AppTestEnv.backend();
        AppTestEnv.signIn(backend, "13800000810");
        me = backend.state.users.values().iterator().next();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void withdrawOpensTheIncomePageAtStepTwo() throws Exception {
        TELVARIOHomeActivity home = Robolectric.buildActivity(TELVARIOHomeActivity.class).setup().get();

        RNActivity.getReactInstanceManager(home).callNativeMethod("Api", "videoDatingStep2Action");

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(TELVARIOBannerWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(backend.url() + "/event/make?uid=" + me.uid + "&step=2", next.getStringExtra("hall_master_data"));
    }
}
