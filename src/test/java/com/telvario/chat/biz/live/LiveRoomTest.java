package com.telvario.chat.biz.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.telvario.chat.AppTestEnv;
import com.telvario.chat.bean.HallMasterData;
import com.telvario.chat.biz.live.state.RoomState;
import com.telvario.chat.jump.JumpHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;
import android.view.View;
import java.util.List;
import com.netease.nimlib.NimCloud;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import android.view.ViewGroup;
import com.telvario.chat.biz.live.room.view.redbag.RedBagDialog;
import android.widget.TextView;
import com.xmbtaoliao.chat.R;
import com.telvario.chat.biz.live.room.view.LiveUserDialog;
import com.telvario.chat.biz.live.room.view.wheelsurf.WheelSurfDialog;
import com.telvario.chat.base.ui.view.TELVARIORechargeDialogActivity;

import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.BackendServer;
import backend.State;

/** Jobs 60-65 and 74: a viewer enters an anchor's live room, chats, sends gifts, snatches red bags, opens the lucky wheel and the anchor's card; a go-live push opens the room. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {
    private BackendServer backend;
    private State.User anchor, me;
    private Application app;

    private State.User user(String phone) throws Exception {
        AppTestEnv.signIn(backend, phone);
        for (State.User u : backend.state.users.values()) if (phone.equals(u.phone)) return u;
        throw new AssertionError(phone);
    }

    /** Posts to the backend as u, as another device would. */
    private void post(State.User u, String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("uid=" + u.uid + "&token=" + u.token + "&" + form).getBytes(StandardCharsets.UTF_8));
        }
        c.getInputStream().close();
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
        post(anchor, "/live/anchor/start_live", "roomname=room60");
        me = user("1361000" + n);
        me.nickname = "观众60";
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private ActivityController<TELVARIORoomPlayerNewActivity> enter() {
        HallMasterData data = new HallMasterData();
        data.setRoomid(anchor.uid);
        data.setNickname(anchor.nickname);
        data.setChatRoomid(backend.state.rooms.get(anchor.uid).chatRoomid);
        data.setAppface(anchor.appface);
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        JumpHelper.enterLiveRoom(new WeakReference<>(from), data, false);
        Intent intent = shadowOf(from).getNextStartedActivity();
        ActivityController<TELVARIORoomPlayerNewActivity> c = Robolectric.buildActivity(TELVARIORoomPlayerNewActivity.class, intent).setup();
        AppTestEnv.run(3000);
        return c;
    }

    @Test
    public void aViewerEntersTheRoomAndIsOnItsOnlineList() {
        enter();
        assertEquals(String.valueOf(anchor.uid), RoomState.getInstance().getRoomId());
        assertEquals(backend.state.rooms.get(anchor.uid).chatRoomid, RoomState.getInstance().getChatRoomId());
        assertTrue(backend.state.rooms.get(anchor.uid).online.contains(me.uid));
    }

    @Test
    public void aChatLineReachesTheRoomButNotFromABannedViewer() throws Exception {
        TELVARIORoomPlayerNewActivity room = enter().get();
        room.showMessage(0, "你好61");
        AppTestEnv.run(1000);
        assertEquals("你好61", backend.state.rooms.get(anchor.uid).messages.get(0)[1]);

        post(anchor, "/live/chat/banChat", "roomid=" + anchor.uid + "&tuid=" + me.uid);
        room.showMessage(0, "还在吗61");
        AppTestEnv.run(1000);
        assertEquals(1, backend.state.rooms.get(anchor.uid).messages.size());
        assertEquals("你已被禁言", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGiftIsPaidToTheAnchorAndTooSmallABalanceOpensRecharge() {
        me.coin = 12;
        TELVARIORoomPlayerNewActivity room = enter().get();
        room.showGiftAnimation(2, 5, 2, "", false);
        AppTestEnv.run(1000);
        assertEquals(2, me.coin);
        State.GiftSent sent = backend.state.giftsSent.get(backend.state.giftsSent.size() - 1);
        assertEquals(anchor.uid, sent.to);
        assertEquals(2, sent.num);

        room.showGiftAnimation(6, 1314, 1, "", false);
        AppTestEnv.run(1000);
        assertEquals(2, me.coin);
        assertEquals(TELVARIORechargeDialogActivity.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theLuckyWheelShowsTheBalanceWhenOpenedFromTheRoom() {
        me.coin = 70;
        TELVARIORoomPlayerNewActivity room = enter().get();
        room.findViewById(R.id.live_bottom_wheel_surf).performClick();
        AppTestEnv.run(1000);

        android.widget.PopupWindow wheel = shadowOf(app).getLatestPopupWindow();
        assertTrue(wheel instanceof WheelSurfDialog && wheel.isShowing());
        View v = wheel.getContentView();
        assertEquals("70", ((TextView) v.findViewById(R.id.dialog_wheel_surf_coin_num)).getText().toString());
        assertEquals(backend.state.beanPrice + "钻石可购买一个幸运豆", ((TextView) v.findViewById(R.id.dialog_wheel_surf_price)).getText().toString());
    }

    @Test
    public void tappingTheAnchorOpensTheirCardFromTheServer() {
        TELVARIORoomPlayerNewActivity room = enter().get();
        room.findViewById(R.id.live_master_photo).performClick();
        AppTestEnv.run(2000);

        android.app.Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card instanceof LiveUserDialog && card.isShowing());
        assertEquals(anchor.nickname, ((TextView) card.findViewById(R.id.live_user_nickname)).getText().toString());
        assertEquals(String.valueOf(anchor.numid), ((TextView) card.findViewById(R.id.live_user_numid)).getText().toString());
    }

    @Test
    public void aRedBagTheAnchorSentIsSnatchedAndThenShownAsSnatched() throws Exception {
        anchor.coin = 100;
        post(anchor, "/live/redbag/send", "roomid=" + anchor.uid + "&priceid=1&taskid=1");
        TELVARIORoomPlayerNewActivity room = enter().get();
        room.findViewById(R.id.room_red_bag_layout).performClick();
        AppTestEnv.run(1000);
        android.app.Dialog bags = ShadowDialog.getLatestDialog();
        assertTrue(bags instanceof RedBagDialog);
        ((ViewGroup) bags.findViewById(R.id.dialog_red_bag_viewpager)).getChildAt(0).findViewById(R.id.dialog_red_bag_item_btn).performClick();
        AppTestEnv.run(1000);

        int won = backend.state.rooms.get(anchor.uid).redBags.get(0).taken.get(me.uid);
        assertTrue(won > 0);
        assertEquals(won, me.coin);

        room.findViewById(R.id.room_red_bag_layout).performClick();
        AppTestEnv.run(1000);
        View again = ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_red_bag_viewpager)).getChildAt(0);
        assertEquals(View.VISIBLE, again.findViewById(R.id.dialog_red_bag_item_snatched).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.dialog_red_bag_item_btn).getVisibility());
    }

    @Test
    public void aGoLivePushPostsANotificationThatOpensTheAnchorsRoom() {
        CustomNotification push = new CustomNotification();
        push.setSessionId(String.valueOf(me.uid));
        push.setSessionType(SessionTypeEnum.P2P);
        push.setContent("{\"type\":\"push\",\"roomid\":\"" + anchor.uid + "\"}");
        NimCloud.notify(push);
        AppTestEnv.run(1500);

        android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        List<android.app.Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(TELVARIORoomPlayerNewActivity.class.getName(), open.getComponent().getClassName());
        HallMasterData data = (HallMasterData) open.getBundleExtra("hall_master_bundle").getSerializable("hall_master_data");
        assertEquals(anchor.uid, data.getRoomid());
        assertEquals(backend.state.rooms.get(anchor.uid).chatRoomid, data.getChatRoomid());
    }
}
