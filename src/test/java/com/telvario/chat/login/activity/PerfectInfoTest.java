package com.telvario.chat.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;

import com.telvario.chat.AppTestEnv;
import com.telvario.chat.rn.TELVARIOHomeActivity;
import com.telvario.chat.session.SessionState;
import com.xmbtaoliao.chat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import backend.BackendServer;
import backend.State;

/** Job 10: a newly registered account completes its profile (name, sex, age, avatar) and reaches home. */
@RunWith(RobolectricTestRunner.class)
public class PerfectInfoTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppTestEnv.backend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private AppTestEnv.Page signIn(String phone) throws Exception {
        return AppTestEnv.signIn(backend, phone);
    }

    /** Signs a new phone in and opens the profile page it was sent to, with name, sex and age filled. */
    private TELVARIOPerfectInfoActivity open(String phone, String name) throws Exception {
        Intent next = signIn(phone).started.get(0);
        TELVARIOPerfectInfoActivity page = Robolectric.buildActivity(TELVARIOPerfectInfoActivity.class, next).setup().get();
        ((EditText) page.findViewById(R.id.nameEdt)).setText(name);
        AppTestEnv.tap(page.findViewById(R.id.sex_info_woman));
        AppTestEnv.tap(page.findViewById(R.id.birthdayTv));
        AppTestEnv.run(300);
        Dialog ages = ShadowDialog.getLatestDialog();
        AppTestEnv.tap(ages.findViewById(R.id.tv_finish));
        return page;
    }

    @Test
    public void profileAndAvatarReachTheBackendThenHomeOpens() throws Exception {
        TELVARIOPerfectInfoActivity page = open("13800001010", "十号用户");
        File avatar = File.createTempFile("avatar", ".jpg");
        Files.write(avatar.toPath(), new byte[]{1, 2, 3, 4});
        // The image editor hands back the edited avatar.
        page.onActivityResult(10026, Activity.RESULT_OK,
                new Intent().putExtra("extra_output", avatar.getPath()).putExtra("image_is_edit", true));
        AppTestEnv.tap(page.findViewById(R.id.okBtn));
        Intent home = null;
        for (int i = 0; i < 1500 && home == null; i++) {
            AppTestEnv.run(100);
            home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }

        assertEquals(TELVARIOHomeActivity.class.getName(), home.getComponent().getClassName());
        State.User u = backend.state.users.get(SessionState.getInstance().getUid());
        assertEquals("十号用户", u.nickname);
        assertEquals(2, u.sex);
        assertEquals(20, u.age);
        assertEquals(1, u.photos.size());
        assertEquals(4, backend.state.files.get(u.photos.get(0)[1]).length);
        assertEquals(u.photos.get(0)[2], u.appface);
    }

    /** Storage refused at the first tap on the avatar and allowed at the next: the photo picked then is sent. */
    @Test
    public void anAvatarPickedAfterAnEarlierStorageRefusalIsSent() throws Exception {
        TELVARIOPerfectInfoActivity page = open("13800001012", "后来有头像");
        // Storage is refused, and left for later on the settings prompt.
        AppTestEnv.tap(page.findViewById(R.id.headIv));
        ShadowActivity.PermissionsRequest ask = shadowOf(page).getLastRequestedPermission();
        int[] denied = new int[ask.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        page.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, denied);
        AppTestEnv.tap(ShadowDialog.getLatestDialog().findViewById(R.id.disagreeTv));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        Thread.sleep(1000); // the avatar takes one tap a second
        AppTestEnv.tap(page.findViewById(R.id.headIv));
        // The picker opens; the image editor hands back the edited avatar.
        File avatar = File.createTempFile("avatar", ".jpg");
        Files.write(avatar.toPath(), new byte[]{1, 2, 3, 4});
        page.onActivityResult(10026, Activity.RESULT_OK,
                new Intent().putExtra("extra_output", avatar.getPath()).putExtra("image_is_edit", true));
        AppTestEnv.tap(page.findViewById(R.id.okBtn));
        State.User u = backend.state.users.get(SessionState.getInstance().getUid());
        for (int i = 0; i < 100 && u.photos.isEmpty(); i++) AppTestEnv.run(100);

        assertEquals(1, u.photos.size());
        assertEquals(u.photos.get(0)[2], u.appface);
    }

    /** A storage request cut off before the answer (empty results) opens no photo picker. */
    @Test
    public void anInterruptedStorageRequestOpensNoPicker() throws Exception {
        TELVARIOPerfectInfoActivity page = open("13800001013", "被打断");
        AppTestEnv.tap(page.findViewById(R.id.headIv));
        ShadowActivity.PermissionsRequest ask = shadowOf(page).getLastRequestedPermission();
        while (shadowOf(page).getNextStartedActivity() != null) ; // the system's permission prompt
        page.onRequestPermissionsResult(ask.requestCode, new String[0], new int[0]);
        AppTestEnv.run(300);

        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void withoutAnAvatarNothingIsSent() throws Exception {
        TELVARIOPerfectInfoActivity page = open("13800001011", "没有头像");
        AppTestEnv.tap(page.findViewById(R.id.okBtn));
        AppTestEnv.run(1000);

        State.User u = backend.state.users.get(SessionState.getInstance().getUid());
        assertEquals("", u.nickname);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(page.isFinishing());
    }
}
