package com.telvario.chat.download;

import android.app.DownloadManager;
import android.content.Context;

/**
 * Holds the system DownloadManager used for app update downloads.
 */
public class DownloadHelper {
    private static volatile DownloadHelper instance;
    private final DownloadManager downloadManager;

    private DownloadHelper(Context context) {
        downloadManager = (DownloadManager) context.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public static DownloadHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadHelper.class) {
                if (instance == null) {
                    instance = new DownloadHelper(context);
                }
            }
        }
        return instance;
    }

    public DownloadManager getDownloadManager() {
        return downloadManager;
    }
}
