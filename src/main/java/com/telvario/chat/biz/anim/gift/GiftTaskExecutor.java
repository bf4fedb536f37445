/*
 * Runs background tasks on one shared pool of up to 15 threads and posts delayed tasks to the main
 * thread. The static initializer of pool calls getPool, which creates both the pool and the
 * main-looper Handler, so execute and postDelayed work without an explicit getPool call.
 * BoundedThreadPool only records its sizes until the first execute, which creates the underlying
 * ThreadPoolExecutor.
 */
package com.telvario.chat.biz.anim.gift;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class GiftTaskExecutor {
    private static BoundedThreadPool pool = getPool();
    private static Handler mainHandler;

    //构造函数私有化
    private GiftTaskExecutor() {
    }

    public static BoundedThreadPool getPool() {
        if (pool == null) {
            synchronized (GiftTaskExecutor.class) {
                if (pool == null) {
                    //获取cpu核心数
                    int cpuNum = Runtime.getRuntime().availableProcessors();
                    // Core and maximum are both 15 and the queue is unbounded, so a 16th
                    // concurrent task waits in the queue instead of starting a thread.
                    pool = new BoundedThreadPool(15, 15, 0L);
                    // mainHandler is assigned only in this branch, and postDelayed needs it; the
                    // class-load call above runs this branch.
                    mainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return pool;
    }

    //提交任务
    public static void execute(Runnable r) {
        pool.execute(r);
    }

    public static void postDelayed(Runnable r, long delay) {
        mainHandler.postDelayed(r, delay);
    }

    //自定义线程池
    public static class BoundedThreadPool {
        private long keepAliveTime;
        private int corePoolSize;
        private int maxPoolSize;
        private ThreadPoolExecutor executor;

        private BoundedThreadPool(int corePoolSize, int maxPoolSize, long keepAliveTime) {
            this.corePoolSize = corePoolSize;
            this.maxPoolSize = maxPoolSize;
            this.keepAliveTime = keepAliveTime;
        }

        public void execute(Runnable r) {
            if (executor == null) {
                executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(), Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
            }
            executor.execute(r);
        }


    }

}
