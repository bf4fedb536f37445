package com.telvario.chat.my.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.telvario.chat.AppTestEnv;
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

import backend.BackendServer;
import backend.State;

/** Jobs 78 and 79: recharge through Alipay (paid only when the test marks the order), love-to-diamond exchange. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
    private BackendServer backend;
    private State.User me;
    private ActivityController<TELVARIORechargeActivity> controller;

    @Before
    public void setUp() throws Exception {
        backend = AppTestEnv.backend();
        String phone = "1378000" + (int) (1000 + Math.random() * 8999);
        AppTestEnv.signIn(backend, phone);
        me = backend.state.userByPhone(phone);
        controller = Robolectric.buildActivity(TELVARIORechargeActivity.class,
                TELVARIORechargeActivity.createIntent(RuntimeEnvironment.getApplication(), "")).setup();
        AppTestEnv.run(1500);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private <T extends android.view.View> T view(int id) {
        return controller.get().findViewById(id);
    }

    @Test
    public void anAlipayOrderStaysUnpaidUntilPaidAndThenTheBalanceShowsItsDiamonds() {
        assertEquals("0", this.<TextView>view(R.id.recharge_my_energy_num).getText().toString());
        AppTestEnv.tap(view(R.id.zhifubaoRb));
        AppTestEnv.tap(view(R.id.payNowTv));
        AppTestEnv.run(2000);
        assertEquals(1, backend.state.orders.size());
        State.Order order = backend.state.orders.values().iterator().next();
        assertEquals(30, order.fee);
        assertFalse(order.paid);
        assertEquals(0, me.coin);
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());

        assertTrue(backend.state.markPaid(order.id));
        controller.pause().resume();
        AppTestEnv.run(1500);
        assertEquals(String.valueOf(order.coin), this.<TextView>view(R.id.recharge_my_energy_num).getText().toString());
    }

    @Test
    public void withoutTheAgreementNoOrderIsPlaced() {
        this.<CheckBox>view(R.id.agreementCb).setChecked(false);
        AppTestEnv.tap(view(R.id.payNowTv));
        AppTestEnv.run(1000);

        assertTrue(backend.state.orders.isEmpty());
        assertEquals("请阅读《用户协议》并勾选", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theConfiguredWeChatPayWithoutWeChatOffersItsDownloadInsteadOfAnOrder() {
        AppTestEnv.tap(view(R.id.payNowTv));
        AppTestEnv.run(1000);

        assertTrue(backend.state.orders.isEmpty());
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertTrue(texts(d.getWindow().getDecorView()).contains("未安装微信,是否马上下载"));
    }

    private static String texts(android.view.View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder sb = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) sb.append(texts(g.getChildAt(i)));
        }
        return sb.toString();
    }

    private void exchange(String beans) {
        AppTestEnv.tap(view(R.id.top_right_text));
        AppTestEnv.run(1000);
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.numEdt)).setText(beans);
        AppTestEnv.tap(d.findViewById(R.id.submitTv));
        AppTestEnv.run(1000);
    }

    @Test
    public void loveIsExchangedForTheDiamondsTheDialogPromised() {
        me.bean = 100;
        controller.pause().resume();
        AppTestEnv.run(1000);
        AppTestEnv.tap(view(R.id.top_right_text));
        AppTestEnv.run(1000);
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("100", ((TextView) d.findViewById(R.id.loveBeanTv)).getText().toString());
        ((EditText) d.findViewById(R.id.numEdt)).setText("50");
        String promised = ((TextView) d.findViewById(R.id.enableConverseTv)).getText().toString();
        AppTestEnv.tap(d.findViewById(R.id.submitTv));
        AppTestEnv.run(1000);

        assertEquals(50, me.bean);
        assertEquals("可兑换" + me.coin + "钻石", promised);
        assertEquals(String.valueOf(me.coin), this.<TextView>view(R.id.recharge_my_energy_num).getText().toString());
    }

    @Test
    public void tooLittleLoveIsRefusedWithTheServersWords() {
        me.bean = 10;
        exchange("20");

        assertEquals(10, me.bean);
        assertEquals("积分不足", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAmountPastTheIntRangeHidesTheEstimate() {
        AppTestEnv.tap(view(R.id.top_right_text));
        AppTestEnv.run(1000);
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.numEdt)).setText("99999999999");

        assertTrue(d.isShowing());
        assertFalse(d.findViewById(R.id.enableConverseTv).isShown());
    }
}
