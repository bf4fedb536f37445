// Stand-in for the SVGAPlayer view com.opensource.svgaplayer.SVGAImageView (under the obfuscated
// method names the app calls): e() plays the SVGADrawable it shows once through its frames at the
// movie's frame rate, reporting each frame and the end to the callback; b() tells whether it is
// playing; h(clear) stops it, clearing the picture when asked.
package com.opensource.svgaplayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private SVGACallback callback;
    private boolean clearsAfterStop = true;
    private ValueAnimator animator;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public void setClearsAfterStop(boolean clears) {
        clearsAfterStop = clears;
    }

    /** Starts the animation of the SVGADrawable shown. */
    public void e() {
        h(false);
        Drawable d = getDrawable();
        if (!(d instanceof SVGADrawable)) return;
        final SVGADrawable drawable = (SVGADrawable) d;
        final int frames = drawable.videoItem.frames;
        final ValueAnimator anim = ValueAnimator.ofInt(0, frames - 1);
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(drawable.videoItem.durationMs());
        anim.addUpdateListener(a -> {
            int frame = (Integer) a.getAnimatedValue();
            drawable.showFrame(frame);
            if (callback != null) callback.onStep(frame, (frame + 1) / (double) frames);
        });
        anim.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator a) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator a) {
                if (animator == anim) animator = null;
                if (canceled) return;
                if (clearsAfterStop) setImageDrawable(null);
                if (callback != null) callback.c();
            }
        });
        animator = anim;
        anim.start();
    }

    /** Whether an animation is running. */
    public boolean b() {
        return animator != null && animator.isRunning();
    }

    /** Stops a running animation; clear drops the picture. */
    public void h(boolean clear) {
        ValueAnimator anim = animator;
        animator = null;
        if (anim != null) anim.cancel();
        if (clear) setImageDrawable(null);
    }
}
