package com.telvario.chat.base.ui.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.netease.nimlib.NimCloud;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telvario.chat.AppTestEnv;
import com.telvario.chat.bean.VideoVerifyRewardData;
import com.telvario.chat.biz.p2p.message.attachment.VideoVerifyRewardPayload;
import com.telvario.chat.my.activity.TELVARIOMedalActivity;
import com.xmbtaoliao.chat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import backend.State;

/** Job 24: the verify-reward system message opens the reward dialog on the screen in front; opening it claims the reward. */
@RunWith(RobolectricTestRunner.class)
public class VideoVerifyRewardTest {
    private BackendServer backend;
    private State.User me;

    @Before
    public void setUp() throws Exception {
        backend = AppTestEnv.backend();
        AppTestEnv.signIn(backend, "13800000024");
        me = backend.state.users.values().iterator().next();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TELVARIOMedalActivity.class).putExtra("touid", me.uid);
        Robolectric.buildActivity(TELVARIOMedalActivity.class, intent).setup();
        AppTestEnv.run(300);
    }


    @After
    public void tearDown() {
        backend.stop();
    }

    /** The system account's reward message, as the NIM cloud delivers it to this account. */
    private Dialog receiveRewardMessage() {
        VideoVerifyRewardData.AfterOpenBean open = new com.google.gson.Gson().fromJson(
                "{\"content1\":\"恭喜获得\",\"content2\":\"20钻石\",\"content3\":\"已放入钱包\",\"content4\":\"去首页\",\"content5\":\"知道了\"}",
                VideoVerifyRewardData.AfterOpenBean.class);
        IMMessage m = MessageBuilder.createCustomMessage(NimCloud.account, SessionTypeEnum.P2P,
                new VideoVerifyRewardPayload("视频认证奖励", "点击领取", "open", open));
        m.setFromAccount("24000");
        NimCloud.deliver(m, NimCloud.account);
        AppTestEnv.run(300);
        return ShadowDialog.getLatestDialog();
    }

    private Dialog open(Dialog pre) {
        AppTestEnv.tap(pre.findViewById(R.id.openIv));
        for (int i = 0; i < 200 && pre.isShowing(); i++) AppTestEnv.run(100);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aVerifiedUserClaimsTheRewardAndSeesWhatWasGiven() {
        me.videoShow = backend.url() + "/file/show24.mp4";
        Dialog pre = receiveRewardMessage();
        assertTrue(pre instanceof VideoVerifyRewardPreDialog);

        Dialog opened = open(pre);

        assertEquals(20, me.coin);
        assertTrue(opened instanceof VideoVerifyRewardOpenDialog);
        assertEquals("20钻石", ((TextView) opened.findViewById(R.id.tv2)).getText().toString());
    }

    @Test
    public void anUnverifiedUserGetsNothingAndIsToldWhy() {
        Dialog pre = receiveRewardMessage();

        Dialog after = open(pre);

        assertEquals(0, me.coin);
        assertTrue(!(after instanceof VideoVerifyRewardOpenDialog));
        assertEquals("请先完成视频认证", ShadowToast.getTextOfLatestToast());
    }
}
