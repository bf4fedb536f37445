package com.telvario.chat.biz.trtcdating.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telvario.chat.AppManager;
import com.telvario.chat.AppTestEnv;
import com.telvario.chat.Peer;
import com.telvario.chat.ViewText;
import com.telvario.chat.biz.trtcdating.activity.incoming.ManIncomingCallActivity;
import com.telvario.chat.biz.trtcdating.engine.TrtcEngine;
import com.telvario.chat.my.activity.TELVARIOSelectPhotoActivity;
import com.telvario.chat.rn.RNActivity;
import com.xmbtaoliao.chat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;
import backend.State;

/**
 * Job 55: a man who has never recharged gets the first-recharge offer in a dating session: its
 * panel shows the first price with its diamonds, and tapping it orders that recharge (left unpaid).
 */
@RunWith(RobolectricTestRunner.class)
public class DatingRechargeTest {
    private BackendServer backend;
    private State.User her, me;
    private ActivityController<TELVARIOSelectPhotoActivity> controller;
    private ActivityController<ManIncomingCallActivity> dating;
    private Activity page;

    @Before
    public void setUp() throws Exception {
        backend = AppTestEnv.backend();
        her = Peer.register(backend, "13800055001");
        her.sex = 2;
        // A man's account, signed in on the phone.
        me = Peer.register(backend, "13800055002");
        me.sex = 1;
        me.coin = 100;
        AppTestEnv.signIn(backend, "13800055002");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        controller = Robolectric.buildActivity(TELVARIOSelectPhotoActivity.class).setup();
        page = controller.get();
        // The page stack is registered on the first Application of the process only (AppInitializer.onAppLaunch).
        if (AppManager.getAppManager().getTopActivity() != page) AppManager.getAppManager().onActivityCreated(page, null);
        RNActivity.getReactInstanceManager(page).callNativeMethod("Api", "initAdolescentModel", true);
        AppTestEnv.run(1500);
    }

    @After
    public void tearDown() {
        if (dating != null) dating.pause().stop().destroy();
        controller.pause().stop().destroy();
        // The dating engine is one per process: the session ends with the test.
        TrtcEngine.DEFAULT.getInstance(page).hangup();
        backend.stop();
    }

    @Test
    public void theFirstRechargeOfferInADatingOrdersItsPrice() throws Exception {
        // She starts matching; her invite reaches me and I agree on its card.
        Peer.post(backend, her, "/v1-1/videochat/matchtask_start", "scenario", "home");
        AppTestEnv.run(300);
        AppTestEnv.tap(page.findViewById(R.id.actionBtn));
        Intent next = null;
        for (int i = 0; i < 30 && next == null; i++) {
            AppTestEnv.run(100);
            next = shadowOf(page).getNextStartedActivity();
        }
        assertEquals(ManIncomingCallActivity.class.getName(), next.getComponent().getClassName());
        dating = Robolectric.buildActivity(ManIncomingCallActivity.class, next).setup();
        Activity screen = dating.get();
        for (int i = 0; i < 50 && screen.findViewById(R.id.payroot) == null; i++) AppTestEnv.run(100);

        // The session shows the coin icon with its word; tapping it opens the recharge panel.
        AppTestEnv.tap(ViewText.find(screen.findViewById(R.id.icon_jinbi), "充值"));
        AppTestEnv.run(500);
        View panel = screen.findViewById(R.id.payroot);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("60", ((TextView) panel.findViewById(R.id.energy_number)).getText().toString());
        assertEquals("￥6", ((TextView) panel.findViewById(R.id.energy_price)).getText().toString());
        // Alipay is picked (the account's default is WeChat, not installed here), then the price.
        AppTestEnv.tap(panel.findViewById(R.id.zfb_recharge));
        AppTestEnv.tap(panel.findViewById(R.id.recharge_grid));
        for (int i = 0; i < 30 && backend.state.orders.isEmpty(); i++) AppTestEnv.run(100);
        State.Order order = backend.state.orders.values().iterator().next();
        assertEquals(me.uid, order.uid);
        assertEquals(6, order.fee);
        assertFalse(order.paid);
    }
}
