package com.telvario.chat.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.facebook.react.ReactInstanceManager;
import com.telvario.chat.AppTestEnv;
import com.telvario.chat.UpdateDialog;
import com.xmbtaoliao.chat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Job 97: the settings page's update check (RN detectUpdate) against the published release. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private BackendServer backend;
    private RnPage page;
    private ReactInstanceManager rn;

    @Before
    public void setUp() throws Exception {
        backend = AppTestEnv.backend();
        AppTestEnv.signIn(backend, "13897000001");
        page = new RnPage("setting");
        rn = page.rn;
    }

    @After
    public void tearDown() {
        page.close();
        backend.stop();
    }

    @Test
    public void aNewerReleaseIsOfferedInTheUpdateDialog() throws Exception {
        backend.state.release = new String[]{"99.0.0", "2", "修复问题|提升速度", backend.url() + "/file/app.apk"};
        rn.callNativeMethod("Api", "detectUpdate");
        AppTestEnv.run(1500);

        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(UpdateDialog.class, d.getClass());
        assertEquals("V99.0.0", ((TextView) d.findViewById(R.id.update_dialog_version)).getText().toString());
        assertEquals("修复问题\n提升速度", ((TextView) d.findViewById(R.id.update_dialog_content)).getText().toString());
    }

    @Test
    public void theNewestVersionIsToldSo() throws Exception {
        rn.callNativeMethod("Api", "detectUpdate");
        AppTestEnv.run(1500);

        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
    }
}
