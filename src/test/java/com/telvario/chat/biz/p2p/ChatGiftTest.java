package com.telvario.chat.biz.p2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nimlib.NimCloud;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telvario.chat.AppTestEnv;
import com.telvario.chat.Peer;
import com.telvario.chat.ViewText;
import com.xmbtaoliao.chat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Deque;

import backend.BackendServer;
import backend.State;

/**
 * Job 50: the chat's gift panel lists the server's gifts; a gift picked there goes to the peer, who
 * sees it in the chat with its banner, and shows in my chat.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatGiftTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppTestEnv.backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static AdapterView<?> grid(View v) {
        if (v instanceof AdapterView && v.isShown()) return (AdapterView<?>) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                AdapterView<?> a = grid(((ViewGroup) v).getChildAt(i));
                if (a != null) return a;
            }
        }
        return null;
    }

    @Test
    public void aGiftPickedInThePanelGoesToThePeer() throws Exception {
        ActivityController<P2PMessageActivity> c = P2PChatTest.openChat(backend, "13800005001", "13800005002");
        State.User me = P2PChatTest.user(backend, "13800005001"), peer = P2PChatTest.user(backend, "13800005002");
        me.coin = 1000;
        me.sex = 1;
        State.Gift gift = backend.state.gifts.values().iterator().next();

        View giftBtn = c.get().findViewById(R.id.im_bottom_gift_btn);
        // A finger on the word 礼物 lands on the control: the word's centre lies on it.
        Rect on = new Rect(), word = new Rect();
        giftBtn.getGlobalVisibleRect(on);
        ViewText.find(c.get().findViewById(R.id.textMessageLayout), "礼物").getGlobalVisibleRect(word);
        assertTrue(on.contains(word.centerX(), word.centerY()));
        AppTestEnv.tap(giftBtn);
        AppTestEnv.run(500);
        View panel = c.get().findViewById(R.id.im_gift_bottom_layout);
        assertNotNull(ViewText.find(panel, gift.name));
        TextView num = c.get().findViewById(R.id.im_gift_bottom_num);
        assertEquals("1", num.getText().toString());

        AdapterView<?> gifts = grid(panel);
        AppTestEnv.tap(gifts.getChildAt(0));
        AppTestEnv.run(200); // a list runs its item's click once the row's pressed state has shown
        Dialog confirm = ShadowDialog.getLatestDialog();
        if (confirm != null && confirm.isShowing()) AppTestEnv.tap(confirm.findViewById(R.id.okBtn));
        AppTestEnv.run(2000);

        State.GiftSent sent = backend.state.giftsSent.get(backend.state.giftsSent.size() - 1);
        assertEquals(me.uid, sent.from);
        assertEquals(peer.uid, sent.to);
        assertEquals(gift.id, sent.giftId);
        assertEquals(1, sent.num);
        // My gift shows in my chat once, as the server's message in my name.
        ListView list = c.get().findViewById(R.id.messageListView);
        int rows = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) if (ViewText.find(list.getAdapter().getView(i, null, list), "送给TA的礼物") != null) rows++;
        assertEquals(1, rows);
    }

    @Test
    public void aGiftFromThePeerShowsInMyChat() throws Exception {
        ActivityController<P2PMessageActivity> c = P2PChatTest.openChat(backend, "13800005003", "13800005004");
        State.User me = P2PChatTest.user(backend, "13800005003"), peer = P2PChatTest.user(backend, "13800005004");
        peer.coin = 1000;
        State.Gift gift = backend.state.gifts.values().iterator().next();

        Peer.post(backend, peer, "/social/gift/send", "touid", String.valueOf(me.uid), "giftId", String.valueOf(gift.id), "giftNum", "2");
        AppTestEnv.run(1000);

        View screen = c.get().getWindow().getDecorView();
        assertNotNull(ViewText.find(screen, gift.name + " ×2"));
        assertNotNull(ViewText.find(screen, "+" + gift.price * 2 + "积分"));
        // The banner, which shows only with the sender's avatar, on the screen over the chat.
        View banner = ViewText.find(screen, "送了2个" + gift.name);
        assertTrue(banner.isShown() && banner.getHeight() > 0 && banner.getGlobalVisibleRect(new Rect()));
    }

    /** Two of a big gift with no animation to play leave nothing waiting in the big-gift queue. */
    @Test
    public void aBigGiftWithNoAnimationLeavesNothingQueued() throws Exception {
        ActivityController<P2PMessageActivity> c = P2PChatTest.openChat(backend, "13800005005", "13800005006");
        State.User me = P2PChatTest.user(backend, "13800005005"), peer = P2PChatTest.user(backend, "13800005006");
        IMMessage gift = MessageBuilder.createCustomMessage(String.valueOf(me.uid), SessionTypeEnum.P2P, (MsgAttachment) send ->
                "{\"type\":2,\"data\":{\"giftID\":\"1\",\"giftNum\":2,\"giftName\":\"x\",\"supergift\":1}}");
        gift.setFromAccount(String.valueOf(peer.uid));
        NimCloud.deliver(gift, String.valueOf(me.uid));
        AppTestEnv.run(500);
        assertTrue(ReflectionHelpers.<Deque<?>>getField(c.get().findViewById(R.id.big_gift_panel), "pendingGifts").isEmpty());
    }

    /** Two of a big gift whose animation can't be fetched leave nothing waiting in the big-gift queue. */
    @Test
    public void aBigGiftWhoseAnimationFailsLeavesNothingQueued() throws Exception {
        ActivityController<P2PMessageActivity> c = P2PChatTest.openChat(backend, "13800005007", "13800005008");
        State.User me = P2PChatTest.user(backend, "13800005007"), peer = P2PChatTest.user(backend, "13800005008");
        IMMessage gift = MessageBuilder.createCustomMessage(String.valueOf(me.uid), SessionTypeEnum.P2P, (MsgAttachment) send ->
                "{\"type\":2,\"data\":{\"giftID\":\"1\",\"giftNum\":2,\"giftName\":\"x\",\"supergift\":1,\"svgaurl\":\"" + backend.url() + "/file/gone.svga\"}}");
        gift.setFromAccount(String.valueOf(peer.uid));
        NimCloud.deliver(gift, String.valueOf(me.uid));
        Deque<?> queued = ReflectionHelpers.getField(c.get().findViewById(R.id.big_gift_panel), "pendingGifts");
        for (int i = 0; i < 30 && !queued.isEmpty(); i++) AppTestEnv.run(100);
        assertTrue(queued.isEmpty());
    }
}
