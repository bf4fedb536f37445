package com.telvario.chat.my.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.telvario.chat.AppTestEnv;
import com.telvario.chat.base.ui.view.dialog.ConfirmDialog2;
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

/** Job 19: the album page uploads an edited photo into the backend album and removes photos from it. */
@RunWith(RobolectricTestRunner.class)
public class AlbumPhotosTest {
    private BackendServer backend;
    private State.User me;

    @Before
    public void setUp() throws Exception {
        backend = AppTestEnv.backend();
        AppTestEnv.signIn(backend, "13800000019");
        me = backend.state.users.values().iterator().next();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private TELVARIOUserAlbumDetailActivity openAlbum() {
        TELVARIOUserAlbumDetailActivity a = Robolectric.buildActivity(TELVARIOUserAlbumDetailActivity.class).setup().get();
        AppTestEnv.run(500);
        return a;
    }

    private static void waitFor(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) AppTestEnv.run(100);
    }

    @Test
    public void anEditedPhotoIsUploadedIntoTheAlbum() throws Exception {
        TELVARIOUserAlbumDetailActivity a = openAlbum();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album19.jpg");
        byte[] bytes = "jpeg-bytes-19".getBytes();
        Files.write(photo.toPath(), bytes);

        // The image editor hands its file back under request 10026.
        a.onActivityResult(10026, Activity.RESULT_OK, new Intent().putExtra("file_path", photo.getPath()));
        waitFor(() -> !me.photos.isEmpty());
        waitFor(() -> a.findViewById(R.id.upload_photo_one).getVisibility() == View.VISIBLE);

        assertEquals(1, me.photos.size());
        assertArrayEquals(bytes, backend.state.files.get(me.photos.get(0)[1]));
        assertEquals(me.photos.get(0)[2], me.appface);
        assertEquals(View.VISIBLE, a.findViewById(R.id.upload_photo_one).getVisibility());
    }

    @Test
    public void aVerifiedUserConfirmsBeforeAPhotoIsRemoved() {
        me.videoShow = backend.url() + "/file/show19.mp4";
        me.photos.add(new String[]{"1", "k19", backend.url() + "/file/k19"});
        TELVARIOUserAlbumDetailActivity a = openAlbum();
        waitFor(() -> a.findViewById(R.id.upload_photo_one_delete).getVisibility() == View.VISIBLE);

        AppTestEnv.tap(a.findViewById(R.id.upload_photo_one_delete));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog2);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof ConfirmDialog2);
        assertEquals(1, me.photos.size());

        AppTestEnv.tap(confirm.findViewById(R.id.confirmBtn));
        waitFor(me.photos::isEmpty);

        assertTrue(me.photos.isEmpty());
    }
}
