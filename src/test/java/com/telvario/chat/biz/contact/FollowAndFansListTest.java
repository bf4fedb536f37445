package com.telvario.chat.biz.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telvario.chat.AppTestEnv;
import com.telvario.chat.Peer;
import com.telvario.chat.ViewText;
import com.telvario.chat.base.ui.view.pulltorefresh.PullToRefreshListView;
import com.xmbtaoliao.chat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.json.JSONArray;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;

import backend.BackendServer;
import backend.State;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 91: friends, follows and fans, each on its own tab, opened from the live-end dialog. */
@RunWith(RobolectricTestRunner.class)
public class FollowAndFansListTest {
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

    private State.User peer(String phone, String name) throws Exception {
        State.User u = Peer.register(backend, phone);
        u.nickname = name;
        return u;
    }

    private View tab(TELVARIOFollowAndFansListActivity page, Class<? extends Fragment> type) {
        for (Fragment f : page.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f.getView();
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /** The word under the follow icon in the row of the one named. */
    private static TextView followWord(View tab, String name) {
        View v = ViewText.find(tab, name);
        while (v.findViewById(R.id.follow_and_fans_item_state_text) == null) v = (View) v.getParent();
        return v.findViewById(R.id.follow_and_fans_item_state_text);
    }

    @Test
    public void eachTabListsItsOwnPeople() throws Exception {
        State.User friend = peer("13891000002", "九一好友"), fan = peer("13891000003", "九一粉丝"), idol = peer("13891000004", "九一关注");
        AppTestEnv.signIn(backend, "13891000001");
        State.User me = backend.state.users.values().stream().filter(u -> "13891000001".equals(u.phone)).findFirst().get();
        Peer.post(backend, me, "/live/fans/follow", "follow_uid", String.valueOf(friend.uid));
        Peer.post(backend, friend, "/live/fans/follow", "follow_uid", String.valueOf(me.uid));
        Peer.post(backend, fan, "/live/fans/follow", "follow_uid", String.valueOf(me.uid));
        Peer.post(backend, me, "/live/fans/follow", "follow_uid", String.valueOf(idol.uid));

        TELVARIOFollowAndFansListActivity page = Robolectric.buildActivity(TELVARIOFollowAndFansListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TELVARIOFollowAndFansListActivity.class).putExtra("fans", "3")).setup().get();
        AppTestEnv.run(2000);

        View friends = tab(page, FriendListFragment.class), follows = tab(page, FollowListFragment.class), fans = tab(page, FansListFragment.class);
        assertNotNull(ViewText.find(friends, "九一好友"));
        assertNull(ViewText.find(friends, "九一关注"));
        assertNotNull(ViewText.find(follows, "九一关注"));
        assertNull(ViewText.find(follows, "九一粉丝"));
        assertNotNull(ViewText.find(fans, "九一粉丝"));
        assertNull(ViewText.find(fans, "九一关注"));
        // A row is an avatar and a few lines, not the avatar drawn as a screen-wide square: both follows are in the list.
        ListView rows = ((PullToRefreshListView) follows.findViewById(R.id.follow_lv)).getRefreshableView();
        int shown = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (row.getBottom() <= rows.getHeight() && (ViewText.find(row, friend.nickname) != null || ViewText.find(row, idol.nickname) != null)) shown++;
        }
        assertEquals(2, shown);

        // The follow word tells each row's state: mutual follows read 互相关注; a follow not followed back
        // shows none; a fan not followed back reads 关注, whose tap follows them back.
        assertEquals("互相关注", followWord(follows, friend.nickname).getText().toString());
        assertEquals(View.GONE, followWord(follows, idol.nickname).getVisibility());
        assertEquals("互相关注", followWord(fans, friend.nickname).getText().toString());
        TextView follow = followWord(fans, fan.nickname);
        assertEquals("关注", follow.getText().toString());
        AppTestEnv.tap(follow);
        AppTestEnv.run(1500);
        assertTrue(me.follows.contains(fan.uid));
        assertEquals("互相关注", followWord(fans, fan.nickname).getText().toString());
    }

    /** Back on the friends tab first leaves 群发's multi-select; the screen stays. */
    @Test
    public void backLeavesMassSendSelectionBeforeClosing() throws Exception {
        State.User me = peer("13891000011", "九一我"), friend = peer("13891000012", "九一好友");
        me.sex = 2;
        Peer.post(backend, me, "/live/fans/follow", "follow_uid", String.valueOf(friend.uid));
        Peer.post(backend, friend, "/live/fans/follow", "follow_uid", String.valueOf(me.uid));
        AppTestEnv.signIn(backend, "13891000011");
        TELVARIOFollowAndFansListActivity page = Robolectric.buildActivity(TELVARIOFollowAndFansListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TELVARIOFollowAndFansListActivity.class).putExtra("fans", "1")).setup().get();
        AppTestEnv.run(2000);

        AppTestEnv.tap(page.findViewById(R.id.top_right_text));
        AppTestEnv.run(1000);
        View cancel = page.findViewById(R.id.top_left_text);
        assertTrue(cancel.isShown());
        page.onBackPressed();
        assertFalse(page.isFinishing());
        assertFalse(cancel.isShown());
    }

    /** On each tab, a later page lost to the network keeps the rows listed; the next scroll asks for that page again. */
    @Test
    public void aFailedLaterPageKeepsTheRowsAndIsAskedAgain() throws Exception {
        AppTestEnv.signIn(backend, "13891000021");
        laterPageLost("1", FriendListFragment.class, "/v1-1/match/sweet_friend", "list");
        laterPageLost("2", FollowListFragment.class, "/live/fans/follow_list", "follow_list");
        laterPageLost("3", FansListFragment.class, "/live/fans/fans_list", "fans_list");
    }

    private void laterPageLost(String tab, Class<? extends Fragment> type, String path, String key) throws Exception {
        List<String> pages = new ArrayList<>();
        backend.route(path, r -> {
            pages.add(r.get("page"));
            JSONArray list = new JSONArray();
            for (int i = 0; i < ("1".equals(r.get("page")) ? 50 : 1); i++) list.put(BackendServer.obj("uid", "9" + i, "nickname", "九一" + i));
            return BackendServer.obj(key, list);
        });
        TELVARIOFollowAndFansListActivity page = Robolectric.buildActivity(TELVARIOFollowAndFansListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TELVARIOFollowAndFansListActivity.class).putExtra("fans", tab)).setup().get();
        AppTestEnv.run(2000);
        View view = tab(page, type);
        PullToRefreshListView pull = view.findViewById(R.id.follow_lv);

        ConnectivityManager net = (ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = net.getActiveNetworkInfo();
        shadowOf(net).setActiveNetworkInfo(null);
        scrollToTheEnd(pull);
        assertTrue(type.getSimpleName(), pull.getRefreshableView().isShown());
        assertFalse(type.getSimpleName(), view.findViewById(R.id.no_content_scrollview).isShown());
        shadowOf(net).setActiveNetworkInfo(online);
        scrollToTheEnd(pull);
        assertEquals(type.getSimpleName(), Arrays.asList("1", "2"), pages);
    }

    /** A finger pushes the list up to its last row and lets go. */
    private static void scrollToTheEnd(PullToRefreshListView pull) {
        ListView rows = pull.getRefreshableView();
        rows.setSelection(rows.getAdapter().getCount() - 1);
        AppTestEnv.run(200);
        float x = pull.getWidth() / 2f, y = pull.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y - i * 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, x, y - 100, 0));
        AppTestEnv.run(1500);
    }
}
