package com.telvario.chat.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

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
        State.User u = backend.state.users.get(SessionState.getInstance().getStatus());
        assertEquals("十号用户", u.nickname);
        assertEquals(2, u.sex);
        assertEquals(20, u.age);
        assertEquals(1, u.photos.size());
        assertEquals(4, backend.state.files.get(u.photos.get(0)[1]).length);
        assertEquals(u.photos.get(0)[2], u.appface);
    }

    @Test
    public void withoutAnAvatarNothingIsSent() throws Exception {
        TELVARIOPerfectInfoActivity page = open("13800001011", "没有头像");
        AppTestEnv.tap(page.findViewById(R.id.okBtn));
        AppTestEnv.run(1000);

        State.User u = backend.state.users.get(SessionState.getInstance().getStatus());
        assertEquals("", u.nickname);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(page.isFinishing());
    }
}
