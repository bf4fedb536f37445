package com.telvario.chat.biz.trtcdating.activity.incoming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.telvario.chat.AppManager;
import com.telvario.chat.AppTestEnv;
import com.telvario.chat.Peer;
import com.telvario.chat.ViewText;
import com.telvario.chat.biz.b.topic.TopicSelectDialog;
import com.telvario.chat.biz.trtcdating.engine.TrtcEngine;
import com.telvario.chat.biz.trtcdating.views.VideoDatingViewModel;
import com.telvario.chat.my.activity.TELVARIOSelectPhotoActivity;
import com.telvario.chat.rn.RNActivity;
import com.tencent.liteav.trtc.impl.TRTCCloudImpl;
import com.tencent.trtc.TRTCCloudDef;
import com.xmbtaoliao.chat.R;

import org.json.JSONObject;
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

import backend.BackendServer;
import backend.State;

/**
 * Jobs 53 and 54: a man's match task sends a dating invite (the server's system tip 601 over NIM),
 * which shows a card on the open screen; agreeing opens the incoming dating screen, which starts
 * the billed session; an invite whose sender gave up is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class DatingInviteTest {
    private BackendServer backend;
    private State.User man, me;
    private State.Call call;
    private Activity screen;
    private ActivityController<TELVARIOSelectPhotoActivity> controller;
    private ActivityController<GirlIncomingCallActivity> dating;

    @Before
    public void setUp() throws Exception {
        backend = AppTestEnv.backend();
        AppTestEnv.signIn(backend, "13800053001");
        AppTestEnv.signIn(backend, "13800053002");
        man = backend.state.userByPhone("13800053001");
        me = backend.state.userByPhone("13800053002");
        man.sex = 1;
        man.coin = 100;
        me.sex = 2;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        controller = Robolectric.buildActivity(TELVARIOSelectPhotoActivity.class).setup();
        screen = controller.get();
        // The page stack is registered on the first Application of the process only (AppInitializer.onAppLaunch).
        if (AppManager.getAppManager().getTopActivity() != screen) AppManager.getAppManager().onActivityCreated(screen, null);
        RNActivity.getReactInstanceManager(screen).callNativeMethod("Api", "initAdolescentModel", true);
        // The dating engine is one per process: let go of the dating page an earlier test left open.
        TrtcEngine.DEFAULT.getInstance(screen).detachSession("activity");
        AppTestEnv.run(1500);
    }

    @After
    public void tearDown() {
        // The dating timer is one per process: my session's countdown ends with the test.
        if (dating != null) dating.pause().stop().destroy();
        controller.pause().stop().destroy();
        backend.stop();
    }

    /** The man starts matching: the server's invite (system tip 601) reaches me over NIM and shows its card. */
    private void invite() throws Exception {
        Peer.post(backend, man, "/v1-1/videochat/matchtask_start", "scenario", "home");
        AppTestEnv.run(300);
    }

    /** Agrees on the invite's card and returns the screen it opens, if any. */
    private Intent agree() {
        View agree = screen.findViewById(R.id.actionBtn);
        AppTestEnv.tap(agree);
        Intent next = null;
        for (int i = 0; i < 30 && next == null; i++) {
            AppTestEnv.run(100);
            next = shadowOf(screen).getNextStartedActivity();
        }
        return next;
    }

    /** Agrees on the invite and opens the dating screen, which starts the session (the server's call). */
    private ActivityController<GirlIncomingCallActivity> session() throws Exception {
        invite();
        dating = Robolectric.buildActivity(GirlIncomingCallActivity.class, agree()).setup();
        call = backend.state.calls.values().iterator().next();
        for (int i = 0; i < 50 && !"start".equals(call.state); i++) AppTestEnv.run(100);
        return dating;
    }

    @Test
    public void agreeingOpensTheDatingScreenWhichStartsTheSession() throws Exception {
        invite();
        Intent next = agree();

        assertEquals(GirlIncomingCallActivity.class.getName(), next.getComponent().getClassName());
        State.Call call = backend.state.calls.values().iterator().next();
        assertEquals(man.uid, call.from);
        assertFalse(backend.state.matching.contains(man.uid));
        Robolectric.buildActivity(GirlIncomingCallActivity.class, next).setup();
        for (int i = 0; i < 50 && !"start".equals(call.state); i++) AppTestEnv.run(100);
        assertEquals("start", call.state);
    }

    /**
     * Job 54: my 挂断 in the session asks me to stay (its buttons worded by the server's texts, in
     * the reward's first minute and after it): staying keeps the session, leaving ends it.
     */
    @Test
    public void myHangUpAsksMeToStayAndLeavingEndsTheSession() throws Exception {
        backend.state.rewardSeconds = 8;
        ActivityController<GirlIncomingCallActivity> dating = session();
        AppTestEnv.run(1000);

        AppTestEnv.tap(ViewText.find(dating.get().getWindow().getDecorView(), "挂断"));
        AppTestEnv.run(300);
        Dialog stay = ShadowDialog.getLatestDialog();
        assertTrue(stay.isShowing());
        assertEquals("继续聊天", ((TextView) stay.findViewById(R.id.waiting_txt_continue)).getText().toString());
        assertEquals("残忍离开", ((TextView) stay.findViewById(R.id.waiting_txt_leave)).getText().toString());
        AppTestEnv.tap(stay.findViewById(R.id.waiting_txt_continue));
        AppTestEnv.run(1000);
        assertFalse(stay.isShowing());
        assertFalse(dating.get().isFinishing());
        assertEquals("start", call.state);

        View done = dating.get().findViewById(R.id.chatfilter_txt_reward_com);
        for (long end = System.currentTimeMillis() + 15000; !done.isShown() && System.currentTimeMillis() < end; ) AppTestEnv.run(100);
        AppTestEnv.tap(ViewText.find(dating.get().getWindow().getDecorView(), "挂断"));
        AppTestEnv.run(300);
        assertEquals("继续聊天", ((TextView) stay.findViewById(R.id.waiting_txt_continue)).getText().toString());
        assertEquals("离开", ((TextView) stay.findViewById(R.id.waiting_txt_leave)).getText().toString());
        AppTestEnv.tap(stay.findViewById(R.id.waiting_txt_leave));
        for (int i = 0; i < 30 && !dating.get().isFinishing(); i++) AppTestEnv.run(100);
        assertEquals("end", call.state);
        assertTrue(dating.get().isFinishing());
        assertNotEquals("对方已挂断", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Jobs 54, 55: my reward is open: my session shows its red packet, whose tap shows its tips,
     * and counts it down by itself, on through a trip to the home screen; at zero the completed
     * reward's strip shows its text. Both strips start gone and lie clear of the small preview, and
     * each 关闭 closes its strip; 话题 opens the topics and 美颜 the beauty props.
     */
    @Test
    public void mySessionsControls() throws Exception {
        backend.state.rewardSeconds = 12;
        FragmentActivity page = (FragmentActivity) session().get();
        AppTestEnv.run(1000);
        View tips = page.findViewById(R.id.chatfilter_rl_reward_tips), done = page.findViewById(R.id.chatfilter_txt_reward_com);
        TextView countdown = page.findViewById(R.id.chatmain_bl_redpacket);
        assertFalse(tips.isShown());
        assertFalse(done.isShown());
        String left = countdown.getText().toString();
        assertTrue(left, left.matches("00:(0[1-9]|1[0-2])"));
        AppTestEnv.tap(page.findViewById(R.id.chatmain_rl_redpacket));
        assertTrue(tips.isShown());
        assertEquals("约会红包", ((TextView) page.findViewById(R.id.chatfilter_txt_reward_title)).getText().toString());
        assertClearOfThePreview(tips);
        View close = page.findViewById(R.id.chatfilter_rl_reward_tips_close);
        ViewText.assertWordOn(close, "关闭");
        AppTestEnv.tap(close);
        assertFalse(tips.isShown());
        // To the home screen and back: the countdown goes on and the strip stays gone.
        dating.pause().stop();
        AppTestEnv.run(1000);
        dating.restart().resume();
        String back = countdown.getText().toString();
        for (long end = System.currentTimeMillis() + 3000; back.equals(countdown.getText().toString()) && System.currentTimeMillis() < end; ) AppTestEnv.run(100);
        assertNotEquals(back, countdown.getText().toString());
        assertFalse(done.isShown());
        // The reward's countdown runs out by itself: its strip shows the server's text.
        for (long end = System.currentTimeMillis() + 15000; !done.isShown() && System.currentTimeMillis() < end; ) AppTestEnv.run(100);
        assertNotEquals(left, countdown.getText().toString());
        assertEquals("恭喜完成约会，红包奖励已发放", ((TextView) page.findViewById(R.id.chatfilter_txt_reward_com_txt)).getText().toString());
        AppTestEnv.run(1000);
        assertClearOfThePreview(done);
        AppTestEnv.tap(page.findViewById(R.id.chatfilter_txt_reward_com_close));
        assertFalse(done.isShown());

        AppTestEnv.tap(ViewText.find(page.getWindow().getDecorView(), "话题"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof TopicSelectDialog);
        ShadowDialog.getLatestDialog().dismiss();
        AppTestEnv.tap(ViewText.find(page.getWindow().getDecorView(), "美颜"));
        assertNotNull(page.getSupportFragmentManager().findFragmentByTag("PropDialogFragment"));
    }


    private static void assertClearOfThePreview(View strip) {
        Rect at = new Rect(), preview = new Rect();
        strip.getGlobalVisibleRect(at);
        strip.getRootView().findViewById(R.id.small_size_preview_layout).getGlobalVisibleRect(preview);
        assertFalse(at.toShortString() + " under the small preview " + preview.toShortString(), Rect.intersects(at, preview));
    }

    /** Job 54: the man ending the session (his realtime_end, then leaving its room) ends my session screen, telling me so. */
    @Test
    public void theMansEndEndsMySession() throws Exception {
        ActivityController<GirlIncomingCallActivity> dating = session();
        // His phone is in the session's room, as I am once the session started.
        TRTCCloudDef.TRTCParams room = new TRTCCloudDef.TRTCParams();
        room.roomId = Integer.parseInt(call.id);
        room.userId = String.valueOf(man.uid);
        TRTCCloudImpl phone = new TRTCCloudImpl(screen);
        phone.enterRoom(room, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);
        AppTestEnv.run(1000);

        JSONObject end = Peer.post(backend, man, "/v1-1/videochat/realtime_end", "rt_id", call.id, "tuid", String.valueOf(me.uid), "type", "4", "hangup", "1")
                .getJSONObject("data");
        phone.exitRoom();
        // My screen's heartbeat billed the session's first minute: his end page tells it, and I earned it.
        assertEquals("1分钟", end.getString("chat_time"));
        assertEquals("消费" + backend.state.callPrice, end.getJSONArray("content").getJSONObject(0).getString("content"));
        assertEquals(backend.state.callPrice, me.bean);
        for (int i = 0; i < 30 && !dating.get().isFinishing(); i++) AppTestEnv.run(100);
        assertTrue(dating.get().isFinishing());
        assertEquals("对方已挂断", ShadowToast.getTextOfLatestToast());
        assertEquals(Boolean.FALSE, new ViewModelProvider(dating.get()).get(VideoDatingViewModel.class).getHeartbeatActive().getValue());
    }

    @Test
    public void anInviteWhoseSenderGaveUpOpensNothing() throws Exception {
        invite();
        Peer.post(backend, man, "/v1-1/videochat/matchtask_cancel");
        Intent next = agree();

        assertEquals(null, next);
        assertTrue(backend.state.calls.isEmpty());
    }
}
