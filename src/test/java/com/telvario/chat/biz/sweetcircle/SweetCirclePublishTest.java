package com.telvario.chat.biz.sweetcircle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.telvario.chat.AppTestEnv;
import com.telvario.chat.ViewText;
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
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import backend.BackendServer;
import backend.State;

/** Job 85: publishing needs verification; a picked picture is uploaded and the post published with it. */
@RunWith(RobolectricTestRunner.class)
public class SweetCirclePublishTest {
    private BackendServer backend;
    private State.User me;

    @Before
    public void setUp() throws Exception {
        backend = AppTestEnv.backend();
        AppTestEnv.signIn(backend, "13885000001");
        me = backend.state.users.values().stream().filter(u -> "13885000001".equals(u.phone)).findFirst().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void anUnverifiedUserIsSentToVerificationFirst() {
        Activity list = Robolectric.buildActivity(TELVARIOSweetCircleListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TELVARIOSweetCircleListActivity.class)).setup().get();
        AppTestEnv.run(1000);
        AppTestEnv.tap(list.findViewById(R.id.sweet_circle_public_btn));
        AppTestEnv.run(1000);

        assertNotNull(ViewText.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "通过实名认证后，才可发布动态，快去认证吧~"));
        assertEquals(null, shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void aUserWithAVideoShowAndAnIdOpensThePublishPage() {
        me.videoShow = backend.url() + "/file/show.mp4";
        me.idCard = true;
        Activity list = Robolectric.buildActivity(TELVARIOSweetCircleListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TELVARIOSweetCircleListActivity.class)).setup().get();
        AppTestEnv.run(1000);
        AppTestEnv.tap(list.findViewById(R.id.sweet_circle_public_btn));
        AppTestEnv.run(1000);

        assertEquals(TELVARIOSweetCirclePublicActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPickedPictureIsUploadedAndPublishedWithTheText() throws Exception {
        LocalMedia media = pickedPicture("job85.jpg");
        TELVARIOSweetCirclePublicActivity page = Robolectric.buildActivity(TELVARIOSweetCirclePublicActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TELVARIOSweetCirclePublicActivity.class)).setup().get();
        // The picture picker answers request 188 with the chosen picture.
        page.onActivityResult(188, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        ((EditText) page.findViewById(R.id.sweet_circle_public_content)).setText("job85 今天天气好");
        AppTestEnv.tap(page.findViewById(R.id.sweet_circle_public_ok));
        AppTestEnv.run(3000);

        State.Feed f = backend.state.feeds.values().iterator().next();
        assertEquals(me.uid, f.uid);
        assertEquals("job85 今天天气好", f.content);
        assertEquals(1, f.imgs.size());
        String key = f.imgs.get(0).substring(f.imgs.get(0).lastIndexOf('/') + 1);
        assertEquals(6, backend.state.files.get(key).length);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    /** The list opens the publish page; the post published there shows in the list on return. */
    @Test
    public void aPublishedPostShowsInTheList() throws Exception {
        me.videoShow = backend.url() + "/file/show.mp4";
        me.idCard = true;
        Activity list = Robolectric.buildActivity(TELVARIOSweetCircleListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TELVARIOSweetCircleListActivity.class)).setup().get();
        AppTestEnv.run(1000);
        Thread.sleep(1000); // 发布 takes one tap a second
        AppTestEnv.tap(list.findViewById(R.id.sweet_circle_public_btn));
        AppTestEnv.run(1000);
        Intent publish = shadowOf(list).getNextStartedActivityForResult().intent;
        LocalMedia media = pickedPicture("job85b.jpg");
        TELVARIOSweetCirclePublicActivity page = Robolectric.buildActivity(TELVARIOSweetCirclePublicActivity.class, publish).setup().get();
        page.onActivityResult(188, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        ((EditText) page.findViewById(R.id.sweet_circle_public_content)).setText("job85 我的新动态");
        Thread.sleep(1000);
        AppTestEnv.tap(page.findViewById(R.id.sweet_circle_public_ok));
        AppTestEnv.run(3000);

        shadowOf(list).receiveResult(publish, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        AppTestEnv.run(1000);
        assertNotNull(ViewText.find(list.getWindow().getDecorView(), "job85 我的新动态"));
    }

    /** A six-byte picture in the cache dir, as the picture picker hands it back. */
    private static LocalMedia pickedPicture(String name) throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 8, 5, 8, 5});
        }
        LocalMedia media = new LocalMedia();
        media.setPath(photo.getPath());
        media.setMimeType("image/jpeg");
        return media;
    }
}
