package com.telvario.chat.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.netease.nimlib.NimCloud;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telvario.chat.AppTestEnv;
import com.telvario.chat.Peer;
import com.telvario.chat.biz.p2p.P2PChatTest;
import com.telvario.chat.rn.TELVARIOHomeActivity;
import com.xmbtaoliao.chat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import backend.State;

/** Job 42: the server's ask to rate a call's partner (tip 227) opens the rating, which is posted. */
@RunWith(RobolectricTestRunner.class)
public class RatePartnerTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppTestEnv.backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void theRatingAskedForIsPosted() throws Exception {
        State.User peer = Peer.register(backend, "13800004201");
        AppTestEnv.signIn(backend, "13800004202");
        State.User me = P2PChatTest.user(backend, "13800004202");
        Robolectric.buildActivity(TELVARIOHomeActivity.class).setup();

        IMMessage tip = MessageBuilder.createCustomMessage(String.valueOf(me.uid), SessionTypeEnum.P2P, (MsgAttachment) send ->
                "{\"type\":227,\"data\":{\"tuid\":" + peer.uid + ",\"rt_id\":77,\"rate_tag\":[\"很有趣\",\"声音好听\"]}}");
        tip.setFromAccount("911");
        tip.setTime(NimCloud.now());
        NimCloud.deliver(tip, String.valueOf(me.uid));
        AppTestEnv.run(500);

        Dialog judge = ShadowDialog.getLatestDialog();
        assertTrue(judge instanceof JudgeDialog);
        AppTestEnv.tap(judge.findViewById(R.id.dialog_judge_kaixin_layout));
        AppTestEnv.tap(judge.findViewById(R.id.dialog_judge_ok_btn));
        AppTestEnv.run(1000);
        assertEquals("5|", me.settings.get("rate:" + peer.uid));
    }
}
