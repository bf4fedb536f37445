package com.telvario.chat.biz.easy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.NimCloud;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telvario.chat.AppTestEnv;
import com.telvario.chat.Peer;
import com.telvario.chat.ViewText;
import com.telvario.chat.bean.EasyChatRecentContact;
import com.telvario.chat.biz.p2p.P2PChatTest;
import com.telvario.chat.biz.p2p.P2PMessageActivity;
import com.telvario.chat.biz.p2p.TELVARIOMsgChatSettingActivity;
import com.xmbtaoliao.chat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import backend.BackendServer;
import backend.State;

/** Job 36: the charm level-up tip's easy-chat offer opens easy chat, which lists who wrote to her. */
@RunWith(RobolectricTestRunner.class)
public class EasyChatTest {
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
    public void theLevelUpOfferOpensEasyChatWithThePeerListed() throws Exception {
        State.User me = Peer.register(backend, "13800003601");
        me.sex = 2;
        P2PMessageActivity chat = P2PChatTest.openChat(backend, "13800003601", "13800003602").get();
        State.User peer = P2PChatTest.user(backend, "13800003602");
        IMMessage text = MessageBuilder.createTextMessage(String.valueOf(me.uid), SessionTypeEnum.P2P, "你好");
        text.setFromAccount(String.valueOf(peer.uid));
        NimCloud.deliver(text, String.valueOf(me.uid));

        // the server's charm level-up tip, from its account 911
        IMMessage tip = MessageBuilder.createCustomMessage(String.valueOf(me.uid), SessionTypeEnum.P2P, (MsgAttachment) send ->
                "{\"type\":209,\"data\":{\"level\":3,\"_function\":{\"url\":\"app_fastchat\"},\"url\":\"" + backend.url() + "/h5/level\"}}");
        tip.setFromAccount("911");
        tip.setTime(NimCloud.now());
        NimCloud.deliver(tip, String.valueOf(me.uid));
        AppTestEnv.run(500);
        Dialog offer = ShadowDialog.getLatestDialog();
        AppTestEnv.tap(offer.findViewById(R.id.dialog_user_upgrade_girl_btn1));

        Intent intent = shadowOf(chat).getNextStartedActivity();
        TELVARIOEasyChatActivity easy = Robolectric.buildActivity(TELVARIOEasyChatActivity.class, intent).setup().get();
        AppTestEnv.run(500);
        // the list's rows (the NIM stand-in keeps earlier tests' sessions of the same uids too)
        List<EasyChatRecentContact> rows = ReflectionHelpers.getField(easy, "contacts");
        boolean listed = false;
        for (EasyChatRecentContact row : rows) listed |= String.valueOf(peer.uid).equals(row.getRecentContact().getContactId());
        assertTrue(listed);

        // Before a writer is picked, 更多 and the input bar are hidden; picking one shows 更多, which opens the chat's settings.
        View more = easy.findViewById(R.id.easy_chat_right_more);
        assertFalse(more.isShown());
        assertFalse(easy.findViewById(R.id.editTextMessage).isShown());
        int at = 0;
        while (!String.valueOf(peer.uid).equals(rows.get(at).getRecentContact().getContactId())) at++;
        RecyclerView list = easy.findViewById(R.id.easy_chat_list);
        list.scrollToPosition(at);
        AppTestEnv.run(100);
        AppTestEnv.tap(ReflectionHelpers.<View>getField(list.findViewHolderForAdapterPosition(at), "layout"));
        ViewText.assertWordOn(more, "更多");
        AppTestEnv.tap(more);
        Intent settings = shadowOf(easy).getNextStartedActivity();
        assertEquals(TELVARIOMsgChatSettingActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(String.valueOf(peer.uid), settings.getStringExtra("account"));
    }
}
