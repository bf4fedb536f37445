/*
 * Replaces Glide's default caches with a 512 MiB disk cache in internal storage and an LRU memory
 * cache sized from the heap limit.
 */
package com.belroVio.glide;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.LruResourceCache;

public class MyGlideModule extends com.bumptech.glide.module.AppGlideModule {

    @Override
    public boolean isManifestParsingEnabled() {
        // false stops Glide from scanning the manifest for module declarations.
        return false;
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDiskCache(new com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory(context, getDiskCacheName(context), getDiskCacheSize()))
                .setMemoryCache(new LruResourceCache(getMemoryCacheSize()));
    }

    /**
     * 获取应用最大内存的3/16作为内存缓存
     */
    private long getMemoryCacheSize() {
        // Divides before multiplying, e.g. a 256 MiB heap limit gives 256 / 16 * 3 = 48 MiB.
        long bytes = Runtime.getRuntime().maxMemory() / 4 / 4 * 3;
        return bytes;
    }

    /**
     * 获取缓存文件夹名称
     */
    private String getDiskCacheName(Context context) {
        return "image_cache";
    }

    /**
     * 获取磁盘缓存图片上限
     */
    private long getDiskCacheSize() {
        return 512 * 1024 * 1024;
    }
}
