package com.telvario.chat.msg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.react.uimanager.ThemedReactContext;
import com.netease.nimlib.NimCloud;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.telvario.chat.AppTestEnv;
import com.telvario.chat.Peer;
import com.telvario.chat.ViewText;
import com.telvario.chat.base.ui.view.pulltorefresh.PullToRefreshListView;
import com.telvario.chat.biz.p2p.P2PChatTest;
import com.telvario.chat.biz.p2p.P2PMessageActivity;
import com.telvario.chat.biz.recent.RecentContactAdapter;
import com.telvario.chat.biz.recent.RecentContactDispatcher;
import com.telvario.chat.rn.RNActivity;
import com.telvario.chat.rn.TELVARIOHomeActivity;
import com.telvario.chat.rn.ui.contactlist.ContactList;
import com.telvario.chat.rn.ui.contactlist.ContactListManager;
import com.xmbtaoliao.chat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.State;

/** Jobs 39-41: the message lists beside the chats — strangers, new fans, matched friends. */
@RunWith(RobolectricTestRunner.class)
public class MessageListsTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppTestEnv.backend();
    }

    @After
    public void tearDown() {
        backend.stop();
        ShadowConnectivityManager.reset(); // its network outlives the test
    }

    /** Runs the app until cond holds, up to 10 s of real time (the answers come on HTTP threads). */
    private static void until(BooleanSupplier cond) {
        for (long end = System.currentTimeMillis() + 10000; !cond.getAsBoolean() && System.currentTimeMillis() < end; ) {
            AppTestEnv.run(100);
        }
    }

    /** The contacts' ids (the NIM stand-in keeps earlier tests' sessions of the same uids too). */
    private static List<String> ids(List<RecentContact> contacts) {
        List<String> ids = new ArrayList<>();
        for (RecentContact c : contacts) ids.add(c.getContactId());
        return ids;
    }

    private static void write(State.User from, String text) {
        IMMessage m = MessageBuilder.createTextMessage(NimCloud.account, SessionTypeEnum.P2P, text);
        m.setFromAccount(String.valueOf(from.uid));
        NimCloud.deliver(m, NimCloud.account);
    }

    @Test
    public void theStrangersHeaderOpensTheirMessages() throws Exception {
        State.User a = Peer.register(backend, "13800003901"), b = Peer.register(backend, "13800003902");
        Peer.post(backend, a, "/passport/update", "nickname", "三九号", "sex", "2", "age", "20");
        AppTestEnv.signIn(backend, "13800003903");
        AppTestEnv.run(1000);
        write(a, "你好");
        write(b, "在吗");
        until(() -> ids(RecentContactDispatcher.getStrangerContacts()).contains(String.valueOf(b.uid)));

        TELVARIOHomeActivity home = Robolectric.buildActivity(TELVARIOHomeActivity.class).setup().get();
        ThemedReactContext rn = new ThemedReactContext(RNActivity.getReactInstanceManager(home).getCurrentReactContext(), home);
        ContactList list = new ContactListManager().createView(39, rn);
        ((ViewGroup) home.findViewById(android.R.id.content)).addView(list);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        until(() -> rows.getChildCount() > 0);
        ViewGroup header = (ViewGroup) rows.getChildAt(0);
        AppTestEnv.tap(header.getChildAt(2));

        Intent intent = shadowOf(home).getNextStartedActivity();
        TAOLIAOIMStrangerActivity inbox = Robolectric.buildActivity(TAOLIAOIMStrangerActivity.class, intent).setup().get();
        AppTestEnv.run(500);
        RecentContactAdapter adapter = (RecentContactAdapter) ((RecyclerView) inbox.findViewById(R.id.recyclerView)).getAdapter();
        // the rows are laid out a frame after the list reaches the adapter
        until(() -> ids(adapter.getCurrentList()).contains(String.valueOf(b.uid)) && ViewText.find(inbox.getWindow().getDecorView(), "三九号") != null);
        List<String> listed = ids(adapter.getCurrentList());
        assertTrue(listed.contains(String.valueOf(a.uid)) && listed.contains(String.valueOf(b.uid)));
        assertNotNull(ViewText.find(inbox.getWindow().getDecorView(), "三九号"));
    }

    @Test
    public void aContactListReactDroppedNoLongerTakesUpdates() throws Exception {
        State.User a = Peer.register(backend, "13800003904");
        AppTestEnv.signIn(backend, "13800003905");
        AppTestEnv.run(1000);
        TELVARIOHomeActivity home = Robolectric.buildActivity(TELVARIOHomeActivity.class).setup().get();
        ThemedReactContext rn = new ThemedReactContext(RNActivity.getReactInstanceManager(home).getCurrentReactContext(), home);
        ContactListManager manager = new ContactListManager();
        ContactList list = manager.createView(39, rn);
        ViewGroup content = home.findViewById(android.R.id.content);
        content.addView(list);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        until(() -> rows.getChildCount() > 0);
        content.removeView(list);
        manager.onDropViewInstance(list);
        int[] updates = {0};
        rows.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                updates[0]++;
            }
        });

        write(a, "你好"); // the stranger count goes out to the lists
        until(() -> ids(RecentContactDispatcher.getStrangerContacts()).contains(String.valueOf(a.uid)));
        AppTestEnv.run(500);
        assertEquals(0, updates[0]);
    }

    @Test
    public void eachNewFanIsListedWithTheTimeTheyFollowed() throws Exception {
        State.User a = Peer.register(backend, "13800004001"), b = Peer.register(backend, "13800004002");
        AppTestEnv.signIn(backend, "13800004003");
        State.User me = P2PChatTest.user(backend, "13800004003");
        Peer.post(backend, a, "/live/fans/follow", "follow_uid", String.valueOf(me.uid));
        Peer.post(backend, b, "/live/fans/follow", "follow_uid", String.valueOf(me.uid));

        TAOLIAOIMFansMessageListActivity page = Robolectric.buildActivity(TAOLIAOIMFansMessageListActivity.class).setup().get();
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.im_fans_message_list_lv)).getRefreshableView();
        until(() -> list.getAdapter().getCount() > 0);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // a follow made today shows its time of day alone
        String time = ((TextView) row.findViewById(R.id.im_fans_list_item_follow_time)).getText().toString();
        assertTrue(time, time.matches("\\d\\d:\\d\\d"));
    }

    @Test
    public void tappingAMatchedFriendOpensTheChat() throws Exception {
        State.User friend = Peer.register(backend, "13800004101");
        TELVARIOMatchFriendsListActivity page = openMatchedFriends(friend, "13800004102");
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.match_friends_list_lv)).getRefreshableView();
        until(() -> list.getChildCount() > 0);
        View row = list.getChildAt(0);
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        AppTestEnv.run(500);

        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(P2PMessageActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(String.valueOf(friend.uid), chat.getStringExtra("account"));
    }

    @Test
    public void pullingDownWithoutNetworkStopsTheSpinner() throws Exception {
        TELVARIOMatchFriendsListActivity page = openMatchedFriends(Peer.register(backend, "13800004201"), "13800004202");
        PullToRefreshListView pull = page.findViewById(R.id.match_friends_list_lv);
        until(() -> pull.getRefreshableView().getChildCount() > 0);
        shadowOf((ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        float x = pull.getWidth() / 2f, y = 5;
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, x, y + 30, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_MOVE, x, y + 300, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, x, y + 300, 0));
        AppTestEnv.run(200);

        assertFalse(ViewText.find(pull, "正在刷新...").isShown());
    }

    /** Signs in as {@code phone}, makes {@code friend} a matched friend and opens the matched list. */
    private TELVARIOMatchFriendsListActivity openMatchedFriends(State.User friend, String phone) throws Exception {
        AppTestEnv.signIn(backend, phone);
        State.User me = P2PChatTest.user(backend, phone);
        Peer.post(backend, friend, "/live/fans/follow", "follow_uid", String.valueOf(me.uid));
        Peer.post(backend, me, "/live/fans/follow", "follow_uid", String.valueOf(friend.uid));
        return Robolectric.buildActivity(TELVARIOMatchFriendsListActivity.class).setup().get();
    }
}
