package com.telvario.chat.biz.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.react.bridge.PromiseImpl;
import com.telvario.chat.AppTestEnv;
import com.telvario.chat.base.ui.view.dialog.ConfirmDialog2;
import com.telvario.chat.rn.RNActivity;
import com.telvario.chat.rn.TELVARIOHomeActivity;
import com.xmbtaoliao.chat.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import backend.BackendServer;
import backend.State;

/**
 * Job 23: RN videoShow opens the video-show page with the backend's show; the verify dialog offers
 * verifying only to a user without a show; replacing a verified show asks first, then uploads the
 * new video to storage and submits it as the show.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoShowTest {
    private BackendServer backend;
    private State.User me;

    @Before
    public void setUp() throws Exception {
        backend = AppTestEnv.backend();
        AppTestEnv.signIn(backend, "13800000023");
        me = backend.state.users.values().iterator().next();
        me.videoShow = backend.url() + "/file/show23.mp4";
    }


    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void rnVideoShowOpensThePageWithTheCurrentShow() throws Exception {
        Activity home = Robolectric.buildActivity(TELVARIOHomeActivity.class).setup().get();

        RNActivity.getReactInstanceManager(home).callNativeMethod("Api", "videoShow", new PromiseImpl());
        Intent next = null;
        for (int i = 0; i < 200 && next == null; i++) {
            AppTestEnv.run(100);
            next = shadowOf(home).getNextStartedActivity();
        }

        assertEquals(TELVARIOVideoShowActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(me.videoShow, next.getStringExtra("videoUrl"));
        assertEquals(backend.url() + "/file/demo.mp4", next.getStringExtra("demoVideoUrl"));
    }

    @Test
    public void theVerifyDialogOffersVerifyingOnlyWithoutAShow() throws Exception {
        Activity home = Robolectric.buildActivity(TELVARIOHomeActivity.class).setup().get();
        RNActivity.getReactInstanceManager(home).callNativeMethod("Api", "openDialog", "videoAuth", "完成视频认证后即可使用该功能", new PromiseImpl());
        AppTestEnv.run(1000);
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.subContent3).getVisibility());

        me.videoShow = "";
        RNActivity.getReactInstanceManager(home).callNativeMethod("Api", "openDialog", "videoAuth", "完成视频认证后即可使用该功能", new PromiseImpl());
        AppTestEnv.run(1000);
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.subContent1).getVisibility());
    }

    @Test
    public void replacingAVerifiedShowAsksFirstThenUploadsAndSubmitsTheNewOne() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TELVARIOVideoShowActivity.class)
                .putExtra("videoUrl", me.videoShow);
        TELVARIOVideoShowActivity a = Robolectric.buildActivity(TELVARIOVideoShowActivity.class, intent).setup().get();
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "show23.mp4");
        byte[] bytes = "show-23-new".getBytes();
        Files.write(video.toPath(), bytes);
        // The device reads the chosen video's first frame as its cover.
        Bitmap frame = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // (Robolectric's retriever answers the no-argument getFrameAtTime() from the frame at 1.)
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, frame);
        // The crop/trim page hands the chosen video back under request 189.
        a.onActivityResult(189, Activity.RESULT_OK, new Intent().putExtra("path", video.getPath()).putExtra("duration", 8000L));
        // 提交 is reached by finger once the page shows the chosen video's frame
        ImageView cover = a.findViewById(R.id.video_auth_upload_v);
        for (int i = 0; i < 50 && !(cover.getDrawable() instanceof BitmapDrawable); i++) AppTestEnv.run(100);
        assertTrue(cover.getDrawable() instanceof BitmapDrawable);
        AppTestEnv.tap(a.findViewById(R.id.video_auth_btn));
        for (int i = 0; i < 200 && !(ShadowDialog.getLatestDialog() instanceof ConfirmDialog2); i++) AppTestEnv.run(100);

        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof ConfirmDialog2);
        assertEquals("修改视频秀后需要重新审核，确定修改吗？", ((TextView) confirm.findViewById(R.id.contentTv)).getText().toString());
        assertEquals(backend.url() + "/file/show23.mp4", me.videoShow);

        AppTestEnv.tap(confirm.findViewById(R.id.confirmBtn));
        for (int i = 0; i < 100 && me.videoShow.endsWith("show23.mp4"); i++) AppTestEnv.run(100);
        String key = backend.state.files.entrySet().stream().filter(e -> Arrays.equals(e.getValue(), bytes))
                .map(Map.Entry::getKey).findFirst().orElse(null);
        assertEquals(backend.url() + "/file/" + key, me.videoShow);
    }

    @Test
    public void aChosenVideoWhoseFrameCannotBeReadIsNotReadForever() throws Exception {
        TELVARIOVideoShowActivity a = Robolectric.buildActivity(TELVARIOVideoShowActivity.class).setup().get();
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "noframe23.mp4");
        Files.write(video.toPath(), "no-frame".getBytes());
        // The retriever reads no frame from this video.
        a.onActivityResult(189, Activity.RESULT_OK, new Intent().putExtra("path", video.getPath()).putExtra("duration", 8000L));
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 1000 && !main.isIdle(); i++) main.runOneTask();

        assertTrue(main.isIdle());
        assertTrue(a.findViewById(R.id.video_auth_btn).isEnabled());
    }
}
