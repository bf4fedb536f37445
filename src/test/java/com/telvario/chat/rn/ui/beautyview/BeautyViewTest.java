package com.telvario.chat.rn.ui.beautyview;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.telvario.chat.AppTestEnv;
import com.telvario.chat.beauty2.PropDialogFragment;
import com.telvario.chat.biz.p2p.av.AVChatDataCache;
import com.telvario.chat.rn.AppReactPackage;
import com.telvario.chat.rn.RnPage;
import com.xmbtaoliao.chat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** Job 103: the RN beauty page's RCTBeautyView shows the beauty panel and floats the call while it is up. */
@RunWith(RobolectricTestRunner.class)
public class BeautyViewTest {
    private BackendServer backend;
    private RnPage page;

    @Before
    public void setUp() throws Exception {
        backend = AppTestEnv.backend();
        AppTestEnv.signIn(backend, "13803000001");
        page = new RnPage("beauty");
    }

    @After
    public void tearDown() {
        page.close();
        backend.stop();
    }

    @Test
    public void theBeautyPanelShowsWhileTheViewIsUpAndFloatingEndsWithIt() {
        ReactApplicationContext bridge = page.rn.getCurrentReactContext();
        BeautyViewManager vm = null;
        for (ViewManager m : new AppReactPackage().createViewManagers(bridge)) {
            if (m.getName().equals("RCTBeautyView")) vm = (BeautyViewManager) m;
        }

        BeautyView view = vm.createView(103, new ThemedReactContext(bridge, page.page.get()));
        ((ViewGroup) page.page.get().findViewById(android.R.id.content)).addView(view);
        AppTestEnv.run(1000);
        assertTrue(AVChatDataCache.getInstance().isFloating());
        assertTrue(page.page.get().getSupportFragmentManager().findFragmentById(R.id.beauty_bottom) instanceof PropDialogFragment);

        vm.onDropViewInstance(view);
        assertFalse(AVChatDataCache.getInstance().isFloating());
    }
}
