package com.telvario.chat.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;
import android.widget.VideoView;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.PromiseImpl;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.telvario.chat.AppTestEnv;
import com.telvario.chat.ViewText;
import com.telvario.chat.biz.h5.TELVARIOKeFuActivity;
import com.telvario.chat.biz.media.TELVARIOVideoAuthPlayActivity;
import com.telvario.chat.biz.media.mediaplay.SuperPlayerView;
import com.xmbtaoliao.chat.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backend.BackendServer;

/** Jobs 96, 99, 101, 104: notification permission, customer service, video playing and analytics as JS calls them. */
@RunWith(RobolectricTestRunner.class)
public class SystemMethodsTest {
    private BackendServer backend;
    private RnPage page;
    private ReactInstanceManager rn;

    @Before
    public void setUp() throws Exception {
        backend = AppTestEnv.backend();
        AppTestEnv.signIn(backend, "13896000001");
        page = new RnPage("setting");
        rn = page.rn;
    }

    @After
    public void tearDown() {
        page.close();
        backend.stop();
    }

    @Test
    public void closedNotificationsAreReportedAndLeadToTheirSettings() throws Exception {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).setNotificationsEnabled(false);
        PromiseImpl open = new PromiseImpl();
        rn.callNativeMethod("Api", "isNotifyPermissionOpen", open);
        assertEquals(false, open.getValue());

        rn.callNativeMethod("Api", "toSetNotifyPermission", new PromiseImpl());
        Intent next = shadowOf(page.page.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, next.getAction());
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), next.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void customerServiceOpensTheServicePageForTheUser() throws Exception {
        rn.callNativeMethod("Api", "gotoCustomerService", "10099");
        Intent next = shadowOf(page.page.get()).getNextStartedActivity();
        assertEquals(TELVARIOKeFuActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("hall_master_data").startsWith(backend.url() + "/h5/kefu?from=10099"));

        TELVARIOKeFuActivity kefu = Robolectric.buildActivity(TELVARIOKeFuActivity.class, next).setup().get();
        assertEquals("联系客服", ((TextView) kefu.findViewById(R.id.top_title)).getText().toString());
    }

    @Test
    public void trackedEventsKeepTheirPropertiesAndBadJsonIsDropped() throws Exception {
        int before = SensorsDataAPI.sharedInstance().getTrackedEvents().size();
        rn.callNativeMethod("Api", "track", "job104_click", "{\"page\":\"setting\",\"n\":3}");
        rn.callNativeMethod("Api", "track", "job104_bad", "{page:");

        List<JSONObject> events = SensorsDataAPI.sharedInstance().getTrackedEvents();
        assertEquals(before + 1, events.size());
        JSONObject e = events.get(events.size() - 1);
        assertEquals("job104_click", e.getString("event"));
        assertEquals("setting", e.getJSONObject("properties").getString("page"));
        assertEquals(3, e.getJSONObject("properties").getInt("n"));
        assertFalse(e.getJSONObject("properties").has("page:"));
    }

    @Test
    public void aVideoIsPlayedOnItsOwnPageAndClosedFromIt() throws Exception {
        String path = RuntimeEnvironment.getApplication().getCacheDir() + "/job101.mp4";
        rn.callNativeMethod("Api", "videoPlay", path);
        AppTestEnv.run(200);
        Intent next = shadowOf(page.page.get()).getNextStartedActivity();
        assertEquals(TELVARIOVideoAuthPlayActivity.class.getName(), next.getComponent().getClassName());

        TELVARIOVideoAuthPlayActivity player = Robolectric.buildActivity(TELVARIOVideoAuthPlayActivity.class, next).setup().get();
        SuperPlayerView view = player.findViewById(R.id.superVodPlayerView);
        VideoView video = (VideoView) view.getChildAt(0);
        assertEquals(path, shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());
        AppTestEnv.tap(ViewText.find(view, "✕"));
        assertTrue(player.isFinishing());
    }
}
