package com.telvario.chat.biz.sweetcircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.NimCloud;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telvario.chat.AppTestEnv;
import com.telvario.chat.Peer;
import com.telvario.chat.ViewText;
import com.telvario.chat.base.ui.view.TELVARIORechargeDialogActivity;
import com.xmbtaoliao.chat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import backend.BackendServer;
import backend.State;

/** Jobs 84, 86, 87, 88: the sweet-circle feed, its detail page, likes, deleting a post, comments, the likes list. */
@RunWith(RobolectricTestRunner.class)
public class SweetCircleTest {
    private BackendServer backend;
    private State.User peer;

    @Before
    public void setUp() throws Exception {
        backend = AppTestEnv.backend();
        peer = Peer.register(backend, "13884000001");
        backend.state.users.get(peer.uid).nickname = "八四号";
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private String addPost(State.User as, String content) throws Exception {
        // The publish page always sends its uploaded pictures (or a video) with the text.
        return Peer.post(backend, as, "/feed/dynamic/add", "type", "pic", "content", content, "imgs", backend.url() + "/file/p.jpg")
                .getJSONObject("data").getString("dynamic_id");
    }

    private static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }

    private Activity open(Class<? extends Activity> type, Intent intent) {
        Activity a = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
        AppTestEnv.run(2000);
        return a;
    }

    private View itemView(Activity a, String text, int id) {
        View v = ViewText.find(a.getWindow().getDecorView(), text);
        assertNotNull("no row shows " + text, v);
        while (v.findViewById(id) == null) v = (View) v.getParent();
        return v.findViewById(id);
    }

    @Test
    public void theFeedAndAPostsDetailShowOthersPosts() throws Exception {
        String id = addPost(peer, "job84 first post");
        AppTestEnv.signIn(backend, "13884000002");

        Activity list = open(TELVARIOSweetCircleListActivity.class, new Intent());
        assertNotNull(ViewText.find(list.getWindow().getDecorView(), "job84 first post"));
        assertNotNull(ViewText.find(list.getWindow().getDecorView(), "八四号"));
        // The post's time reads as a date, not as the seconds the server counts in.
        assertEquals(date(backend.state.feeds.get(Integer.parseInt(id)).time),
                ((TextView) itemView(list, "job84 first post", R.id.sweet_circle_list_item_time)).getText().toString());

        Activity detail = open(TELVARIOSweetCircleListActivity.class, new Intent().putExtra("isDetail", true).putExtra("dynamic_id", id));
        assertEquals("动态详情", ((TextView) detail.findViewById(R.id.top_title)).getText().toString());
        assertNotNull(ViewText.find(detail.getWindow().getDecorView(), "job84 first post"));
    }

    @Test
    public void aLikeReachesTheAuthorsLikesList() throws Exception {
        String id = addPost(peer, "job86 like me");
        AppTestEnv.signIn(backend, "13886000001");
        int me = backend.state.users.values().stream().filter(u -> "13886000001".equals(u.phone)).findFirst().get().uid;
        String liker = "八六号";
        backend.state.users.get(me).nickname = liker;

        Activity list = open(TELVARIOSweetCircleListActivity.class, new Intent());
        View love = itemView(list, "job86 like me", R.id.sweet_circle_list_item_love);
        ViewText.assertWordOn(love, "赞");
        AppTestEnv.tap(love);
        AppTestEnv.run(1000);
        State.Feed post = backend.state.feeds.get(Integer.parseInt(id));
        assertTrue(post.likes.contains(me));
        // The like came an hour after the post; its row shows when the like was made.
        post.likedAt.put(me, post.time + 3600000L);

        // Job 88: the author opens the likes list from the feed's 点赞消息 and sees the liker, once, with the like's time.
        AppTestEnv.signIn(backend, "13884000001");
        Activity feed = open(TELVARIOSweetCircleListActivity.class, new Intent());
        AppTestEnv.tap(ViewText.find(feed.getWindow().getDecorView(), "点赞消息"));
        Activity msg = open(TELVARIOSweetCircleMsgActivity.class, shadowOf(feed).getNextStartedActivity());
        RecyclerView rows = msg.findViewById(R.id.sweet_circle_msg_list);
        int shown = 0;
        for (int i = 0; i < rows.getChildCount(); i++) if (ViewText.find(rows.getChildAt(i), liker) != null) shown++;
        assertEquals(1, shown);
        assertEquals(date(post.time + 3600000L), ((TextView) itemView(msg, liker, R.id.sweet_circle_msg_list_item_time)).getText().toString());
    }

    @Test
    public void ownPostsCannotBeLikedButCanBeDeleted() throws Exception {
        AppTestEnv.signIn(backend, "13886000002");
        State.User me = backend.state.users.values().stream().filter(u -> "13886000002".equals(u.phone)).findFirst().get();
        String id = addPost(me, "job86 mine");

        Activity list = open(TELVARIOSweetCircleListActivity.class, new Intent());
        AppTestEnv.tap(itemView(list, "job86 mine", R.id.sweet_circle_list_item_love));
        AppTestEnv.run(500);
        assertEquals("不支持对自己点赞", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.state.feeds.get(Integer.parseInt(id)).likes.isEmpty());

        AppTestEnv.tap(itemView(list, "job86 mine", R.id.sweet_circle_list_item_option));
        Dialog options = ShadowDialog.getLatestDialog();
        AppTestEnv.tap(options.findViewById(R.id.dialog_sweet_circle_item_options_delete));
        Dialog confirm = ShadowDialog.getLatestDialog();
        View ok = ViewText.find(confirm.getWindow().getDecorView(), "确定");
        AppTestEnv.tap(ok);
        AppTestEnv.run(1000);
        assertFalse(backend.state.feeds.containsKey(Integer.parseInt(id)));
        AppTestEnv.run(500);
        assertEquals(null, ViewText.find(list.getWindow().getDecorView(), "job86 mine"));
    }

    private ActivityController<TELVARIOSweetCircleCommentActivity> comment(State.User me, String text) throws Exception {
        String id = addPost(peer, "job87 comment me");
        String dynamic = Peer.post(backend, me, "/feed/dynamic/detail", "dynamic_id", id).getJSONObject("data").toString();
        ActivityController<TELVARIOSweetCircleCommentActivity> c = Robolectric.buildActivity(TELVARIOSweetCircleCommentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TELVARIOSweetCircleCommentActivity.class)
                        .putExtra("receiverId", String.valueOf(peer.uid)).putExtra("position", 0).putExtra("sweetCircleDynamic", dynamic)).setup();
        ((TextView) c.get().findViewById(R.id.editTextMessage)).setText(text);
        AppTestEnv.tap(c.get().findViewById(R.id.buttonSendMessage));
        AppTestEnv.run(1500);
        return c;
    }

    @Test
    public void aCommentReachesTheAuthorAsAnImMessage() throws Exception {
        AppTestEnv.signIn(backend, "13887000001");
        State.User me = backend.state.users.values().stream().filter(u -> "13887000001".equals(u.phone)).findFirst().get();
        me.coin = 10;
        int before = NimCloud.box(String.valueOf(peer.uid)).size();

        ActivityController<TELVARIOSweetCircleCommentActivity> c = comment(me, "写得真好");

        List<IMMessage> box = NimCloud.box(String.valueOf(peer.uid));
        assertEquals(before + 1, box.size());
        assertEquals(String.valueOf(me.uid), box.get(box.size() - 1).getFromAccount());
        assertEquals(0, shadowOf(c.get()).getResultIntent().getIntExtra("position", -1));
    }

    @Test
    public void withoutDiamondsACommentOpensRechargeInstead() throws Exception {
        AppTestEnv.signIn(backend, "13887000002");
        State.User me = backend.state.users.values().stream().filter(u -> "13887000002".equals(u.phone)).findFirst().get();
        int before = NimCloud.box(String.valueOf(peer.uid)).size();

        ActivityController<TELVARIOSweetCircleCommentActivity> c = comment(me, "写得真好");

        assertEquals(before, NimCloud.box(String.valueOf(peer.uid)).size());
        assertEquals(TELVARIORechargeDialogActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(c.get().isFinishing());
    }
}
