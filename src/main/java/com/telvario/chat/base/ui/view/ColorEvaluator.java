/*
 * Blends two packed ARGB color ints for Android property animations, interpolating alpha, red,
 * green and blue separately by the animation fraction; getInstance hands out one shared, stateless
 * instance.
 */
package com.telvario.chat.base.ui.view;

import android.animation.TypeEvaluator;

/**
 * 颜色渐变
 */
public class ColorEvaluator implements TypeEvaluator {
    private static final ColorEvaluator INSTANCE = new ColorEvaluator();

    public static ColorEvaluator getInstance(){
        return INSTANCE;
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        // Masking with 0xff after each shift keeps every channel in 0..255, even when alpha is
        // above 0x7f and the arithmetic shift carries sign bits in.
        int startA = ((int) startValue >> 24) & 0xff;
        int startR = ((int) startValue >> 16) & 0xff;
        int startG = ((int) startValue >> 8) & 0xff;
        int startB = (int) startValue & 0xff;

        int endA = ((int) endValue >> 24) & 0xff;
        int endR = ((int) endValue >> 16) & 0xff;
        int endG = ((int) endValue >> 8) & 0xff;
        int endB = (int) endValue & 0xff;

        // Each channel is its start plus the scaled difference, truncated toward zero. For
        // example, red going from 0 to 255 at fraction 0.5 gives 0 + (int)127.5 = 127.
        return (int) ( (startA + (int)(( endA - startA ) * fraction)) << 24 |
                ( startR + (int)(( endR - startR ) * fraction)) << 16 |
                ( startG + (int)(( endG - startG ) * fraction)) << 8 |
                ( startB + (int)(( endB - startB ) * fraction)));
    }
}
