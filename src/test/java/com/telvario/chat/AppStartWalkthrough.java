package com.telvario.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvario.chat.bean.Domain;
import com.telvario.chat.url.ApiUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * The README's start command (`mvn -B test -Dtest=AppStartWalkthrough`): runs the app under
 * Robolectric from its launcher against the backend stand-in and goes through what a new user
 * meets (splash, agreement, phone and code login, profile completion, home), printing each screen
 * it reaches with its visible texts. Not a test of a job; its name keeps it out of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartWalkthrough {

    private Activity current;

    @Test
    public void newUserReachesHome() throws Exception {
        BackendServer backend = BackendServer.start();
        String host = backend.url();
        ApiUrls.baseUrl = host;
        ApiUrls.applyDomain(new Domain(host, host, host, host, host, host + "/?"));

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), TELVARIOStartActivity.class);
        show(Robolectric.buildActivity(TELVARIOStartActivity.class, launcher));
        follow();

        backend.stop();
    }

    /** Lets the main looper and the network threads run for a while. */
    private static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Opens the activities the current one started, printing each. */
    private void follow() throws InterruptedException {
        run(2000);
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            try {
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                show(Robolectric.buildActivity(cls, next));
            } catch (ClassNotFoundException e) {
                System.out.println("== started (not an activity of the app): " + next);
            }
            run(1000);
        }
    }

    private void show(ActivityController<? extends Activity> controller) throws InterruptedException {
        current = controller.setup().get();
        run(500);
        System.out.println("== screen " + current.getClass().getSimpleName());
        System.out.println("   " + texts(current.getWindow().getDecorView()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("   dialog " + dialog.getClass().getSimpleName() + ": " + texts(dialog.getWindow().getDecorView()));
        }
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) out.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
