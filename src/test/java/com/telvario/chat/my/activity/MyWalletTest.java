package com.telvario.chat.my.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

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

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.State;

/** Job 80: the wallet shows the balance and lists each tab's records: all of them, only the income, or the cash-outs. */
@RunWith(RobolectricTestRunner.class)
public class MyWalletTest {
    private BackendServer backend;
    private State.User me;

    @Before
    public void setUp() throws Exception {
        backend = AppTestEnv.backend();
        AppTestEnv.signIn(backend, "13800000080");
        me = backend.state.users.values().iterator().next();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void theTabsListTheirRecordsWithTheirTimes() throws Exception {
        State.User peer = Peer.register(backend, "13800000081");
        peer.coin = 10;
        Peer.post(backend, peer, "/social/gift/send", "touid", String.valueOf(me.uid), "giftid", "2");
        String order = Peer.post(backend, me, "/pay/alipay_trade", "total_fee", "30").getJSONObject("data").getString("order_id");
        backend.state.markPaid(order);
        Peer.post(backend, me, "/social/gift/send", "touid", String.valueOf(peer.uid), "giftid", "1");
        backend.state.cashOuts.add(new long[]{me.uid, 100, System.currentTimeMillis()});

        TELVARIOMyWalletActivity wallet = Robolectric.buildActivity(TELVARIOMyWalletActivity.class).setup().get();
        AppTestEnv.run(2000);
        List<String> all = rows(wallet, "all");
        AppTestEnv.tap(ViewText.find(wallet.getWindow().getDecorView(), "收入"));
        AppTestEnv.run(2000);
        AppTestEnv.tap(ViewText.find(wallet.getWindow().getDecorView(), "提现"));
        AppTestEnv.run(2000);

        assertNotNull(ViewText.find(wallet.getWindow().getDecorView(), "钻石 299    积分 5"));
        assertEquals(3, all.size());
        assertTrue(all.contains("充值 +300钻石"));
        assertTrue(all.contains("送出玫瑰x1 -1钻石"));
        assertEquals(List.of("收到棒棒糖x1 +5积分"), rows(wallet, "get"));
        assertEquals(List.of("提现 -100元"), rows(wallet, "cash"));
    }

    /** A tab first found empty lists the records that came since, once the user comes back to it. */
    @Test
    public void anEmptyTabListsRecordsThatCameSince() throws Exception {
        TELVARIOMyWalletActivity wallet = Robolectric.buildActivity(TELVARIOMyWalletActivity.class).setup().get();
        AppTestEnv.run(2000);
        State.User peer = Peer.register(backend, "13800000081");
        peer.coin = 10;
        Peer.post(backend, peer, "/social/gift/send", "touid", String.valueOf(me.uid), "giftid", "2");
        AppTestEnv.tap(ViewText.find(wallet.getWindow().getDecorView(), "收入"));
        AppTestEnv.run(2000);
        AppTestEnv.tap(ViewText.find(wallet.getWindow().getDecorView(), "全部"));
        AppTestEnv.run(2000);
        assertTrue(wallet.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.newrecord_lv).isShown());
    }

    /** The rows of the type's page as "title amount"; each row's time must read as a date. */
    private static List<String> rows(TELVARIOMyWalletActivity wallet, String type) {
        List<String> out = new ArrayList<>();
        for (Fragment f : wallet.getSupportFragmentManager().getFragments()) {
            if (!type.equals(f.getArguments().getString("type"))) continue;
            ListView list = f.getView().findViewById(R.id.newrecord_lv);
            BaseAdapter adapter = (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                View row = adapter.getView(i, null, list);
                String time = ((TextView) row.findViewById(R.id.record_time)).getText().toString();
                assertTrue(time, time.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
                out.add(((TextView) row.findViewById(R.id.record_title)).getText() + " " + ((TextView) row.findViewById(R.id.record_msg)).getText());
            }
        }
        return out;
    }
}
