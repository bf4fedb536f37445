package com.telvario.chat.rn.ui.beautyview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.telvario.chat.AppTestEnv;
import com.telvario.chat.ViewText;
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

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * Job 103: the RN beauty page's RCTBeautyView shows the beauty panel with the server's beauty list
 * and floats the call while it is up; its close button tells JS.
 */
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
    public void theBeautyPanelShowsTheServersListAndCloseTellsJs() {
        ReactApplicationContext bridge = page.rn.getCurrentReactContext();
        List<Object[]> events = new ArrayList<>();
        bridge.addJSListener((module, method, args) -> events.add(args));
        BeautyViewManager vm = null;
        for (ViewManager m : new AppReactPackage().createViewManagers(bridge)) {
            if (m.getName().equals("RCTBeautyView")) vm = (BeautyViewManager) m;
        }

        BeautyView view = vm.createView(103, new ThemedReactContext(bridge, page.page.get()));
        ((ViewGroup) page.page.get().findViewById(android.R.id.content)).addView(view);
        AppTestEnv.run(3000);
        assertTrue(AVChatDataCache.getInstance().isFloating());
        PropDialogFragment panel = (PropDialogFragment) page.page.get().getSupportFragmentManager().findFragmentById(R.id.beauty_bottom);
        RadioGroup tabs = panel.getView().findViewById(R.id.prop_radio_group);
        assertEquals("美颜", ((RadioButton) tabs.getChildAt(0)).getText().toString());
        AppTestEnv.tap(tabs.getChildAt(0));
        RecyclerView items = panel.getView().findViewById(R.id.prop_list);
        assertEquals(5, items.getAdapter().getItemCount());
        assertTrue(ViewText.find(items, "大眼").getGlobalVisibleRect(new Rect())); // the fifth is on screen
        assertEquals("美白", ((TextView) items.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        AppTestEnv.tap(ViewText.find(view, "关闭"));
        assertEquals(103, events.get(0)[0]);
        assertEquals("onCloseClick", events.get(0)[1]);
        assertEquals("closePage", ((WritableMap) events.get(0)[2]).getString("eventName"));

        vm.onDropViewInstance(view);
        assertFalse(AVChatDataCache.getInstance().isFloating());
    }
}
