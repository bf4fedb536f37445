/*
 * Keeps a process-wide static map from photo id to a media path string. A lookup returns the
 * cached string only while the file it names still exists, and the caller's default otherwise.
 * Entries are added with putPath and all dropped by clearCache.
 */
package com.telvario.chat.biz.media.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;

public class MediaPathCache {
    @SuppressLint("UseSparseArrays")
    private static HashMap<Integer, String> pathCache = new HashMap<>();

    public static void clearCache() {
        pathCache.clear();
    }

    public static String getPathOrDefault(int photoId, String defaultValue) {
        if (pathCache != null && pathCache.containsKey(photoId)) {
            try {
                String mediaPath = pathCache.get(photoId);
                if (TextUtils.isEmpty(mediaPath)) return defaultValue;
                // 去掉前7个字符的前缀，得到文件路径
                String fPath = mediaPath.substring(7);
                // Returns the stored string with its prefix, not the bare path. A missing file, or
                // a value too short for substring, yields defaultValue instead.
                if (new File(fPath).exists()) {
                    return mediaPath;
                }

            } catch (Exception ignored) {
            }
        }
        return defaultValue;
    }

    public static void putPath(Integer photoId, String mediaPath) {
        pathCache.put(photoId, mediaPath);
    }
}
