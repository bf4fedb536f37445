package com.telvario.chat.biz.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvario.chat.AppTestEnv;
import com.telvario.chat.Peer;
import com.telvario.chat.base.ui.view.pulltorefresh.PullToRefreshListView;
import com.telvario.chat.biz.live.room.view.LiveEndDialog2;
import com.telvario.chat.biz.live.room.view.lianmai.LianMaiInviteDialog;
import com.telvario.chat.biz.live.room.view.lianmai.LiveLinkMicManageDialog;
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
import org.robolectric.shadows.ShadowNetworkInfo;

import backend.BackendServer;
import backend.State;

/**
 * Jobs 69 and 72, the anchor's side: a viewer's link-mic request reaches the live anchor, who
 * agrees and manages it from the menu; the anchor ends and sees the session's summary.
 */
@RunWith(RobolectricTestRunner.class)
public class AnchorLiveTest {
    private BackendServer backend;
    private State.User anchor, viewer;
    private ActivityController<TELVARIORoomStartLiveNewActivity> controller;
    private TELVARIORoomStartLiveNewActivity page;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        com.telvario.chat.rn.ApiModule.initAdolescentModel = true;
        backend = AppTestEnv.backend();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        String n = String.valueOf((int) (1000 + Math.random() * 8999));
        viewer = Peer.register(backend, "1362000" + n);
        viewer.nickname = "观众69";
        String phone = "1363000" + n;
        AppTestEnv.signIn(backend, phone);
        anchor = backend.state.userByPhone(phone);
        anchor.idCard = true;
        anchor.videoShow = "v.mp4";

        // The stream setup page LiveStartHelper opens for an approved anchor; the anchor starts.
        Intent intent = new Intent(app, TELVARIORoomStartLiveNewActivity.class).putExtra("room_type", 2);
        controller = Robolectric.buildActivity(TELVARIORoomStartLiveNewActivity.class, intent).setup();
        page = controller.get();
        AppTestEnv.run(1000);
        AppTestEnv.tap(page.findViewById(R.id.tolive_btn1));
        AppTestEnv.run(2000);
        assertTrue(backend.state.rooms.get(anchor.uid).live);
    }

    @After
    public void tearDown() {
        // Leaving the page stops the stream and leaves the chat room.
        controller.pause().stop().destroy();
        backend.stop();
    }

    /** A view of the room's layer, which the page shows in its main dialog. */
    private View roomView(int id) {
        return page.mainDialog.getDialog().findViewById(id);
    }

    /** The dialog of this class on screen (a first-time tip may show over it). */
    private static Dialog shown(Class<? extends Dialog> type) {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (type.isInstance(d) && d.isShowing()) return d;
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** Taps the item with this text in the room's "more" menu. */
    private void menu(String item) {
        AppTestEnv.tap(roomView(R.id.live_bottom_menu));
        AppTestEnv.run(500);
        ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < items.getChildCount(); i++) {
            if (item.equals(((TextView) items.getChildAt(i)).getText().toString())) AppTestEnv.tap(items.getChildAt(i));
        }
        AppTestEnv.run(1000);
    }

    @Test
    public void aViewersLinkMicRequestReachesTheAnchorWhoAgreesAndSeesItInTheLinkMicSettings() throws Exception {
        controller.pause().stop().restart().start().resume(); // the anchor was away (a share) and came back
        viewer.coin = 1;
        Peer.post(backend, viewer, "/live/gift/sendGift", "tuid", String.valueOf(anchor.uid), "giftId", "1", "giftNum", "1");
        Peer.post(backend, viewer, "/live/linkmic/ask", "roomid", String.valueOf(anchor.uid));
        AppTestEnv.run(1000);
        Dialog invite = ShadowDialog.getLatestDialog();
        assertTrue(invite instanceof LianMaiInviteDialog && invite.isShowing());
        assertEquals(viewer.nickname, ((TextView) invite.findViewById(R.id.dialog_lianmai_nickname)).getText().toString());
        AppTestEnv.tap(invite.findViewById(R.id.dialog_lianmai_positive_button));
        AppTestEnv.run(1000);
        assertTrue(backend.state.rooms.get(anchor.uid).onMic.contains(viewer.uid));

        menu("连麦设置");
        Dialog settings = shown(LiveLinkMicManageDialog.class);
        assertEquals(1, ((PullToRefreshListView) settings.findViewById(R.id.live_lianmai_manager_listview)).getRefreshableView().getAdapter().getCount());
    }

    @Test
    public void theAnchorEndsAndSeesTheSessionsSummary() throws Exception {
        // The session earns a rose.
        viewer.coin = 1;
        Peer.post(backend, viewer, "/live/room/user_chatroom_info", "roomid", String.valueOf(anchor.uid));
        Peer.post(backend, viewer, "/live/gift/sendGift", "tuid", String.valueOf(anchor.uid), "giftId", "1", "giftNum", "1");
        AppTestEnv.tap(roomView(R.id.live_bottom_exit));
        AppTestEnv.run(500);
        AppTestEnv.tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button));
        AppTestEnv.run(1000);

        assertTrue(!backend.state.rooms.get(anchor.uid).live);
        Dialog end = shown(LiveEndDialog2.class);
        assertTrue(((TextView) end.findViewById(R.id.room_end_live_time)).getText().toString().matches("本次直播时长00:0\\d"));
        assertEquals("1", ((TextView) end.findViewById(R.id.room_end_live_view)).getText().toString());
        assertEquals("1", ((TextView) end.findViewById(R.id.room_end_live_bean)).getText().toString());
    }
}
