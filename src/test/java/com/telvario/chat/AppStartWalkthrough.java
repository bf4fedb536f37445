package com.telvario.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.WritableMap;
import com.telvario.chat.rn.RNActivity;
import com.telvario.chat.rn.TELVARIOHomeActivity;
import com.xmbtaoliao.chat.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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

    private static BackendServer backend;
    private Activity current;

    /** Before the app starts, so that its start-up requests reach the backend stand-in too. */
    @BeforeClass
    public static void startBackend() throws Exception {
        backend = AppTestEnv.backend();
    }

    @Test
    public void newUserReachesHome() throws Exception {

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), TELVARIOStartActivity.class);
        show(Robolectric.buildActivity(TELVARIOStartActivity.class, launcher));
        follow();

        step("agree to the terms", () -> AppTestEnv.tap(ShadowDialog.getLatestDialog().findViewById(R.id.agreeTv)));
        step("tick the agreement box and log in", () -> {
            AppTestEnv.tap(current.findViewById(R.id.scbParent));
            AppTestEnv.tap(current.findViewById(R.id.login_btn));
        });
        follow();

        String phone = "13900000001";
        step("type a phone number, tick the agreement and ask for a code", () -> {
            ((TextView) current.findViewById(R.id.phone)).setText(phone);
            AppTestEnv.tap(current.findViewById(R.id.scbParent));
            AppTestEnv.tap(current.findViewById(R.id.verification_code_tips));
        });
        run(1500);
        // A fourth digit submits the code by itself.
        step("type the code the backend sent", () ->
                ((TextView) current.findViewById(R.id.verification_code)).setText(backend.state.phoneCodes.get(phone)));
        follow();

        step("type a nickname and pick a sex", () -> {
            ((TextView) current.findViewById(R.id.nameEdt)).setText("小明");
            AppTestEnv.tap(current.findViewById(R.id.sex_info_man));
        });
        step("pick an age", () -> AppTestEnv.tap(current.findViewById(R.id.birthdayTv)));
        step("confirm the age", () -> AppTestEnv.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish)));
        step("tap the avatar", () -> AppTestEnv.tap(current.findViewById(R.id.headIv)));
        step("deny the photo permission", () -> {
            ShadowActivity.PermissionsRequest ask = shadowOf(current).getLastRequestedPermission();
            int[] denied = new int[ask.requestedPermissions.length];
            java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
            current.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, denied);
        });
        print();
        step("leave the permission for later", () -> AppTestEnv.tap(ShadowDialog.getLatestDialog().findViewById(R.id.disagreeTv)));
        step("finish", () -> AppTestEnv.tap(current.findViewById(R.id.okBtn)));
        follow();
        System.out.println("   backend profile: " + backend.state.users.values().iterator().next().nickname);

        // The home screen is React Native: here the walkthrough plays the JS side, calling the
        // native modules the app's ReactPackage registered, with maps and promises.
        ReactInstanceManager rn = RNActivity.getReactInstanceManager(current);
        PromiseImpl params = new PromiseImpl();
        rn.callNativeMethod("Api", "readPublicParams", params);
        System.out.println("-- JS: Api.readPublicParams() -> " + params.getValue());
        WritableMap mode = Arguments.createMap();
        mode.putString("model", "teenager");
        rn.callNativeMethod("RNSystemConfig", "changeModel", mode);
        PromiseImpl chatting = new PromiseImpl();
        rn.callNativeMethod("Api", "isChating", chatting);
        System.out.println("-- JS: RNSystemConfig.changeModel({model: teenager}); Api.isChating() -> " + chatting.getValue());

        backend.stop();
        assertEquals("the walkthrough ends on the home screen", TELVARIOHomeActivity.class, current.getClass());
    }

    private void step(String what, Runnable action) throws InterruptedException {
        System.out.println("-- " + what);
        action.run();
        run(500);
    }

    private static void run(long millis) {
        AppTestEnv.run(millis);
    }

    /** Opens the activities the current one started, printing each. */
    private void follow() throws InterruptedException {
        run(2000);
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) {
                System.out.println("== started outside the app: " + next);
                continue;
            }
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
        print();
    }

    private void print() {
        System.out.println("== screen " + current.getClass().getSimpleName());
        System.out.println("   " + texts(current.getWindow().getDecorView()));
        if (ShadowToast.getLatestToast() != null) System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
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
            else if (((TextView) view).getHint() != null) out.add("[" + ((TextView) view).getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
