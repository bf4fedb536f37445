package com.telvario.chat.my.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvario.chat.AppTestEnv;
import com.telvario.chat.dialog.AgeDialog;
import com.xmbtaoliao.chat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import backend.State;

/** Job 17: the edit-profile hub shows the backend profile, opens the field editors and saves the age picker. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileHubTest {
    private BackendServer backend;
    private State.User me;

    @Before
    public void setUp() throws Exception {
        backend = AppTestEnv.backend();
        AppTestEnv.signIn(backend, "13800000017");
        me = backend.state.users.values().iterator().next();
        me.nickname = "阿杰17";
        me.intro = "喜欢爬山";
        me.sex = 1;
        me.tradeId = 2;
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Opens the hub as the own profile page's edit button does. */
    private Activity openHub() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TELVARIOEditUserAlbumActivity2.class).putExtra("from", "userinfo");
        Activity a = Robolectric.buildActivity(TELVARIOEditUserAlbumActivity2.class, intent).setup().get();
        for (int i = 0; i < 200 && !"阿杰17".contentEquals(text(a, R.id.userinfo_edit_nickname)); i++) AppTestEnv.run(100);
        return a;
    }

    private static CharSequence text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText();
    }

    @Test
    public void theHubShowsTheProfileAndOpensTheNameEditorWithIt() {
        Activity a = openHub();

        assertEquals("阿杰17", text(a, R.id.userinfo_edit_nickname).toString());
        assertEquals("男", text(a, R.id.userinfo_edit_gender_content).toString());
        assertEquals("已填写", text(a, R.id.userinfo_edit_info_content).toString());
        assertEquals("金融", text(a, R.id.userinfo_edit_trade_content).toString());

        AppTestEnv.tap(a.findViewById(R.id.userinfo_edit_info_name_btn));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(TELVARIOEditeUserNameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("阿杰17", next.getStringExtra("nickname"));
    }

    @Test
    public void theAgePickedIsSavedToTheProfile() {
        Activity a = openHub();

        AppTestEnv.tap(a.findViewById(R.id.userinfo_edit_age_btn));
        Dialog picker = ShadowDialog.getLatestDialog();
        assertEquals(AgeDialog.class, picker.getClass());
        AppTestEnv.tap(picker.findViewById(R.id.tv_finish));
        for (int i = 0; i < 200 && me.age == 0; i++) AppTestEnv.run(100);

        assertEquals(20, me.age);
        assertEquals("20", text(a, R.id.userinfo_edit_age).toString());
    }

    @Test
    public void aSeventhPhotoIsRefused() {
        for (int i = 1; i <= 6; i++) me.photos.add(new String[]{"" + i, "k" + i, backend.url() + "/file/k" + i});
        Activity a = openHub();
        for (int i = 0; i < 200 && a.findViewById(R.id.user_photo_six).getVisibility() != android.view.View.VISIBLE; i++) AppTestEnv.run(100);

        AppTestEnv.tap(a.findViewById(R.id.user_info_edit_upload_photo_button));
        AppTestEnv.tap(ShadowDialog.getLatestDialog().findViewById(R.id.pick_image));

        assertEquals("最多只能上传6张照片", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPhotoAddedOnTheHubJoinsTheAlbum() throws Exception {
        for (int i = 1; i <= 2; i++) me.photos.add(new String[]{"" + i, "k" + i, backend.url() + "/file/k" + i});
        Activity a = openHub();
        for (int i = 0; i < 200 && a.findViewById(R.id.user_photo_two).getVisibility() != android.view.View.VISIBLE; i++) AppTestEnv.run(100);

        AppTestEnv.tap(a.findViewById(R.id.user_info_edit_upload_photo_button));
        AppTestEnv.tap(ShadowDialog.getLatestDialog().findViewById(R.id.pick_image));
        // The photo editor hands the chosen photo back under request 10026.
        java.io.File photo = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "added17.jpg");
        java.nio.file.Files.write(photo.toPath(), "photo-17".getBytes());
        ((TELVARIOEditUserAlbumActivity2) a).onActivityResult(10026, Activity.RESULT_OK,
                new Intent().putExtra("extra_output", photo.getPath()).putExtra("image_is_edit", true));
        for (int i = 0; i < 100 && me.photos.size() < 3; i++) AppTestEnv.run(100);

        assertEquals(3, me.photos.size());
        assertEquals("photo-17", new String(backend.state.files.get(me.photos.get(2)[1])));
        assertEquals(0, org.robolectric.shadows.ShadowToast.shownToastCount());
    }

    @Test
    public void aPhotoUploadedOnTheAlbumPageIsNotCalledFailed() throws Exception {
        Activity a = Robolectric.buildActivity(TELVARIOEditUserAlbumActivity.class).setup().get();
        AppTestEnv.run(1000);
        java.io.File photo = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "added18.jpg");
        java.nio.file.Files.write(photo.toPath(), "photo-18".getBytes());
        ((TELVARIOEditUserAlbumActivity) a).onActivityResult(10026, Activity.RESULT_OK,
                new Intent().putExtra("extra_output", photo.getPath()).putExtra("image_is_edit", true));
        for (int i = 0; i < 100 && !backend.state.files.values().stream().anyMatch(b -> "photo-18".equals(new String(b))); i++) AppTestEnv.run(100);
        AppTestEnv.run(1000);

        assertTrue(backend.state.files.values().stream().anyMatch(b -> "photo-18".equals(new String(b))));
        assertFalse(org.robolectric.shadows.ShadowToast.showedToast("上传失败，请重试"));
    }

    /** The photo grid sits below the profile fields: its lower cells still lie inside it. */
    @Test
    public void theLowerPhotoCellsLieInsideTheGrid() {
        Activity a = Robolectric.buildActivity(TELVARIOEditUserAlbumActivity.class).setup().get();
        AppTestEnv.run(1000);
        ViewGroup grid = a.findViewById(R.id.drag_square);
        assertTrue(grid.getTop() > 0);
        assertTrue(grid.getChildAt(3).getTop() + grid.getChildAt(3).getBottom() < 2 * grid.getHeight());
    }
}
