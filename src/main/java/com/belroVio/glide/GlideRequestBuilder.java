package com.belroVio.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.e_2;
import com.bumptech.glide.i_2;
import com.bumptech.glide.k_2;
import com.bumptech.glide.l_2;
import com.bumptech.glide.load.m;
import com.bumptech.glide.load.o.j_2;
import com.bumptech.glide.s.g_2;

import java.io.File;

/**
 * A typed wrapper over the parent builder: every method delegates to super and casts the result
 * back, so that fluent chains keep GlideRequestBuilder and its type parameter.
 */
public class GlideRequestBuilder<TranscodeType> extends k_2<TranscodeType> implements Cloneable {

    /**
     * Package-private; instances are created through GlideRequests.a, which passes along the
     * shared glide instance, the manager and the context.
     */
    GlideRequestBuilder(e_2 glide, l_2 requestManager,
                        Class<TranscodeType> transcodeClass, Context context) {

        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> o0(g_2<TranscodeType> requestListener) {
        return (GlideRequestBuilder<TranscodeType>) super.o0(requestListener);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> a(com.bumptech.glide.s.a_2<?> o) {
        return (GlideRequestBuilder<TranscodeType>) super.a(o);
    }

    /**
     * Renamed delegate to super.c; only the name differs from the parent call.
     */
    public GlideRequestBuilder<TranscodeType> cloneRequest() {
        return (GlideRequestBuilder<TranscodeType>) super.c();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> clone() {
        return (GlideRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> e(Class<?> resourceClass) {
        return (GlideRequestBuilder<TranscodeType>) super.e(resourceClass);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> f(j_2 diskCacheStrategy) {
        return (GlideRequestBuilder<TranscodeType>) super.f(diskCacheStrategy);
    }

    /**
     * Renamed delegate to super.g, kept with the meaning its name gives.
     */
    public GlideRequestBuilder<TranscodeType> disableAnimation() {
        return (GlideRequestBuilder<TranscodeType>) super.g();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> h(com.bumptech.glide.load.q.c.k_2 downsampleStrategy) {
        return (GlideRequestBuilder<TranscodeType>) super.h(downsampleStrategy);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> i(int resourceId) {
        return (GlideRequestBuilder<TranscodeType>) super.i(resourceId);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> j(int errorId) {
        return (GlideRequestBuilder<TranscodeType>) super.j(errorId);
    }

    /**
     * Renamed delegate to super.k.
     */
    public GlideRequestBuilder<TranscodeType> disableTransform() {
        return (GlideRequestBuilder<TranscodeType>) super.k();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> B0(
            g_2<TranscodeType> requestListener) {
        return (GlideRequestBuilder<TranscodeType>) super.B0(requestListener);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> C0(Bitmap bitmap) {
        return (GlideRequestBuilder<TranscodeType>) super.C0(bitmap);
    }

    /**
     * Loads from a File through super.D0.
     */
    public GlideRequestBuilder<TranscodeType> loadFromFile(File file) {
        return (GlideRequestBuilder<TranscodeType>) super.D0(file);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> E0(Integer integer) {
        return (GlideRequestBuilder<TranscodeType>) super.E0(integer);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> F0(Object model) {
        return (GlideRequestBuilder<TranscodeType>) super.F0(model);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> G0(String string) {
        return (GlideRequestBuilder<TranscodeType>) super.G0(string);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> H0(byte[] model) {
        return (GlideRequestBuilder<TranscodeType>) super.H0(model);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> Q(boolean lock) {
        return (GlideRequestBuilder<TranscodeType>) super.Q(lock);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> R() {
        return (GlideRequestBuilder<TranscodeType>) super.R();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> S() {
        return (GlideRequestBuilder<TranscodeType>) super.S();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> T() {
        return (GlideRequestBuilder<TranscodeType>) super.T();
    }

    @Override
    public GlideRequestBuilder<TranscodeType> W(int width, int height) {
        return (GlideRequestBuilder<TranscodeType>) super.W(width, height);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> X(int drawableRes) {
        return (GlideRequestBuilder<TranscodeType>) super.X(drawableRes);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> Y(Drawable drawable) {
        return (GlideRequestBuilder<TranscodeType>) super.Y(drawable);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> Z(i_2 priority) {
        return (GlideRequestBuilder<TranscodeType>) super.Z(priority);
    }

    @Override
    public <Y> GlideRequestBuilder<TranscodeType> e0(
            com.bumptech.glide.load.i_2<Y> option, Y value) {
        return (GlideRequestBuilder<TranscodeType>) super.e0(option, value);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> f0(com.bumptech.glide.load.g_2 key) {
        return (GlideRequestBuilder<TranscodeType>) super.f0(key);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> g0(float sizeMultiplier) {
        return (GlideRequestBuilder<TranscodeType>) super.g0(sizeMultiplier);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> h0(boolean isCacheable) {
        return (GlideRequestBuilder<TranscodeType>) super.h0(isCacheable);
    }

    /**
     * Delegates to N0 with a size multiplier.
     */
    public GlideRequestBuilder<TranscodeType> thumbnail(float sizeMultiplier) {
        return (GlideRequestBuilder<TranscodeType>) super.N0(sizeMultiplier);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> i0(m<Bitmap> transformation) {
        return (GlideRequestBuilder<TranscodeType>) super.i0(transformation);
    }

    /**
     * Delegates to O0 with the transition options given.
     */
    public GlideRequestBuilder<TranscodeType> transition(
            com.bumptech.glide.m<?, ? super TranscodeType> transitionOptions) {
        return (GlideRequestBuilder<TranscodeType>) super.O0(transitionOptions);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> n0(boolean isTransformationRequired) {
        return (GlideRequestBuilder<TranscodeType>) super.n0(isTransformationRequired);
    }
}
