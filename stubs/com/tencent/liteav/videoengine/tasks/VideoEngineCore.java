// Stand-in for the Tencent LiteAV internal com.tencent.liteav.videoengine.tasks.VideoEngineCore that
// the recovered DelegatingTask forwards to: a core with a queue of pending engine tasks, which
// runTask drains in order on the calling thread.
package com.tencent.liteav.videoengine.tasks;

import java.util.concurrent.ConcurrentLinkedQueue;

public class VideoEngineCore {
    private final ConcurrentLinkedQueue<Runnable> pending = new ConcurrentLinkedQueue<>();

    public void post(Runnable task) {
        pending.add(task);
    }

    static void runTask(VideoEngineCore core) {
        Runnable task;
        while ((task = core.pending.poll()) != null) {
            task.run();
        }
    }
}
