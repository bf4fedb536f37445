package com.telvario.chat.biz.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvario.chat.beauty.FaceUnityHolder;
import com.telvario.chat.biz.live.state.RoomState;
import com.xmbtaoliao.chat.R;

import com.telvario.chat.AppTestEnv;
import com.telvario.chat.ViewText;
import com.telvario.chat.rn.RNActivity;
import com.telvario.chat.rn.RnPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import backend.State;
import beauty.core.camera.model.CameraFacing;

/**
 * Jobs 70 and 71: the RN "go live" button checks the account on the server and opens the stream
 * setup, or the anchor application, with what is done and what is left, when it isn't an approved
 * anchor; once both are done, the application is submitted.
 */
@RunWith(RobolectricTestRunner.class)
public class StartLiveTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        com.telvario.chat.rn.ApiModule.initAdolescentModel = true;
        backend = AppTestEnv.backend();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private State.User user(String phone) throws Exception {
        AppTestEnv.signIn(backend, phone);
        return backend.state.userByPhone(phone);
    }

    /** Taps "go live" on the RN home and returns the page the app opens next. */
    private Intent beginToLive() throws Exception {
        RnPage home = new RnPage("live");
        home.rn.callNativeMethod("Api", "beginToLive");
        Intent next = null;
        for (int i = 0; i < 50 && next == null; i++) {
            AppTestEnv.run(100);
            next = shadowOf(home.page.get()).getNextStartedActivity();
        }
        AppTestEnv.run(2100); // the button's debounce
        return next;
    }

    @Test
    public void anApprovedAnchorGoesToTheStreamSetup() throws Exception {
        State.User me = user("1370070" + (int) (1000 + Math.random() * 8999));
        me.idCard = true;
        me.videoShow = "v70.mp4";
        // The phone has a back and a front camera.
        Camera.CameraInfo back = new Camera.CameraInfo(), front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        Intent next = beginToLive();
        assertEquals(TELVARIORoomStartLiveNewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("room_type", 0));

        // On the setup page the anchor names the room and starts: the room is live on the server.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        TELVARIORoomStartLiveNewActivity setup = Robolectric.buildActivity(TELVARIORoomStartLiveNewActivity.class, next).setup().get();
        AppTestEnv.run(1000);
        ((EditText) setup.findViewById(R.id.tolive_title)).setText("room70");
        // The preview starts on the front camera; 翻转镜头 turns it to the back one.
        assertEquals(CameraFacing.CAMERA_FRONT, FaceUnityHolder.INSTANCE.currentCameraFacing());
        AppTestEnv.tap(setup.findViewById(R.id.tolive_camera));
        for (int i = 0; i < 20 && FaceUnityHolder.INSTANCE.currentCameraFacing() != CameraFacing.CAMERA_BACK; i++) AppTestEnv.run(100);
        assertEquals(CameraFacing.CAMERA_BACK, FaceUnityHolder.INSTANCE.currentCameraFacing());
        // The share choices show with their words; the preselected 朋友圈 is on screen, selected.
        ImageView pyq = setup.findViewById(R.id.tolive_share_pyq);
        assertTrue(pyq.getGlobalVisibleRect(new Rect()) && ViewText.find((View) pyq.getParent(), "朋友圈").getGlobalVisibleRect(new Rect()));
        assertEquals(R.drawable.room_pyq_click, shadowOf(pyq.getDrawable()).getCreatedFromResId());
        // WeChat isn't installed here: the share can't be made and the live starts.
        AppTestEnv.tap(setup.findViewById(R.id.tolive_btn1));
        AppTestEnv.run(2000);
        State.Room room = backend.state.rooms.get(me.uid);
        assertTrue(room.live);
        assertEquals("room70", room.name);
        assertEquals(room.chatRoomid, RoomState.getInstance().getChatRoomId());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp") // a phone with room for the whole application, 提交申请 included
    public void anUnverifiedUserIsSentToTheAnchorApplication() throws Exception {
        State.User me = user("1371070" + (int) (1000 + Math.random() * 8999));
        me.idCard = true;
        Intent next = beginToLive();
        assertEquals(TELVARIOLiveApplyActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<TELVARIOLiveApplyActivity> page = Robolectric.buildActivity(TELVARIOLiveApplyActivity.class, next).setup();
        TELVARIOLiveApplyActivity apply = page.get();
        assertEquals("已完成", ((TextView) apply.findViewById(R.id.live_apply_real_name_btn)).getText().toString());
        assertEquals("去认证", ((TextView) apply.findViewById(R.id.live_apply_video_auth_btn)).getText().toString());
        assertFalse(apply.findViewById(R.id.submitBtn).isShown()); // nothing to submit yet

        // Back from verifying the video, the user ticks the agreement and 提交申请 applies.
        AppTestEnv.tap(apply.findViewById(R.id.live_apply_video_auth_btn));
        me.videoShow = "v71.mp4";
        page.pause().stop().restart().start().resume();
        AppTestEnv.run(1000);
        AppTestEnv.tap(apply.findViewById(R.id.submitScb));
        AppTestEnv.tap(apply.findViewById(R.id.submitBtn));
        AppTestEnv.run(1000);
        assertTrue(apply.isFinishing());
    }
}
