package com.belroVio.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.i_2;
import com.bumptech.glide.load.g_2;
import com.bumptech.glide.load.m;
import com.bumptech.glide.load.o.j_2;
import com.bumptech.glide.load.q.c.k_2;
import com.bumptech.glide.s.h_2;

/**
 * Overrides every chained option of the parent only to narrow the return type, so that chains keep
 * the GlideRequestOptions type; each body just casts what super returns.
 */
public final class GlideRequestOptions extends h_2 implements Cloneable {
    @Override
    public GlideRequestOptions i(int value) {
        // The cast holds only while the parent returns this same object or a copy of this class.
        return (GlideRequestOptions) super.i(value);
    }

    @Override
    public GlideRequestOptions j(int value) {
        return (GlideRequestOptions) super.j(value);
    }

    @Override
    public GlideRequestOptions k() {
        return (GlideRequestOptions) super.k();
    }

    @Override
    public GlideRequestOptions P() {
        return (GlideRequestOptions) super.P();
    }

    /**
     * Passes the lock flag straight through; no extra logic is added here.
     */
    @Override
    public GlideRequestOptions Q(boolean lock) {
        return (GlideRequestOptions) super.Q(lock);
    }

    @Override
    public GlideRequestOptions R() {
        return (GlideRequestOptions) super.R();
    }

    @Override
    public GlideRequestOptions S() {
        return (GlideRequestOptions) super.S();
    }

    @Override
    public GlideRequestOptions T() {
        return (GlideRequestOptions) super.T();
    }

    @Override
    public GlideRequestOptions W(int overrideWidth, int overrideHeight) {
        return (GlideRequestOptions) super.W(overrideWidth, overrideHeight);
    }

    @Override
    public GlideRequestOptions X(int drawableRes) {
        return (GlideRequestOptions) super.X(drawableRes);
    }

    @Override
    public GlideRequestOptions Y(Drawable drawable) {
        return (GlideRequestOptions) super.Y(drawable);
    }

    @Override
    public GlideRequestOptions Z(i_2 priority) {
        return (GlideRequestOptions) super.Z(priority);
    }

    @Override
    public <Y> GlideRequestOptions e0(
            com.bumptech.glide.load.i_2<Y> option, Y value) {
        return (GlideRequestOptions) super.e0(option, value);
    }

    @Override
    public GlideRequestOptions f0(g_2 key) {
        return (GlideRequestOptions) super.f0(key);
    }

    @Override
    public GlideRequestOptions g0(float sizeMultiplier) {
        return (GlideRequestOptions) super.g0(sizeMultiplier);
    }

    @Override
    public GlideRequestOptions h0(boolean isCacheable) {
        return (GlideRequestOptions) super.h0(isCacheable);
    }

    @Override
    public GlideRequestOptions i0(m<Bitmap> transformation) {
        return (GlideRequestOptions) super.i0(transformation);
    }

    @Override
    @SafeVarargs
    public final GlideRequestOptions m0(m<Bitmap>... transformations) {
        return (GlideRequestOptions) super.m0(transformations);
    }

    @Override
    public GlideRequestOptions n0(boolean isTransformationRequired) {
        return (GlideRequestOptions) super.n0(isTransformationRequired);
    }

    /**
     * Merges the given options into this instance; GlideRequests relies on this to convert plain
     * options.
     */
    @Override
    public GlideRequestOptions a(com.bumptech.glide.s.a_2<?> o) {
        return (GlideRequestOptions) super.a(o);
    }

    @Override
    public GlideRequestOptions b() {
        return (GlideRequestOptions) super.b();
    }

    @Override
    public GlideRequestOptions c() {
        return (GlideRequestOptions) super.c();
    }

    /**
     * Clone has to stay of this class for the casts in the chained methods to succeed.
     */
    @Override
    public GlideRequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }

    @Override
    public GlideRequestOptions e(Class<?> decodeClass) {
        return (GlideRequestOptions) super.e(decodeClass);
    }

    @Override
    public GlideRequestOptions f(j_2 diskCacheStrategy) {
        return (GlideRequestOptions) super.f(diskCacheStrategy);
    }

    @Override
    public GlideRequestOptions g() {
        return (GlideRequestOptions) super.g();
    }

    @Override
    public GlideRequestOptions h(k_2 strategy) {
        return (GlideRequestOptions) super.h(strategy);
    }
}
