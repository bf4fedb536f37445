package com.telvario.chat.jump;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.telvario.chat.AppTestEnv;
import com.telvario.chat.biz.p2p.P2PChatTest;
import com.telvario.chat.rn.RNActivity;
import com.telvario.chat.rn.TELVARIOHomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/**
 * Job 37: a system message tapped in RN's message tab (Api.officialJump) opens the page its category and url name;
 * a banner tapped in RN (Api.bannerJump) opens what its type names.
 */
@RunWith(RobolectricTestRunner.class)
public class OfficialJumpTest {
    private BackendServer backend;
    private TELVARIOHomeActivity home;

    @Before
    public void setUp() throws Exception {
        backend = AppTestEnv.backend();
        AppTestEnv.signIn(backend, "13800003701");
        home = Robolectric.buildActivity(TELVARIOHomeActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private Intent jump(int cat, String url) throws Exception {
        WritableMap m = Arguments.createMap();
        m.putInt("cat", cat);
        m.putString("url", url);
        RNActivity.getReactInstanceManager(home).callNativeMethod("Api", "officialJump", m);
        AppTestEnv.run(200);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void anAppCommandOpensItsScreen() throws Exception {
        Intent next = jump(300, "app_walletRecord");
        assertEquals("com.telvario.chat.my.activity.TELVARIOMyWalletActivity", next.getComponent().getClassName());
    }

    @Test
    public void aWebCategoryOpensTheUrlInTheAppsWebPage() throws Exception {
        String url = backend.url() + "/h5/notice/1";
        Intent next = jump(302, url);
        assertEquals("com.telvario.chat.biz.h5.TELVARIOBannerWebViewActivity", next.getComponent().getClassName());
        assertEquals(url, next.getStringExtra("hall_master_data"));
    }

    @Test
    public void aWebBannerOpensItsUrlUnderItsTitle() throws Exception {
        String url = backend.url() + "/h5/banner/1";
        RNActivity.getReactInstanceManager(home).callNativeMethod("Api", "bannerJump",
                "{\"type\":3,\"ctype\":0,\"title\":\"周末活动\",\"imgUrl\":\"\",\"roominfo\":{\"url\":\"" + url + "\"}}");
        AppTestEnv.run(200);

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals("com.telvario.chat.biz.h5.TELVARIOBannerWebViewActivity", next.getComponent().getClassName());
        assertEquals("周末活动", next.getStringExtra("title"));
        assertEquals(url, next.getStringExtra("hall_master_data"));
    }
}
