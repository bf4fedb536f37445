/*
 * Drops any click that comes within delayMillis of the last accepted click and forwards the rest
 * to onThrottledClick. The last accepted time lives in a ClickTimer. Each listener gets its own
 * timer unless one is passed in, and passing the same timer to several listeners throttles them
 * together.
 */
package com.telvario.chat.utils;

import android.view.View;

public abstract class ThrottleClickListener implements View.OnClickListener {

    private ClickTimer timer;
    private long delayMillis;

    protected abstract void onThrottledClick(View view);

    public ThrottleClickListener() {
        this(ONE_SECOND, null);
    }

    public ThrottleClickListener(ClickTimer timer) {
        this(ONE_SECOND, timer);
    }

    public ThrottleClickListener(long delayMillis, ClickTimer timer) {
        this.delayMillis = delayMillis;
        this.timer = timer;

        if (timer == null) {
            this.timer = new DefaultClickTimer();
        }
    }

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // The gap must be strictly greater than the delay. With 1000 ms and a last accepted click
        // at t, a click at t+600 is dropped and one at t+1001 passes. The first click passes
        // because the stored time starts at 0.
        if (now - timer.getLastClickTime() > delayMillis) {
            timer.setLastClickTime(now);
            onThrottledClick(v);
        }
    }

    private final static long ONE_SECOND = 1000;

    public static interface ClickTimer {
        public long getLastClickTime();

        public void setLastClickTime(long lastClickTime);

    }

    public static class DefaultClickTimer implements ClickTimer {
        private long lastClickTime = 0;

        @Override
        public long getLastClickTime() {
            return lastClickTime;
        }

        @Override
        public void setLastClickTime(long lastClickTime) {
            this.lastClickTime = lastClickTime;
        }
    }
}
