/*
 * Runs queued background jobs. startActionSmAntiFraud enqueues an intent; onHandleWork then looks
 * up the handler for the intent's action in a static map and runs it on the thread mode named by
 * the intent's thread-tag extra. The anti-fraud action is the one registered, and its handler
 * calls AntiFraudTokenSender.sendDeviceToken with the type extra.
 */
package com.telvario.chat.shumei;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.JobIntentService;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackGroundService extends JobIntentService {
    private static final String ACTION_SM_ANTI_FRAUD = "com.telvario.chat.shumei.ACTION_SM_ANTI_FRAUD";

    private static final String EXTRA_PARAM1 = "com.telvario.chat.shumei.extra.PARAM1";

    private static final String EXTRA_THREAD_TAG = "com.telvario.chat.shumei.THREAD_TAG";

    /**
     * JobIntentService requires the same job id on every enqueue for this class.
     */
    private static final int JOB_ID = 1;

    /**
     * Queues the anti-fraud device token for the IM server; type 1 (a registration) sends it as
     * "reg", any other as "login".
     */
    public static void startActionSmAntiFraud(Context context, int type) {
        Intent intent = new Intent(ACTION_SM_ANTI_FRAUD);
        intent.putExtra(EXTRA_PARAM1, type);
        enqueueWork(context, BackGroundService.class, JOB_ID, intent);
    }

    private interface ActionHandler {
        void handle(Intent intent);
    }

    private static final Map<String, ActionHandler> actionHandlers = buildActionHandlers();

    private static Map<String, ActionHandler> buildActionHandlers() {
        Map<String, ActionHandler> actionHandlers = new HashMap<>();

        // A missing type extra defaults to 0, which the sender treats as a login.
        actionHandlers.put(ACTION_SM_ANTI_FRAUD, intent -> AntiFraudTokenSender.sendDeviceToken(intent.getIntExtra(EXTRA_PARAM1, 0)));

        return actionHandlers;
    }

    @Override
    protected void onHandleWork(Intent intent) {
        // The action must be a key of actionHandlers; new actions are added by registering them in
        // buildActionHandlers.
        ActionHandler handler = actionHandlers.get(intent.getAction());

        Runnable realWork = () -> handler.handle(intent);

        // startActionSmAntiFraud sets no thread tag, so this extra is null. No tag equals null, so
        // fromTag returns DEFAULT and the work runs inline on the job's worker thread.
        ThreadMode tm = ThreadMode.fromTag(intent.getStringExtra(EXTRA_THREAD_TAG));

        tm.execute(realWork);
    }

    /**
     * 选择任务线程
     */
    enum ThreadMode {
        ANDROID_MAIN("ANDROID_MAIN") {
            @Override
            void execute(Runnable realWork) {
                // Posts the work and returns at once, so the job can be reported done before the
                // work actually runs.
                Handler h = new Handler(Looper.getMainLooper());
                h.post(realWork);
            }
        },

        //同时只能执行1个任务,其它任务需要等待
        SYNC_SINGLE("SYNC_SINGLE") {
            @Override
            void execute(Runnable realWork) {
                // Created lazily on first use and shared by all SYNC_SINGLE jobs, which run in
                // submission order.
                if (ThreadMode.singleThreadExecutor == null) {
                    ThreadMode.singleThreadExecutor = Executors.newSingleThreadExecutor();
                }
                ThreadMode.singleThreadExecutor.execute(realWork);
            }
        },

        //每次新建线程
        SYNC_NEW("SYNC_NEW") {
            @Override
            void execute(Runnable realWork) {
                new Thread(realWork).start();
            }
        },

        /**
         * Runs on the calling thread, so the job stays busy until the work returns.
         */
        DEFAULT("DEFAULT") {
            @Override
            void execute(Runnable realWork) {
                realWork.run();
            }
        };

        private static ExecutorService singleThreadExecutor;
        String tag;

        /**
         * Matches the tag against each constant in turn; a null or unknown tag yields DEFAULT.
         */
        public static ThreadMode fromTag(String threadTag) {
            for (int i = 0; i < values().length; i++) {
                if (values()[i].tag.equals(threadTag)) {
                    return values()[i];
                }
            }
            return DEFAULT;
        }

        ThreadMode(String tag) {
            this.tag = tag;
        }

        abstract void execute(Runnable realWork);
    }
}
