package com.telvario.chat.rn;

import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

/**
 * The home page: the RN "Home" component with its tabs. The tab events SelectHome, SelectLive,
 * SelectMsg and SelectMe choose the tab; the chosen one is the page's "tab" prop, so a home page
 * opened right after the event starts on it.
 */
public class TELVARIOHomeActivity extends RNActivity {

    private static final List<String> TABS = Arrays.asList("SelectHome", "SelectLive", "SelectMsg", "SelectMe");

    private static String selectedTab = "SelectHome";
    private static WeakReference<TELVARIOHomeActivity> current = new WeakReference<>(null);

    /**
     * Remembers the tab of a tab event (other events are ignored) and shows it on a home page
     * that is open.
     */
    static void selectTab(String event) {
        if (!TABS.contains(event)) {
            return;
        }
        selectedTab = event;
        TELVARIOHomeActivity home = current.get();
        if (home != null && home.reactRootView != null) {
            home.runOnUiThread(() -> home.reactRootView.setAppProperties(home.getLaunchOptions()));
        }
    }

    @Override
    protected String getMainComponentName() {
        return "Home";
    }

    @Override
    protected Bundle getLaunchOptions() {
        Bundle props = super.getLaunchOptions();
        props.putString("tab", selectedTab.substring("Select".length()));
        return props;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        current = new WeakReference<>(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (current.get() == this) {
            current = new WeakReference<>(null);
        }
        super.onDestroy();
    }
}
