package com.telvario.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.LiveData;

import com.netease.nim.uikit.NIMInitManager;
import com.netease.nim.uikit.avchatkit.AVChatKit;
import com.netease.nimlib.NimCloud;
import com.qiniu.android.storage.Configuration;
import com.telvario.chat.account.bind.LoginManager;
import com.telvario.chat.bean.Domain;
import com.telvario.chat.biz.trtc.RtcCallEngine;
import com.telvario.chat.biz.recent.ImRepository;
import com.telvario.chat.biz.recent.RecentCache;
import com.telvario.chat.biz.recent.RecentContactDispatcher;
import com.telvario.chat.biz.recent.contact.RecentContactManager;
import com.telvario.chat.common.net.HttpRestClient;
import com.telvario.chat.session.SessionState;
import com.telvario.chat.url.ApiUrls;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** Shared by the tests: the backend stand-in the app is pointed at, the looper, a signed-in account. */
public final class AppTestEnv {
    private AppTestEnv() {
    }

    /**
     * Starts the backend stand-in and points the app's host switch and its Qiniu uploads at it; the
     * device gets the shared storage a phone has (Robolectric has none, and the storage-permission
     * checks ask).
     * The page stack and the IM are made as a fresh process has them: AppInitializer registers the
     * stack once per process, while each Robolectric test runs a new application, and the NIM
     * stand-in's cloud still has an earlier test's account logged in, which this app's start-up
     * observers went to. The process-wide call engine is made here too, while nobody is logged in,
     * so its IM observers follow each test's account (the stand-in ties an observer to the account
     * logged in when it registers).
     */
    public static BackendServer backend() throws IOException {
        ShadowEnvironment.addExternalDir("sdcard");
        Application app = RuntimeEnvironment.getApplication();
        if (app != null) { // null before the app starts (the start walkthrough): already fresh
            AppManager.getAppManager().getActivityStack().clear();
            app.unregisterActivityLifecycleCallbacks(AppManager.getAppManager());
            app.registerActivityLifecycleCallbacks(AppManager.getAppManager());
            NimCloud.logout();
            NIMInitManager.getInstance().init(true);
            if (AVChatKit.getAvChatOptions() != null) AVChatKit.init(AVChatKit.getAvChatOptions());
            RtcCallEngine.Companion.getEngine(app);
            // The recent-contact pipeline's login flags and observers outlive the application too,
            // and so do its lists: one whose postValue was pending when an earlier test ended lost
            // that delivery with the test's looper, and a LiveData posts nothing more until the
            // pending value is delivered.
            for (LiveData<?> list : List.of(RecentContactManager.Companion.getInstance(), RecentCache.INSTANCE.getMain().get(), ImRepository.get())) {
                dropPendingPost(list);
            }
            RecentContactDispatcher.reset();
            RecentContactDispatcher.start();
        }
        // A new backend's uids start over: the IM friends, profiles, messages and recent contacts of earlier tests' users go.
        NimCloud.friends.clear();
        NimCloud.users.clear();
        synchronized (NimCloud.class) {
            NimCloud.boxes.clear();
            NimCloud.recents.clear();
        }
        BackendServer b = BackendServer.start();
        String host = b.url();
        ApiUrls.baseUrl = host;
        ApiUrls.applyDomain(new Domain(host, host, host, host, host, host + "/?"));
        Configuration.upHost = host + "/qiniu/up";
        return b;
    }

    /**
     * Under the list's lock, first delivers a post queued since the last test ended (a network or
     * NIM thread can still post then), and only then forgets one whose delivery the looper lost:
     * forgetting a value still queued made its delivery hand the observers LiveData's empty marker
     * instead of a list.
     */
    private static void dropPendingPost(LiveData<?> data) {
        try {
            Field pending = LiveData.class.getDeclaredField("mPendingData"), notSet = LiveData.class.getDeclaredField("NOT_SET"), lock = LiveData.class.getDeclaredField("mDataLock");
            pending.setAccessible(true);
            notSet.setAccessible(true);
            lock.setAccessible(true);
            synchronized (lock.get(data)) {
                shadowOf(Looper.getMainLooper()).idle();
                pending.set(data, notSet.get(null));
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper for a while, letting the network threads answer meanwhile: each step waits
     * for the requests in flight (up to 5 s), however slow the machine.
     */
    public static void run(long millis) {
        java.util.concurrent.ThreadPoolExecutor http = (java.util.concurrent.ThreadPoolExecutor) HttpRestClient.client.getThreadPool();
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            long until = System.currentTimeMillis() + 5000;
            try {
                do {
                    Thread.sleep(20);
                } while ((http.getActiveCount() > 0 || !http.getQueue().isEmpty()) && System.currentTimeMillis() < until);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Taps v as a finger does: a down and an up at its centre, sent to its window. Fails when v is not
     * shown, is laid out 0 px wide or high, has its centre outside its window or its visible part (a
     * scrolling parent is first scrolled to it, as a user would) or another view takes the touch there:
     * one outside v, or a group around it that is neither clickable nor long-clickable (a scrolling
     * page), whose taking runs no click of v.
     */
    public static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idle(); // the window's pending layout
        if (!v.isShown()) throw new AssertionError(name(v) + " is not shown");
        if (v.getWidth() == 0 || v.getHeight() == 0) throw new AssertionError(name(v) + " is 0 px wide or high");
        Rect seen = new Rect();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        if (!v.getGlobalVisibleRect(seen) || !seen.contains(at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2)) {
            v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
            shadowOf(Looper.getMainLooper()).idle();
            v.getLocationInWindow(at);
        }
        View root = v.getRootView();
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        if (x < 0 || y < 0 || x >= root.getWidth() || y >= root.getHeight()) {
            throw new AssertionError(name(v) + " has its centre outside its " + root.getWidth() + "x" + root.getHeight() + " window");
        }
        if (!v.getGlobalVisibleRect(seen) || !seen.contains((int) x, (int) y)) {
            throw new AssertionError(name(v) + ": its centre is outside its visible part " + seen.toShortString());
        }
        long t = SystemClock.uptimeMillis();
        boolean taken = root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        View taker = taken ? taker(root) : v == root ? root : null; // a window's root is sent the whole gesture, taken or not
        if (taker == null || !(within(taker, v) || within(v, taker) && (taker.isClickable() || taker.isLongClickable()))) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, x, y, 0));
            throw new AssertionError(name(v) + ": the touch at its centre goes to " + (taker == null ? "no view" : name(taker)));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view that took the touch root was just sent: the end of the chain of touch targets the groups keep. */
    private static View taker(View root) {
        try {
            Field first = ViewGroup.class.getDeclaredField("mFirstTouchTarget");
            first.setAccessible(true);
            View v = root;
            for (Object target; v instanceof ViewGroup && (target = first.get(v)) != null; ) {
                Field child = target.getClass().getDeclaredField("child");
                child.setAccessible(true);
                v = (View) child.get(target);
            }
            return v;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static boolean within(View v, View group) {
        for (Object p = v; p instanceof View; p = ((View) p).getParent()) if (p == group) return true;
        return false;
    }

    private static String name(View v) {
        String id;
        try {
            id = v.getId() == View.NO_ID ? "" : " " + v.getResources().getResourceEntryName(v.getId());
        } catch (Resources.NotFoundException e) {
            id = "";
        }
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return v.getClass().getSimpleName() + id + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "")
                + " (laid out " + v.getWidth() + "x" + v.getHeight() + " at " + at[0] + "," + at[1] + ")";
    }

    /** A login page's part: records what LoginManager asks of it. */
    public static final class Page implements LoginManager.LoginView {
        public final List<Intent> started = new ArrayList<>();
        public String error;

        @Override public void dismissLoading() {
        }

        @Override public void startPage(Intent intent) {
            started.add(intent);
        }

        @Override public void showError(String error) {
            this.error = error;
        }

        @Override public WeakReference<Context> getPageContext() {
            return new WeakReference<>(RuntimeEnvironment.getApplication());
        }

        @Override public void showLoading() {
        }

        @Override public void onRegisterSuccess() {
        }
    }

    /**
     * Signs the phone's account in (registering it on first use) through LoginManager's SMS-code
     * login, as the phone login page does; the code is the one the backend sent.
     */
    public static Page signIn(BackendServer b, String phone) throws IOException {
        // An earlier test's session is still in memory; the login starts from a signed-out one.
        SessionState.getInstance().setEnabled(false);
        HttpURLConnection c = (HttpURLConnection) new URL(b.url() + "/passport/phone_code").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("phone=" + phone).getBytes(StandardCharsets.UTF_8));
        }
        c.getInputStream().close();
        Page page = new Page();
        LoginManager.getInstance().loginByCaptcha(page, phone, b.state.phoneCodes.get(phone));
        // Generous: requests an earlier test left to a stopped backend may hold the HTTP threads a while.
        for (int i = 0; i < 1500 && page.started.isEmpty() && page.error == null; i++) run(100);
        return page;
    }
}
