/*
 * Maps bracketed sticker codes to bitmaps stored under the app's "emoji" asset folder. init fills
 * a list and a code-to-entry map from the folder listing. getStickerPattern gives text scanners a
 * regex for bracketed codes, and getStickerDrawable turns a matched code into a drawable. It
 * decodes each asset once and then serves it from a shared LRU cache keyed by asset path. init
 * must run before lookups, since an empty map makes every code resolve to null.
 */
package com.telvario.chat.biz.b.richtext;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import androidx.collection.LruCache;

import com.belroVio.ContextApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class EmojiManager {

    /**
     * Holds one entry per asset file; whether it is empty is what tells init if loading already
     * happened.
     */
    private static final List<StickerEntry> stickerList = new ArrayList<StickerEntry>();

    /**
     * Keyed by the bracketed code. Two files with the same base name but different extensions,
     * such as a.png and a.gif, both enter the list, but only the one listed last stays in this
     * map.
     */
    private static final Map<String, StickerEntry> stickersByName = new HashMap<String, StickerEntry>();

    private static Pattern stickerPattern;


    private static class StickerEntry {
        String assetPath;
    }


    private static LruCache<String, Bitmap> bitmapCache;

    static {
        ContextApplication.getContext();
        stickerPattern = compilePattern();
        // 最多缓存 1024 张图片，LRU 算法。
        bitmapCache = new LruCache<String, Bitmap>(1024) {
            // The cache counts entries, not bytes, since sizeOf is not overridden, so up to 1024
            // bitmaps of any size stay held. A bitmap that leaves the cache, by eviction or by
            // being replaced under its key with a different bitmap, is recycled here; putting the
            // identical bitmap again skips recycling.
            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                if (oldValue != newValue) {
                    oldValue.recycle();
                }
            }
        };
    }

    /**
     * Loads the sticker list from the app's assets: every picture in the "emoji" folder is a
     * sticker whose code is its file name without extension in brackets, e.g. emoji/微笑.png is
     * "[微笑]". Runs once; later calls do nothing.
     */
    public static synchronized void init(Context context) {
        // A failed or empty listing leaves the list empty, so a later call tries again.
        if (!stickerList.isEmpty()) {
            return;
        }
        try {
            String[] files = context.getAssets().list("emoji");
            if (files == null) {
                return;
            }
            for (String file : files) {
                int dot = file.lastIndexOf('.');
                // Skips names with no dot and names starting with one, such as ".nomedia", where
                // the code between the brackets would be empty.
                if (dot <= 0) {
                    continue;
                }
                StickerEntry entry = new StickerEntry();
                entry.assetPath = "emoji/" + file;
                stickerList.add(entry);
                stickersByName.put("[" + file.substring(0, dot) + "]", entry);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static final Drawable getStickerDrawable(Context context, String key) {
        StickerEntry entry = stickersByName.get(key);
        if (entry == null) {
            return null;
        }
        // The key is the asset path, so every lookup of the same entry shares one decoded bitmap.
        Bitmap bm = bitmapCache.get(entry.assetPath);
        if (bm == null) {
            bm = loadBitmap(context, entry.assetPath);
        }
        // Each call wraps the shared bitmap in a new drawable that uses the context's resources
        // for density.
        return new BitmapDrawable(context.getResources(), bm);
    }

    public static final Pattern getStickerPattern() {
        return stickerPattern;
    }

    private static Bitmap loadBitmap(Context context, String assetPath) {
        Bitmap bm = null;
        InputStream is = null;
        try {
            Resources resources = context.getResources();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Declaring the source as high density and targeting the screen density makes
            // BitmapFactory scale on decode. A 48-pixel-wide asset becomes 96 pixels on a 480 dpi
            // screen and 32 on a 160 dpi screen.
            options.inDensity = DisplayMetrics.DENSITY_HIGH;
            options.inScreenDensity = resources.getDisplayMetrics().densityDpi;
            options.inTargetDensity = resources.getDisplayMetrics().densityDpi;

            is = context.getAssets().open(assetPath);
            Rect rect = new Rect();
            bm = BitmapFactory.decodeStream(is, rect, options);
            // cache bitmap
            if (bm != null) {
                bitmapCache.put(assetPath, bm);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a missing asset, yields null and caches nothing; the finally
            // block still closes the stream.
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bm;
    }

    private static Pattern compilePattern() {
        return Pattern.compile(getPatternString());
    }

    /**
     * Matches '[' then 1 to 10 characters other than '[' then ']'. "[微笑]" matches and "[]" does
     * not. Because ']' is not excluded, "[a]b]" matches as a whole.
     */
    private static String getPatternString() {
        // Pattern: [xx]
        return "\\[[^\\[]{1,10}\\]";
    }
}
