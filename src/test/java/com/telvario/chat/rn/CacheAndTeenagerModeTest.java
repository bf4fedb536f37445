package com.telvario.chat.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.WritableMap;
import com.telvario.chat.AppTestEnv;
import com.telvario.chat.biz.p2p.av.AVChatDataCache;
import com.telvario.chat.ViewText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

/** Job 98: the settings page's cache size and clearing, and teenager mode, as JS calls them. */
@RunWith(RobolectricTestRunner.class)
public class CacheAndTeenagerModeTest {
    private BackendServer backend;
    private RnPage page;
    private ReactInstanceManager rn;

    @Before
    public void setUp() throws Exception {
        backend = AppTestEnv.backend();
        AppTestEnv.signIn(backend, "13898000001");
        page = new RnPage("setting");
        rn = page.rn;
    }

    @After
    public void tearDown() {
        page.close();
        backend.stop();
    }

    private File cachedFile() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "job98.bin");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[50000]);
        }
        return f;
    }

    private String call(String method) throws Exception {
        PromiseImpl p = new PromiseImpl();
        rn.callNativeMethod("Api", method, p);
        return (String) p.getValue();
    }

    private View button(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return ViewText.find(d.getWindow().getDecorView(), text);
    }

    @Test
    public void confirmingClearsTheCacheAndAnswersTheNewSize() throws Exception {
        File f = cachedFile();
        String before = call("getAppCacheSize");
        assertFalse(before.startsWith("0"));

        PromiseImpl cleared = new PromiseImpl();
        rn.callNativeMethod("Api", "clearCacheDialog", cleared);
        AppTestEnv.tap(button("确定"));
        AppTestEnv.run(300);

        assertFalse(f.exists());
        assertEquals(call("getAppCacheSize"), cleared.getValue());
        assertTrue(((String) cleared.getValue()).startsWith("0"));
    }

    @Test
    public void cancellingKeepsTheCacheAndRejects() throws Exception {
        File f = cachedFile();
        PromiseImpl p = new PromiseImpl();
        rn.callNativeMethod("Api", "clearCacheDialog", p);
        AppTestEnv.tap(button("取消"));
        AppTestEnv.run(300);

        assertTrue(p.isRejected());
        assertTrue(f.exists());
    }

    @Test
    public void teenagerModeIsKeptAcrossBridgesAndLeftWithAnyOtherModel() throws Exception {
        WritableMap teen = Arguments.createMap();
        teen.putString("model", "teenager");
        rn.callNativeMethod("RNSystemConfig", "changeModel", teen);
        assertTrue(AVChatDataCache.getInstance().isFloating());

        // A new bridge (next app start) reads the stored mode.
        AVChatDataCache.getInstance().setFloating(false);
        rn.destroy();
        rn.getCurrentReactContext();
        assertTrue(AVChatDataCache.getInstance().isFloating());

        WritableMap normal = Arguments.createMap();
        normal.putString("model", "normal");
        rn.callNativeMethod("RNSystemConfig", "changeModel", normal);
        assertFalse(AVChatDataCache.getInstance().isFloating());
    }
}
