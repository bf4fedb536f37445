package com.telvario.chat.biz.anim.big;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.telvario.chat.AppTestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import backend.BackendServer;
import backend.State;

/** Job 83: the big gifts the init config names at login are downloaded once and then played from disk. */
@RunWith(RobolectricTestRunner.class)
public class GiftDownloadTest {

    private BackendServer backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        backend = AppTestEnv.backend();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Puts a big gift in the catalogue whose animation is the named file (on the file host when content is given). */
    private void bigGift(int id, String file, byte[] content) {
        State.Gift gift = new State.Gift(id, "火箭", 1314);
        gift.svga = file;
        gift.version = 2;
        backend.state.gifts.put(id, gift);
        if (content != null) backend.state.files.put(file, content);
    }

    /** Runs the download services the app started until the main looper has nothing left for a while. */
    private void runStartedServices() throws InterruptedException {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (TELVARIOGiftDownloadService.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildService(TELVARIOGiftDownloadService.class, intent).create().startCommand(0, 1);
            }
        }
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aConfiguredBigGiftIsDownloadedAtLoginAndPlayedFromItsFile() throws Exception {
        byte[] svga = new byte[20000];
        for (int i = 0; i < svga.length; i++) svga[i] = (byte) i;
        bigGift(21, "gift21.svga", svga);

        AppTestEnv.signIn(backend, "13808300001");
        runStartedServices();

        String path = GiftHelper.getSvgaPath(21, app);
        assertEquals(app.getFilesDir() + "/gift/21.svga", path);
        assertEquals(svga.length, new File(path).length());
        assertEquals(Uri.parse("file://" + path), GiftHelper.getGiftUri(21, app));
    }

    @Test
    public void aGiftWhoseFileIsMissingHasNoPathAndNoUri() throws Exception {
        bigGift(22, "missing.svga", null);

        AppTestEnv.signIn(backend, "13808300002");
        runStartedServices();

        assertEquals("", GiftHelper.getSvgaPath(22, app));
        assertNull(GiftHelper.getGiftUri(22, app));
    }
}
