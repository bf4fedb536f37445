package com.telvario.chat.biz.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.netease.nimlib.NimCloud;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.telvario.chat.AppTestEnv;
import com.telvario.chat.Peer;
import com.telvario.chat.ViewText;
import com.telvario.chat.base.ui.view.TELVARIORechargeDialogActivity;
import com.telvario.chat.bean.HallMasterData;
import com.telvario.chat.biz.live.list.TELVARIOUserGoldCouponActivity;
import com.telvario.chat.biz.live.list.TELVARIOUserLastWeekRankActivity;
import com.telvario.chat.biz.live.room.view.LiveEndDialog;
import com.telvario.chat.biz.live.room.view.LiveKickedDialog;
import com.telvario.chat.biz.live.room.view.LiveUserDialog;
import com.telvario.chat.biz.live.room.view.redbag.RedBagDialog;
import com.telvario.chat.biz.live.room.view.redbag.RedBagSendDialog;
import com.telvario.chat.biz.live.room.view.wheelsurf.WheelSurfAwardDialog;
import com.telvario.chat.biz.live.room.view.wheelsurf.WheelSurfDialog;
import com.telvario.chat.biz.live.state.RoomState;
import com.telvario.chat.jump.JumpHelper;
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

import java.lang.ref.WeakReference;
import java.util.List;

import backend.BackendServer;
import backend.State;

/**
 * Jobs 60-68 and 72-74, the viewer's side: a viewer enters an anchor's live room, chats, sends
 * gifts and red bags, snatches red bags, opens the lucky wheel and the anchor's card, shares the
 * room, is put out of it by a ban, asks to link mic, sees the anchor end, looks at the room's
 * ranks; a go-live push opens the room.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {
    private BackendServer backend;
    private State.User anchor, me;
    private Application app;
    private ActivityController<TELVARIORoomPlayerNewActivity> roomPage;

    private State.User user(String phone) throws Exception {
        AppTestEnv.signIn(backend, phone);
        return backend.state.userByPhone(phone);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // What the RN home reports through Api.initAdolescentModel when teenager mode is off.
        com.telvario.chat.rn.ApiModule.initAdolescentModel = true;
        backend = AppTestEnv.backend();
        String n = String.valueOf((int) (1000 + Math.random() * 8999));
        anchor = user("1360000" + n);
        anchor.nickname = "主播60";
        anchor.idCard = true;
        anchor.videoShow = "v.mp4";
        Peer.post(backend, anchor, "/live/anchor/before_live", "roomname", "room60");
        Peer.post(backend, anchor, "/live/anchor/start_live");
        me = user("1361000" + n);
        me.nickname = "观众60";
    }

    @After
    public void tearDown() {
        // Leaving the room page leaves its chat room and stops its message thread.
        if (roomPage != null) roomPage.pause().stop().destroy();
        backend.stop();
    }

    /** Enters the anchor's room the way a room card on the home list does. */
    private TELVARIORoomPlayerNewActivity enter() {
        HallMasterData data = new HallMasterData();
        data.setRoomid(anchor.uid);
        data.setNickname(anchor.nickname);
        data.setChatRoomid(backend.state.rooms.get(anchor.uid).chatRoomid);
        data.setAppface(anchor.appface);
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        JumpHelper.enterLiveRoom(new WeakReference<>(from), data, false);
        Intent intent = shadowOf(from).getNextStartedActivity();
        roomPage = Robolectric.buildActivity(TELVARIORoomPlayerNewActivity.class, intent).setup();
        AppTestEnv.run(3000);
        return roomPage.get();
    }

    private PopupWindow tap(TELVARIORoomPlayerNewActivity room, int id) {
        AppTestEnv.tap(room.findViewById(id));
        AppTestEnv.run(1000);
        return shadowOf(app).getLatestPopupWindow();
    }

    /** The item with this text in the room's "more" menu. */
    private static View menuItem(PopupWindow menu, String text) {
        ViewGroup grid = (ViewGroup) menu.getContentView();
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (text.equals(((TextView) grid.getChildAt(i)).getText().toString())) return grid.getChildAt(i);
        }
        throw new AssertionError(text);
    }

    /** Taps the gift named so on the gift panel's first page. */
    private static void pickGift(PopupWindow panel, String name) {
        ViewPager pager = panel.getContentView().findViewById(R.id.live_gift_pager);
        GridView page = (GridView) pager.getChildAt(0);
        for (int i = 0; i < page.getChildCount(); i++) {
            View item = page.getChildAt(i);
            if (name.equals(((TextView) item.findViewById(R.id.gift_name)).getText().toString())) {
                AppTestEnv.tap(item);
                AppTestEnv.run(1000);
                return;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void aViewerEntersTheRoomAndIsOnItsOnlineList() throws Exception {
        TELVARIORoomPlayerNewActivity room = enter();
        assertEquals(String.valueOf(anchor.uid), RoomState.getInstance().getRoomId());
        assertEquals(backend.state.rooms.get(anchor.uid).chatRoomid, RoomState.getInstance().getChatRoomId());
        assertTrue(backend.state.rooms.get(anchor.uid).online.contains(me.uid));
        // The page asks for the online list once its entry into the room is answered: it shows
        // the anchor and the viewer.
        assertEquals(2, backend.state.rooms.get(anchor.uid).online.size());
        assertEquals("2 人", ((TextView) room.findViewById(R.id.live_online_num)).getText().toString());

        // Two more anchors go live; a finger swiping down the room goes to the one before it, the last to go live.
        State.User previous = null;
        for (String phone : new String[]{"13620000060", "13620000061"}) {
            previous = Peer.register(backend, phone);
            previous.idCard = true;
            previous.videoShow = "v.mp4";
            Peer.post(backend, previous, "/live/anchor/start_live");
        }
        // The finger runs down the room's right side: the pager leaves swipes from its lower left to the room's controls.
        View window = room.getWindow().getDecorView();
        float x = window.getWidth() * 0.9f, h = window.getHeight();
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, h * 0.3f, 0));
        for (int i = 1; i <= 10; i++) window.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, h * (0.3f + i * 0.05f), 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, h * 0.8f, 0));
        // The frames the screen draws settle the pager on the page above.
        Canvas screen = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 10; i++) {
            window.draw(screen);
            AppTestEnv.run(100);
        }
        AppTestEnv.run(1000);
        assertEquals(String.valueOf(previous.uid), RoomState.getInstance().getRoomId());
    }

    @Test
    public void aChatLineTypedInTheRoomReachesTheRoom() {
        TELVARIORoomPlayerNewActivity room = enter();
        View input = tap(room, R.id.live_bottom_msg_input).getContentView();
        ((EditText) input.findViewById(R.id.live_conversation_send_input)).setText("你好61");
        AppTestEnv.tap(input.findViewById(R.id.live_conversation_send_btn));
        AppTestEnv.run(1000);
        assertEquals("你好61", backend.state.rooms.get(anchor.uid).messages.get(0)[1]);
        // The room's welcome and my line both show whole in its chat.
        RecyclerView chat = room.findViewById(R.id.room_msg_list_view);
        assertEquals(2, chat.getChildCount());
        assertTrue(chat.getChildAt(1).getBottom() <= chat.getHeight());
        assertTrue(((TextView) chat.getChildAt(1).findViewById(R.id.room_msg_item_text)).getText().toString().endsWith("观众60: 你好61"));
    }

    @Test
    public void theChatInputStaysOpenWhenTheKeyboardComesUp() {
        TELVARIORoomPlayerNewActivity room = enter();
        PopupWindow input = tap(room, R.id.live_bottom_msg_input);
        View window = room.getWindow().getDecorView();
        window.requestLayout();
        AppTestEnv.run(100);
        // The keyboard comes up and takes the lower half of the room's window.
        android.view.Display screen = room.getWindowManager().getDefaultDisplay();
        shadowOf(screen).setHeight(screen.getHeight() / 2);
        ((org.robolectric.shadows.ShadowViewRootImpl) org.robolectric.shadow.api.Shadow.extract(window.getViewRootImpl())).callDispatchResized();
        AppTestEnv.run(1000);
        assertTrue(input.isShowing());
    }

    @Test
    public void aFingerOnAnEmptyPartOfTheRoomLikesItAndOnlyTheFirstLikeIsToldInTheChat() throws Exception {
        Peer.post(backend, Peer.register(backend, "13620000062"), "/live/gift/sendLike", "roomid", String.valueOf(anchor.uid));
        TELVARIORoomPlayerNewActivity room = enter();
        int[] hearts = {0};
        ((ViewGroup) room.findViewById(R.id.room_heart_layout)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                hearts[0]++;
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        // A finger on an empty spot of the room's top area: right of the rank line, under the viewers' row; then at the
        // room's right edge where the right column's wheel prize and week star entries show once one arrives (none has).
        View rankLine = room.findViewById(R.id.live_top_left), window = rankLine.getRootView();
        int[] at = new int[2], column = new int[2];
        rankLine.getLocationInWindow(at);
        ((View) room.findViewById(R.id.room_week_star).getParent()).getLocationInWindow(column);
        float dp = room.getResources().getDisplayMetrics().density, edge = window.getWidth() - 20 * dp;
        float[][] spots = {{window.getWidth() * 0.75f, at[1] + 4}, {edge, column[1] + 40 * dp}, {edge, column[1] + 116 * dp}};
        RecyclerView chat = room.findViewById(R.id.room_msg_list_view);
        for (int like = 1; like <= 3; like++) {
            float x = spots[like - 1][0], y = spots[like - 1][1];
            long t = SystemClock.uptimeMillis();
            window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
            AppTestEnv.run(1000);
            assertEquals(1 + like, backend.state.rooms.get(anchor.uid).likes);
            assertEquals(like, hearts[0]);
            // My first like in the room is told once in its chat, though another viewer liked it before; later ones only rise.
            assertEquals(1, told(chat, "观众60: 我点亮了"));
        }
        // So is another viewer's first like, in their name; their second only rises.
        State.User other = Peer.register(backend, "13620000064");
        other.nickname = "路人64";
        for (int like = 1; like <= 2; like++) {
            Peer.post(backend, other, "/live/gift/sendLike", "roomid", String.valueOf(anchor.uid));
            // The chat shows others' lines in batches, at most one every 2 s of the clock.
            for (long until = System.currentTimeMillis() + 3000; System.currentTimeMillis() < until; ) AppTestEnv.run(100);
            assertEquals(3 + like, hearts[0]);
            assertEquals(1, told(chat, "路人64: 我点亮了"));
        }
    }

    /** How many of the room's chat lines end with these words. */
    private static int told(RecyclerView chat, String words) {
        int told = 0;
        for (int i = 0; i < chat.getChildCount(); i++) {
            TextView line = chat.getChildAt(i).findViewById(R.id.room_msg_item_content);
            if (line != null && line.getText().toString().endsWith(words)) told++;
        }
        return told;
    }

    @Test
    public void aGiftChosenOnThePanelIsPaidToTheAnchorAndOneTooDearOpensRecharge() {
        me.coin = 60;
        TELVARIORoomPlayerNewActivity room = enter();
        PopupWindow panel = tap(room, R.id.live_bottom_send_gift);
        TextView gold = panel.getContentView().findViewById(R.id.live_gold_num);
        assertEquals("60", gold.getText().toString());
        AppTestEnv.tap(panel.getContentView().findViewById(R.id.live_flower_bottom_num));
        AppTestEnv.tap(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.gift_select_num2));
        pickGift(panel, "棒棒糖");
        AppTestEnv.tap(ShadowDialog.getLatestDialog().findViewById(R.id.okBtn));
        AppTestEnv.run(1000);
        assertEquals(10, me.coin);
        State.GiftSent sent = backend.state.giftsSent.get(backend.state.giftsSent.size() - 1);
        assertEquals(anchor.uid, sent.to);
        assertEquals(2, sent.giftId);
        assertEquals(10, sent.num);
        // The open panel shows the balance the send answered.
        assertEquals("10", gold.getText().toString());

        pickGift(panel, "城堡");
        assertEquals(10, me.coin);
        assertEquals(TELVARIORechargeDialogActivity.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aBackpackFoundEmptyShowsItsGiftsWhenThePanelOpensAgain() {
        TELVARIORoomPlayerNewActivity room = enter();
        PopupWindow panel = tap(room, R.id.live_bottom_send_gift);
        AppTestEnv.tap(panel.getContentView().findViewById(R.id.live_backpack_menu));
        AppTestEnv.run(1000);
        assertTrue(panel.getContentView().findViewById(R.id.live_backpack_pager_empty).isShown());
        // Back closes the panel; a gift comes into the backpack; the panel opens again on the backpack.
        View decor = panel.getContentView().getRootView();
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppTestEnv.run(1000);
        assertFalse(panel.isShowing());
        backend.state.bags.computeIfAbsent(me.uid, k -> new java.util.HashMap<>()).put(2, 3);
        assertSame(panel, tap(room, R.id.live_bottom_send_gift));
        assertTrue(panel.getContentView().findViewById(R.id.live_backpack_pager).isShown());
        assertFalse(panel.getContentView().findViewById(R.id.live_backpack_pager_empty).isShown());
    }

    /** What the room's red-bag entry shows: the bags left (when more than one) and 开抢 or its countdown. */
    private static String redBagEntry(TELVARIORoomPlayerNewActivity room) {
        TextView num = room.findViewById(R.id.room_red_bag_num), countdown = room.findViewById(R.id.room_red_bag_countdown);
        return room.findViewById(R.id.room_red_bag_layout).isShown() ? (num.isShown() ? num.getText() + " " : "") + countdown.getText() : "";
    }

    @Test
    public void aRedBagSentFromTheGiftPanelIsSnatchedAndThenAnother() throws Exception {
        State.User other = Peer.register(backend, "13620000063");
        other.coin = 200;
        String[] otherBag = {"roomid", String.valueOf(anchor.uid), "priceid", "1", "taskid", "1"};
        Peer.post(backend, other, "/live/redbag/send", otherBag);
        me.coin = 600;
        TELVARIORoomPlayerNewActivity room = enter();
        assertEquals("开抢", redBagEntry(room)); // the room's answer: one bag left
        pickGift(tap(room, R.id.live_bottom_send_gift), "红包");
        android.app.Dialog send = ShadowDialog.getLatestDialog();
        assertTrue(send instanceof RedBagSendDialog);
        AppTestEnv.tap(send.findViewById(R.id.dialog_red_bag_send));
        AppTestEnv.run(1000);
        List<State.RedBag> bags = backend.state.rooms.get(anchor.uid).redBags;
        assertEquals(2, bags.size());
        assertEquals(me.uid, bags.get(1).from);
        assertEquals(100, me.coin);
        assertEquals("红包已发出", ShadowToast.getTextOfLatestToast());
        assertEquals("2 开抢", redBagEntry(room)); // the sender hears of their bag in the room
        Peer.post(backend, other, "/live/redbag/send", otherBag);
        AppTestEnv.run(1000);
        assertEquals("3 开抢", redBagEntry(room)); // and of another viewer's

        // The bag's marquee crosses the room over its entries and takes taps until it has passed.
        for (int i = 0; i < 100 && room.findViewById(R.id.room_marquee_send_gift_layout).isShown(); i++) AppTestEnv.run(100);
        AppTestEnv.tap(room.findViewById(R.id.room_red_bag_layout));
        AppTestEnv.run(1000);
        android.app.Dialog list = ShadowDialog.getLatestDialog();
        assertTrue(list instanceof RedBagDialog);
        AppTestEnv.tap(((ViewGroup) list.findViewById(R.id.dialog_red_bag_viewpager)).getChildAt(0).findViewById(R.id.dialog_red_bag_item_btn));
        AppTestEnv.run(1000);
        int won = bags.get(0).taken.get(me.uid);
        assertTrue(won > 0);
        assertEquals(100 + won, me.coin);

        // The list starts at a bag not yet taken, and that one is taken too.
        AppTestEnv.tap(room.findViewById(R.id.room_red_bag_layout));
        AppTestEnv.run(1000);
        AppTestEnv.tap(((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_red_bag_viewpager)).getChildAt(0).findViewById(R.id.dialog_red_bag_item_btn));
        AppTestEnv.run(1000);
        assertEquals(100 + won + bags.get(1).taken.get(me.uid), me.coin);

        // The list starts at the bag left to take; the bags taken follow, marked so.
        AppTestEnv.tap(room.findViewById(R.id.room_red_bag_layout));
        AppTestEnv.run(1000);
        ViewGroup pages = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_red_bag_viewpager);
        assertEquals(View.VISIBLE, pages.getChildAt(0).findViewById(R.id.dialog_red_bag_item_btn).getVisibility());
        assertEquals(View.VISIBLE, pages.getChildAt(1).findViewById(R.id.dialog_red_bag_item_snatched).getVisibility());
        assertEquals(View.GONE, pages.getChildAt(1).findViewById(R.id.dialog_red_bag_item_btn).getVisibility());
    }

    @Test
    public void theLuckyWheelShowsTheBalanceWhenOpenedFromTheRoom() {
        me.coin = 170;
        TELVARIORoomPlayerNewActivity room = enter();
        PopupWindow wheel = tap(room, R.id.live_bottom_wheel_surf);
        assertTrue(wheel instanceof WheelSurfDialog && wheel.isShowing());
        View v = wheel.getContentView();
        assertEquals("170", ((TextView) v.findViewById(R.id.dialog_wheel_surf_coin_num)).getText().toString());
        assertEquals(backend.state.beanPrice + "钻石可购买一个幸运豆", ((TextView) v.findViewById(R.id.dialog_wheel_surf_price)).getText().toString());

        // Ten spins: the award tells the ten gifts won, each gift with its count.
        AppTestEnv.tap(v.findViewById(R.id.dialog_wheel_surf_type2));
        AppTestEnv.tap(v.findViewById(R.id.dialog_wheel_surf_panel_btn));
        AppTestEnv.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_wheel_surf_tips_btn));
        android.app.Dialog award = null;
        for (int i = 0; i < 300 && !((award = ShadowDialog.getLatestDialog()) instanceof WheelSurfAwardDialog); i++) AppTestEnv.run(100);
        assertEquals("（共10个礼物）", ((TextView) award.findViewById(R.id.dialog_wheel_surf_award_num)).getText().toString());
        RecyclerView won = award.findViewById(R.id.dialog_wheel_surf_award_list);
        assertTrue(((TextView) won.getChildAt(0).findViewById(R.id.dialog_wheel_surf_award_item_name)).getText().toString().matches(".+ x [1-9][0-9]*"));

        // A draw the server answers with no prize still stops the wheel, and the award says so.
        AppTestEnv.tap(award.findViewById(R.id.dialog_wheel_surf_award_btn));
        backend.route("/live/wheelsurf/run", r -> BackendServer.obj("list", new org.json.JSONArray(), "total", 0, "coin", r.user().coin));
        AppTestEnv.tap(v.findViewById(R.id.dialog_wheel_surf_panel_btn));
        AppTestEnv.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_wheel_surf_tips_btn));
        android.app.Dialog first = award;
        for (int i = 0; i < 300 && ((award = ShadowDialog.getLatestDialog()) == first || !(award instanceof WheelSurfAwardDialog)); i++) AppTestEnv.run(100);
        assertEquals("“手气不佳，本次没中奖”", ((TextView) award.findViewById(R.id.dialog_wheel_surf_award_name)).getText().toString());
    }

    @Test
    public void tappingTheAnchorOpensTheirCardFromTheServer() {
        TELVARIORoomPlayerNewActivity room = enter();
        AppTestEnv.tap(room.findViewById(R.id.live_master_photo));
        // The card opens once a worker thread has saved a screenshot of the room.
        for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof LiveUserDialog); i++) AppTestEnv.run(100);
        AppTestEnv.run(1000);

        android.app.Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card instanceof LiveUserDialog && card.isShowing());
        assertEquals(anchor.nickname, ((TextView) card.findViewById(R.id.live_user_nickname)).getText().toString());
        assertEquals(String.valueOf(anchor.numid), ((TextView) card.findViewById(R.id.live_user_numid)).getText().toString());
    }

    @Test
    public void theRoomSharedToQqCarriesTheServersShareTextAndIsReported() {
        // QQ is installed and takes text shares.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
        ResolveInfo share = new ResolveInfo();
        share.activityInfo = new ActivityInfo();
        share.activityInfo.packageName = qq.packageName;
        share.activityInfo.name = "com.tencent.mobileqq.activity.JumpActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setPackage(qq.packageName).setType("text/plain"), share);

        TELVARIORoomPlayerNewActivity room = enter();
        AppTestEnv.tap(menuItem(tap(room, R.id.live_bottom_menu), "分享"));
        AppTestEnv.run(1000);
        AppTestEnv.tap((View) ViewText.find(shadowOf(app).getLatestPopupWindow().getContentView(), "QQ").getParent());
        AppTestEnv.run(1000);

        Intent toQq = shadowOf(room).getNextStartedActivity();
        assertEquals(anchor.nickname + "正在直播", toQq.getStringExtra("title"));
        assertEquals("room60", toQq.getStringExtra("summary"));
        assertEquals("分享了直播间到qq", backend.state.rooms.get(anchor.uid).messages.get(0)[1]);
        // The room is told of the share, the sharer too, once.
        AppTestEnv.run(3000);
        RecyclerView chat = room.findViewById(R.id.room_msg_list_view);
        int shares = 0;
        for (int i = 0; i < chat.getChildCount(); i++) {
            TextView line = chat.getChildAt(i).findViewById(R.id.room_msg_item_share_content);
            if (line != null && line.getText().toString().startsWith("观众60分享了直播间")) shares++;
        }
        assertEquals(1, shares);
    }

    @Test
    public void aViewerTheAnchorBansForGoodIsPutOutOfTheRoom() throws Exception {
        TELVARIORoomPlayerNewActivity room = enter();
        Peer.post(backend, anchor, "/live/chat/banChat", "roomid", String.valueOf(anchor.uid), "tuid", String.valueOf(me.uid), "type", "2");
        AppTestEnv.run(1000);
        android.app.Dialog kicked = ShadowDialog.getLatestDialog();
        assertTrue(kicked instanceof LiveKickedDialog && kicked.isShowing());
        assertEquals("您被管理员踢出了直播间", ((TextView) kicked.findViewById(R.id.live_kicked_title)).getText().toString());

        AppTestEnv.tap(kicked.findViewById(R.id.live_kicked_back));
        AppTestEnv.run(500);
        assertTrue(room.isFinishing());
    }

    /** Taps the link-mic button, applies in the dialog it opens, and has the anchor answer as another device would. */
    private String askToLinkMic(TELVARIORoomPlayerNewActivity room, String answer) throws Exception {
        AppTestEnv.tap(room.findViewById(R.id.live_bottom_lianmai));
        AppTestEnv.run(1000);
        AppTestEnv.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_lianmai_apply_btn));
        AppTestEnv.run(1000);
        assertTrue(backend.state.rooms.get(anchor.uid).micAsks.contains(me.uid));
        Peer.post(backend, anchor, answer, "tuid", String.valueOf(me.uid));
        AppTestEnv.run(1000);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_lianmai_apply_title)).getText().toString();
    }

    @Test
    public void aViewerAsksToLinkMicAndJoinsTheAnchorOnceAgreedAfterARefusal() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        me.coin = 1;
        Peer.post(backend, me, "/live/gift/sendGift", "tuid", String.valueOf(anchor.uid), "giftId", "1", "giftNum", "1");
        TELVARIORoomPlayerNewActivity room = enter();
        assertEquals("主播未同意你的连麦", askToLinkMic(room, "/live/linkmic/deny"));
        roomPage.pause().stop().restart().start().resume(); // the viewer stepped out and came back
        assertEquals("主播已同意！和她聊点有趣\n的吧～", askToLinkMic(room, "/live/linkmic/agree"));
        assertTrue(backend.state.rooms.get(anchor.uid).onMic.contains(me.uid));
    }

    @Test
    public void whenTheAnchorEndsTheViewerIsShownTheEndAndCanFollow() throws Exception {
        TELVARIORoomPlayerNewActivity room = enter();
        Peer.post(backend, anchor, "/live/room/on_wheat");
        AppTestEnv.run(1000);
        android.app.Dialog end = ShadowDialog.getLatestDialog();
        assertTrue(end instanceof LiveEndDialog && end.isShowing());
        assertEquals(anchor.nickname, ((TextView) end.findViewById(R.id.dialog_live_end_nickname)).getText().toString());

        AppTestEnv.tap(end.findViewById(R.id.dialog_live_end_follow));
        AppTestEnv.run(1000);
        assertTrue(me.follows.contains(anchor.uid));
    }

    @Test
    public void aGiftOfThisWeekRanksOnTheRoomsWeekListButNotOnLastWeeks() throws Exception {
        me.coin = 5;
        Peer.post(backend, me, "/live/gift/sendGift", "tuid", String.valueOf(anchor.uid), "giftId", "2", "giftNum", "1");
        TELVARIORoomPlayerNewActivity room = enter();
        AppTestEnv.tap(room.findViewById(R.id.live_jq_layout));
        TELVARIOUserGoldCouponActivity week = Robolectric.buildActivity(TELVARIOUserGoldCouponActivity.class, shadowOf(room).getNextStartedActivity()).setup().get();
        AppTestEnv.run(1000);
        assertEquals("排 1 位", ((TextView) week.findViewById(R.id.myusercoupon)).getText().toString());
        assertEquals("上周榜单", ((TextView) week.findViewById(R.id.user_top_rank_tips)).getText().toString());
        assertEquals(View.GONE, week.findViewById(R.id.user_top_rank_user1).getVisibility());

        AppTestEnv.tap(week.findViewById(R.id.user_top_rank_user_layout));
        TELVARIOUserLastWeekRankActivity last = Robolectric.buildActivity(TELVARIOUserLastWeekRankActivity.class, shadowOf(week).getNextStartedActivity()).setup().get();
        AppTestEnv.run(1000);
        assertEquals("未上榜", ((TextView) last.findViewById(R.id.myusercoupon)).getText().toString());
    }

    @Test
    public void aGoLivePushPostsANotificationThatOpensTheAnchorsRoom() throws Exception {
        CustomNotification push = new CustomNotification();
        push.setSessionId(String.valueOf(me.uid));
        push.setSessionType(SessionTypeEnum.P2P);
        push.setContent("{\"type\":\"push\",\"roomid\":\"" + anchor.uid + "\"}");
        NimCloud.notify(push);
        AppTestEnv.run(1500);

        android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        List<android.app.Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("主播60开播了，快来看看吧", shadowOf(shown.get(0)).getContentText());
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(TELVARIORoomPlayerNewActivity.class.getName(), open.getComponent().getClassName());
        HallMasterData data = (HallMasterData) open.getBundleExtra("hall_master_bundle").getSerializable("hall_master_data");
        assertEquals(anchor.uid, data.getRoomid());
        assertEquals(backend.state.rooms.get(anchor.uid).chatRoomid, data.getChatRoomid());

        // Another anchor goes live: the earlier notice still opens its own room.
        State.User other = Peer.register(backend, "13620000074");
        other.idCard = true;
        other.videoShow = "v.mp4";
        Peer.post(backend, other, "/live/anchor/before_live", "roomname", "room74");
        Peer.post(backend, other, "/live/anchor/start_live");
        push.setContent("{\"type\":\"push\",\"roomid\":\"" + other.uid + "\"}");
        NimCloud.notify(push);
        AppTestEnv.run(1500);
        assertEquals(2, shadowOf(nm).getAllNotifications().size());
        open = shadowOf(shadowOf(nm).getNotification(anchor.uid).contentIntent).getSavedIntent();
        assertEquals(anchor.uid, ((HallMasterData) open.getBundleExtra("hall_master_bundle").getSerializable("hall_master_data")).getRoomid());
    }
}
