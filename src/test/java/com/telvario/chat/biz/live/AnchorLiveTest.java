package com.telvario.chat.biz.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvario.chat.AppTestEnv;
import com.telvario.chat.Peer;
import com.telvario.chat.base.ui.view.pulltorefresh.PullToRefreshListView;
import com.telvario.chat.beauty.FaceUnityHolder;
import com.telvario.chat.biz.live.room.view.LiveEndDialog2;
import com.telvario.chat.biz.live.room.view.LiveUserDialog;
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
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import backend.BackendServer;
import backend.State;
import beauty.core.camera.model.CameraFacing;

/**
 * Jobs 61, 62, 66, 67, 69, 70 and 72, the anchor's side: a viewer's line reaches the anchor, who
 * opens the viewer's card from it; a viewer's gift and like reach the anchor; the bar's 翻转镜头
 * turns the camera; a viewer's link-mic request reaches the live anchor, who agrees and manages it
 * from the menu; the anchor ends and sees the session's summary.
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

    /**
     * Taps a chat line where a finger opens the sender's card: at its start, where the part naming
     * the sender begins (its indent under the level badge, then the name).
     */
    private static void tapName(TextView line) {
        int[] at = new int[2];
        line.getLocationInWindow(at);
        float x = at[0] + line.getTotalPaddingLeft() + 2, y = at[1] + line.getHeight() / 2f;
        View window = line.getRootView();
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void aViewersLineReachesTheAnchorWhoOpensTheirCardFromIt() throws Exception {
        Peer.post(backend, viewer, "/live/room/user_chatroom_info", "roomid", String.valueOf(anchor.uid));
        Peer.post(backend, viewer, "/live/chat/sendMsg", "roomid", String.valueOf(anchor.uid), "msg", "你好67");
        AppTestEnv.run(3000);
        RecyclerView chat = (RecyclerView) roomView(R.id.room_msg_list_view);
        TextView line = null;
        for (int i = 0; i < chat.getChildCount(); i++) {
            TextView t = chat.getChildAt(i).findViewById(R.id.room_msg_item_text);
            if (t != null && t.getText().toString().endsWith(viewer.nickname + ": 你好67")) {
                assertTrue("the line shows once", line == null);
                line = t;
            }
        }
        assertTrue("the viewer's line reached the anchor", line != null);
        tapName(line);
        // The card opens once a worker thread has saved a screenshot of the room.
        for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof LiveUserDialog); i++) AppTestEnv.run(100);
        AppTestEnv.run(1000);
        assertEquals(viewer.nickname, ((TextView) shown(LiveUserDialog.class).findViewById(R.id.live_user_nickname)).getText().toString());
    }

    @Test
    public void aViewersGiftAndLikeReachTheAnchor() throws Exception {
        viewer.coin = 30;
        Peer.post(backend, viewer, "/live/room/user_chatroom_info", "roomid", String.valueOf(anchor.uid));
        Peer.post(backend, viewer, "/live/gift/sendGift", "tuid", String.valueOf(anchor.uid), "giftId", "3", "giftNum", "3");
        AppTestEnv.run(3000);
        RecyclerView chat = (RecyclerView) roomView(R.id.room_msg_list_view);
        int gifts = 0;
        for (int i = 0; i < chat.getChildCount(); i++) {
            TextView t = chat.getChildAt(i).findViewById(R.id.room_msg_item_content);
            if (t != null && t.getText().toString().endsWith(viewer.nickname + ": 送出爱心 ×3")) gifts++;
        }
        assertEquals(1, gifts);
        // The like rises as a heart over the anchor's room (gone again once it has risen).
        int[] risen = {0};
        ((ViewGroup) roomView(R.id.room_heart_layout)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                risen[0]++;
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        Peer.post(backend, viewer, "/live/gift/sendLike", "roomid", String.valueOf(anchor.uid));
        AppTestEnv.run(1000);
        assertEquals(1, risen[0]);
    }

    @Test
    public void theBarsFlipCameraTurnsTheCamera() {
        Camera.CameraInfo back = new Camera.CameraInfo(), front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        TextView flip = (TextView) roomView(R.id.live_bottom_switch_camera);
        assertEquals("翻转镜头", flip.getText().toString());
        CameraFacing before = FaceUnityHolder.INSTANCE.currentCameraFacing();
        AppTestEnv.tap(flip);
        for (int i = 0; i < 20 && FaceUnityHolder.INSTANCE.currentCameraFacing() == before; i++) AppTestEnv.run(100);
        assertTrue(FaceUnityHolder.INSTANCE.currentCameraFacing() != before);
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
