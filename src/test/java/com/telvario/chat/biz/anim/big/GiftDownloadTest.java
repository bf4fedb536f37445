package com.telvario.chat.biz.anim.big;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

import backend.BackendServer;

/** Job 83: big gifts named by the init config are downloaded once and then played from disk. */
@RunWith(RobolectricTestRunner.class)
public class GiftDownloadTest {

    private BackendServer cdn;
    private Application app;

    @Before
    public void setUp() throws Exception {
        cdn = BackendServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        cdn.stop();
    }

    private List<InitCfgResponse.BigGift> configGifts(String giftId, int version, String file) {
        String json = "{\"result\":1,\"data\":{\"biggift\":[{\"giftid\":\"" + giftId + "\",\"version\":" + version
                + ",\"url\":\"" + cdn.url() + "/file/" + file + "\"}]}}";
        return new Gson().fromJson(json, InitCfgResponse.class).getData().getBiggift();
    }

    /** Runs the services GiftHelper started until the main looper has nothing left for a while. */
    private void runStartedServices() throws InterruptedException {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Robolectric.buildService(TELVARIOGiftDownloadService.class, intent).create().startCommand(0, 1);
        }
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aConfiguredBigGiftIsDownloadedAndPlayedFromItsFile() throws Exception {
        byte[] svga = new byte[20000];
        for (int i = 0; i < svga.length; i++) svga[i] = (byte) i;
        cdn.state.files.put("gift21.svga", svga);

        GiftHelper.startDownloads(app, configGifts("21", 2, "gift21.svga"));
        runStartedServices();

        String path = GiftHelper.getSvgaPath(21, app);
        assertEquals(app.getFilesDir() + "/gift/21.svga", path);
        assertEquals(svga.length, new File(path).length());
        assertEquals(Uri.parse("file://" + path), GiftHelper.getGiftUri(21, app));
    }

    @Test
    public void aGiftWhoseFileIsMissingHasNoPathAndNoUri() throws Exception {
        GiftHelper.startDownloads(app, configGifts("22", 1, "missing.svga"));
        runStartedServices();

        assertEquals("", GiftHelper.getSvgaPath(22, app));
        assertNull(GiftHelper.getGiftUri(22, app));
    }
}
