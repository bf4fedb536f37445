/*
 * Glide request manager whose builder factory as returns GlideRequestBuilder. The inherited
 * asBitmap, asDrawable, asFile, asGif and load methods build through as, so their results can be
 * cast to that type. It also makes sure default request options are stored as GlideRequestOptions,
 * converting any other RequestOptions it is given. Some load overloads get new names here,
 * loadBitmap and loadBytes, and each returns a Drawable builder.
 */
package com.belroVio.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import java.io.File;

public class GlideRequests extends RequestManager {

    /**
     * The lifecycle starts, stops and clears this manager's requests as the owner passed to
     * Glide.with changes state.
     */
    public GlideRequests(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode requestManagerTreeNode, Context context) {
        super(glide, lifecycle, requestManagerTreeNode, context);
    }

    public GlideRequestBuilder<File> asFile() {
        return (GlideRequestBuilder<File>) super.asFile();
    }

    public GlideRequestBuilder<Drawable> loadBitmap(Bitmap resourceBitmap) {
        // The inherited load overloads start from asDrawable, so each of these builders yields a
        // Drawable.
        return (GlideRequestBuilder<Drawable>) super.load(resourceBitmap);
    }

    @Override
    public GlideRequestBuilder<Drawable> load(Integer resourceId) {
        return (GlideRequestBuilder<Drawable>) super.load(resourceId);
    }

    @Override
    public GlideRequestBuilder<Drawable> load(Object model) {
        return (GlideRequestBuilder<Drawable>) super.load(model);
    }

    @Override
    public GlideRequestBuilder<Drawable> load(String string) {
        return (GlideRequestBuilder<Drawable>) super.load(string);
    }

    public GlideRequestBuilder<Drawable> loadBytes(byte[] model) {
        return (GlideRequestBuilder<Drawable>) super.load(model);
    }

    public synchronized GlideRequests setDefaultRequestOptions(com.bumptech.glide.request.RequestOptions toSet) {
        // Returns this manager cast to GlideRequests so calls can be chained.
        return (GlideRequests) super.setDefaultRequestOptions(toSet);
    }

    @Override
    protected void setRequestOptions(com.bumptech.glide.request.RequestOptions toSet) {
        // The instanceof check means the stored defaults are always GlideRequestOptions, whichever
        // subclass of RequestOptions is passed.
        if (toSet instanceof GlideRequestOptions) {
            super.setRequestOptions(toSet);
        } else {
            // Copies the plain options into a new GlideRequestOptions through apply, instead of
            // storing the given object itself.
            super.setRequestOptions(new GlideRequestOptions().apply(toSet));
        }
    }

    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> as(
            Class<ResourceType> resourceClass) {
        // Uses the inherited fields glide and context as the glide instance and the context for every
        // builder made here.
        return new GlideRequestBuilder<>(glide, this, resourceClass, context);
    }

    @Override
    public GlideRequestBuilder<Bitmap> asBitmap() {
        return (GlideRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder<Drawable>) super.asDrawable();
    }

    /**
     * Builder for the animated image resource type, delegating to super.asGif.
     */
    public GlideRequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable> asGif() {
        return (GlideRequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable>) super.asGif();
    }
}
