package com.telvario.chat.biz.anim.flash;

/**
 * Drives one FlashView for the big-gift panel: plays animations by name and runs the completion
 * callback after each one that ends by itself.
 */
public class FlashController {
    protected final FlashView flashView;
    private final Runnable onFinished;

    public FlashController(FlashView flashView, Runnable onFinished) {
        this.flashView = flashView;
        this.onFinished = onFinished;
    }

    public void init() {
        if (flashView != null) {
            flashView.setFinishListener(onFinished);
        }
    }

    public void play(String name) {
        if (flashView != null) {
            flashView.play(name);
        }
    }

    public boolean isPlaying() {
        return flashView != null && flashView.isPlaying();
    }

    public void stop() {
        if (flashView != null) {
            flashView.stop();
        }
    }
}
