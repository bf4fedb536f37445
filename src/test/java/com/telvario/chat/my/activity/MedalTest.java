package com.telvario.chat.my.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telvario.chat.AppTestEnv;
import com.xmbtaoliao.chat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import backend.State;

/** Job 22: the medal page lists another user's medals from their profile space, with the noble link on noble medals. */
@RunWith(RobolectricTestRunner.class)
public class MedalTest {
    private BackendServer backend;
    private State.User peer;

    @Before
    public void setUp() throws Exception {
        backend = AppTestEnv.backend();
        AppTestEnv.signIn(backend, "13800000221");
        AppTestEnv.signIn(backend, "13800000220");
        peer = backend.state.userByPhone("13800000221");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Opens the medals of peer as the profile's medal row does. */
    private Activity openMedals() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TELVARIOMedalActivity.class).putExtra("touid", peer.uid);
        Activity a = Robolectric.buildActivity(TELVARIOMedalActivity.class, intent).setup().get();
        AppTestEnv.run(1500);
        return a;
    }

    @Test
    public void thePeersMedalsAreListed() {
        peer.medals.add(new String[]{"3012", "侯爵", "开通侯爵贵族"});
        peer.medals.add(new String[]{"1001", "人气之星", "周榜第一"});
        Activity a = openMedals();

        assertEquals("Ta的荣誉", ((TextView) a.findViewById(R.id.top_title)).getText().toString());
        ListView list = a.findViewById(R.id.activity_medal_list);
        assertEquals(2, list.getAdapter().getCount());
        View noble = list.getAdapter().getView(0, null, list);
        assertEquals("侯爵", ((TextView) noble.findViewById(R.id.medal_item_title)).getText().toString());
        assertEquals("我也想成为贵族 >", ((TextView) noble.findViewById(R.id.medal_item_honor_jump)).getText().toString());
        View star = list.getAdapter().getView(1, null, list);
        assertEquals(View.GONE, star.findViewById(R.id.medal_item_honor_jump).getVisibility());
    }

    @Test
    public void noMedalsShowsTheEmptyPage() {
        Activity a = openMedals();

        assertEquals(View.VISIBLE, a.findViewById(R.id.activity_medal_empty).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.activity_medal_list_layout).getVisibility());
    }
}
