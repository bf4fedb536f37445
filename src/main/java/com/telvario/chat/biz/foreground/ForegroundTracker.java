package com.telvario.chat.biz.foreground;

/**
 * Tracks whether the start page is in front; while it is, incoming screens wait.
 */
public class ForegroundTracker {
    private static volatile boolean startPageShowing;

    public static void setStartPageShowing(boolean showing) {
        startPageShowing = showing;
    }

    public static boolean isBusy() {
        return startPageShowing;
    }
}
