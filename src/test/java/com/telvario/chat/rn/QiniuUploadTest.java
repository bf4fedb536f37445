package com.telvario.chat.rn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.PromiseImpl;
import com.telvario.chat.AppTestEnv;
import com.telvario.chat.Peer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import backend.BackendServer;
import backend.State;

/** Job 102: a photo the JS side picked goes to Qiniu storage through Api.upLoadQiniu, with the backend's upload token. */
@RunWith(RobolectricTestRunner.class)
public class QiniuUploadTest {
    private BackendServer backend;
    private State.User me;
    private TELVARIOHomeActivity home;
    private final byte[] photo = "photo-102".getBytes();

    @Before
    public void setUp() throws Exception {
        backend = AppTestEnv.backend();
        AppTestEnv.signIn(backend, "13800001020");
        me = backend.state.users.values().iterator().next();
        home = Robolectric.buildActivity(TELVARIOHomeActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private PromiseImpl upload(String token) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo102.jpg");
        Files.write(file.toPath(), photo);
        PromiseImpl promise = new PromiseImpl();
        RNActivity.getReactInstanceManager(home).callNativeMethod("Api", "upLoadQiniu", "file://" + file.getPath(), token, "image/jpeg", promise);
        for (int i = 0; i < 100 && !promise.isSettled(); i++) AppTestEnv.run(100);
        return promise;
    }

    @Test
    public void thePhotoIsStoredUnderTheKeyTheJsSideGetsBack() throws Exception {
        String token = Peer.post(backend, me, "/live/Shortvideo/uptoken").getJSONObject("data").getString("uptoken");

        PromiseImpl promise = upload(token);

        assertArrayEquals(photo, backend.state.files.get((String) promise.getValue()));
    }

    @Test
    public void aTokenTheBackendNeverIssuedIsRefused() throws Exception {
        PromiseImpl promise = upload("up:" + me.uid + ":999");

        assertTrue(promise.isRejected());
        assertEquals("提交失败，请重新提交", promise.getMessage());
    }
}
