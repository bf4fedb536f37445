package com.telvario.chat.my.activity;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.telvario.chat.AppTestEnv;
import com.telvario.chat.biz.p2p.P2PChatTest;
import com.xmbtaoliao.chat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import backend.State;

/** Job 94: a filter picked on the stranger-message page is saved (nothing in the app starts the page: the test opens it). */
@RunWith(RobolectricTestRunner.class)
public class PreventStrangersTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppTestEnv.backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void aSexPickedOnThePickerIsSaved() throws Exception {
        AppTestEnv.signIn(backend, "13800009401");
        State.User me = P2PChatTest.user(backend, "13800009401");
        TELVARIOPreventActivity page = Robolectric.buildActivity(TELVARIOPreventActivity.class).setup().get();
        AppTestEnv.run(500);
        AppTestEnv.tap(page.findViewById(R.id.settings_prevent_sex));

        // a finger drags the wheel up one row, from 不限 to 男
        View picker = page.findViewById(R.id.picker_content), root = picker.getRootView();
        int[] at = new int[2];
        picker.getLocationInWindow(at);
        float x = at[0] + picker.getWidth() / 2f, y = at[1] + picker.getHeight() / 2f, row = picker.getHeight() / 5f;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - row, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y - row, 0));
        AppTestEnv.tap(page.findViewById(R.id.picker_ok));
        for (int i = 0; i < 50 && me.settings.get("600") == null; i++) AppTestEnv.run(100);

        assertEquals("1", me.settings.get("600"));
        assertEquals("男", ((TextView) page.findViewById(R.id.settings_prevent_sex_content)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.picker_layout).getVisibility());
    }
}
