package com.telvario.chat.base.ui.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.netease.nimlib.NimCloud;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telvario.chat.AppTestEnv;
import com.telvario.chat.biz.p2p.P2PChatTest;
import com.telvario.chat.biz.p2p.P2PMessageActivity;
import com.telvario.chat.rn.TELVARIOHomeActivity;
import com.xmbtaoliao.chat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

import backend.BackendServer;
import backend.State;

/** Jobs 33 and 38: notices the server sends over IM (621 robot card, 620 chat-up reminder) open their popups on the top page. */
@RunWith(RobolectricTestRunner.class)
public class ImNoticeDialogsTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppTestEnv.backend();
        // Robolectric's media player plays any sound the app opens (the reminder's ring).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    static State.User user(BackendServer b, String phone) {
        return P2PChatTest.user(b, phone);
    }

    /** The server's custom message as it comes over the wire: raw JSON the app's parser reads. */
    static void serverSends(String to, String json) {
        MsgAttachment raw = send -> json;
        IMMessage m = MessageBuilder.createCustomMessage(to, SessionTypeEnum.P2P, raw);
        m.setFromAccount("10000");
        m.setTime(NimCloud.now());
        NimCloud.deliver(m, to);
    }

    static String textOf(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void robotCardShowsThePeerAndItsReplyOpensTheChat() throws Exception {
        AppTestEnv.signIn(backend, "13800003302");
        State.User peer = user(backend, "13800003302");
        peer.nickname = "小美";
        AppTestEnv.signIn(backend, "13800003301");
        State.User me = user(backend, "13800003301");
        me.coin = 5;
        TELVARIOHomeActivity home = Robolectric.buildActivity(TELVARIOHomeActivity.class).setup().get();

        serverSends(String.valueOf(me.uid), "{\"type\":621,\"data\":{\"title\":\"她在等你\",\"uid\":\"" + peer.uid
                + "\",\"btn_txt\":\"回复她\",\"reply_msg\":\"你好，很高兴认识你\"}}");
        AppTestEnv.run(2000);

        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof RobotChatDialog);
        assertEquals("她在等你", textOf(d, R.id.titleTv));
        assertEquals("小美", textOf(d, R.id.nameTv));
        AppTestEnv.tap(d.findViewById(R.id.actionTv));
        AppTestEnv.run(2000);

        List<IMMessage> got = NimCloud.session(String.valueOf(peer.uid), String.valueOf(me.uid), SessionTypeEnum.P2P);
        assertEquals("你好，很高兴认识你", got.get(got.size() - 1).getContent());
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(P2PMessageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(peer.uid), next.getStringExtra("account"));
    }

    static String chatUp(int from) {
        return "{\"type\":620,\"data\":{\"tips\":\"有人想和你聊天\",\"message\":\"快去回复吧\",\"btn_txt\":\"去聊天\",\"timeout\":30,"
                + "\"close\":true,\"timestamp\":\"1\",\"uid\":\"" + from + "\"}}";
    }

    @Test
    public void chatUpReminderShowsOnAChatPageAndIsReportedShown() throws Exception {
        P2PMessageActivity chat = P2PChatTest.openChat(backend, "13800003801", "13800003802").get();
        String me = String.valueOf(user(backend, "13800003801").uid);

        serverSends(me, chatUp(3803));
        AppTestEnv.run(500);

        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof ChatUpNotifyDialog);
        assertEquals("有人想和你聊天", textOf(d, R.id.tv1));
        assertEquals("快去回复吧", textOf(d, R.id.tv2));
        assertTrue(lastReport(me).contains("\"show\""));
        AppTestEnv.tap(d.findViewById(R.id.actionTv));
        AppTestEnv.run(200);
        assertEquals("3803", shadowOf(chat).getNextStartedActivity().getStringExtra("account"));
    }

    /** Home is a busy scene for native popups: the reminder is only reported busy. */
    @Test
    public void chatUpReminderOnHomeIsReportedBusyAndNotShown() throws Exception {
        AppTestEnv.signIn(backend, "13800003804");
        String me = String.valueOf(user(backend, "13800003804").uid);
        Robolectric.buildActivity(TELVARIOHomeActivity.class).setup();

        serverSends(me, chatUp(3805));
        AppTestEnv.run(500);

        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(lastReport(me).contains("\"busy\""));
    }

    /** The last reminder state the app reported to the server's account 10014, as sent. */
    static String lastReport(String me) {
        List<IMMessage> reports = NimCloud.session(me, "10014", SessionTypeEnum.P2P);
        return reports.get(reports.size() - 1).getAttachment().toJson(true);
    }
}
