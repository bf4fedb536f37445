package com.telvario.chat.biz.anim.gift;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.view.View;

/**
 * Builds the animators the gift banners use. Nothing here starts an animator; callers start what
 * they get back.
 */
public class GiftAnimHelper {

    private GiftAnimHelper() {
    }

    /**
     * Vertical move from {@code from} to {@code to} (translationY, px).
     */
    public static ObjectAnimator translate(View target, float from, float to, long duration, long startDelay) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationY", from, to);
        animator.setDuration(duration);
        animator.setStartDelay(startDelay);
        return animator;
    }

    /**
     * Horizontal slide from {@code from} to {@code to} (translationX, px).
     */
    public static ObjectAnimator slideIn(View target, float from, float to, long duration, TimeInterpolator interpolator) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationX", from, to);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        return animator;
    }

    /**
     * Count "pop": scales the view up and back to its size.
     */
    public static ObjectAnimator scale(View target, long duration) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(target,
                android.animation.PropertyValuesHolder.ofFloat("scaleX", 1.6f, 0.8f, 1f),
                android.animation.PropertyValuesHolder.ofFloat("scaleY", 1.6f, 0.8f, 1f));
        animator.setDuration(duration);
        return animator;
    }

    public static AnimatorSet playTogether(Animator... animators) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        return set;
    }

    public static void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }
}
