package com.telvario.chat.biz.trtcdating.activity.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.WritableMap;
import com.telvario.chat.AppTestEnv;
import com.telvario.chat.Peer;
import com.telvario.chat.ViewText;
import com.telvario.chat.base.ui.view.TELVARIORechargeDialogActivity;
import com.telvario.chat.biz.b.topic.TopicSelectDialog;
import com.telvario.chat.biz.dating.NewVideoDatingActivity;
import com.telvario.chat.biz.trtcdating.engine.TrtcEngine;
import com.telvario.chat.biz.trtcdating.views.VideoDatingViewModel;
import com.telvario.chat.common.utils.SpHelper;
import com.telvario.chat.rn.AppReactPackage;
import com.tencent.liteav.trtc.impl.TRTCCloudImpl;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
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

import java.util.Collections;

import backend.BackendServer;
import backend.State;

/**
 * Job 52: the RN dating starts check the account and open the man's or the woman's matching
 * screen, which starts a match task; job 53: a woman agreeing to a waiting man's task brings him
 * into the session.
 */
@RunWith(RobolectricTestRunner.class)
public class DatingStartTest {
    private BackendServer backend;
    private State.User me;
    private Activity page;
    private ReactInstanceManager rn;

    @Before
    public void setUp() throws Exception {
        backend = AppTestEnv.backend();
        AppTestEnv.signIn(backend, "13800052001");
        me = backend.state.users.values().stream().filter(u -> "13800052001".equals(u.phone)).findFirst().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        page = Robolectric.buildActivity(Activity.class).setup().get();
        // A bridge of its own: the app's one is shared by the tests, and its dating starts are throttled to one a second.
        rn = new ReactInstanceManager(page.getApplication(), Collections.singletonList(new AppReactPackage()));
        rn.onHostResume(page);
        // The dating engine is one per process: hang up what an earlier test left in it.
        TrtcEngine.DEFAULT.getInstance(page).hangup();
        rn.callNativeMethod("Api", "initAdolescentModel", true);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Plays the JS side's manVideoDatingStart and returns the screen it opens, if any. */
    private Intent start() throws Exception {
        WritableMap map = Arguments.createMap();
        // The dating texts the JS side hands over: the server's.
        map.putString("uiData", Peer.post(backend, me, "/v3-3/videoMatch/boy_init").getJSONObject("data").toString());
        map.putString("scenario", "home");
        rn.callNativeMethod("Api", "manVideoDatingStart", map, new PromiseImpl());
        return next();
    }

    private Intent next() {
        Intent next = null;
        for (int i = 0; i < 30 && next == null; i++) {
            AppTestEnv.run(100);
            next = shadowOf(page).getNextStartedActivity();
        }
        return next;
    }

    /** Opens the matching screen, which starts my match task at the backend. */
    private Activity open(Class<? extends Activity> screen, Intent intent) {
        Activity matching = Robolectric.buildActivity(screen, intent).setup().get();
        for (int i = 0; i < 30 && !backend.state.matching.contains(me.uid); i++) AppTestEnv.run(100);
        assertTrue(backend.state.matching.contains(me.uid));
        return matching;
    }

    /** Opens the man's matching screen and waits until it counts down, the server's texts shown. */
    private Activity hisMatching() throws Exception {
        me.sex = 1;
        me.coin = 100;
        Intent next = start();

        assertEquals(ManTrtcVideoDatingActivity.class.getName(), next.getComponent().getClassName());
        Activity matching = open(ManTrtcVideoDatingActivity.class, next);
        TextView countdown = matching.findViewById(R.id.chatfilter_text_retain_time);
        for (int i = 0; i < 30 && countdown.length() == 0; i++) AppTestEnv.run(100);
        return matching;
    }


    private void assertCancelled(Activity matching) {
        for (int i = 0; i < 30 && !matching.isFinishing(); i++) AppTestEnv.run(100);
        assertFalse(backend.state.matching.contains(me.uid));
        assertTrue(matching.isFinishing());
    }

    @Test
    public void aManStartsMatching() throws Exception {
        Activity matching = hisMatching();

        // While he waits, 取消匹配 cancels the match task and closes the screen.
        AppTestEnv.tap(ViewText.find(matching.getWindow().getDecorView(), "取消匹配"));
        assertCancelled(matching);
    }

    /** While he waits, 美颜 switches his camera and 关闭, as 取消匹配, cancels the match task. */
    @Test
    public void hisBeautyAndClose() throws Exception {
        Activity matching = hisMatching();
        View cameraOff = matching.findViewById(R.id.imgview_close_camera_status);
        int shown = cameraOff.getVisibility();
        View beauty = matching.findViewById(R.id.chatfilter_meiyan);
        ViewText.assertWordOn(beauty, "美颜");
        AppTestEnv.tap(beauty);
        assertNotEquals(shown, cameraOff.getVisibility());
        AppTestEnv.tap(matching.findViewById(R.id.chatfilter_close));
        assertCancelled(matching);
    }

    /** A man without the diamonds starting from a dating card: the server refuses and the recharge screen opens. */
    @Test
    public void aCardStartWithoutDiamondsOpensRecharge() throws Exception {
        me.sex = 1;
        String ui = Peer.post(backend, me, "/v3-3/videoMatch/boy_init").getJSONObject("data").toString();
        ManVideoDatingFromCardActivity.Companion.start(page, ui, "home", false);
        Activity card = Robolectric.buildActivity(ManVideoDatingFromCardActivity.class, next()).setup().get();
        Intent recharge = null;
        for (int i = 0; i < 30 && recharge == null; i++) {
            AppTestEnv.run(100);
            recharge = shadowOf(card).getNextStartedActivity();
        }
        assertEquals(TELVARIORechargeDialogActivity.class.getName(), recharge.getComponent().getClassName());
        assertTrue(card.isFinishing());
    }

    @Test
    public void aWomanStartsMatching() throws Exception {
        me.sex = 2;
        rn.callNativeMethod("Api", "videoDatingStart", "", "");
        Intent next = next();

        assertEquals(GirlTrtcVideoDatingActivity.class.getName(), next.getComponent().getClassName());
        Activity matching = open(GirlTrtcVideoDatingActivity.class, next);

        // Once her countdown shows, her 取消匹配 asks her to stay, in the server's words; leaving
        // cancels the match task.
        TextView countdown = matching.findViewById(R.id.chatfilter_text_retain_time);
        for (int i = 0; i < 30 && countdown.length() == 0; i++) AppTestEnv.run(100);
        // Her own head (start.from_head) shows in place of the default one.
        ImageView head = matching.findViewById(R.id.chatfilter_img_mine);
        for (int i = 0; i < 30 && shadowOf(head.getDrawable()).getCreatedFromResId() == R.drawable.chatfilter_default_avator; i++) AppTestEnv.run(100);
        assertNotEquals(R.drawable.chatfilter_default_avator, shadowOf(head.getDrawable()).getCreatedFromResId());
        // Her reward is open: its tips show, and their 关闭 closes them.
        View close = matching.findViewById(R.id.chatfilter_rl_reward_tips_close);
        ViewText.assertWordOn(close, "关闭");
        AppTestEnv.tap(close);
        assertFalse(matching.findViewById(R.id.chatfilter_rl_reward_tips).isShown());
        AppTestEnv.tap(ViewText.find(matching.getWindow().getDecorView(), "取消匹配"));
        Dialog stay = ShadowDialog.getLatestDialog();
        assertTrue(stay.isShowing());
        assertTrue(((TextView) stay.findViewById(R.id.waiting_txt_title)).getText().toString().endsWith("确定要取消匹配吗？"));
        assertNotNull(ViewText.find(stay.getWindow().getDecorView(), "继续等待"));
        AppTestEnv.tap(ViewText.find(stay.getWindow().getDecorView(), "残忍离开"));
        for (int i = 0; i < 30 && !matching.isFinishing(); i++) AppTestEnv.run(100);
        assertFalse(backend.state.matching.contains(me.uid));
        assertTrue(matching.isFinishing());
    }

    /** Job 53: a woman agrees to the task of a man waiting on his matching screen: he enters the session, and she hears him. */
    @Test
    public void aWaitingManEntersTheSessionWhenAWomanAgrees() throws Exception {
        me.sex = 1;
        me.coin = 100;
        State.User her = Peer.register(backend, "13800052002");
        her.sex = 2;
        Activity matching = open(ManTrtcVideoDatingActivity.class, start());

        // She agrees to his task (the server pushes him 610 and 611), then starts the session (608).
        String rtId = Peer.post(backend, her, "/v1-1/videochat/matchtask_agree", "fromuid", String.valueOf(me.uid))
                .getJSONObject("data").getString("rt_id");
        AppTestEnv.run(500);
        Peer.post(backend, her, "/v1-1/videochat/realtime_start", "rt_id", rtId);
        View hangUp = null;
        for (int i = 0; i < 30 && hangUp == null; i++) {
            AppTestEnv.run(100);
            hangUp = ViewText.find(matching.getWindow().getDecorView(), "挂断");
        }
        assertTrue(hangUp.isShown());
        assertNull(ViewText.find(matching.getWindow().getDecorView(), "取消匹配"));

        // Her phone enters the session's room and hears whether his microphone is open.
        boolean[] heard = {false};
        TRTCCloudImpl phone = new TRTCCloudImpl(page);
        phone.setListener(new TRTCCloudListener() {
            @Override
            public void onUserAudioAvailable(String userId, boolean available) {
                heard[0] = available;
            }
        });
        TRTCCloudDef.TRTCParams room = new TRTCCloudDef.TRTCParams();
        room.roomId = Integer.parseInt(rtId);
        room.userId = String.valueOf(her.uid);
        phone.enterRoom(room, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);
        AppTestEnv.run(1000);
        phone.exitRoom();
        assertTrue(heard[0]);

        // Job 54: in the session 话题 opens the topics and 美颜 the beauty props.
        AppTestEnv.tap(ViewText.find(matching.getWindow().getDecorView(), "话题"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof TopicSelectDialog);
        ShadowDialog.getLatestDialog().dismiss();
        AppTestEnv.tap(ViewText.find(matching.getWindow().getDecorView(), "美颜"));
        assertNotNull(((FragmentActivity) matching).getSupportFragmentManager().findFragmentByTag("PropDialogFragment"));
    }

    /** A woman's start on the first match channel opens the dating page; once she leaves, the page is let go. */
    @Test
    public void herDatingPageIsLetGoWhenSheLeaves() throws Exception {
        me.sex = 2;
        SpHelper.of(page, "file_settings").put("match_channel_type", 1);
        WritableMap map = Arguments.createMap();
        map.putString("uiData", Peer.post(backend, me, "/v3-1/videoMatch/match_task_init").getJSONObject("data").toString());
        map.putString("scenario", "home");
        rn.callNativeMethod("Api", "girlVideoDatingStart", map, new PromiseImpl());
        Intent next = next();

        assertEquals(NewVideoDatingActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<NewVideoDatingActivity> dating = Robolectric.buildActivity(NewVideoDatingActivity.class, next).setup();
        LiveData<?> ui = new ViewModelProvider(dating.get()).get(VideoDatingViewModel.class).getUiState();
        AppTestEnv.run(1000);
        dating.get().finish();
        dating.pause().stop().destroy();
        assertFalse(ui.hasObservers());
    }

    @Test
    public void anAccountWithoutSexIsTurnedAway() throws Exception {
        assertNull(start());
        assertEquals("请先完善性别", ShadowToast.getTextOfLatestToast());
    }

    /** A start the check turns away rejects the JS side's promise. */
    @Test
    public void aTurnedAwayStartRejectsThePromise() throws Exception {
        WritableMap map = Arguments.createMap();
        map.putString("uiData", "{}");
        PromiseImpl promise = new PromiseImpl();
        rn.callNativeMethod("Api", "manVideoDatingStart", map, promise);
        for (int i = 0; i < 30 && !promise.isSettled(); i++) AppTestEnv.run(100);
        assertTrue(promise.isRejected());
    }
}
