package com.telvario.chat.my.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.telvario.chat.AppTestEnv;
import com.xmbtaoliao.chat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.State;

/** Job 20: a voice intro recorded by holding the record button is submitted to the backend profile. */
@RunWith(RobolectricTestRunner.class)
public class VoiceIntroTest {
    private BackendServer backend;
    private State.User me;

    @Before
    public void setUp() throws Exception {
        backend = AppTestEnv.backend();
        AppTestEnv.signIn(backend, "13800000020");
        me = backend.state.users.values().iterator().next();
        // The user allowed the microphone and storage (all-files access on Android 11+).
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.MANAGE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void aHeldRecordingIsSubmittedAsTheVoiceIntro() {
        Activity a = Robolectric.buildActivity(TELVARIOVoiceShowActivity.class).setup().get();
        AppTestEnv.run(500);
        View record = a.findViewById(R.id.activity_voice_bottom_process);

        long down = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 0, 0, 0));
        AppTestEnv.run(300);
        record.dispatchTouchEvent(MotionEvent.obtain(down, down + 5000, MotionEvent.ACTION_UP, 0, 0, 0));
        AppTestEnv.run(300);
        AppTestEnv.tap(a.findViewById(R.id.activity_voice_show_bottom_right_btn));
        for (int i = 0; i < 200 && me.voiceUrl.isEmpty(); i++) AppTestEnv.run(100);
        AppTestEnv.run(300);

        assertTrue(me.voiceUrl.startsWith(backend.url() + "/file/"));
        assertEquals(5000, me.voiceDuration);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }
}
