package com.telvario.chat.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.telvario.chat.AppTestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import backend.BackendServer;
import backend.State;

/** Job 25: the real-name page (JS) uploads the ID card photo through Api.uploadIDCardImage; the backend marks the ID as given. */
@RunWith(RobolectricTestRunner.class)
public class RealNameUploadTest {
    private BackendServer backend;
    private State.User me;

    @Before
    public void setUp() throws Exception {
        backend = AppTestEnv.backend();
        AppTestEnv.signIn(backend, "13800000025");
        me = backend.state.users.values().iterator().next();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void theIdCardPhotoIsUploadedAndTheIdMarkedGiven() throws Exception {
        ApiModule api = (ApiModule) new AppReactPackage()
                .createNativeModules(new ReactApplicationContext(RuntimeEnvironment.getApplication())).get(0);
        File card = new File(RuntimeEnvironment.getApplication().getCacheDir(), "idcard25.jpg");
        byte[] bytes = "id-card-front-25".getBytes();
        Files.write(card.toPath(), bytes);
        PromiseImpl promise = new PromiseImpl();

        api.uploadIDCardImage("file://" + card.getPath(), "front", promise);
        for (int i = 0; i < 200 && !promise.isSettled(); i++) AppTestEnv.run(100);

        assertEquals(Boolean.TRUE, promise.getValue());
        assertTrue(me.idCard);
        assertTrue(backend.state.files.values().stream().anyMatch(f -> Arrays.equals(f, bytes)));
    }
}
