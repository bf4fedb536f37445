package com.telvario.chat.biz.anim.flash;

/**
 * Plays the ride (mount) animation when a user enters the live room; the room queues the next
 * ride from the completion callback.
 */
public class RideFlashPlayer extends FlashController {

    public RideFlashPlayer(FlashView flashView, Runnable onFinished) {
        super(flashView, onFinished);
    }

    public void start() {
        init();
    }

    /**
     * Stops the ride and drops the callback, so a released room is not called back.
     */
    public void release() {
        if (flashView != null) {
            flashView.setFinishListener(null);
            flashView.clear();
        }
    }
}
