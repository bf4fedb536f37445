package com.telvario.chat.biz.p2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.netease.nimlib.NimCloud;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telvario.chat.AppTestEnv;
import com.telvario.chat.Peer;
import com.telvario.chat.ViewText;
import com.telvario.chat.base.ui.view.TELVARIORechargeDialogActivity;
import com.telvario.chat.biz.p2p.av.beauty.TAOLIAOAVChatBeautySettingsActivity;
import com.telvario.chat.rn.RNActivity;
import com.telvario.chat.rn.TELVARIOHomeActivity;
import com.xmbtaoliao.chat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import backend.BackendServer;
import backend.State;

/** Job 28: a 1:1 chat opened the way RN's startP2PSession opens it; text goes to the peer through NIM and is paid. */
@RunWith(RobolectricTestRunner.class)
public class P2PChatTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppTestEnv.backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }


    public static State.User user(BackendServer b, String phone) {
        return b.state.userByPhone(phone);
    }

    /** Signs peer then me in; home's JS opens the chat with peer through Api.startP2PSession. */
    public static ActivityController<P2PMessageActivity> openChat(BackendServer b, String myPhone, String peerPhone) throws Exception {
        AppTestEnv.signIn(b, peerPhone);
        AppTestEnv.signIn(b, myPhone);
        TELVARIOHomeActivity home = Robolectric.buildActivity(TELVARIOHomeActivity.class).setup().get();
        RNActivity.getReactInstanceManager(home).callNativeMethod("Api", "startP2PSession", String.valueOf(user(b, peerPhone).uid), "");
        AppTestEnv.run(200);
        Intent intent = shadowOf(home).getNextStartedActivity();
        ActivityController<P2PMessageActivity> c = Robolectric.buildActivity(P2PMessageActivity.class, intent).setup();
        AppTestEnv.run(2000);
        return c;
    }

    static void type(P2PMessageActivity a, String text) {
        ((EditText) a.findViewById(R.id.editTextMessage)).setText(text);
        AppTestEnv.tap(a.findViewById(R.id.buttonSendMessage));
        AppTestEnv.run(2000);
    }

    @Test
    public void textReachesThePeerAndIsPaid() throws Exception {
        ActivityController<P2PMessageActivity> c = openChat(backend, "13800002801", "13800002802");
        State.User me = user(backend, "13800002801"), peer = user(backend, "13800002802");
        me.coin = 5;

        type(c.get(), "你好呀");

        List<IMMessage> got = NimCloud.session(String.valueOf(peer.uid), String.valueOf(me.uid), SessionTypeEnum.P2P);
        assertEquals("你好呀", got.get(got.size() - 1).getContent());
        assertEquals(5 - backend.state.msgPrice, me.coin);
        assertTrue(peer.bean > 0);
    }

    @Test
    public void aSentLineIsClearedFromTheEditor() throws Exception {
        ActivityController<P2PMessageActivity> c = openChat(backend, "13800002809", "13800002810");
        user(backend, "13800002809").coin = 50;

        type(c.get(), "在干嘛");
        assertEquals("", ((EditText) c.get().findViewById(R.id.editTextMessage)).getText().toString());
    }

    @Test
    public void aMessageReceivedBeforeTheChatIsOpenedShowsOnce() throws Exception {
        State.User peer = Peer.register(backend, "13800002808");
        AppTestEnv.signIn(backend, "13800002807");
        IMMessage m = MessageBuilder.createTextMessage(NimCloud.account, SessionTypeEnum.P2P, "早上好");
        m.setFromAccount(String.valueOf(peer.uid));
        NimCloud.deliver(m, NimCloud.account);
        // The chat loads its history; the list, at its top, asks for what came before its first message: each row shows once.
        ListView list = openChat(backend, "13800002807", "13800002808").get().findViewById(R.id.messageListView);
        assertNotNull(ViewText.find(list, "早上好"));
        Set<String> rows = new HashSet<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) assertTrue(rows.add(((IMMessage) list.getAdapter().getItem(i)).getUuid()));
    }

    @Test
    public void withoutDiamondsTheCheckOpensRechargeAndNothingIsSent() throws Exception {
        ActivityController<P2PMessageActivity> c = openChat(backend, "13800002803", "13800002804");
        State.User me = user(backend, "13800002803"), peer = user(backend, "13800002804");
        me.coin = 0;
        int before = NimCloud.session(String.valueOf(peer.uid), String.valueOf(me.uid), SessionTypeEnum.P2P).size();

        type(c.get(), "在吗");

        Intent next = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(TELVARIORechargeDialogActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(before, NimCloud.session(String.valueOf(peer.uid), String.valueOf(me.uid), SessionTypeEnum.P2P).size());
    }

    /** The server's call invite in the peer's name (type 650) that has run out: its button calls back with video, as its tracking says. */
    @Test
    public void anExpiredCallInviteCallsBackWithVideo() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        P2PMessageActivity a = openChat(backend, "13800002811", "13800002812").get();
        State.User peer = user(backend, "13800002812");
        user(backend, "13800002811").coin = 100;
        // What the RN home reports through Api.initAdolescentModel when teenager mode is off.
        com.telvario.chat.rn.ApiModule.initAdolescentModel = true;
        String json = "{\"type\":650,\"data\":{\"uid\":\"" + peer.uid + "\",\"timeout\":0,\"after_do\":{\"btn_text\":\"回拨\",\"content\":\"未接视频通话\"}}}";
        IMMessage m = MessageBuilder.createCustomMessage(NimCloud.account, SessionTypeEnum.P2P, send -> json);
        m.setFromAccount(String.valueOf(peer.uid));
        NimCloud.deliver(m, NimCloud.account);
        AppTestEnv.run(1000);

        AppTestEnv.tap(ViewText.find(a.findViewById(R.id.messageListView), "回拨"));
        AppTestEnv.run(1000);

        // A first video call opens the beauty settings before it calls; a voice call opens the call screen.
        assertEquals(TAOLIAOAVChatBeautySettingsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** A finger held on v's centre, down and, ms later, up through its window as AppTestEnv.tap sends them. */
    public static void hold(View v, long ms) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        AppTestEnv.run(ms);
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        AppTestEnv.run(1000);
    }

    /** 按住说话's word lies on the ring that takes the hold, and a hold there sends a voice message. */
    public static void holdToTalk(Activity a) {
        // What the RN home reports through Api.initAdolescentModel when teenager mode is off.
        com.telvario.chat.rn.ApiModule.initAdolescentModel = true;
        View ring = a.findViewById(R.id.im_voice_bottom_process);
        ViewText.assertWordOn(ring, "按住说话");
        hold(ring, 2000);
    }

    @Test
    public void theVoiceButtonOpensTheVoiceRecorder() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        P2PMessageActivity a = openChat(backend, "13800002805", "13800002806").get();
        State.User me = user(backend, "13800002805"), peer = user(backend, "13800002806");
        me.coin = 5;

        AppTestEnv.tap(ViewText.find(a.findViewById(android.R.id.content), "语音"));
        AppTestEnv.run(500);

        assertEquals(View.VISIBLE, a.findViewById(R.id.im_voice_bottom_layout).getVisibility());
        holdToTalk(a);
        List<IMMessage> got = NimCloud.session(String.valueOf(peer.uid), String.valueOf(me.uid), SessionTypeEnum.P2P);
        assertEquals(MsgTypeEnum.audio, got.get(got.size() - 1).getMsgType());
    }

    /** Jobs 28-35: the week star and the intimacy level keep to the top end of the chat, leaving the rows to the finger: each of the peer's avatars opens their page. */
    @Test
    public void everyRowTakesItsOwnTap() throws Exception {
        P2PMessageActivity a = openChat(backend, "13800002807", "13800002808").get();
        State.User peer = user(backend, "13800002808");
        for (int i = 0; i < 6; i++) {
            IMMessage m = MessageBuilder.createTextMessage(NimCloud.account, SessionTypeEnum.P2P, "第" + i + "条");
            m.setFromAccount(String.valueOf(peer.uid));
            NimCloud.deliver(m, NimCloud.account);
        }
        AppTestEnv.run(1000);
        View tip = a.findViewById(R.id.new_message_tip_layout); // new messages below: a user taps it to reach them
        if (tip != null && tip.isShown()) AppTestEnv.tap(tip);
        AppTestEnv.run(500);
        ListView list = a.findViewById(R.id.messageListView);
        int tapped = 0;
        for (int p = 0; p < list.getAdapter().getCount(); p++) {
            list.setSelection(p); // each row at the top, or as high as the list scrolls
            AppTestEnv.run(100);
            View avatar = list.getChildAt(p - list.getFirstVisiblePosition()).findViewById(R.id.message_item_portrait_left);
            if (avatar == null || !avatar.isShown()) continue;
            AppTestEnv.tap(avatar);
            assertEquals(peer.uid, shadowOf(a).getNextStartedActivity().getIntExtra("touid", 0));
            tapped++;
        }
        assertTrue(tapped >= 6);
    }
}
