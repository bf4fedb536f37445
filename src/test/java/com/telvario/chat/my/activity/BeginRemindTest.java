package com.telvario.chat.my.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.telvario.chat.AppTestEnv;
import com.telvario.chat.Peer;
import com.telvario.chat.ViewText;
import com.telvario.chat.settings.activity.TELVARIOBeginRemindActivity;
import com.xmbtaoliao.chat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import backend.State;

/** Job 76: the live-reminders page lists the followed anchors, each row with its own reminder switch (nothing in the app starts the page: the test opens it). */
@RunWith(RobolectricTestRunner.class)
public class BeginRemindTest {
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
    public void eachRowsSwitchTurnsOnFromItsOwnState() throws Exception {
        State.User first = Peer.register(backend, "13800007601"), last = Peer.register(backend, "13800007602");
        AppTestEnv.signIn(backend, "13800007603");
        State.User me = backend.state.userByPhone("13800007603");
        me.follows.add(first.uid);
        me.follows.add(last.uid);
        me.livePushOff.add(first.uid);
        me.livePushOff.add(last.uid);
        TELVARIOBeginRemindActivity page = Robolectric.buildActivity(TELVARIOBeginRemindActivity.class,
                new Intent().putExtra("open", true)).setup().get();
        AppTestEnv.run(500);
        ListView list = page.findViewById(R.id.begin_list);
        View firstSwitch = list.getChildAt(0).findViewById(R.id.click_container);

        // A finger on the word 开播提醒 lands on the switch that takes the tap.
        ViewText.assertWordOn(firstSwitch, "开播提醒");

        // The row bound last is turned on, and then the first row turns on with one tap too.
        AppTestEnv.tap(list.getChildAt(1).findViewById(R.id.click_container));
        AppTestEnv.tap(firstSwitch);
        AppTestEnv.run(500);
        assertTrue(me.livePushOff.isEmpty());
    }

    @Test
    public void aRowTurnedOffStaysOffAfterScrollingAwayAndBack() throws Exception {
        State.User[] anchors = new State.User[7];
        for (int n = 0; n < 7; n++) anchors[n] = Peer.register(backend, "1380000761" + n);
        AppTestEnv.signIn(backend, "13800007619");
        State.User me = backend.state.userByPhone("13800007619");
        for (State.User a : anchors) me.follows.add(a.uid);
        TELVARIOBeginRemindActivity page = Robolectric.buildActivity(TELVARIOBeginRemindActivity.class,
                new Intent().putExtra("open", true)).setup().get();
        AppTestEnv.run(500);
        ListView list = page.findViewById(R.id.begin_list);
        AppTestEnv.tap(list.getChildAt(0).findViewById(R.id.click_container));
        AppTestEnv.run(500);
        assertTrue(me.livePushOff.contains(anchors[0].uid));

        // The first row, turned off, is scrolled out of sight (two rows fit the 320x470 screen) and back: it still shows off.
        list.setSelection(6);
        AppTestEnv.run(100);
        assertTrue(list.getFirstVisiblePosition() > 0);
        list.setSelection(0);
        AppTestEnv.run(100);
        ImageView state = list.getChildAt(0).findViewById(R.id.item_state);
        assertEquals(R.drawable.off, shadowOf(state.getDrawable()).getCreatedFromResId());

        // Its next tap turns it on again on the server.
        AppTestEnv.tap(list.getChildAt(0).findViewById(R.id.click_container));
        AppTestEnv.run(500);
        assertTrue(me.livePushOff.isEmpty());
    }
}
