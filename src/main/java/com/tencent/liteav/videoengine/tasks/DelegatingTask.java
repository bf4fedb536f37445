/*
 * Wraps a VideoEngineCore in a Runnable, so that running it passes the stored core to the static
 * VideoEngineCore.runTask.
 */
package com.tencent.liteav.videoengine.tasks;

final class DelegatingTask implements Runnable {
    private final VideoEngineCore mCore;

    private DelegatingTask(final VideoEngineCore core) {
        mCore = core;
    }

    public static Runnable create(final VideoEngineCore core) {
        return new DelegatingTask(core);
    }

    @Override
    public void run() {
        VideoEngineCore.runTask(mCore);
    }
}
