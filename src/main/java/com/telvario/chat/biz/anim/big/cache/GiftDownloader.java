package com.telvario.chat.biz.anim.big.cache;

import android.content.Context;

import com.telvario.chat.common.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a gift animation file into the app cache (gift_anim/) on a background thread. A file
 * already there is handed over without a download. The listener runs on that thread.
 */
public class GiftDownloader {
    private static final int MAX_COUNT = 50;
    private static final int MAX_SIZE = 100 * 1024 * 1024;

    private final File cacheDir;

    public interface DownloadListener {
        void onSuccess(AnimCacheConfig data);

        void onError();
    }

    public GiftDownloader(Context context) {
        cacheDir = new File(context.getCacheDir(), "gift_anim");
    }

    /**
     * @param fileName name to keep the file under; null takes the last path segment of the URL
     */
    public void download(final URL url, final DownloadListener listener, final String fileName) {
        new Thread(() -> {
            String name = fileName;
            if (name == null) {
                String path = url.getPath();
                name = path.substring(path.lastIndexOf('/') + 1);
            }
            File target = new File(cacheDir, name);
            if (!target.exists()) {
                File part = new File(cacheDir, name + ".part");
                HttpURLConnection connection = null;
                try {
                    cacheDir.mkdirs();
                    connection = (HttpURLConnection) url.openConnection();
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new java.io.IOException("HTTP " + connection.getResponseCode());
                    }
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    }
                    if (!part.renameTo(target)) {
                        throw new java.io.IOException("rename failed: " + target);
                    }
                } catch (Exception e) {
                    Logger.getInstance().debugException(e);
                    part.delete();
                    if (listener != null) {
                        listener.onError();
                    }
                    return;
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
            if (listener != null) {
                listener.onSuccess(new AnimCacheConfig(target, MAX_COUNT, MAX_SIZE));
            }
        }, "gift-download").start();
    }
}
