package com.telvario.chat.shumei;

import static org.junit.Assert.assertEquals;

import android.app.job.JobInfo;
import android.app.job.JobWorkItem;

import androidx.core.app.JobIntentService;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ishumei.smantifraud.SmAntiFraud;
import com.netease.nimlib.NimCloud;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.telvario.chat.AppTestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

/** Job 43: the IM login queues the anti-fraud device token, which the background service sends to the server's account 911. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AntiFraudTokenTest.Jobs.class)
public class AntiFraudTokenTest {
    /** The system's job scheduler keeps the work queued with a job; Robolectric's drops it. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class Jobs extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        static final List<JobWorkItem> work = new ArrayList<>();

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem item) {
            work.add(item);
            return super.enqueue(job, item);
        }
    }

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AppTestEnv.backend();
        Jobs.work.clear();
        // JobIntentService keeps its enqueuers per process: an earlier test's holds that test's scheduler.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(JobIntentService.class, "sClassWorkEnqueuer")).clear();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void aNewAccountsDeviceTokenReachesTheServer() throws Exception {
        AppTestEnv.signIn(backend, "13800004301");

        // the system runs the queued job: the service handles each piece of work
        BackGroundService service = Robolectric.buildService(BackGroundService.class).create().get();
        for (JobWorkItem w : Jobs.work) service.onHandleWork(w.getIntent());

        JSONObject token = null;
        for (IMMessage m : NimCloud.session(NimCloud.account, "911", SessionTypeEnum.P2P)) {
            JSONObject json = JSON.parseObject(m.getAttachment().toJson(false));
            if (json.getIntValue("type") == 91100002) token = json.getJSONObject("data");
        }
        assertEquals(SmAntiFraud.getDeviceId(), token.getString("code"));
        assertEquals("reg", token.getString("type"));
    }
}
