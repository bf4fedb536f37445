package com.telvario.chat.my.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.telvario.chat.AppTestEnv;
import com.telvario.chat.Peer;
import com.telvario.chat.ViewText;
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

/** Job 93: the charm ranking opened from a live room ranks by gifts received and shows my place. */
@RunWith(RobolectricTestRunner.class)
public class RankingListTest {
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
    public void receiversAreRankedAndMyPlaceIsShown() throws Exception {
        State.User giver = Peer.register(backend, "13893000002"), star = Peer.register(backend, "13893000003");
        star.nickname = "九三之星";
        AppTestEnv.signIn(backend, "13893000001");
        State.User me = backend.state.users.values().stream().filter(u -> "13893000001".equals(u.phone)).findFirst().get();
        giver.coin = 1000;
        Peer.post(backend, giver, "/social/gift/send", "touid", String.valueOf(star.uid), "giftid", "4", "giftnum", "2");
        Peer.post(backend, giver, "/social/gift/send", "touid", String.valueOf(me.uid), "giftid", "3", "giftnum", "1");

        Activity page = Robolectric.buildActivity(TELVARIORankingListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TELVARIORankingListActivity.class).putExtra("page", "rank_rcost_hour")).setup().get();
        AppTestEnv.run(2000);

        assertTrue(ViewText.find(page.getWindow().getDecorView(), "九三之星").getGlobalVisibleRect(new Rect()));
        assertTrue(ViewText.find(page.getWindow().getDecorView(), "排 2 位").getGlobalVisibleRect(new Rect()));

        // Each period tab, a row under the title, shows its own page.
        ViewGroup tabs = page.findViewById(R.id.titleContent);
        ViewPager pager = page.findViewById(R.id.merchant_view_pager);
        for (int i = tabs.getChildCount() - 1; i >= 0; i--) {
            AppTestEnv.tap(tabs.getChildAt(i));
            AppTestEnv.run(1000);
            assertEquals(i, pager.getCurrentItem());
        }
    }

    @Test
    public void theHourRankingOpensUnderTheHourTab() throws Exception {
        AppTestEnv.signIn(backend, "13893000011");
        Activity page = Robolectric.buildActivity(TELVARIORankingListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TELVARIORankingListActivity.class).putExtra("page", "rank_rcost_hour")).setup().get();
        AppTestEnv.run(1000);

        int shown = ((ViewPager) page.findViewById(R.id.merchant_view_pager)).getCurrentItem();
        assertEquals("小时女神", ((TextView) ((ViewGroup) page.findViewById(R.id.titleContent)).getChildAt(shown)).getText().toString());
    }
}
