package com.belroVio.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.e_2;
import com.bumptech.glide.l_2;
import com.bumptech.glide.p.h_2;
import com.bumptech.glide.p.m;

import java.io.File;

/**
 * Request manager whose factory methods return GlideRequestBuilder, so that callers get the typed
 * builders.
 */
public class GlideRequests extends l_2 {

    public GlideRequests(e_2 glide, h_2 lifecycle, m requestManagerTreeNode, Context context) {
        super(glide, lifecycle, requestManagerTreeNode, context);
    }

    public GlideRequestBuilder<File> asFile() {
        return (GlideRequestBuilder<File>) super.g();
    }

    public GlideRequestBuilder<Drawable> loadBitmap(Bitmap resourceBitmap) {
        return (GlideRequestBuilder<Drawable>) super.k(resourceBitmap);
    }

    @Override
    public GlideRequestBuilder<Drawable> l(Integer resourceId) {
        return (GlideRequestBuilder<Drawable>) super.l(resourceId);
    }

    @Override
    public GlideRequestBuilder<Drawable> m(Object model) {
        return (GlideRequestBuilder<Drawable>) super.m(model);
    }

    @Override
    public GlideRequestBuilder<Drawable> n(String string) {
        return (GlideRequestBuilder<Drawable>) super.n(string);
    }

    public GlideRequestBuilder<Drawable> loadBytes(byte[] model) {
        return (GlideRequestBuilder<Drawable>) super.o(model);
    }

    /**
     * Synchronized, and returns this manager so calls can be chained.
     */
    public synchronized GlideRequests setRequestOptions(com.bumptech.glide.s.h_2 toSet) {
        return (GlideRequests) super.r(toSet);
    }

    /**
     * Any options stored here are turned into GlideRequestOptions first, so that the later casts
     * to that class cannot fail.
     */
    @Override
    protected void s(com.bumptech.glide.s.h_2 toSet) {
        if (toSet instanceof GlideRequestOptions) {
            super.s(toSet);
        } else {
            // Copies the plain options into a new GlideRequestOptions through a, instead of
            // storing the given object itself.
            super.s(new GlideRequestOptions().a(toSet));
        }
    }

    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> a(
            Class<ResourceType> resourceClass) {
        // Uses the inherited fields e and f as the glide instance and the context for every
        // builder made here.
        return new GlideRequestBuilder<>(e, this, resourceClass, f);
    }

    @Override
    public GlideRequestBuilder<Bitmap> b() {
        return (GlideRequestBuilder<Bitmap>) super.b();
    }

    @Override
    public GlideRequestBuilder<Drawable> c() {
        return (GlideRequestBuilder<Drawable>) super.c();
    }

    /**
     * Builder for the animated image resource type, delegating to super.d.
     */
    public GlideRequestBuilder<com.bumptech.glide.load.q.g.c_2> asGif() {
        return (GlideRequestBuilder<com.bumptech.glide.load.q.g.c_2>) super.d();
    }
}
