package com.telvario.chat.biz.p2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nimlib.NimCloud;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telvario.chat.AppTestEnv;
import com.telvario.chat.Peer;
import com.telvario.chat.base.ui.view.NumberProgressBar;
import com.telvario.chat.base.ui.view.dialog.BuyGreetDialog;
import com.telvario.chat.base.ui.view.dialog.GreetUseUpDialog;
import com.telvario.chat.base.ui.view.dialog.IntimacyDialog;
import com.telvario.chat.biz.p2p.loveticket.LoveTicketDialog;
import com.telvario.chat.my.view.FriendTipsDialog;
import com.telvario.chat.rn.RNActivity;
import com.telvario.chat.rn.TELVARIOHomeActivity;
import com.xmbtaoliao.chat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.State;

/** Jobs 29-32: intimacy, truth-or-dare, the love ticket and greet purchase, around a 1:1 chat. */
@RunWith(RobolectricTestRunner.class)
public class ChatExtrasTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppTestEnv.backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private State.User user(String phone) {
        return P2PChatTest.user(backend, phone);
    }

    private static List<IMMessage> session(State.User owner, State.User with) {
        return NimCloud.session(String.valueOf(owner.uid), String.valueOf(with.uid), SessionTypeEnum.P2P);
    }

    /** Runs the app until cond holds, up to 10 s: the HTTP threads may still be busy with what opening the chat asked. */
    private static void until(BooleanSupplier cond) {
        for (long end = System.currentTimeMillis() + 10000; !cond.getAsBoolean() && System.currentTimeMillis() < end; ) {
            AppTestEnv.run(100);
        }
    }

    /** Job 29: a number to someone not yet a friend asks for the friend card; once it is sent, the number goes through. */
    @Test
    public void theFriendCardLetsANumberThrough() throws Exception {
        P2PMessageActivity chat = P2PChatTest.openChat(backend, "13800002901", "13800002902").get();
        State.User me = user("13800002901"), peer = user("13800002902");
        me.coin = 50;
        int before = session(peer, me).size();

        P2PChatTest.type(chat, "加我微信abc123");
        until(() -> ShadowDialog.getLatestDialog() instanceof FriendTipsDialog);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof FriendTipsDialog);
        assertEquals(before, session(peer, me).size());
        AppTestEnv.tap(tip.findViewById(R.id.btn_text));
        until(() -> me.coin < 50);
        AppTestEnv.run(200);
        assertEquals("恭喜你成为Ta的好友", ShadowToast.getTextOfLatestToast());
        assertEquals(50 - 10, me.coin);

        Thread.sleep(1000); // the send button takes one tap a second
        P2PChatTest.type(chat, "加我微信abc123");
        until(() -> session(peer, me).size() > before);
        List<IMMessage> got = session(peer, me);
        assertEquals("加我微信abc123", got.get(got.size() - 1).getContent());
    }

    /** Job 29: a second tap on the friend card's send button before the answer sends no second gift. */
    @Test
    public void aDoubleTapOnTheFriendCardSendsOneGift() throws Exception {
        P2PMessageActivity chat = P2PChatTest.openChat(backend, "13800002905", "13800002906").get();
        State.User me = user("13800002905");
        me.coin = 50;
        P2PChatTest.type(chat, "加我微信abc123");
        until(() -> ShadowDialog.getLatestDialog() instanceof FriendTipsDialog);
        View send = ShadowDialog.getLatestDialog().findViewById(R.id.btn_text);
        AppTestEnv.tap(send);
        AppTestEnv.tap(send);
        until(() -> me.coin < 50);
        AppTestEnv.run(500);
        assertEquals(50 - 10, me.coin);
    }

    /** Job 29: the intimacy dialog's bar counts from the level's start: 20 on level 2's 10 to 30 is half. */
    @Test
    public void theIntimacyBarCountsWithinTheLevel() throws Exception {
        State.User me = Peer.register(backend, "13800002903"), peer = Peer.register(backend, "13800002904");
        peer.coin = 20;
        Peer.post(backend, peer, "/social/gift/send", "touid", String.valueOf(me.uid), "giftid", "1", "giftNum", "20");
        P2PMessageActivity chat = P2PChatTest.openChat(backend, "13800002903", "13800002904").get();

        AppTestEnv.tap(chat.findViewById(R.id.message_fragment_container).findViewById(R.id.p2p_chat_qinmidu));
        until(() -> ShadowDialog.getLatestDialog() instanceof IntimacyDialog);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof IntimacyDialog);
        assertEquals(50, ((NumberProgressBar) d.findViewById(R.id.number_progress)).getProgress());
    }

    /** The answer rows of the newest message in the open chat (a truth-or-dare one). */
    private static ViewGroup answers(P2PMessageActivity chat) {
        ListView list = chat.findViewById(R.id.messageListView);
        View row = null;
        for (int i = 0; i < 30 && row == null; i++) {
            View tip = chat.findViewById(R.id.new_message_tip_layout); // new messages below: a user taps it to reach them
            if (tip != null && tip.isShown()) AppTestEnv.tap(tip);
            AppTestEnv.run(100);
            row = list.getChildAt(list.getAdapter().getCount() - 1 - list.getFirstVisiblePosition());
        }
        return row.findViewById(R.id.message_item_truth_answer_layout);
    }

    /** Job 30: the peer's application is agreed in the chat; the question then asked is answered there, for love points. */
    @Test
    public void aTruthQuestionIsAgreedToAndAnswered() throws Exception {
        P2PMessageActivity chat = P2PChatTest.openChat(backend, "13800003001", "13800003002").get();
        State.User me = user("13800003001"), peer = user("13800003002");
        peer.coin = 10;

        Peer.post(backend, peer, "/social/trueordare/apply", "tuid", String.valueOf(me.uid));
        AppTestEnv.tap(answers(chat).getChildAt(0)); // 同意
        until(() -> me.truthWith.contains(peer.uid));
        assertTrue(me.truthWith.contains(peer.uid));

        Peer.post(backend, peer, "/social/trueordare/ask", "tuid", String.valueOf(me.uid));
        int beans = me.bean;
        AppTestEnv.tap(answers(chat).getChildAt(0));
        until(() -> me.bean > beans);
        assertEquals(beans + backend.state.msgPrice, me.bean);
    }

    /** Job 31: a love-help ticket the server grants is among the chat's actions and opens its sheet. */
    @Test
    public void theLoveTicketActionOpensItsSheet() throws Exception {
        Peer.register(backend, "13800003101").loveTickets = 1;
        P2PMessageActivity chat = P2PChatTest.openChat(backend, "13800003101", "13800003102").get();

        AppTestEnv.tap(chat.findViewById(R.id.im_bottom_more_btn_frame));
        AppTestEnv.run(500);
        GridView grid = (GridView) ((ViewGroup) chat.findViewById(R.id.actionsLayout)).getChildAt(0);
        int last = grid.getAdapter().getCount() - 1;
        AppTestEnv.tap(grid.getChildAt(last - grid.getFirstVisiblePosition()));
        AppTestEnv.run(500);

        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof LoveTicketDialog);
        TextView ok = d.findViewById(R.id.love_ticket_btn);
        assertEquals("使用助力券视频", ok.getText().toString());
        assertTrue(ok.isEnabled());
    }

    /** Job 32: RN's greets-used-up dialog leads to the purchase, which buys ten greets with diamonds. */
    @Test
    public void greetsAreBoughtWithDiamonds() throws Exception {
        AppTestEnv.signIn(backend, "13800003201");
        State.User me = user("13800003201");
        me.coin = 30;
        TELVARIOHomeActivity home = Robolectric.buildActivity(TELVARIOHomeActivity.class).setup().get();
        RNActivity.getReactInstanceManager(home).callNativeMethod("Api", "showGreetUseUpDialog",
                "", "interested_recommend_tab", "去看看", true, "今日打招呼次数已用完");
        AppTestEnv.run(500);

        Dialog used = ShadowDialog.getLatestDialog();
        assertTrue(used instanceof GreetUseUpDialog);
        AppTestEnv.tap(used.findViewById(R.id.greetBtn));
        until(() -> ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.actionTv)).getText().length() > 0);
        Dialog buy = ShadowDialog.getLatestDialog();
        assertTrue(buy instanceof BuyGreetDialog);
        AppTestEnv.tap(buy.findViewById(R.id.actionRl));
        until(() -> me.greets > 0);

        assertEquals(10, me.greets);
        assertEquals(30 - 10 * backend.state.msgPrice, me.coin);
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
    }
}


